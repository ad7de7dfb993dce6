/*
 * Lets a meter reader pick a meter status from a six-cell grid, records the choice in a
 * ReadingModel, and then either opens a MeterMakeFragment in the linear_blank container or, for
 * the second status, takes a photo and passes it on to MdiPhotoActivity. onCreate asks for
 * permissions, with storage permissions only below API 33, and then reads the last known location.
 * latitude and longitude stay at 0.0 until a location arrives. Showing the fragment hides the
 * grid. The header click, the tick click and the back press each pop the fragment and bring the
 * grid back. onActivityResult handles request 101 itself and passes request 100 results on to the
 * attached fragments.
 */
package com.alroro.upclspotbilling.mActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mAdaptar.GridAdaptar;
import com.alroro.upclspotbilling.mFragment.MeterMakeFragment;
import com.alroro.upclspotbilling.mModel.ReadingModel;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mUtil.DialogUtil;
import com.alroro.upclspotbilling.mUtil.FileCompressor;
import com.alroro.upclspotbilling.mWorker.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class MeterStatusActivity extends AppCompatActivity {
    /**
     * The same icon is used for each of the six grid cells, and the array is handed to GridAdaptar
     * together with prgmNameList.
     */
    public static int[] prgmImages2={R.mipmap.electricity_meter,R.mipmap.electricity_meter, R.mipmap.electricity_meter, R.mipmap.electricity_meter, R.mipmap.electricity_meter,R.mipmap.electricity_meter};
    GridView gridView1;
    LinearLayout select_mtrsts;
    LinearLayout linear;
    TextView meter_getsts;
    TextView meter_sts;
    ImageView get_tick;
    /**
     * Display labels for the grid, in grid order.
     */
    String[] prgmNameList;
    /**
     * Status codes in the same order as the labels, so a grid position picks both the label and
     * the code.
     */
    String[] meterStaus;
    SearchModel searchModel;
    Context context;
    /**
     * The file the camera writes to. onActivityResult replaces it with the compressed file and
     * sets it to null when capture is cancelled.
     */
    File photoUri;

    /**
     * Passed to requestPermissions. onRequestPermissionsResult retries getLocation when it sees
     * this code.
     */
    private static final int REQUEST_CODE_PERMISSION = 2;
    /**
     * Reading state for the current selection. It is rebuilt on every grid click, so nothing
     * carries over from an earlier choice.
     */
    ReadingModel model;
    private FusedLocationProviderClient mFusedLocationClient;
    Location loc=null;
    /**
     * These stay at 0.0 if no location has been received, and they are passed on as they are.
     */
    Double latitude=0.0,longitude=0.0;

    /**
     * Permission set used below API 33, including storage access.
     */
    String[] mPermission= {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
    };
    /**
     * Permission set used from API 33 on, where the storage permissions are left out.
     */
    String[] Permission= {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_status);

        gridView1 = (GridView) findViewById(R.id.gridView1);
        meter_getsts = findViewById(R.id.meterStatus);
        meter_sts = findViewById(R.id.meter_sts);
        select_mtrsts = findViewById(R.id.select_mtrsts);
        linear = findViewById(R.id.linear_blank);
        get_tick = findViewById(R.id.get_tick);
        prgmNameList = getResources().getStringArray(R.array.meterStatus);
        meterStaus = getResources().getStringArray(R.array.meter_status_code);
        context=this;
        searchModel=(SearchModel)getIntent().getSerializableExtra("consumerData");
        model=new ReadingModel();
        // A request goes out if any single permission in the matching set is missing.
        if (Build.VERSION.SDK_INT < 33) {
            if (ActivityCompat.checkSelfPermission(this,mPermission[0]) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this,mPermission[1] ) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this,mPermission[2] ) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this,mPermission[3] ) != PackageManager.PERMISSION_GRANTED||
                    ActivityCompat.checkSelfPermission(this,mPermission[4] ) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, mPermission, REQUEST_CODE_PERMISSION);
            }
        }else {
            if (ActivityCompat.checkSelfPermission(this,Permission[0]) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this,Permission[1]) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this,Permission[2]) != PackageManager.PERMISSION_GRANTED ) {
                ActivityCompat.requestPermissions(this, Permission, REQUEST_CODE_PERMISSION);
            }

        }
        // The client must exist before getLocation runs, because getLocation uses it.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        getLocation();
        gridView1.setAdapter(new GridAdaptar(this, prgmNameList, prgmImages2));

        // Grid positions map as follows: 0 keeps its own code and sets the remark to "OK"; 1 needs
        // a photo; 3 is forced to "MU"; all other positions are forced to "IDF". Positions 0, 3
        // and the others then go through moveToNextFragment.
        gridView1.setOnItemClickListener((adapterView, view, position, id) -> {
            model = new ReadingModel();
            // The remark defaults to the status code, and position 0 then overrides it.
            model.setReadRemark(meterStaus[position]);
            if (position==0){
                model.setReadRemark("OK");
               model.setCurrentMeterStatus(meterStaus[position]);
                moveToNextFragment(position);
            } else if (position==1) {
                // A previous status of "NA" blocks this choice. Otherwise the camera opens with
                // request code 101, which onActivityResult handles. getPreviousMeterStatus must
                // not be null here; NewMeterActivity sets it to "".
                if(searchModel.getPreviousMeterStatus().equals("NA")){
                    Toast.makeText(context, "Two Consecutive bills can't be Issued on house locked basis", Toast.LENGTH_SHORT).show();
                }else {
                model.setCurrentMeterStatus(meterStaus[position]);
                model.setMeterType("0");
                photoUri= ImageUtil.captureImage(this,101);
                }
            } else if (position==3) {
                model.setCurrentMeterStatus("MU");
                moveToNextFragment(position);
            }
            else {
                model.setCurrentMeterStatus("IDF");
                moveToNextFragment(position);
            }
        });

        // Resets to the grid view with the same steps as the tick click and onBackPressed: pop the
        // back stack, remove the fragment in linear_blank, show the grid with a fresh adapter, and
        // hide the container and the header.
        meter_getsts.setOnClickListener(view -> {
                getSupportFragmentManager().popBackStack();
                select_mtrsts.setVisibility(View.GONE);
                meter_sts.setText(getString(R.string.select_meter_status));
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager()
                        .findFragmentById(R.id.linear_blank)).commit();
                gridView1.setVisibility(View.VISIBLE);
                gridView1.setAdapter(new GridAdaptar(context, prgmNameList, prgmImages2));
                linear.setVisibility(View.GONE);
                meter_getsts.setVisibility(View.GONE);

        });

        get_tick.setOnClickListener(view -> {
                getSupportFragmentManager().popBackStack();
                select_mtrsts.setVisibility(View.GONE);
                meter_sts.setText(getString(R.string.select_meter_status));
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager()
                        .findFragmentById(R.id.linear_blank)).commit();
                gridView1.setVisibility(View.VISIBLE);
                gridView1.setAdapter(new GridAdaptar(context, prgmNameList, prgmImages2));
                linear.setVisibility(View.GONE);
                meter_getsts.setVisibility(View.GONE);

        });
    }

    /**
     * Asynchronous. It only asks for the last location when both fine and coarse location are
     * granted. A null location leaves the previous coordinates unchanged. The listener is tied to
     * this activity.
     */
    @SuppressLint("MissingPermission")
    public void getLocation() {
        // this makes sure permission are granted
        if(ActivityCompat.checkSelfPermission(context,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener( this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                Log.e("location: ", location.toString());
                                loc = location;
                                latitude=loc.getLatitude();
                                longitude =loc.getLongitude();
                            } else {
                                Log.e("location: ", "null");
                            }
                        }
                    });
        }else{
            Log.e("location: ", "location: ERROR");
        }

    }
    /**
     * Runs after the permission dialog whatever the user chose. getLocation checks the grants
     * again itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            getLocation();
        }
    }

    /**
     * Blocks "IDF" when the previous status is "MU", "NA" or "NR". For example, tapping position 2
     * sets "IDF", and if the previous status is "nr" the alert shows and nothing else changes.
     * Otherwise the header shows the chosen label, the grid is hidden, and a MeterMakeFragment
     * receives the reading, the consumer, the new-connection model and the flow.
     */
    void moveToNextFragment(int position){
        if(model.getCurrentMeterStatus().equalsIgnoreCase("IDF")  &&
                (searchModel.getPreviousMeterStatus().equalsIgnoreCase("MU") ||
                        searchModel.getPreviousMeterStatus().equalsIgnoreCase("NA") ||
                        searchModel.getPreviousMeterStatus().equalsIgnoreCase("NR"))){
            DialogUtil.showDialogOK("Alert!","Please Select Other Meter Status For Generating Bill.",context);
        }
        else {
            meter_getsts.setVisibility(View.VISIBLE);
            meter_getsts.setText(prgmNameList[position]);
            meter_getsts.setGravity(Gravity.RIGHT);

            meter_sts.setText(getString(R.string.mtr_type));
            gridView1.setVisibility(View.GONE);
            linear.setVisibility(View.VISIBLE);
            select_mtrsts.setVisibility(View.VISIBLE);
            Fragment fragment= new MeterMakeFragment();
            Bundle bundle=new Bundle();
            bundle.putSerializable("readData",model);
            bundle.putSerializable("consumerModel",searchModel);
            // Passed through from the incoming intent. The value is null when the intent did not
            // carry it.
            bundle.putSerializable("newConnectionModel",getIntent().getSerializableExtra("newConnectionModel"));
            bundle.putString("flow",getIntent().getStringExtra("flow"));
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.linear_blank, fragment );
            // The back-stack entry is what makes onBackPressed see a count above zero and restore
            // the grid.
            fragmentTransaction.addToBackStack(null);
            // Allows the commit even after the state has been saved, at the cost of possibly
            // losing the transaction on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    @Override
    public void onBackPressed() {
        // With a fragment shown, back returns to the grid. With no fragment, it opens
        // SearchActivity and closes this screen.
        if(getSupportFragmentManager().getBackStackEntryCount()>0){
            getSupportFragmentManager().popBackStack();
            select_mtrsts.setVisibility(View.GONE);
            meter_sts.setText(getString(R.string.select_meter_status));
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.linear_blank)).commit();
            gridView1.setVisibility(View.VISIBLE);
            gridView1.setAdapter(new GridAdaptar(context, prgmNameList, prgmImages2));
            linear.setVisibility(View.GONE);
            meter_getsts.setVisibility(View.GONE);
        }else {
            startActivity(new Intent(this,SearchActivity.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==101) {
            if(resultCode==RESULT_OK){
                if(photoUri!=null) {
                    FileInputStream inputStream = null;
                    FileCompressor mCompressor1 = new FileCompressor(context);
                    String imgPath = "";
                    Bitmap bitmap = null;
                    try {
                        // The compressed file replaces photoUri, and its path is what gets
                        // forwarded.
                        photoUri = mCompressor1.compressToFile(photoUri);
                        imgPath = photoUri.getPath();

                       inputStream = new FileInputStream(imgPath);
                       // Decoding checks that the compressed file can be read. Any exception
                       // leaves bitmap null, and the user is asked to retake the photo.
                       bitmap = BitmapFactory.decodeStream(inputStream);
                                           } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (bitmap == null) {
                        DialogUtil.showDialogOK("Alert!","Please Capture Image Again",context);
                        return;
                    }
                    drawText(bitmap, "Reading: KWh",latitude+"",longitude+"");
                    // Forwards the consumer, the reading model, the new-connection model, the
                    // compressed photo path, the coordinates (0.0 if no fix was received) and
                    // "meterstatus" as the source.
                    startActivity(new Intent(context,MdiPhotoActivity.class)
                            .putExtra("consumerData",searchModel)
                            .putExtra("readingData",model)
                            .putExtra("newConnectionModel",getIntent().getSerializableExtra("newConnectionModel"))
                            .putExtra("photopath",imgPath)
                            .putExtra("lati",latitude)
                            .putExtra("longi",longitude)
                            .putExtra("from","meterstatus")
                            .putExtra("flow",getIntent().getStringExtra("flow")));

                }else{
                    DialogUtil.showDialogOK("Alert!","Please Capture Image Again",context);
                }
            }else if(resultCode==RESULT_CANCELED){
                // Clears the pending file so a later result cannot reuse it.
                photoUri=null;
                DialogUtil.showToast("Image Capture Cancelled",context);
                return;
            }
        }else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment f : fragments) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            } else if (resultCode == RESULT_CANCELED) {
                photoUri = null;
                DialogUtil.showToast("Image Capture Cancelled", context);
            }
        }
    }

    /**
     * Copies src into a mutable ARGB_8888 bitmap and draws three red lines of 20px text at x=20,
     * y=50, 70 and 90. For example, a lat of "0.0" draws "Latitude: 0.0" at y=70. The source
     * bitmap is left unchanged.
     */
    private Bitmap drawText(Bitmap src,String text,String lat,String lng) {
        Bitmap dest = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas cs = new Canvas(dest);
        Paint tPaint = new Paint();
        tPaint.setColor(Color.RED);
        tPaint.setTextSize(20f);
        tPaint.getTextAlign();
        cs.drawText(text, 20, 50, tPaint);
        cs.drawText("Latitude: "+lat, 20, 70, tPaint);
        cs.drawText("Longitude: "+lng, 20, 90, tPaint);
        return dest;
    }
}

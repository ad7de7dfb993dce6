/*
 * Screen where the user picks the current meter status for a consumer, and that choice decides how
 * the reading continues. The consumer arrives in the "consumerData" extra, and each grid tap
 * starts a fresh ReadingModel. Every grid position except 1 hides the grid and shows
 * MeterMakeFragment inside linear_blank, so a meter make and photo follow. Position 1 instead
 * captures a photo directly with request code 101, unless the previous status blocks it. The
 * header label, the tick icon and the back key all undo the fragment step the same way, and
 * onActivityResult either finishes the request-101 photo itself or forwards successful request-100
 * results to the fragment.
 */
package com.alroro.upclspotbilling.mAdvance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mAdaptar.GridAdaptar;
import com.alroro.upclspotbilling.mModel.ReadingModel;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mUtil.DialogUtil;
import com.alroro.upclspotbilling.mUtil.FileCompressor;
import com.alroro.upclspotbilling.mWorker.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class MeterStatus extends AppCompatActivity{

    GridView gridView1;
    Context context;
    /**
     * prgmNameList holds the labels shown in the grid and meterStaus holds the status codes. Both
     * are indexed by the same grid position, so the two arrays must stay aligned.
     */
    String[] prgmNameList,meterStaus;

    TextView meter_getsts, meter_sts;

    LinearLayout select_mtrsts, linear;
    ImageView get_tick;

    SearchModel searchModel;
    ReadingModel model;
    /**
     * Photo file for the request-101 path only; the fragment keeps its own file for request 100.
     */
    File photoUri;

    /**
     * Six entries of the same image, paired by index with the status labels.
     */
    public static int[] prgmImages2 = {
            R.mipmap.electricity_meter,
            R.mipmap.electricity_meter,
            R.mipmap.electricity_meter,
            R.mipmap.electricity_meter,
            R.mipmap.electricity_meter,
            R.mipmap.electricity_meter};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_status);

        gridView1 = (GridView) findViewById(R.id.gridView1);
        meter_getsts = (TextView)findViewById(R.id.meterStatus);
        meter_sts = (TextView) findViewById(R.id.meter_sts);
        select_mtrsts = (LinearLayout) findViewById(R.id.select_mtrsts);
        linear = (LinearLayout) findViewById(R.id.linear_blank);
        get_tick = (ImageView) findViewById(R.id.get_tick);

        prgmNameList=getResources().getStringArray(R.array.meterStatus);
        meterStaus = getResources().getStringArray(R.array.meter_status_code);
        gridView1.setAdapter(new GridAdaptar(this, prgmNameList, prgmImages2));
        context = MeterStatus.this;



        searchModel=(SearchModel)getIntent().getSerializableExtra("consumerData");
        // A model exists before any tap. Each tap below replaces it, so no values carry over from
        // an earlier choice.
        model=new ReadingModel();

        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                model = new ReadingModel();
                // The default remark is the status code of the tapped cell; position 0 overrides
                // it with "OK".
                model.setReadRemark(meterStaus[position]);
                if (position == 0)
                {
                    model.setReadRemark("OK");
                    // Position 0 keeps the array's status code, while its remark was replaced by
                    // "OK" just above.
                    model.setCurrentMeterStatus(meterStaus[position]);
                    meter_getsts.setVisibility(View.VISIBLE);
                    meter_getsts.setText(prgmNameList[position]);
                    meter_getsts.setGravity(Gravity.RIGHT);
                    // The heading switches to the meter-type prompt while the fragment is shown,
                    // and each reset handler restores it.
                    meter_sts.setText(getString(R.string.mtr_type));
                    gridView1.setVisibility(View.GONE);
                    linear.setVisibility(View.VISIBLE);
                    select_mtrsts.setVisibility(View.VISIBLE);

                    MeterMakeFragment fragment = new MeterMakeFragment();
                    Bundle bundle = new Bundle();
                    // The same ReadingModel and SearchModel go to the fragment, which fills in the
                    // make and photo before passing them on to ReadActivity.
                    bundle.putSerializable("readData", model);
                    bundle.putSerializable("consumerModel", searchModel);
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.linear_blank, fragment);
                    // This back-stack entry is what onBackPressed counts to know that the fragment
                    // step is showing.
                    transaction.addToBackStack(null);
                    // commitAllowingStateLoss lets the transaction run even after state was saved,
                    // at the cost of its not being restored.
                    transaction.commitAllowingStateLoss();
                }
                else if (position == 1)
                {
                    // A previous status of "NA" blocks this choice with a toast, leaving the model
                    // without a current status and taking no photo. getPreviousMeterStatus must
                    // not return null here.
                    if (searchModel.getPreviousMeterStatus().equals(("NA")))
                    {
                        Toast.makeText(context, "Two Consecutive bills can't be Issued on house locked basis", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        model.setCurrentMeterStatus(meterStaus[position]);
                        // Meter type is fixed at "0" and no make is chosen, so this path skips the
                        // fragment and goes straight to the camera with code 101.
                        model.setMeterType("0");
                        photoUri = ImageUtil.captureImage(MeterStatus.this, 101);
                    }
                }
                else if(position == 3)
                {
                    // Position 3 stores the fixed code "MU" instead of the array entry.
                    model.setCurrentMeterStatus("MU");
                    meter_getsts.setVisibility(View.VISIBLE);
                    meter_getsts.setText(prgmNameList[position]);
                    meter_getsts.setGravity(Gravity.RIGHT);
                    meter_sts.setText(getString(R.string.mtr_type));
                    gridView1.setVisibility(View.GONE);
                    linear.setVisibility(View.VISIBLE);
                    select_mtrsts.setVisibility(View.VISIBLE);

                    MeterMakeFragment fragment = new MeterMakeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("readData", model);
                    bundle.putSerializable("consumerModel", searchModel);
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.linear_blank, fragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }
                else
                {
                    // All remaining positions (2 and 4 onward) store "IDF" as the status, while
                    // their remark is still the array entry set above.
                    model.setCurrentMeterStatus("IDF");
                    meter_getsts.setVisibility(View.VISIBLE);
                    meter_getsts.setText(prgmNameList[position]);
                    meter_getsts.setGravity(Gravity.RIGHT);
                    meter_sts.setText(getString(R.string.mtr_type));
                    gridView1.setVisibility(View.GONE);
                    linear.setVisibility(View.VISIBLE);
                    select_mtrsts.setVisibility(View.VISIBLE);

                    MeterMakeFragment fragment = new MeterMakeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("readData", model);
                    bundle.putSerializable("consumerModel", searchModel);
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.linear_blank, fragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }
            }
        });

        // Tapping the status header undoes the fragment step. It pops the back stack, removes the
        // fragment in linear_blank, restores the heading and shows the grid with a fresh adapter.
        meter_getsts.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getSupportFragmentManager().popBackStack();
                select_mtrsts.setVisibility(View.GONE);
                meter_sts.setText(getString(R.string.select_meter_status));
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.linear_blank);
                // popBackStack only queues the pop, so findFragmentById still returns the shown
                // fragment, and the fragment is also removed directly.
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                gridView1.setVisibility(View.VISIBLE);
                gridView1.setAdapter(new GridAdaptar(context, prgmNameList, prgmImages2));
                linear.setVisibility(View.GONE);
                meter_getsts.setVisibility(View.GONE);
            }
        });

        // The tick icon does the same reset as the header label.
        get_tick.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getSupportFragmentManager().popBackStack();
                select_mtrsts.setVisibility(View.GONE);
                meter_sts.setText(getString(R.string.select_meter_status));
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.linear_blank);
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                gridView1.setVisibility(View.VISIBLE);
                gridView1.setAdapter(new GridAdaptar(context, prgmNameList, prgmImages2));
                linear.setVisibility(View.GONE);
                meter_getsts.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // A back-stack entry means the fragment step is showing, so back returns to the status
        // grid instead of leaving the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            select_mtrsts.setVisibility(View.GONE);
            meter_sts.setText(getString(R.string.select_meter_status));
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.linear_blank);
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            gridView1.setVisibility(View.VISIBLE);
            gridView1.setAdapter(new GridAdaptar(context, prgmNameList, prgmImages2));
            linear.setVisibility(View.GONE);
            meter_getsts.setVisibility(View.GONE);
        }
        else
        {
            // With no fragment step showing, back goes to SearchActivity and finishes this screen.
            startActivity(new Intent(MeterStatus.this, SearchActivity.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // A null file means no capture was prepared, for example after a cancel cleared
                // it.
                if(photoUri==null){
                    DialogUtil.showDialogOK("Alert!", "Please Capture Image Again",context);
                    return;
                }

                FileCompressor mCompressor = new FileCompressor(MeterStatus.this);
                try {
                    // If compression throws, the uncompressed file is used instead.
                    photoUri=mCompressor.compressToFile(photoUri);
                } catch (IOException e) {e.printStackTrace();}
                String photo=photoUri.getPath();


                FileInputStream fis = null;
                Bitmap bmp = null;
                // Decoding sits inside the try, so bmp stays null if the file cannot be opened,
                // and the finally closes the stream either way.
                try{fis = new FileInputStream(photo); bmp = BitmapFactory.decodeStream(fis);} catch (FileNotFoundException e) {e.printStackTrace();}
                finally {
                    if (fis != null) {
                        try { fis.close(); } catch (IOException e) {e.printStackTrace();}
                    }
                }
                if (bmp == null) {
                    DialogUtil.showDialogOK("Alert!", "Please Capture Image Again",context);
                    return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The photo goes into the reading model as a Base64 JPEG at quality 100 before
                // being sent on.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArray = baos.toByteArray();
                String photoStr = Base64.encodeToString(byteArray, Base64.DEFAULT);
                model.setPhoto(photoStr);
                bmp.recycle();

                // The extras use the keys "consumerData" and "readingData", the same keys
                // MeterMakeFragment uses.
                Intent intent=new Intent(context, ReadActivity.class);
                intent.putExtra("consumerData",searchModel);
                intent.putExtra("readingData",model);

                startActivity(intent);

            }
            else if(resultCode== Activity.RESULT_CANCELED)
            {
                photoUri=null;
                DialogUtil.showToast("Image Capture Cancelled",context);
            }
        }
        else if (requestCode == 100)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // the camera result for a meter make selection belongs to the fragment
                FragmentManager manager = getSupportFragmentManager();
                // Only successful results are forwarded. Each attached fragment receives the call,
                // and MeterMakeFragment acts on code 100.
                List<Fragment> fragments = manager.getFragments();
                for (Fragment fragment: fragments)
                {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
            else if(resultCode== Activity.RESULT_CANCELED)
            {
                // A cancelled make photo is handled here and not forwarded, so the fragment shows
                // no message of its own.
                photoUri=null;
                DialogUtil.showToast("Image Capture Cancelled",context);
            }
        }
    }
}

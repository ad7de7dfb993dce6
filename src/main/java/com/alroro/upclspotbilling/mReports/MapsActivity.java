/*
 * Shows a tracked route on a map from one TrackMRModel passed in the launching intent. Its
 * latitude, longitude, account, timestamp and name fields each hold comma-separated values, and
 * onCreate splits them into one Model per point. getMapAsync later calls onMapReady, which turns
 * every Model into a marker through drawMarker and getMarkerIconFromDrawable and then centres the
 * camera on the last point. Each marker icon is the location drawable with a one-based sequence
 * number painted on it, so the markers show the order of the points.
 */
package com.alroro.upclspotbilling.mReports;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mModel.TrackMRModel;

import java.io.Serializable;
import java.util.ArrayList;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Assigned only in onMapReady; drawMarker relies on it, so markers can be drawn only after the
     * map is ready.
     */
    private GoogleMap mMap;
    private Context context;
    ArrayList<TrackMRModel> mrModelList;
    ArrayList<Model> arrayList;
    String lat, lng, address, time, name,accNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        context=this;

        TextView textView=findViewById(R.id.text);
        textView.setText("Track Employee");

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapsActivity.this.finish();
            }
        });

        mrModelList=new ArrayList<>();
        arrayList=new ArrayList<>();

        // The intent must carry a TrackMRModel under the key "data"; the cast and the reads below
        // assume it is present.
        Serializable serializable=getIntent().getSerializableExtra("data");
        TrackMRModel trackMRModel= (TrackMRModel) serializable;
        mrModelList.add(trackMRModel);

        // Each field holds comma-separated values, one entry per point
        lat=mrModelList.get(0).getLAT();
        lng= mrModelList.get(0).getLNG();
        accNo= mrModelList.get(0).getAccountNumber();
        time= mrModelList.get(0).getStamp();
        name= mrModelList.get(0).getConsumerName();
        address= mrModelList.get(0).getAddress();

        // String.split drops trailing empty entries, so "28.1,28.2," yields two items and the
        // arrays can differ in length.
        String[] splitLat=lat.split(",");
        String[] splitLng=lng.split(",");
        String[] splitAccNo=accNo.split(",");
        String[] splitTime=time.split(",");
        String[] splitName=name.split(",");
        String[] splitAddress=address.split(",");

        // Points are built only up to the shorter of the latitude and longitude arrays; three
        // latitudes and two longitudes give two Models, and account, time or name stay null where
        // their arrays run out.
        for (int i=0;i<splitLat.length && i<splitLng.length;i++){
            Model model=new Model();
            model.setLat(splitLat[i]);
            if (splitLng[i]!=null){
                model.setLng(splitLng[i]);
            }
            if (i<splitAccNo.length){
                model.setAccNo(splitAccNo[i]);
            }
            if (i<splitTime.length){
                model.setTime(splitTime[i]);
            }
            if (i<splitName.length){
                model.setName(splitName[i]);
            }

            arrayList.add(model);
        }

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, once the map has loaded, by which time arrayList has been fully
        // built above.
        mapFragment.getMapAsync(this);
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds a numbered marker for each point and moves the camera to the last one.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // These keep the values from the last loop pass, which is why the camera ends on the final
        // point.
        String myLat=null;
        String myLng=null;

        // With no points nothing is drawn and the camera keeps its default position.
        if (arrayList.size()!=0){
            for (int i = 0; i < arrayList.size(); i++) {
                myLat= arrayList.get(i).getLat();
                myLng = arrayList.get(i).getLng();
                String myName = arrayList.get(i).getName();
                String myTime = arrayList.get(i).getTime();
                String myAccNo= arrayList.get(i).getAccNo();

                // Each coordinate string must parse as a double; parseDouble throws on text such
                // as an empty entry.
                LatLng sydney = new LatLng(Double.parseDouble(myLat), Double.parseDouble(myLng));
                // The arguments land in drawMarker's name, address, accNo and time parameters, so
                // the timestamp fills the snippet's Timestamp part and the zero-based index i
                // becomes the icon number.
                drawMarker(sydney, myName, myTime,myAccNo,String.valueOf(i));
            }

            LatLng myLatLng=new LatLng(Double.parseDouble(myLat), Double.parseDouble(myLng));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(myLatLng));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(14));

        }
    }

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest whole pixel: 11 dp at
     * density 1.5 gives 16.5 + 0.5 = 17 px.
     */
    public static int convertToPixels(Context context, int nDP) {
        final float conversionScale = context.getResources().getDisplayMetrics().density;
        return (int) ((nDP * conversionScale) + 0.5f);

    }

    private void drawMarker(LatLng point, String name, String address, String accNo, String time) {
        // Creating an instance of MarkerOptions
        MarkerOptions markerOptions = new MarkerOptions();
        Drawable circleDrawable = ContextCompat.getDrawable(this, R.drawable.ic_location_blue);
        BitmapDescriptor markerIcon = getMarkerIconFromDrawable(circleDrawable,time);

        markerOptions.position(point)
                .title("A/C No.:" + accNo)
                .snippet("Name:" + name+" "+"Timestamp:"+ address)
                .icon(markerIcon);
        mMap.addMarker(markerOptions);
    }

    /**
     * Draws the drawable into a bitmap of its intrinsic size and paints the sequence number
     * centred on it; time must be a numeric string because it is parsed and increased by one
     * before drawing.
     */
    private BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable, String time) {
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        String num= time;
        Typeface boldTypeface = Typeface.create("Helvetica", Typeface.BOLD);

        Paint paintHeading = new Paint();
        paintHeading.setStyle(Paint.Style.FILL);
        paintHeading.setColor(Color.WHITE);
        paintHeading.setTypeface(boldTypeface);
        paintHeading.setTextAlign(Paint.Align.CENTER);
        paintHeading.setTextSize(convertToPixels(context, 11));
        Rect textRect = new Rect();
        paintHeading.getTextBounds(num, 0, num.length(), textRect);

        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        // When the index text measured at 11 dp comes within 4 px of the icon width, the size
        // drops to 7 dp so longer numbers fit.
        if (textRect.width() >= (canvas.getWidth() - 4)) {
            paintHeading.setTextSize(convertToPixels(context, 7));
        }
        int xPos = (canvas.getWidth() / 2) - 2;
        // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs
        // vertically: a 48 px height with ascent -20 and descent 5 gives 24 + 7.5, truncated to
        // 31.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paintHeading.descent() + paintHeading.ascent()) / 2));
        // The label is one-based: index "0" is drawn as 1.
        int timeInt = Integer.valueOf(time);
        timeInt = timeInt+1;
        canvas.drawText(String.valueOf(timeInt), xPos, yPos, paintHeading);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Holds one point's split strings; all values stay text until onMapReady parses the
     * coordinates.
     */
    private class Model{
        String lat,lng,address,name,time,accNo;

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getAccNo() {
            return accNo;
        }

        public void setAccNo(String accNo) {
            this.accNo = accNo;
        }
    }

}

/*
 * Lets the user pick a meter make from an image grid, then captures a meter photo and hands the
 * reading on to ReadActivity. MeterStatus supplies the consumer and reading models through the
 * arguments. A grid tap stores the chosen make in the reading model and starts a camera capture
 * with request code 100. When that result reaches onActivityResult, the photo file is compressed,
 * decoded and re-encoded as a Base64 JPEG into the same reading model, and both models go to
 * ReadActivity. A GPS tracker runs from view creation until the fragment is destroyed.
 */
package com.alroro.upclspotbilling.mAdvance;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mAdaptar.GridAdaptar;
import com.alroro.upclspotbilling.mLocation.GPSTracker;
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

public class MeterMakeFragment extends Fragment {

    private GridView gridView2;
    private LinearLayout grid1;

    private String [] prgmNameList;

    /**
     * File the camera writes into. captureImage sets it and onActivityResult reads it back, so it
     * must keep its value between those two calls.
     */
    private File photoUri;
    private ProgressDialog progressDialog;
    private SearchModel searchModel;
    private ReadingModel model;
    private GPSTracker gpsTracker;
    private Dialog meterDialog;

    /**
     * Grid icons, paired by index with the names in R.array.non_dlms_list, so both must keep the
     * same order and length.
     */
    private static int[] prgmImages2={

            R.mipmap.avon_meter,
            R.mipmap.genius_meter,
            R.mipmap.hpl,
            R.mipmap.landis_gyr,
            R.mipmap.lt,
            R.mipmap.secure,
            R.mipmap.elymer,
            R.mipmap.omnigate,
            R.mipmap.capital_electric_meter,
            R.mipmap.bentex,
            R.mipmap.allied,
            R.mipmap.riken,
            R.mipmap.contimeter,
            R.mipmap.mahashakti,
            R.mipmap.jaipur,
            R.mipmap.common_meter

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_meter_make, container, false);

        prgmNameList=getResources().getStringArray(R.array.non_dlms_list);
        grid1 = (LinearLayout) view.findViewById(R.id.grid1);
        gridView2 = (GridView) view.findViewById(R.id.gridView2);
        gridView2.setAdapter(new GridAdaptar(getActivity(),prgmNameList,prgmImages2));

        // The null check keeps a single tracker per fragment instance when the view is recreated.
        if (gpsTracker == null)
        {
            gpsTracker = new GPSTracker(getActivity());
            gpsTracker.startUsingGPS();
        }

        // The caller must set both arguments; without them getArguments returns null and these
        // lines throw.
        searchModel=(SearchModel)getArguments().getSerializable("consumerModel");
        model=(ReadingModel) getArguments().getSerializable("readData");

        gridView2.setOnItemClickListener((parent, view1, position, id) ->
        {
            // The grid position indexes the same string array the adapter displays, so the stored
            // make is the label that was tapped.
            String meterMake=prgmNameList[position];
            model.setMeterMake(meterMake);
            captureImage();

        });
        return view;
    }

    private void captureImage()
    {
        try
        {
            // Request code 100 is the code checked by onActivityResult here and forwarded by
            // MeterStatus.
            photoUri = ImageUtil.captureImage(getActivity(), 100);
        }
        catch (Exception e)
        {
            // Any failure to start the camera ends in this alert, and photoUri keeps its previous
            // value.
            DialogUtil.showDialogOK("Alert!","Please turn ON Permissions to access Phone Camera and stop Security/Antivirues Software and then retry.",getActivity());
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // A null file means no capture was prepared, for example after a cancel cleared
                // it.
                if(photoUri==null){
                    DialogUtil.showDialogOK("Alert!", "Please Capture Image Again",getActivity());
                    return;
                }

                FileCompressor mCompressor = new FileCompressor(getActivity());
                try {
                    // If compression throws, photoUri stays the uncompressed original and the flow
                    // continues with that file.
                    photoUri=mCompressor.compressToFile(photoUri);
                } catch (IOException e) {e.printStackTrace();}
                String photo=photoUri.getPath();


                FileInputStream fis = null;
                try{fis = new FileInputStream(photo);} catch (FileNotFoundException e) {e.printStackTrace();}
                Bitmap bmp = BitmapFactory.decodeStream(fis);
                if (fis != null) { try { fis.close(); } catch (IOException e) {e.printStackTrace();} }
                // bmp is null when the file could not be opened or decoded, and the user is asked
                // to capture again.
                if (bmp == null) {
                    DialogUtil.showDialogOK("Alert!", "Please Capture Image Again",getActivity());
                    return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Re-encodes at quality 100, so the Base64 size follows the decoded image rather
                // than the compressed file.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArray = baos.toByteArray();
                String photoStr = Base64.encodeToString(byteArray, Base64.DEFAULT);
                model.setPhoto(photoStr);
                // The bitmap is released once encoded; only the Base64 string stays in the model.
                bmp.recycle();
                Intent intent=new Intent(getActivity(), ReadActivity.class);
                // ReadActivity receives the consumer under "consumerData" and the reading under
                // "readingData", the same keys MeterStatus uses for its own photo path.
                intent.putExtra("consumerData",searchModel);
                intent.putExtra("readingData",model);

                startActivity(intent);

            }
            else if(resultCode== Activity.RESULT_CANCELED)
            {
                // Clearing the file makes a stray later OK result prompt for a new capture.
                photoUri=null;
                DialogUtil.showToast("Image Capture Cancelled",getActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location updates started in onCreateView.
        if (gpsTracker != null) gpsTracker.stopUsingGPS();
    }
}

/*
 * Takes a second (MDI) meter photo and joins it with the earlier kWh photo whose path arrives as
 * "photopath". Both photos are stamped with a label and the latitude and longitude from the
 * intent, and the MDI photo goes on the right. The merged JPEG is stored as Base64 in the
 * ReadingModel. onCreate asks for permissions and starts the camera through ImageUtil.captureImage
 * with request code 102. The target File is kept across recreation through onSaveInstanceState.
 * onActivityResult then compresses, stamps, merges and encodes, and for the "meterstatus" or
 * "metermake" origin it returns both models to ReadingActivity.
 */
package com.alroro.upclspotbilling.mActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alroro.upclspotbilling.R;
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

public class MdiPhotoActivity extends AppCompatActivity {
    Context context = this;
    ReadingModel model;
    SearchModel searchModel;
    String flow;
    /**
     * File the camera writes into; null before a capture, after a failed launch and after a
     * cancel.
     */
    File photoUriMdi=null;
    /**
     * Recycled right after encoding, so its pixels cannot be drawn again.
     */
    public Bitmap mergedImage;
    Double lati=0.00;
    Double longi = 0.00;
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdi_photo);
        model=(ReadingModel)getIntent().getSerializableExtra("readingData");
        searchModel=(SearchModel)getIntent().getSerializableExtra("consumerData");
        flow=getIntent().getStringExtra("flow");
        String photoPath=getIntent().getStringExtra("photopath");
        // The default is 0.0 when the extra is absent, which then prints as "0.0" on the photos.
        lati=getIntent().getDoubleExtra("lati", 0.0);
        longi=getIntent().getDoubleExtra("longi", 0.0);
        from=getIntent().getStringExtra("from");
        // Below API 33 the storage permissions are asked as well; from API 33 only location and
        // camera. A value other than 0 (PERMISSION_GRANTED) for any entry requests the whole
        // array.
        if (Build.VERSION.SDK_INT < 33) {
            if (ActivityCompat.checkSelfPermission(this, mPermission[0]) != 0 || ActivityCompat.checkSelfPermission(this, mPermission[1]) != 0 || ActivityCompat.checkSelfPermission(this, mPermission[2]) != 0 || ActivityCompat.checkSelfPermission(this, mPermission[3]) != 0 || ActivityCompat.checkSelfPermission(this, mPermission[4]) != 0) {
                ActivityCompat.requestPermissions(this, mPermission, REQUEST_CODE_PERMISSION);
            }
        } else if (ActivityCompat.checkSelfPermission(this, Permission[0]) != 0 || ActivityCompat.checkSelfPermission(this, Permission[1]) != 0 || ActivityCompat.checkSelfPermission(this, Permission[2]) != 0) {
            ActivityCompat.requestPermissions(this, Permission, REQUEST_CODE_PERMISSION);
        }

        try {
            // Only a fresh start launches the camera; on recreation the saved File is restored so
            // onActivityResult still finds the photo instead of opening the camera twice.
            if (savedInstanceState == null) {
                photoUriMdi = ImageUtil.captureImage(this, 102);
            } else {
                photoUriMdi = (File) savedInstanceState.getSerializable("photoUriMdi");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so it can be kept in the Bundle directly.
        outState.putSerializable("photoUriMdi", photoUriMdi);
    }

    private static final int REQUEST_CODE_PERMISSION=2;

    /**
     * Index order matters: onCreate checks entries 0 to 4 one by one.
     */
    String[] mPermission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA};

    /**
     * Used from API 33; onCreate checks entries 0 to 2.
     */
    String[] Permission = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code given to captureImage in onCreate.
        if(requestCode==102){
            if(resultCode==RESULT_OK) {
                if (photoUriMdi!=null) {
                    FileCompressor mCompressor=new FileCompressor(this);
                    try {
                        // The compressed file replaces the original reference, so the saved state
                        // and later reads use it.
                        photoUriMdi = mCompressor.compressToFile(photoUriMdi);
                        String photoPath= photoUriMdi.getAbsolutePath();
                        // The MDI photo gets the "Reading: Mdi" label; the kWh photo gets
                        // "Reading: Kwh" in getFirstBitmap.
                        Bitmap secondBitmap = drawText(BitmapFactory.decodeFile(photoPath), "Reading: Mdi");
                        Bitmap firstBitmap = getFirstBitmap(getIntent().getStringExtra("photopath"));
                        mergedImage = createSingleImageFromMultipleImages(firstBitmap, secondBitmap);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // JPEG at quality 100, and Base64.DEFAULT output has line breaks inserted
                        // every 76 characters.
                        mergedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        String photo = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        model.setPhoto(photo);
                        // Safe only because the Base64 string already holds the bytes; the bitmap
                        // is not used after this.
                        mergedImage.recycle();
                        // Only "meterstatus" and "metermake" leave this screen. Any other value
                        // stays here.
                        if (from.equalsIgnoreCase("meterstatus")){
                            Intent otherSectionActivityp = new Intent(context, ReadingActivity.class).
                                    putExtra("consumerData",searchModel).
                                    putExtra("readingData",model).
                                    putExtra("newConnectionModel",getIntent().getSerializableExtra("newConnectionModel")).
                                    putExtra("flow",getIntent().getStringExtra("flow"));
                            startActivity(otherSectionActivityp);
                            // Closing this screen keeps Back from returning to the camera step.
                            finish();
                        }else if (from.equalsIgnoreCase("metermake")){
                            Intent otherSectionActivityp = new Intent(context, ReadingActivity.class).
                                    putExtra("consumerData",searchModel).
                                    putExtra("readingData",model).
                                    putExtra("newConnectionModel",getIntent().getSerializableExtra("newConnectionModel")).
                                    putExtra("flow",getIntent().getStringExtra("flow"));
                            startActivity(otherSectionActivityp);
                            finish();
                        }

                    } catch (Exception e) {
                        // Any failure in compressing, decoding, merging or encoding lands here,
                        // and the model's photo is left as it was.
                        e.printStackTrace();
                        DialogUtil.showDialogOK("Alert!","Please Capture Image Again",context);
                    }
                }else
                    DialogUtil.showDialogOK("Alert!","Please Capture Image Again",context);
            }else if(resultCode== RESULT_CANCELED){
                // Dropping the reference means a stale file is never processed by a later result.
                photoUriMdi=null;
                DialogUtil.showToast("Image Capture Cancelled",context);
            }
        }
    }

    /**
     * Opens the kWh photo by path, decodes it and closes the stream in its own try, so a close
     * error does not discard the decoded bitmap; the result is then stamped with the kWh label.
     */
    private Bitmap getFirstBitmap(String photo1) {
        FileInputStream in= null;
        try {
            in = new FileInputStream(photo1);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap decoded = BitmapFactory.decodeStream(in);
        try {
            if (in != null) in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawText(decoded,"Reading: Kwh");
    }

    // Places the two images side by side in one bitmap
    private Bitmap createSingleImageFromMultipleImages(Bitmap firstImage, Bitmap secondImage) {

        // Width is the sum and height is the first image's: for example, 1000x800 and 600x900 give
        // 1600x800, and the second image's bottom 100 rows fall outside the canvas. The config
        // comes from the first image, which drawText has made ARGB_8888.
        Bitmap result = Bitmap.createBitmap(firstImage.getWidth() + secondImage.getWidth(), firstImage.getHeight(), firstImage.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(firstImage, 0f, 0f, null);
        canvas.drawBitmap(secondImage, firstImage.getWidth(), 0f, null);
        return result;
    }

    /**
     * Canvas needs a mutable bitmap, so both branches return a mutable ARGB_8888 copy and the
     * source is left untouched.
     */
    private Bitmap drawText(Bitmap src ,String text) {
        Bitmap bitmap;
        if (src != null && src.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            bitmap = Bitmap.createBitmap(src).copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setTextSize(20); // Text Size
        Paint.Align align = paint.getTextAlign();
        // Label, latitude and longitude sit at x=20 with baselines 50, 70 and 90, so the line
        // spacing equals the 20px text size.
        canvas.drawText(text, 20, 50, paint);
        canvas.drawText("Latitude: "+lati, 20, 70, paint);
        canvas.drawText("Longitude: "+longi, 20, 90, paint);
        return bitmap;
    }
}

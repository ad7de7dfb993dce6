/*
 * Shows the id and name of the meter reader passed as the MeterReaderModel extra "model" in
 * editable fields, and lets the user photograph a printer by tapping its image. A tap stores the
 * camera's target File in printerUri through ImageUtil.captureImage with request code 101.
 * onActivityResult then compresses that file and decodes it. It shows the image in the same view
 * and keeps a Base64 JPEG copy in printerStr.
 */
package com.alroro.upclspotbilling.mActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mModel.MeterReaderModel;
import com.alroro.upclspotbilling.mUtil.DialogUtil;
import com.alroro.upclspotbilling.mUtil.FileCompressor;
import com.alroro.upclspotbilling.mWorker.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MeterReaderDetailsActivity extends AppCompatActivity {
    EditText idEdtTxt,nameEdtTw;
    TextView printerId,printerCompany;
    CardView cardView;
    ImageView closeImg, printerImgVw;
    /**
     * Set in onCreate; the toasts in onActivityResult depend on it.
     */
    Context context;
    /**
     * Base64 JPEG of the latest printer photo; null until a capture succeeds.
     */
    String printerStr;
    /**
     * Replaced on every tap, and after capture by the compressed file.
     */
    File printerUri;
    FloatingActionButton fab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_reader_details);
        MeterReaderModel model = (MeterReaderModel)getIntent().getSerializableExtra("model");
        idEdtTxt=findViewById(R.id.id_edtVw);
        idEdtTxt.setText(model.getMeterReaderId());
        nameEdtTw=findViewById(R.id.name_edtVw);
        nameEdtTw.setText(model.getMeterReaderName());
        printerId=findViewById(R.id.printer_id);
        printerCompany=findViewById(R.id.printer_company);
        cardView=findViewById(R.id.cardView);
        closeImg=findViewById(R.id.close_img);
        printerImgVw=findViewById(R.id.printerImgVw);
        context = this;
        fab=findViewById(R.id.fab);
        printerImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 101 must match the check in onActivityResult.
                printerUri = ImageUtil.captureImage(MeterReaderDetailsActivity.this, 101);
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode== 101){
            if (resultCode==RESULT_OK){
                // Null when captureImage gave back no file, so there is nothing to decode.
                if(printerUri==null){
                    DialogUtil.showToast("Please Capture Image Again.",context);
                    return;
                }
                FileCompressor mCompressor=new FileCompressor(this);
                try{
                    // If compression throws, the error is logged and the uncompressed original
                    // file is used below.
                    printerUri = mCompressor.compressToFile(printerUri);
                }catch (IOException e){
                    e.printStackTrace();
                }
                String printerPhoto = printerUri.getPath();
                FileInputStream in = null;
                try {
                    in = new FileInputStream(printerPhoto);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap= BitmapFactory.decodeStream(in);
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Re-encoded as JPEG at quality 100 before Base64, so printerStr matches what is
                // shown, not the file's own bytes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                printerStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                printerImgVw.setImageBitmap(bitmap);
            }else if(resultCode== RESULT_CANCELED){
                // A cancel only shows a toast; printerUri and printerStr keep their earlier
                // values.
                DialogUtil.showToast("Image Capture Cancelled",context);
            }
        }
    }
}

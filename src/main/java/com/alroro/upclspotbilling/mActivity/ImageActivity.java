/*
 * Shows the meter photo whose path comes from the ImageModel passed in the intent, loaded by Glide
 * into a zoomable TouchImageView, with a progress spinner that is hidden as soon as the load ends,
 * whether it succeeds or fails; a separate button turns the image a quarter turn per tap.
 */
package com.alroro.upclspotbilling.mActivity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mModel.ImageModel;
import com.alroro.upclspotbilling.mUtil.TouchImageView;

public class ImageActivity extends AppCompatActivity {
    ImageModel model;
    TouchImageView imageVw;
    ImageView rotateImageVw;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // The caller passes the ImageModel under the "data" key.
        model = (ImageModel) getIntent().getSerializableExtra("data");
        progressBar=findViewById(R.id.progressBar);
        imageVw=findViewById(R.id.imageVw);
        rotateImageVw=findViewById(R.id.rotateImageVw);
        Glide.with(this).load(model.getMeterImagePath()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false leaves Glide to finish the request its default way, so failure
                // handling and drawing into the target still happen.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(imageVw);

        rotateImageVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Rotation accumulates and never wraps: taps give 90, 180, 270, then 360, which
              // looks the same as 0.
              imageVw.setRotation(imageVw.getRotation() + 90);
            }
        });
    }
}

/*
 * Fills the cards that show one reading each: account, name, address, meter number, the readings
 * and the status as text, with the meter photo loaded from its path. Each card is filled from the
 * ImageModel at its position, and a tap on the photo opens ImageActivity with that whole model.
 */
package com.alroro.upclspotbilling.mAdaptar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mActivity.ImageActivity;
import com.alroro.upclspotbilling.mModel.ImageModel;

import java.util.ArrayList;

/**
 * The swipe cards of CheckImageActivity: one bill's reading and its meter photo per card. Tapping
 * the photo opens it full screen in ImageActivity.
 */
public class ImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ImageModel> models;

    public ImageAdapter(Context context, ArrayList<ImageModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.adapter_image, parent, false);
        // The model is captured per call, so the photo's tap listener always opens the card's
        // current model even when the view is reused.
        ImageModel model = models.get(position);
        ((TextView) view.findViewById(R.id.accountNoTxtVw)).setText("A/C No.: " + model.getAccountNo());
        ((TextView) view.findViewById(R.id.nameTxtVw)).setText(model.getConsumerName());
        ((TextView) view.findViewById(R.id.addressTxtVw)).setText(model.getAddress());
        ((TextView) view.findViewById(R.id.meterNoTxtVw)).setText("Meter No.: " + model.getMeterNo());
        ((TextView) view.findViewById(R.id.readingTxtVw)).setText("Previous KWH: " + model.getPreviousReadingKWH()
                + "   Current KWH: " + model.getReadingKWH() + "   MD: " + model.getContractNo());
        ((TextView) view.findViewById(R.id.statusTxtVw)).setText("Meter Status: " + model.getMeterStatus());
        ImageView meterImgVw = view.findViewById(R.id.meterImgVw);
        // Glide loads the path in the background and replaces whatever image a reused view still
        // shows.
        Glide.with(context).load(model.getMeterImagePath()).into(meterImgVw);
        // Sending the model as an extra means ImageModel is Parcelable or Serializable, so
        // ImageActivity receives it under "data".
        meterImgVw.setOnClickListener(v -> context.startActivity(new Intent(context, ImageActivity.class).putExtra("data", model)));
        return view;
    }
}

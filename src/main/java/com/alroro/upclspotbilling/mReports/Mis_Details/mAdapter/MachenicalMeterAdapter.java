/*
 * Shows one row per mechanical-meter reading from a list of MechenicalMeterModel, filling the text
 * fields from trimmed getter values and loading the row's photo with Glide. Each row starts
 * collapsed, and the viewMore and viewLess links inside the ViewHolder toggle the detailItem
 * section. Tapping the image opens an AlertDialog that loads the same photo into a larger view. A
 * slide-in animation plays only for positions past the furthest one already animated, tracked in
 * lastPosition across all binds.
 */
package com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mModel.MechenicalMeterModel;

import java.util.List;

public class MachenicalMeterAdapter extends RecyclerView.Adapter<MachenicalMeterAdapter.ViewHolder> {
    private List<MechenicalMeterModel> modelList;
    private Context context;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    public MachenicalMeterAdapter(List<MechenicalMeterModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.machenical_meter_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        // Every getter used below must return non-null, because trim() is called on each result to
        // strip leading and trailing whitespace before display.
        MechenicalMeterModel model = modelList.get(position);
        viewHolder.txtBookNo.setText(model.getBookNo().trim());
        viewHolder.txtSCNo.setText(model.getSCNo().trim());
        viewHolder.txtAccountNo.setText(model.getAccountNo().trim());
        viewHolder.txtGroupCode.setText(model.getGroupCode().trim());
        viewHolder.txtReadingDate.setText(model.getReadingDate().trim());
        viewHolder.txtName.setText(model.getName().trim());
        viewHolder.txtAddress.setText(model.getAddress1().trim());
        viewHolder.txtSanctionedLoad.setText(model.getSanctionedLoad().trim());
        viewHolder.txtMeterReader.setText(model.getMeterReader().trim());
        // The photo reference is kept on the holder, so the image listener below loads the photo
        // of the item this holder was last bound to.
        viewHolder.photo = model.getPhoto();

        Glide.with(context).load(viewHolder.photo).into(viewHolder.img);

        // Show the meter photo enlarged in a dialog
        viewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tag", "clicked");
                // The builder uses the adapter's context rather than the clicked view's, so that
                // context must be able to host a dialog, such as an Activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = LayoutInflater.from(view.getContext());
                // Inflated with a null parent because the layout's parent will be the dialog,
                // which only exists once setView and show run.
                View dialogView = inflater.inflate(R.layout.custom_dialog_image, null);

                ImageView imageView = dialogView.findViewById(R.id.iv);
                Glide.with(context).load(viewHolder.photo).into(imageView);

                builder.setView(dialogView);
                builder.setPositiveButton("close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        // Every bind resets the row to collapsed, because a recycled holder may have been expanded
        // for another item, and that expansion would otherwise carry over to the new one.
        viewHolder.viewMore.setVisibility(View.VISIBLE);
        viewHolder.detailItem.setVisibility(View.GONE);
        viewHolder.viewLess.setVisibility(View.GONE);

        setAnimation(viewHolder.itemView, position);
    }

    /**
     * Animates a row only when its position passes lastPosition. Binding 0, 1 and 2 animates each
     * and leaves lastPosition at 2, so scrolling back and rebinding 1 plays nothing, while 3
     * animates next.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Holds the row's views and wires the expand and collapse toggles once per holder; the toggles
     * touch only this holder's own views, so they need no item data.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView txtBookNo,txtSCNo,txtAccountNo,txtGroupCode,txtReadingDate,txtName,txtAddress;
        private TextView txtSanctionedLoad,txtMeterReader;
        private ImageView img;
        LinearLayout viewLess, viewMore, detailItem;

        /**
         * Photo reference from the most recent bind, read by the image click listener.
         */
        private String photo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtBookNo = itemView.findViewById(R.id.txtBookNo);
            txtSCNo = itemView.findViewById(R.id.txtSCNo);
            txtAccountNo = itemView.findViewById(R.id.txtAccountNo);
            txtGroupCode = itemView.findViewById(R.id.txtGroupCode);
            txtReadingDate = itemView.findViewById(R.id.txtReadingDate);
            txtName = itemView.findViewById(R.id.txtName);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            txtSanctionedLoad = itemView.findViewById(R.id.txtSanctionedLoad);
            txtMeterReader = itemView.findViewById(R.id.txtMeterReader);
            img = itemView.findViewById(R.id.img);
                viewLess = itemView.findViewById(R.id.viewLess);
                viewMore = itemView.findViewById(R.id.viewMore);
                detailItem = itemView.findViewById(R.id.detailItem);
                // Expanding hides viewMore and shows the details plus viewLess, and the listener
                // below reverses that, so exactly one of viewMore and viewLess is visible at any
                // time.
                viewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewMore.setVisibility(View.GONE);
                        detailItem.setVisibility(View.VISIBLE);
                        viewLess.setVisibility(View.VISIBLE);
                    }
                });
                viewLess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewMore.setVisibility(View.VISIBLE);
                        detailItem.setVisibility(View.GONE);
                        viewLess.setVisibility(View.GONE);
                    }
                });


        }
    }
}

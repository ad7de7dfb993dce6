/*
 * Binds approval-photo rows to RecyclerView items: each row shows an account number, a meter
 * number and a kWh reading, with the photo loaded by Glide from the model's image path. Tapping
 * the thumbnail opens an AlertDialog that loads the same path into a larger view, and rows slide
 * in from the left the first time they appear going down the list.
 */
package com.alroro.upclspotbilling.mReports.mDivisionReport.mAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mModel.ApprovePhotoModel;

import java.util.List;

public class ApprovePhotoAdapter extends RecyclerView.Adapter<ApprovePhotoAdapter.ViewHolder> {

    private Context context;
    private List<ApprovePhotoModel> modelList;
    /**
     * Highest position animated so far; -1 lets position 0 animate on the first bind.
     */
    private int lastPosition = -1;

    public ApprovePhotoAdapter(List<ApprovePhotoModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.approve_photo_adapter,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        ApprovePhotoModel model=modelList.get(i);
        holder.txtAccountNo.setText(model.getAccountNo());
        holder.txtMeterNo.setText(model.getMeterNo());
        holder.txtReadingKWH.setText(model.getReadingKWH());
        // The path is kept on the holder so the click listener reads whatever row the holder was
        // last bound to; because holders are reused, the listener is replaced on every bind.
        holder.photo=model.getImgPath();
        Glide.with(context).load(holder.photo).into(holder.imgPath);
        holder.imgPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog=new AlertDialog.Builder(context);
                // The dialog view is inflated with a null parent because AlertDialog supplies its
                // own container; the close button only dismisses it.
                View v=LayoutInflater.from(view.getContext()).inflate(R.layout.custom_dialog_image,null);
                ImageView iv=v.findViewById(R.id.iv);
                Glide.with(context).load(holder.photo).into(iv);
                dialog.setView(v);
                dialog.setPositiveButton("close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int j) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }
        });
        setAnimation(holder.itemView, i);
    }

    private void setAnimation(View itemView, int i) {
        // Only positions beyond lastPosition animate. After rows 0 to 7 have shown, scrolling back
        // to row 3 does nothing, while row 8 slides in and lastPosition becomes 8.
        if (i > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            itemView.startAnimation(animation);
            lastPosition = i;
        }
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtAccountNo,txtMeterNo,txtReadingKWH;
        ImageView imgPath;
        private String photo;

        public ViewHolder(View itemView) {
            super(itemView);
            txtAccountNo=itemView.findViewById(R.id.txtAccountNo);
            txtMeterNo=itemView.findViewById(R.id.txtMeterNo);
            txtReadingKWH=itemView.findViewById(R.id.txtReadingKWH);
            imgPath=itemView.findViewById(R.id.imgPath);
        }
    }
}

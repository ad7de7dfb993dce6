/*
 * Shows one row per supervisor of a photo-verification summary in a RecyclerView and, for rows
 * with checked images, links to a per-MR breakdown. The constructor keeps the model list and the
 * report period (month, year, from and to dates). onBindViewHolder copies each model's counts and
 * percentages into the row. The holder's click listener sends the row's division code and contact
 * ID, plus the stored period, to MRWisePhotoCheck as intent extras. The list is held by reference
 * rather than copied, so later changes to it show only after a notify call.
 */
package com.alroro.upclspotbilling.mReports.mDivisionReport.mAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mMRReport.mActivity.MRWisePhotoCheck;
import com.alroro.upclspotbilling.mReports.mModel.SupervisorPhotoCheckModel;

import java.util.List;

public class SupervisorPhotoCheckAdapter extends RecyclerView.Adapter<SupervisorPhotoCheckAdapter.ViewHolder> {

    private List<SupervisorPhotoCheckModel> modelList;
    private Context context;
    /**
     * Highest position animated so far; it starts at -1 so that position 0 animates on its first
     * bind.
     */
    private int lastPosition = -1;
    /**
     * The report period is passed unchanged to MRWisePhotoCheck on each click; binding never reads
     * it.
     */
    private String month, year, fromDate, toDate;

    public SupervisorPhotoCheckAdapter(List<SupervisorPhotoCheckModel> modellist, Context context, String month, String year, String fromDate, String toDate) {
        this.modelList = modellist;
        this.context = context;
        this.month= month;
        this.year=year;
        this.fromDate=fromDate;
        this.toDate=toDate;
    }

    @Override
    public SupervisorPhotoCheckAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.supervisor_photo_check_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SupervisorPhotoCheckAdapter.ViewHolder holder, int position) {

        SupervisorPhotoCheckModel model = modelList.get(position);

        holder.txtDivisionCode.setText(model.getDivCode());
        holder.txtSupervisorName.setText(model.getSupervisor());
        holder.txtContactId.setText(model.getContactID());
        holder.txtNoOfConsumerBilled.setText(model.getTotalBilled());
        // getTotalChecked is numeric, hence String.valueOf; passing a raw int to setText would
        // make it look up a string resource instead.
        holder.txtImagesVerified.setText(String.valueOf(model.getTotalChecked()));
        holder.txtImagestoBeVerified.setText(model.getToBeVerified());
        holder.txtPerVerified.setText(model.getPercVerified());
        holder.txtImagesApproved.setText(model.getApproved());
        holder.txtImagesDissaproved.setText(model.getDisApproved());
        holder.txtPerApproved.setText(model.getPercApproved());

        setAnimation(holder.itemView, position);

        // The drill-down link shows only when at least one image was checked, e.g. 0 hides it and
        // 3 shows it. Both branches set visibility because a recycled holder keeps the state of
        // the row it showed before.
        if(model.getTotalChecked()>0){
            holder.viewMr.setVisibility(View.VISIBLE);
        }else{
            holder.viewMr.setVisibility(View.GONE);
        }
    }

    /**
     * Slides a row in only the first time its position exceeds every earlier one. After rows 0–5
     * show, lastPosition is 5; scrolling to 6 animates that row, and scrolling back to 3 does not.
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
     * Inner, non-static class, so the click listener can read the adapter's list, context and
     * period fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtDivisionCode, txtSupervisorName, txtContactId, txtNoOfConsumerBilled, txtImagesVerified,
                txtImagestoBeVerified, txtPerVerified, txtImagesApproved,txtImagesDissaproved, txtPerApproved;

        LinearLayout viewMr;

        public ViewHolder(View itemView) {
            super(itemView);

            txtDivisionCode=itemView.findViewById(R.id.txtDivisionCode);
            txtSupervisorName=itemView.findViewById(R.id.txtSupervisorName);
            txtContactId=itemView.findViewById(R.id.txtContactId);
            txtNoOfConsumerBilled=itemView.findViewById(R.id.txtNoOfConsumerBilled);
            txtImagesVerified=itemView.findViewById(R.id.txtImagesVerified);
            txtImagestoBeVerified=itemView.findViewById(R.id.txtImagestoBeVerified);
            txtPerVerified=itemView.findViewById(R.id.txtPerVerified);
            txtImagesApproved=itemView.findViewById(R.id.txtImagesApproved);
            txtImagesDissaproved=itemView.findViewById(R.id.txtImagesDissaproved);
            txtPerApproved=itemView.findViewById(R.id.txtPerApproved);

            viewMr=itemView.findViewById(R.id.viewMr);



            //MRWisePhotoCheck
            viewMr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time rather than bind time, so the
                    // extras match the row's current place in the list.
                    Intent i = new Intent(context, MRWisePhotoCheck.class);
                    i.putExtra("division", modelList.get(getAdapterPosition()).getDivCode());
                    i.putExtra("supervisorId", modelList.get(getAdapterPosition()).getContactID());
                    i.putExtra("month", month);
                    i.putExtra("year", year);
                    i.putExtra("fromDate", fromDate);
                    i.putExtra("toDate", toDate);
                    context.startActivity(i);
                }
            });

        }
    }
}

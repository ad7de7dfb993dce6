/*
 * Lists per-reader photo check counts from MRPhotoCheckModel records and opens ApprovedPhotoList
 * for a chosen reader. The constructor takes the records together with a division, month and year.
 * onBindViewHolder writes eight text values of each record into its row and slides new rows in
 * from the left. ViewHolder is an inner class, so its click handlers read those three values and
 * the list directly from the adapter. Tapping the approved or disapproved area of a row starts the
 * same activity with the three values, that row's MR id and an approved flag of "1" or "2".
 */
package com.alroro.upclspotbilling.mReports.mMRReport.mAdapter;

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
import com.alroro.upclspotbilling.mReports.mDivisionReport.mActivity.ApprovedPhotoList;
import com.alroro.upclspotbilling.mReports.mModel.MRPhotoCheckModel;

import java.util.List;

public class MRPhotoCheckAdapter extends RecyclerView.Adapter<MRPhotoCheckAdapter.ViewHolder> {

    private List<MRPhotoCheckModel> modelList;
    private Context context;
    private int lastPosition    = -1;
    /**
     * These values are shared by every row. They are never displayed; they are only forwarded as
     * Intent extras on each click.
     */
    private String year,month,division;

    /**
     * The three strings are stored as given and passed on unchanged. Note the parameter order:
     * division, month, year.
     */
    public MRPhotoCheckAdapter(List<MRPhotoCheckModel> modelList, Context context, String division, String month, String year){
       this.modelList   = modelList;
       this.context     = context;
       this.division    = division;
       this.month       = month;
       this.year        = year;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mr_photo_check_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MRPhotoCheckModel model = modelList.get(position);

        holder.txtMRName.setText(model.getMRName());
        holder.txtMobileNo.setText(model.getMobileNo());
        holder.txtNoOfConsumerBilled.setText(model.getTotalBilled());
        holder.txtImagesVerified.setText(model.getTotalChecked());
        holder.txtImagestoBeVerified.setText(model.getToBeVerified());
        holder.txtImagesApproved.setText(model.getApproved());
        holder.txtImagesDissaproved.setText(model.getDisApproved());
        holder.txtPerApproved.setText(model.getPercApproved());

        setAnimation(holder.itemView,position);
    }

    /**
     * Uses the same one-way check as the other adapters: a row animates only when its position is
     * greater than any animated before. For example, with lastPosition at 4, binding position 5
     * animates, while rebinding position 2 does not.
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

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtMRName;
        private TextView txtMobileNo;
        private TextView txtNoOfConsumerBilled;
        private TextView txtImagesVerified;
        private TextView txtImagestoBeVerified;
        private TextView txtImagesApproved;
        private TextView txtImagesDissaproved;
        private TextView txtPerApproved;
        /**
         * llAppr and llDisapp are the tap targets for the approved and disapproved counts.
         */
        LinearLayout llDisapp,llAppr;
        public ViewHolder(View itemView) {
            super(itemView);

            txtMRName = itemView.findViewById(R.id.txtMRName);
            txtMobileNo = itemView.findViewById(R.id.txtMobileNo);
            txtNoOfConsumerBilled = itemView.findViewById(R.id.txtNoOfConsumerBilled);
            txtImagesVerified = itemView.findViewById(R.id.txtImagesVerified);
            txtImagestoBeVerified = itemView.findViewById(R.id.txtImagestoBeVerified);
            txtImagesApproved = itemView.findViewById(R.id.txtImagesApproved);
            txtImagesDissaproved = itemView.findViewById(R.id.txtImagesDissaproved);
            txtPerApproved = itemView.findViewById(R.id.txtPerApproved);
            llDisapp = itemView.findViewById(R.id.llDisapp);
            llAppr = itemView.findViewById(R.id.llAppr);

            // Looks the record up with getAdapterPosition at click time instead of keeping the
            // bound position. The MR id therefore comes from whichever record sits at this
            // holder's current position.
            llAppr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ApprovedPhotoList.class);
                    intent.putExtra("month",month);
                    intent.putExtra("year",year);
                    intent.putExtra("division",division);
                    intent.putExtra("mrId",modelList.get(getAdapterPosition()).getMRID());
                    // This extra is the only one that differs between the two handlers: "1" here
                    // and "2" for the disapproved area.
                    intent.putExtra("approved","1");
                    // Starts from the adapter's context and adds no new-task flag, so the context
                    // passed to the constructor must be able to start activities on its own.
                    context.startActivity(intent);
                }
            });

            llDisapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ApprovedPhotoList.class);
                    intent.putExtra("month",month);
                    intent.putExtra("year",year);
                    intent.putExtra("division",division);
                    intent.putExtra("mrId",modelList.get(getAdapterPosition()).getMRID());
                    intent.putExtra("approved","2");
                    context.startActivity(intent);
                }
            });

        }

    }
}

/*
 * Lists per-office attrition and billing totals; each row has a collapsible block of extra figures
 * and a link to that office's detail list. onBindViewHolder fills fourteen text views and resets
 * the row to collapsed. The holder's listeners toggle the block between viewMore and viewLess.
 * txtViewDetails starts AttritionDetail with the stored month and year and the row's office code
 * as "division".
 */
package com.alroro.upclspotbilling.mReports.mInputExceptions;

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
import com.alroro.upclspotbilling.mReports.mModel.AttritionReportModel;

import java.util.List;

public class AttritionReportAdapter extends RecyclerView.Adapter<AttritionReportAdapter.ViewHolder> {

    private List<AttritionReportModel> modelList;
    private Context context;
    private int lastPosition = -1;
    /**
     * Period forwarded to AttritionDetail on each details click; binding does not use it.
     */
    String month;
            String year;

    public AttritionReportAdapter(List<AttritionReportModel> modelList, Context context, String month, String year) {
        this.modelList = modelList;
        this.context = context;
        this.month=month;
        this.year=year;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.attrition_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final AttritionReportModel model = modelList.get(position);

        holder.txtOfficeCode.setText(model.getOfficeCode());
        // getOfficeName, getBillable and getThroughput are trimmed, so each must be non-null for
        // the bind to succeed.
        holder.txtOfficeName.setText(model.getOfficeName().trim());
        holder.txtNoofMR.setText(model.getNoofMR());
        holder.txtNoofWorking.setText(model.getNoofWorking());
        holder.txtAbsent.setText(model.getAbsent());
        holder.txtTotalConsumers.setText(model.getTotalConsumers());
        holder.txtNotTraceable.setText(model.getNotTraceable());
        holder.txtBillable.setText(model.getBillable().trim());
        holder.txtPrevBilled.setText(model.getPrevBilled());
        holder.txtTodayBilled.setText(model.getTodayBilled());
        holder.txtTotalBilled.setText(model.getTotalBilled());
        holder.txtThroughput.setText(model.getThroughput().trim());
        holder.txtBalance.setText(model.getBalance());
        holder.txtPerUnbilled.setText(model.getPerUnbilled());
        // Holders are recycled, so each bind forces the collapsed state; otherwise a row expanded
        // for one office would appear expanded when reused for another.
        holder.more.setVisibility(View.GONE);
        holder.viewMore.setVisibility(View.VISIBLE);
        holder.viewLess.setVisibility(View.GONE);
        setAnimation(holder.itemView, position);
    }

    /**
     * A position animates only if it is above every position animated before, so scrolling back up
     * shows no slide.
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
         * Inner class, so its clicks can reach the adapter's month, year, context and modelList.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtOfficeCode,txtOfficeName,txtNoofMR,txtNoofWorking,txtAbsent,txtTotalConsumers,txtNotTraceable,
                txtBillable,txtPrevBilled,txtTodayBilled,txtTotalBilled,txtThroughput,txtBalance,txtPerUnbilled;

        private TextView txtViewDetails;

        LinearLayout cardView;
            LinearLayout viewLess, viewMore;
            LinearLayout more;

            public ViewHolder(View itemView) {
            super(itemView);

            txtOfficeCode=itemView.findViewById(R.id.txtOfficeCode);
            txtOfficeName=itemView.findViewById(R.id.txtOfficeName);
            txtNoofMR=itemView.findViewById(R.id.txtNoofMR);
            txtNoofWorking=itemView.findViewById(R.id.txtNoofWorking);
            txtAbsent=itemView.findViewById(R.id.txtAbsent);
            txtTotalConsumers=itemView.findViewById(R.id.txtTotalConsumers);
            txtNotTraceable=itemView.findViewById(R.id.txtNotTraceable);
            txtBillable=itemView.findViewById(R.id.txtBillable);
            txtPrevBilled=itemView.findViewById(R.id.txtPrevBilled);
            txtTodayBilled=itemView.findViewById(R.id.txtTodayBilled);
            txtTotalBilled=itemView.findViewById(R.id.txtTotalBilled);
            txtThroughput=itemView.findViewById(R.id.txtThroughput);
            txtBalance=itemView.findViewById(R.id.txtBalance);
            txtPerUnbilled=itemView.findViewById(R.id.txtPerUnbilled);

            // Found once here, so the listeners below refer to the same views for the holder's
            // whole life.
            txtViewDetails=itemView.findViewById(R.id.txtViewDetails);
            viewLess=itemView.findViewById(R.id.viewLess);
            viewMore = itemView.findViewById(R.id.viewMore);

                more=itemView.findViewById(R.id.more);


                // Expanding shows the extra block and swaps viewMore for viewLess; the collapse
                // listener below does the reverse. After any bind, just one of the two links is
                // visible.
                viewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        more.setVisibility(View.VISIBLE);

                        viewMore.setVisibility(View.GONE);
                        viewLess.setVisibility(View.VISIBLE);
                    }
                });

                viewLess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        more.setVisibility(View.GONE);

                        viewMore.setVisibility(View.VISIBLE);
                        viewLess.setVisibility(View.GONE);
                    }
                });



                //TO Attritiondetail
            txtViewDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AttritionDetail reads these three extras by the same keys; the clicked row's
                    // office code becomes its "division" query value.
                    Intent i = new Intent(context, AttritionDetail.class);
                    i.putExtra("month", month);
                    i.putExtra("year", year);
                    // getAdapterPosition is taken at click time, so the office matches the row's
                    // current position even if the holder was rebound.
                    i.putExtra("division", modelList.get(getAdapterPosition()).getOfficeCode());
                    context.startActivity(i);
                }
            });
        }
    }
}

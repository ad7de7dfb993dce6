/*
 * Shows one MRReportModel record per row, inflated from mr_report_adapter. Each row holds the
 * meter reader's name and mobile number, billable and billed counts, a group code, and the MU, RO,
 * IDF, CDF, RDF, NA, UDC and NR values. Binding copies the results of thirteen getters into the
 * holder's TextViews and then runs the slide-in check on the row. Each ViewHolder handles
 * expanding and collapsing its more section through viewMore and viewLess, so that state lives in
 * the views, not in the records. getItemCount reads the list live, so changes to it show once the
 * adapter is notified.
 */
package com.alroro.upclspotbilling.mReports.mMRReport.mAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mModel.MRReportModel;

import java.util.List;

public class MrReportAdapter extends RecyclerView.Adapter<MrReportAdapter.ViewHolder>{

    private List<MRReportModel> modelList;
    private Context context;
    /**
     * Starts at -1 so that position 0 counts as new on the first bind.
     */
    private int lastPosition = -1;

    public MrReportAdapter(List<MRReportModel> modelList, Context context){
        this.modelList  = modelList;
        this.context    = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mr_report_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // setText is called for every field on each bind, so a reused holder keeps no text from an
        // earlier record.
        MRReportModel model = modelList.get(position);
        holder.txtMRName.setText(model.getMeterReader());
        holder.txtMobileNo.setText(model.getMobileNo());
        holder.txtNoOfConsumersBillable.setText(model.getBillable());
        holder.txtMU.setText(model.getMU());
        holder.txtRO.setText(model.getRO());
        holder.txtIDF.setText(model.getIDF());
        holder.txtCDF.setText(model.getCDF());
        holder.txtRDF.setText(model.getRDF());
        holder.txtNA.setText(model.getNA());
        holder.txtUDC.setText(model.getUDC());
        holder.txtNoOfConsumerBilled.setText(model.getTotalBilled());
        holder.txtNR.setText(model.getNR());
        holder.txtGroupCode.setText(model.getGroupCode());

        setAnimation(holder.itemView,position);
    }

    /**
     * Animates only positions beyond the highest one animated so far. For example, with
     * lastPosition at 10, binding 11 animates and sets it to 11, while binding 9 after scrolling
     * back leaves the row still.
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The position doubles as the view type, which gives each row its own recycling pool.
     * onCreateViewHolder does not read viewType, so the layout is the same for every row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView txtMRName;
        private TextView txtMobileNo;
        private TextView txtNoOfConsumersBillable;
        private TextView txtMU,txtRO,txtIDF,txtCDF;
        private TextView txtRDF,txtNA, txtUDC;
        private TextView txtNoOfConsumerBilled;
        private TextView txtNR;
        private TextView txtGroupCode;

        LinearLayout viewLess,viewMore,more;

        public ViewHolder(View itemView) {
            super(itemView);

            txtMRName = itemView.findViewById(R.id.txtMRName);
            txtMobileNo = itemView.findViewById(R.id.txtMobileNo);
            txtNoOfConsumersBillable = itemView.findViewById(R.id.txtNoOfConsumersBillable);
            txtMU = itemView.findViewById(R.id.txtMU);
            txtRO = itemView.findViewById(R.id.txtRO);
            txtIDF = itemView.findViewById(R.id.txtIDF);
            txtCDF = itemView.findViewById(R.id.txtCDF);
            txtRDF = itemView.findViewById(R.id.txtRDF);
            txtNA = itemView.findViewById(R.id.txtNA);
            txtUDC = itemView.findViewById(R.id.txtUDC);
            txtNoOfConsumerBilled = itemView.findViewById(R.id.txtNoOfConsumerBilled);
            txtNR = itemView.findViewById(R.id.txtNR);
            txtGroupCode = itemView.findViewById(R.id.txtGroupCode);

            viewLess = itemView.findViewById(R.id.viewLess);
            viewMore = itemView.findViewById(R.id.viewMore);
            more = itemView.findViewById(R.id.more);

            // Expanding shows more, hides viewMore and shows viewLess. The collapse listener below
            // undoes exactly these three changes.
            viewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    more.setVisibility(View.VISIBLE);
                    viewMore.setVisibility(View.GONE);
                    viewLess.setVisibility(View.VISIBLE);
                }
            });

            viewLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    more.setVisibility(View.GONE);
                    viewMore.setVisibility(View.VISIBLE);
                    viewLess.setVisibility(View.GONE);
                }
            });
        }
    }
}

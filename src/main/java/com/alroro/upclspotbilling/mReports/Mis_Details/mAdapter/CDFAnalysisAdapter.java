/*
 * Shows one card per CDFAnaysisModel record, copying fourteen of its values into text views:
 * office, group and account codes, two bill dates, two pairs of readings, units, current bill,
 * previous receipt, arrears and connection number. Each card has an expandable section that the
 * viewMore and viewLess controls open and close by changing visibility, with the state held only
 * in the views. Cards slide in from the left the first time a position higher than any bound
 * before appears, tracked by lastPosition across all binds.
 */
package com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mModel.CDFAnaysisModel;

import java.util.List;

public class CDFAnalysisAdapter extends RecyclerView.Adapter<CDFAnalysisAdapter.ViewHolder> {

    private List<CDFAnaysisModel> modelList;
    private Context context;
    /**
     * Highest position animated so far; the value -1 lets position 0 animate on the first bind.
     */
    private int lastPosition = -1;


    public CDFAnalysisAdapter(List<CDFAnaysisModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    /**
     * Caches the card's text views and layouts when the card is inflated, so onBindViewHolder only
     * sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtOfficeCode,
                txtGroupCode,txtAccountNo,txtBillDate,txtBillDate1,
                txtIR,txtFR,txtNextIR,txtNextFR,txtUnits,txtCurrentBill,txtPreviousReceiptAmount,txtArrearAmount,txtConnectionNo;
        LinearLayout viewLess, viewMore,more;

        public ViewHolder(View v) {
            super(v);
            txtOfficeCode = v.findViewById(R.id.txtOfficeCode);
            txtGroupCode = v.findViewById(R.id.txtGroupCode);
            txtAccountNo = v.findViewById(R.id.txtAccountNo);
            txtBillDate = v.findViewById(R.id.txtBillDate);
            txtBillDate1= (TextView) v.findViewById(R.id.txtBillDate1);
            txtIR = (TextView) v.findViewById(R.id.txtIR);
            txtFR = (TextView) v.findViewById(R.id.txtFR);
            txtNextIR = (TextView) v.findViewById(R.id.txtNextIR);
            txtNextFR  = (TextView) v.findViewById(R.id.txtNextFR);
            txtUnits = (TextView) v.findViewById(R.id.txtUnits);
            txtCurrentBill = (TextView) v.findViewById(R.id.txtCurrentBill);
            txtPreviousReceiptAmount = (TextView) v.findViewById(R.id.txtPreviousReceiptAmount);
            txtArrearAmount = (TextView) v.findViewById(R.id.txtArrearAmount);
            txtConnectionNo = (TextView) v.findViewById(R.id.txtConnectionNo);


            viewLess = v.findViewById(R.id.viewLess);
            viewMore = v.findViewById(R.id.viewMore);

            more = v.findViewById(R.id.more);

            // Each click sets all three views, so the outcome never depends on their prior state:
            // more and viewLess become visible and viewMore is hidden.
            viewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    more.setVisibility(View.VISIBLE);
                    viewMore.setVisibility(View.GONE);
                    viewLess.setVisibility(View.VISIBLE);
                }
            });

            // Reverses the expand: more and viewLess are hidden and viewMore comes back.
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



    @NonNull
    @Override
    public CDFAnalysisAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cdf_analysis_adapter, viewGroup, false);
        return new CDFAnalysisAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CDFAnalysisAdapter.ViewHolder viewHolder, final int position) {
        // The position is supplied by RecyclerView within 0 to getItemCount()-1; the list must
        // stay in step with the notifications the adapter receives.
        CDFAnaysisModel model = modelList.get(position);

        viewHolder.txtOfficeCode.setText(model.getOfficeCode());
        viewHolder.txtGroupCode.setText(model.getGroupCode());
        viewHolder.txtAccountNo.setText(model.getAccountNo());
        viewHolder.txtBillDate.setText(model.getBillDate());
        viewHolder.txtBillDate1.setText(model.getBillDate1());
        viewHolder.txtIR.setText(model.getIR());
        viewHolder.txtFR.setText(model.getFR());
        viewHolder.txtNextIR.setText(model.getNextIR());
        viewHolder.txtNextFR.setText(model.getNextFR());
        viewHolder.txtUnits.setText(model.getUnits());
        viewHolder.txtCurrentBill.setText(model.getCurrentBill());
        viewHolder.txtPreviousReceiptAmount.setText(model.getPreviousReceiptAmount());
        viewHolder.txtArrearAmount.setText(model.getArrearAmount());
        // The connection-number view takes the model's getScNo value. No value in this bind is
        // trimmed, so each shows with any padding it carries.
        viewHolder.txtConnectionNo.setText(model.getScNo());

        setAnimation(viewHolder.itemView, position);

    }

    /**
     * Animates only when i is above lastPosition and then records i. Example: after 0 to 7
     * animate, lastPosition is 7; returning to 2 shows no slide, while 8 slides in. lastPosition
     * is never reset, so a data refresh doesn't replay the animation.
     */
    private void setAnimation(View view, int i) {
        if (i > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            view.startAnimation(animation);
            lastPosition = i;
        }
    }



    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they mark a slot in the list rather than a record.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position means RecyclerView reuses a holder only for the same
        // position, so an expanded card stays expanded for that row alone.
        return position;
    }
}

/*
 * Displays the account-level rows of a not-ledger report, one NotLedgerReportModel per row,
 * showing division code, meter number, account number, name, address and connection number. Values
 * are set as the getters return them, without trimming, and rows have no click handling. A row
 * slides in the first time its position passes the highest position animated so far.
 */
package com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mModel.NotLedgerReportModel;

import java.util.List;

public class NotLedgerAdapter extends RecyclerView.Adapter<NotLedgerAdapter.ViewHolder> {
    private List<NotLedgerReportModel> modelList;
    private Context context;
    /**
     * Starts at -1 so the first bound position, 0, animates.
     */
    private int lastPosition=-1;

    public NotLedgerAdapter(List<NotLedgerReportModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.not_ledger_adapter,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotLedgerReportModel model = modelList.get(position);
        holder.txtDivisionCode.setText(model.getDivisionCode());
        holder.txtMeterNo.setText(model.getMeterNo());
        holder.txtAccountNo.setText(model.getAccountNo());
        holder.txtName.setText(model.getName());
        holder.txtAddress.setText(model.getAddress());
        // The connection-number view is filled from getSCNo.
        holder.txtConnectionNo.setText(model.getSCNo());

        setAnimation(holder.itemView,position);
    }

    /**
     * Compares against the largest position already animated: with lastPosition at 5, binding 3
     * does nothing, and binding 6 animates and moves lastPosition to 6.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position>lastPosition){
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition=position;
        }
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Caches the six TextViews once per inflated row, so a bind only sets their text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDivisionCode,txtMeterNo,txtAccountNo,txtName,txtAddress,txtConnectionNo;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDivisionCode = itemView.findViewById(R.id.txtDivisionCode);
            txtMeterNo = itemView.findViewById(R.id.txtMeterNo);
            txtAccountNo = itemView.findViewById(R.id.txtAccountNo);
            txtName = itemView.findViewById(R.id.txtName);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            txtConnectionNo = itemView.findViewById(R.id.txtConnectionNo);

        }
    }
}

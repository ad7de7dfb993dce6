/*
 * Lists per-division not-traceable figures from NotTraceableModel: code, name, total consumers,
 * thisMonthANT, billable, billed, pending and pending percentage. The row named "Total" hides its
 * cardView. The viewDetail link of the other rows opens DefectivePlusNotLedger with the flag
 * "notTraceableDetail", the row's division code and the constructor's month and year. Because
 * getItemViewType returns the position, every position has its own view type and no holder is
 * shared between positions.
 */
package com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter;

import android.content.Context;
import android.content.Intent;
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
import com.alroro.upclspotbilling.mReports.Mis_Details.mActivity.DefectivePlusNotLedger;
import com.alroro.upclspotbilling.mReports.mModel.NotTraceableModel;

import java.util.List;

public class NotTraceableAdapter extends RecyclerView.Adapter<NotTraceableAdapter.ViewHolder> {
    private List<NotTraceableModel> modelList;
    private Context context;
    private int lastPosition = -1;
    /**
     * month and year are sent as extras on click; the constructor takes them in the order
     * division, month, year.
     */
    String division,month,year;

    public NotTraceableAdapter(List<NotTraceableModel> modelList, Context context,String division,String month,String year) {
        this.modelList = modelList;
        this.context = context;
        this.division=division;
        this.month=month;
        this.year=year;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.not_traceable_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotTraceableModel model = modelList.get(position);
        holder.txtDivCode.setText(model.getDivCode());
        // Only the name is trimmed; the other values are shown as stored, including the division
        // code that the click sends.
        holder.txtDivName.setText(model.getDivName().trim());
        holder.txtTotalConsumers.setText(model.getTotalConsumers());
        holder.txtThisMonthANT.setText(model.getThisMonthANT());
        holder.txtBillable.setText(model.getBillable());
        holder.txtBilled.setText(model.getBilled());
        holder.txtPending.setText(model.getPending());
        holder.txtPendingPerc.setText(model.getPendingPerc());

        // No else branch resets visibility here. Each position has its own view type, so a holder
        // hidden here is only ever rebound to this same position, and the hidden state cannot
        // spread to other rows.
        if (model.getDivName().trim().equals("Total")) {
            holder.cardView.setVisibility(View.GONE);

        }


        setAnimation(holder.itemView, position);
    }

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
     * Returning the position gives each row a distinct view type. onCreateViewHolder ignores
     * viewType and inflates the same layout, so the effect is that each position gets a holder of
     * its own.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView txtDivCode,txtDivName,txtTotalConsumers,txtThisMonthANT,txtBillable,txtBilled,txtPending,txtPendingPerc,viewDetail;
        LinearLayout more;

          LinearLayout cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDivCode = itemView.findViewById(R.id.txtDivCode);
            txtDivName = itemView.findViewById(R.id.txtDivName);
            txtTotalConsumers = itemView.findViewById(R.id.txtTotalConsumers);
            txtThisMonthANT = itemView.findViewById(R.id.txtThisMonthANT);
            txtBillable = itemView.findViewById(R.id.txtBillable);
            txtBilled = itemView.findViewById(R.id.txtBilled);
            txtPending = itemView.findViewById(R.id.txtPending);
            txtPendingPerc = itemView.findViewById(R.id.txtPendingPerc);


            viewDetail = itemView.findViewById(R.id.viewDetail);
            cardView = itemView.findViewById(R.id.cardView);
      viewDetail.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, DefectivePlusNotLedger.class);
            intent.putExtra("flag","notTraceableDetail");
            // Unlike NotLedgerCountAdapter and MeterAdapter, this sends the division code
            // untrimmed.
            intent.putExtra("division", modelList.get(getAdapterPosition()).getDivCode());
            intent.putExtra("month", month);
            intent.putExtra("year", year);


            context.startActivity(intent);
        }
    });
        }
    }


}

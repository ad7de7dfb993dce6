/*
 * Lists per-division totals of a not-ledger report (code, name and total count), each trimmed
 * before display. The row named "Total" hides its cardView. The txtViewDetail link of every other
 * row starts DefectivePlusNotLedger with the flag "LedgerDetail", the row's division code and the
 * month and year kept from the constructor. NotLedgerAdapter binds the same NotLedgerReportModel
 * type but reads different getters from it.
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
import com.alroro.upclspotbilling.mReports.mModel.NotLedgerReportModel;

import java.util.List;

public class NotLedgerCountAdapter extends RecyclerView.Adapter<NotLedgerCountAdapter.ViewHolder> {
    private List<NotLedgerReportModel> modelList;
    private Context context;
    private int lastPosition = -1;
    /**
     * Set once by the constructor; month and year are sent as extras, while the click sends the
     * row's own division code instead of this field.
     */
    String division,year,month;

    /**
     * The parameter order here is division, year, month, unlike MeterAdapter and
     * NotTraceableAdapter, which take month before year; swapping them at a call site would swap
     * the two extras.
     */
    public NotLedgerCountAdapter(List<NotLedgerReportModel> modelList, Context context,String division,String year,String month) {
        this.modelList = modelList;
        this.context = context;
        this.division=division;
        this.year=year;
        this.month=month;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.not_ledger_count_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        NotLedgerReportModel model = modelList.get(position);
        holder.txtDivisionCode.setText(model.getDivisionCode().trim());
        holder.txtDivisionName.setText(model.getDivisionName().trim());
        holder.txtTotalCount.setText(model.getTotalCount().trim());

        // The name is trimmed before the comparison, so "Total " also hides the card. The else
        // branch restores visibility for a holder recycled from the Total row.
        if (model.getDivisionName().trim().equals("Total")){
            holder.cardView.setVisibility(LinearLayout.GONE);
        } else {
            holder.cardView.setVisibility(LinearLayout.VISIBLE);
        }
        setAnimation(holder.itemView,position);
    }

   /**
    * Same rule as the other adapters: a row animates only when its position exceeds every position
    * animated before it.
    */
   private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition){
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
        private TextView txtDivisionCode,txtDivisionName,txtTotalCount,txtViewDetail;
         LinearLayout cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDivisionCode = itemView.findViewById(R.id.txtDivisionCode);
            txtDivisionName = itemView.findViewById(R.id.txtDivisionName);
            txtTotalCount = itemView.findViewById(R.id.txtTotalCount);
            txtViewDetail = itemView.findViewById(R.id.txtViewDetail);
            cardView = itemView.findViewById(R.id.cardView);

            txtViewDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DefectivePlusNotLedger.class);
                    // This flag value separates this launch from NotTraceableAdapter's, which
                    // opens the same activity with "notTraceableDetail".
                    intent.putExtra("flag","LedgerDetail");
                    intent.putExtra("month",month);
                    // getAdapterPosition is read at click time, so the division matches the item
                    // now in this holder even after the holder has been rebound.
                    intent.putExtra("division",modelList.get(getAdapterPosition()).getDivisionCode().trim());
                    intent.putExtra("year",year);

                    context.startActivity(intent);
                }
            });

        }
    }
}

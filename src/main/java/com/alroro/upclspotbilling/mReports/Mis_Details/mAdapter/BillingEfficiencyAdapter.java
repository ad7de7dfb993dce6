/*
 * Lists one card per office with its code and name, and builds under it one row for each monthly
 * entry in the model's ExpandableModelSub list, showing month, total, billed and percentage. Month
 * rows are inflated by hand into detailLayout on every bind. The viewMore and viewLess controls
 * open and close the card's mainLayout; when the office has no monthly entries, opening shows a
 * NoData message instead.
 */
package com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mModel.BillingEfficiencyModel;
import com.alroro.upclspotbilling.mReports.mModel.ExpandableModelSub;

import java.util.ArrayList;

public class BillingEfficiencyAdapter extends RecyclerView.Adapter<BillingEfficiencyAdapter.ViewHolder> {
    private ArrayList<BillingEfficiencyModel> modelList;
    private Context context;
    private ArrayList<BillingEfficiencyModel> filterList;
    /**
     * Inflater taken from the context's system service and used for the hand-built month rows; the
     * card itself is inflated from the parent's context in onCreateViewHolder.
     */
    LayoutInflater inflater;



    public BillingEfficiencyAdapter(ArrayList<BillingEfficiencyModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
        filterList = new ArrayList<BillingEfficiencyModel>();
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    }

    @NonNull
    @Override
    public BillingEfficiencyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.biiling_efficiency_adapter, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BillingEfficiencyAdapter.ViewHolder viewHolder, final int position) {
        BillingEfficiencyModel model = modelList.get(position);

        // Both code and name are trimmed, so neither getter may return null.
        viewHolder.txtOfficeCode.setText(model.getOfficeCode().trim());
        viewHolder.txtOfficeName.setText(model.getOfficeName().trim());
        // Clearing first is needed because a holder can be bound again; without it the rows from
        // the earlier bind would remain. Example: a model with 3 months bound twice would
        // otherwise show 6 rows.
        viewHolder.detailLayout.removeAllViews();
        for (int i = 0; i < model.getModelSubs().size(); i++) {

            ExpandableModelSub monthRow = model.getModelSubs().get(i);
            // No parent is passed, so the row is built on its own and joins detailLayout only
            // through the addView call below.
            View rowView = inflater.inflate(R.layout.dynamic_view_load, null);

            TextView monthTxtVw = (TextView) rowView.findViewById(R.id.monthTxtVw);
            TextView totalTxtVw = (TextView) rowView.findViewById(R.id.totalTxtVw);
            TextView billedTxtVw = (TextView) rowView.findViewById(R.id.billedTxtVw);
            TextView percTxtVw = (TextView) rowView.findViewById(R.id.percTxtVw);

            monthTxtVw.setText(monthRow.getMonthName());
            totalTxtVw.setText(monthRow.getMonthTotal());
            billedTxtVw.setText(monthRow.getMonthBilled());
            percTxtVw.setText(monthRow.getMonthPerBilled());


            // Add the month row to the detail container
            viewHolder.detailLayout.addView(rowView);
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

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position
        // and keeps that row's open or closed state.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtOfficeCode, txtOfficeName, NoData;
        LinearLayout viewLess, viewMore, detailLayout, mainLayout;

        public ViewHolder(View v) {
            super(v);
            txtOfficeCode = v.findViewById(R.id.txtOfficeCode);
            txtOfficeName = v.findViewById(R.id.txtOfficeName);
            viewLess = v.findViewById(R.id.viewLess);
            viewMore = v.findViewById(R.id.viewMore);
            detailLayout = v.findViewById(R.id.detailLayout);
            mainLayout = v.findViewById(R.id.mainLayout);
            NoData = v.findViewById(R.id.NoData);

            viewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The choice is made at click time from the row's current model: an empty
                    // month list hides mainLayout and shows NoData, while any other size shows
                    // mainLayout.
                    if (modelList.get(getAdapterPosition()).getModelSubs().size() == 0) {
                        mainLayout.setVisibility(View.GONE);
                        NoData.setVisibility(View.VISIBLE);
                    } else {
                        mainLayout.setVisibility(View.VISIBLE);
                        NoData.setVisibility(View.GONE);
                    }
                    viewMore.setVisibility(View.GONE);
                    viewLess.setVisibility(View.VISIBLE);
                }
            });

            viewLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collapsing hides both mainLayout and NoData, since either one may be showing
                    // after an expand.
                    mainLayout.setVisibility(View.GONE);
                    viewMore.setVisibility(View.VISIBLE);
                    NoData.setVisibility(View.GONE);
                    viewLess.setVisibility(View.GONE);
                }
            });
        }
    }

}

/*
 * Lists key-exception counts per office, one row per DivKeyExceptionReportModel, each with an
 * expandable section and a tap target that opens MRKeyException for that row. On bind the adapter
 * copies the model's codes and counts into text views. Each ViewHolder toggles the extra section,
 * and when viewMr is tapped it starts the activity with the report's month, year and book number
 * plus the tapped row's division and group codes.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mMRReport.mActivity.MRKeyException;
import com.alroro.upclspotbilling.mReports.mModel.DivKeyExceptionReportModel;

import java.util.List;

public class KeyExceptionReportAdapter extends RecyclerView.Adapter<KeyExceptionReportAdapter.ViewHolder> {

    private Context context;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    /**
     * Given once at construction and passed unchanged with every row's MRKeyException launch.
     */
    private String month, year, bookNo;
    private List<DivKeyExceptionReportModel> modelList;

    public KeyExceptionReportAdapter(List<DivKeyExceptionReportModel> modelList, Context context, String month, String year, String bookNo) {
        this.modelList = modelList;
        this.context = context;
        this.month = month;
        this.year = year;
        this.bookNo = bookNo;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.key_exception_report_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        DivKeyExceptionReportModel model = modelList.get(position);

        holder.txtOfficeCode.setText(model.getDivisionCode());
        // trim strips surrounding spaces from the name; getDivision must not return null here, or
        // the bind throws.
        holder.txtOfficeName.setText(model.getDivision().trim());
        holder.txtNoOfConsumersBillable.setText(model.getBillable());

        holder.txtMU.setText(model.getMU());
        holder.txtRO.setText(model.getRO());
        holder.txtIDF.setText(model.getIDF());
        holder.txtCDF.setText(model.getCDF());
        holder.txtRDF.setText(model.getRDF());
        holder.txtNA.setText(model.getNA());

        holder.txtNoOfConsumerBilled.setText(model.getTotalBilled());
        holder.txtNR.setText(model.getNR());

        holder.txtGroupCode.setText(model.getGroupCode());

        setAnimation(holder.itemView, position);


    }

    private void setAnimation(View view1, int position) {

        // Only rows beyond the furthest one seen slide in; after rows 0 to 4, revisiting row 2
        // binds without animation.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            view1.startAnimation(animation);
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
     * One view type per position, so a holder is reused only for the same row and its expanded
     * state stays with that row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtOfficeCode, txtOfficeName, txtNoOfConsumersBillable, txtMU,
                txtRO, txtIDF, txtCDF, txtRDF, txtNA, viewMr, txtGroupCode, txtNoOfConsumerBilled, txtNR;

        /**
         * more is the collapsible section; viewMore and viewLess are its toggles, and exactly one
         * of them is visible at a time.
         */
        LinearLayout more, viewMore, viewLess;

        public ViewHolder(View itemView) {
            super(itemView);
            txtOfficeCode = itemView.findViewById(R.id.txtOfficeCode);
            txtOfficeName = itemView.findViewById(R.id.txtOfficeName);
            txtNoOfConsumersBillable = itemView.findViewById(R.id.txtNoOfConsumersBillable);
            txtMU = itemView.findViewById(R.id.txtMU);
            txtRO = itemView.findViewById(R.id.txtRO);
            txtIDF = itemView.findViewById(R.id.txtIDF);
            txtCDF = itemView.findViewById(R.id.txtCDF);
            txtRDF = itemView.findViewById(R.id.txtRDF);
            txtNA = itemView.findViewById(R.id.txtNA);
            viewMr = itemView.findViewById(R.id.viewMr);
            txtGroupCode = itemView.findViewById(R.id.txtGroupCode);
            txtNoOfConsumerBilled = itemView.findViewById(R.id.txtNoOfConsumerBilled);
            txtNR = itemView.findViewById(R.id.txtNR);

            viewLess = itemView.findViewById(R.id.viewLess);
            viewMore = itemView.findViewById(R.id.viewMore);
            more = itemView.findViewById(R.id.more);

            // Opening shows the section and swaps the visible toggle to viewLess; the listener
            // below undoes this.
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

            viewMr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The extra keys are plain strings, so renaming one here changes what the
                    // started activity receives under that key.
                    Intent intent = new Intent(context, MRKeyException.class);
                    intent.putExtra("month", month);
                    intent.putExtra("year", year);
                    // The position is read at tap time, so the codes sent belong to the row
                    // currently in this holder.
                    intent.putExtra("division", modelList.get(getAdapterPosition()).getDivisionCode());
                    intent.putExtra("bookNo", bookNo);
                    intent.putExtra("groupCode", modelList.get(getAdapterPosition()).getGroupCode());
                    context.startActivity(intent);
                }
            });
        }
    }
}

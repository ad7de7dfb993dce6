/*
 * Backs the MIS menu: each row shows a ReportsModel's text and icon, and tapping a row launches
 * the report screen tied to its position. Rows use the shared adaptar_home layout and are filled
 * in onBindViewHolder. They slide in from the left only on their first appearance while scrolling
 * down. The click handler in ViewHolder reads the live adapter position, so the list passed in
 * must keep the order that Report_and_MIS_List builds for the "mis" case, or taps open the wrong
 * report.
 */
package com.alroro.upclspotbilling.mReports.mMain;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.Mis_Details.mActivity.AdvisablePlusCDF;
import com.alroro.upclspotbilling.mReports.Mis_Details.mActivity.BillingEfficiencyReportFilter;
import com.alroro.upclspotbilling.mReports.Mis_Details.mActivity.Defective_n_Not_Ledger_Filter;
import com.alroro.upclspotbilling.mReports.Mis_Details.mActivity.MachenicalMeterFilter;

import java.util.List;

public class MISAdapter extends RecyclerView.Adapter<MISAdapter.ViewHolder> {

    private List<ReportsModel> modelList;
    private Context context;

    public MISAdapter(List<ReportsModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @NonNull
    @Override
    public MISAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptar_home, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MISAdapter.ViewHolder holder, int position) {
        final ReportsModel item = modelList.get(position);
        holder.txt.setText(item.getText());
        holder.img.setImageResource(item.getImage());
        setAnimation(holder.itemView, position);
    }

    /**
     * Tracks the furthest row already animated; -1 means none yet, so row 0 animates on its first
     * bind.
     */
    private int lastPosition = -1;

    /**
     * Comparing against lastPosition keeps recycled rows from replaying the slide-in. With seven
     * rows, binding 0 through 6 animates each row once, and scrolling back to row 3 skips the
     * animation because 3 is not above 6.
     */
    private void setAnimation(View view, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt;
        private ImageView img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txt = itemView.findViewById(R.id.txt);
            img = itemView.findViewById(R.id.img);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION (-1) is returned while the item is being removed or is not yet
                    // laid out; no case handles it, so such a tap does nothing.
                    int pos = getAdapterPosition();
                    switch (pos) {
                        case 0:
                            // Only the first row starts its screen without a flag extra.
                            context.startActivity(new Intent(context, BillingEfficiencyReportFilter.class));
                            break;
                        case 1:
                            // AdvisablePlusCDF serves rows 1 and 5, and
                            // Defective_n_Not_Ledger_Filter serves rows 3, 4 and 6, so the flag
                            // value is the only difference between their launches.
                            context.startActivity(new Intent(context, AdvisablePlusCDF.class).putExtra("flag", "advisableConsumer"));
                            break;
                        case 2:
                            context.startActivity(new Intent(context, MachenicalMeterFilter.class).putExtra("flag", "mechanical"));
                            break;
                        case 3:
                            context.startActivity(new Intent(context, Defective_n_Not_Ledger_Filter.class).putExtra("flag", "defectiveMeter"));
                            break;
                        case 4:
                            context.startActivity(new Intent(context, Defective_n_Not_Ledger_Filter.class).putExtra("flag", "notLedger"));
                            break;
                        case 5:
                            context.startActivity(new Intent(context, AdvisablePlusCDF.class).putExtra("flag", "cdfAnalysis"));
                            break;
                        case 6:
                            context.startActivity(new Intent(context, Defective_n_Not_Ledger_Filter.class).putExtra("flag", "notTraceable"));
                            break;
                    }
                }
            });

        }
    }
}

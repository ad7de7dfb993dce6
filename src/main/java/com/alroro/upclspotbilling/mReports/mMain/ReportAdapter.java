/*
 * Drives the Reports menu, turning a list of ReportsModel items into tappable rows that open
 * division-level and meter-reader-level report filters. The adapter inflates adaptar_home for each
 * row, binds each item's text and icon, and animates a row in only when it lies below every row
 * animated before. Navigation lives in the ViewHolder's click listener, which branches on the
 * row's adapter position. The six cases there line up one-to-one with the six items
 * Report_and_MIS_List adds for the "report" flag.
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
import com.alroro.upclspotbilling.mReports.mDivisionReport.mActivity.DivisionWiseReportFilter;
import com.alroro.upclspotbilling.mReports.mDivisionReport.mActivity.KeyExceptionReportFilter;
import com.alroro.upclspotbilling.mReports.mDivisionReport.mActivity.PhotoCheckFilter;
import com.alroro.upclspotbilling.mReports.mMRReport.mActivity.MRKeyExceptionFilter;
import com.alroro.upclspotbilling.mReports.mMRReport.mActivity.MrWiseReportFilter;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {

    private List<ReportsModel> modelList;
    private Context context;

    public ReportAdapter(List<ReportsModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @NonNull
    @Override
    public ReportAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptar_home, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportAdapter.ViewHolder holder, int position) {
        final ReportsModel item = modelList.get(position);
        holder.txt.setText(item.getText());
        holder.img.setImageResource(item.getImage());
        setAnimation(holder.itemView, position);
    }

    /**
     * Only ever increases, because nothing here resets it. An adapter whose list later shrinks
     * therefore still skips animating positions at or below the old maximum.
     */
    private int lastPosition = -1;

    /**
     * Example: once all six rows have been bound, lastPosition is 5, and any later bind of
     * positions 0 to 5 leaves the view static.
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
                    // -1 (NO_POSITION), or any value above 5, falls through the switch without
                    // opening anything.
                    int pos = getAdapterPosition();

                    switch (pos){
                        case 0:
                            // The first three rows open screens without extras; rows 3 to 5 pass a
                            // flag.
                            context.startActivity(new Intent(context, DivisionWiseReportFilter.class));
                            break;
                        case 1:
                            context.startActivity(new Intent(context, MrWiseReportFilter.class));
                            break;
                        case 2:
                            context.startActivity(new Intent(context, KeyExceptionReportFilter.class));
                            break;
                        case 3:
                            context.startActivity(new Intent(context, MRKeyExceptionFilter.class).putExtra("flag","keyException"));
                            break;
                        case 4:
                            // Rows 4 and 5 share PhotoCheckFilter and differ only in the flag,
                            // "supervisor" versus "mr".
                            context.startActivity(new Intent(context, PhotoCheckFilter.class).putExtra("flag","supervisor"));
                            break;
                        case 5:
                            context.startActivity(new Intent(context, PhotoCheckFilter.class).putExtra("flag","mr"));
                            break;
                    }
                }
            });

        }
    }
}

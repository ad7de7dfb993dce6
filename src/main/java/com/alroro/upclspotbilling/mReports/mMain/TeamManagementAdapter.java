/*
 * Presents the team-management menu, where each of the three rows opens its own screen. Rows are
 * inflated from adaptar_home and bound from ReportsModel text and icon. Each row slides in the
 * first time it appears below the rows already shown. The click listener in ViewHolder maps
 * positions 0 to 2 to those screens, so the order of the supplied list decides what each label
 * opens.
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
import com.alroro.upclspotbilling.mReports.SingleConnnectionDetail;
import com.alroro.upclspotbilling.mReports.TrackMRFilter;

import java.util.List;

public class TeamManagementAdapter extends RecyclerView.Adapter<TeamManagementAdapter.ViewHolder> {

    private List<ReportsModel> modelList;
    private Context context;

    public TeamManagementAdapter(List<ReportsModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @NonNull
    @Override
    public TeamManagementAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptar_home, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TeamManagementAdapter.ViewHolder holder, int position) {
        final ReportsModel item = modelList.get(position);
        holder.txt.setText(item.getText());
        holder.img.setImageResource(item.getImage());
        setAnimation(holder.itemView, position);
    }

    /**
     * Starts at -1 so the first bind animates; after that it only increases.
     */
    private int lastPosition = -1;

    /**
     * A row animates only when its position exceeds every earlier one. For example, binding 0, 1
     * and 2 animates all three, and then re-binding 1 does not.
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
                    // Returns -1 when the holder has no current adapter position; no case matches,
                    // so the tap is dropped.
                    int pos = getAdapterPosition();

                    switch (pos) {
                        case 0:
                            // AdvisablePlusCDF is also opened from the MIS menu; the "attrition"
                            // flag is what distinguishes this launch.
                            context.startActivity(new Intent(context, AdvisablePlusCDF.class).putExtra("flag", "attrition"));
                            break;
                        case 1:
                            // Rows 1 and 2 start their screens with no extras.
                            context.startActivity(new Intent(context, SingleConnnectionDetail.class));
                            break;
                        case 2:
                            context.startActivity(new Intent(context, TrackMRFilter.class));
                            break;
                    }
                }
            });

        }
    }
}

/*
 * Shows the input-exception menu as a list and opens a filter screen for whichever row is tapped.
 * onCreateViewHolder inflates one shared row layout. onBindViewHolder copies each ReportsModel's
 * text and icon into the row and slides it in the first time it appears. The ViewHolder's click
 * listener maps the tapped row's position to a target activity plus a "flag" extra. The order of
 * the supplied list must match the position cases in that listener, because taps are dispatched by
 * index and not by the item's content.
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
import com.alroro.upclspotbilling.mReports.Mis_Details.mActivity.MachenicalMeterFilter;
import com.alroro.upclspotbilling.mReports.mMRReport.mActivity.MRKeyExceptionFilter;

import java.util.List;

public class InputExceptionAdapter extends RecyclerView.Adapter<InputExceptionAdapter.ViewHolder> {

    private List<ReportsModel> modelList;
    private Context context;

    public InputExceptionAdapter(List<ReportsModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @NonNull
    @Override
    public InputExceptionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptar_home, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull InputExceptionAdapter.ViewHolder holder, int position) {
        final ReportsModel item = modelList.get(position);
        holder.txt.setText(item.getText());
        holder.img.setImageResource(item.getImage());
        setAnimation(holder.itemView, position);
    }

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    /**
     * Runs the slide-in only for rows further down than any row seen before, so rows re-bound
     * while scrolling back up appear without animation. For example, after binding 0 to 4,
     * re-binding 2 does nothing, while binding 5 animates and sets lastPosition to 5.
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
                    // Returns RecyclerView.NO_POSITION (-1) when the holder is not bound to a
                    // current item; that value, and any position past 6, matches no case, so the
                    // tap is ignored.
                    int pos = getAdapterPosition();
                    switch (pos) {
                        case 0:
                            // Positions 0 to 4 all open the same filter screen and differ only in
                            // the flag string.
                            context.startActivity(new Intent(context, MachenicalMeterFilter.class).putExtra("flag","zeroMF"));
                            break;
                        case 1:
                            context.startActivity(new Intent(context, MachenicalMeterFilter.class).putExtra("flag","zeroSL"));
                            break;
                        case 2:
                            context.startActivity(new Intent(context, MachenicalMeterFilter.class).putExtra("flag","zeroAU"));
                            break;
                        case 3:
                            context.startActivity(new Intent(context, MachenicalMeterFilter.class).putExtra("flag","invalidTC"));
                            break;
                        case 4:
                            context.startActivity(new Intent(context, MachenicalMeterFilter.class).putExtra("flag","invalidTSC"));
                            break;
                        case 5:
                            // The last two rows open a different filter screen, again told apart
                            // by the flag.
                            context.startActivity(new Intent(context, MRKeyExceptionFilter.class).putExtra("flag","PDCO"));
                            break;
                        case 6:
                            context.startActivity(new Intent(context, MRKeyExceptionFilter.class).putExtra("flag","newConsumer"));
                            break;
                    }
                }
            });

        }
    }
}

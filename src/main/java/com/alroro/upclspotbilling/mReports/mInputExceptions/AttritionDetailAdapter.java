/*
 * Binds attrition detail rows, one per MR, for AttritionDetail's list. onBindViewHolder copies the
 * model's strings into the holder's seven text views, then applies a slide-in animation once per
 * new position; rows have no click handling.
 */
package com.alroro.upclspotbilling.mReports.mInputExceptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mModel.AttritionDetailsModel;

import java.util.List;

public class AttritionDetailAdapter extends RecyclerView.Adapter<AttritionDetailAdapter.ViewHolder> {

    private List<AttritionDetailsModel> modelList;
    private Context context;
    /**
     * Starts at -1 so the first bound row, position 0, is animated.
     */
    private int lastPosition = -1;

    public AttritionDetailAdapter(List<AttritionDetailsModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.attrition_detail_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final AttritionDetailsModel model = modelList.get(position);

        holder.txtMrId.setText(model.getMRID());
        // trim drops surrounding spaces from the name; getMRName must not return null, or this
        // call throws.
        holder.txtMrName.setText(model.getMRName().trim());
        holder.txtMobileNo.setText(model.getMobileNo());
        holder.txtBilledLastMonth.setText(model.getBilledinLastMonth());
        holder.txtBilledinCurrentMonth.setText(model.getBilledinCurrentMonth());
        holder.txtLastWorkingDate.setText(model.getLastWorkingDate());
        holder.txtStatus.setText(model.getAStatus());
        setAnimation(holder.itemView, position);
    }

    /**
     * Animates only positions beyond the highest already animated. For example, with lastPosition
     * at 4, binding 5 animates and sets it to 5, while rebinding 2 after a scroll back shows no
     * animation.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // The size is read at call time, so rows added to the shared list appear after a notify
        // call.
        return modelList.size();
    }

    /**
     * Caches the seven text views once per inflated row, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtMrId, txtMrName, txtMobileNo, txtBilledLastMonth, txtBilledinCurrentMonth,
                txtLastWorkingDate, txtStatus;
        LinearLayout cardView;

        public ViewHolder(View itemView) {
            super(itemView);

            txtMrId = itemView.findViewById(R.id.txtMrId);
            txtMrName = itemView.findViewById(R.id.txtMrName);
            txtMobileNo = itemView.findViewById(R.id.txtMobileNo);
            txtBilledLastMonth = itemView.findViewById(R.id.txtBilledLastMonth);
            txtBilledinCurrentMonth = itemView.findViewById(R.id.txtBilledinCurrentMonth);
            txtLastWorkingDate = itemView.findViewById(R.id.txtLastWorkingDate);
            txtStatus = itemView.findViewById(R.id.txtStatus);
        }
    }
}

/*
 * Shows leave applications in a RecyclerView, one custom_leave_element row per
 * ModelViewLeave.MyViewLeave entry. The constructor keeps the given list by reference, and
 * getItemCount and onBindViewHolder read it directly, so the caller must notify the adapter after
 * changing it. Binding copies eight text fields into views cached by the ViewHolder, then replays
 * a vertical grow animation on the row.
 */
package com.alroro.upclspotbilling.mAttendance.mAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mAttendance.mModel.ModelViewLeave;

import java.util.List;

public class LeaveAdapter extends RecyclerView.Adapter<LeaveAdapter.ViewHolder> {

    private List<ModelViewLeave.MyViewLeave> modelViewLeave;


    private Context context;

    public LeaveAdapter(List<ModelViewLeave.MyViewLeave> modelViewLeave, Context context) {
        this.modelViewLeave = modelViewLeave;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_leave_element, parent, false);
        final ViewHolder itemHolder = new ViewHolder(view);
        return itemHolder;


    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A local rather than a field, so each bind works only on the item for its own position.
        ModelViewLeave.MyViewLeave viewLeave = modelViewLeave.get(position);
        holder.appliedOn.setText(viewLeave.getAppliedOn());
        holder.remarks.setText(viewLeave.getRemarks());
        holder.leaveStatus.setText(viewLeave.getLeaveStatus());
        holder.employee.setText(viewLeave.getEmployee());
        holder.fromDate.setText(viewLeave.getFromDate());
        holder.toDate.setText(viewLeave.getToDate());
        // The approval remarks go into the view with ID approve.
        holder.approveDisapprove.setText(viewLeave.getApprovalRemarks());
        holder.reason.setText(viewLeave.getReason());

        scaleView(holder.itemView, 0, 1);
    }

    @Override
    public int getItemCount() {
        return modelViewLeave.size();
    }

    /**
     * Scales Y from startScale to endScale over 1000 ms with X fixed at 1 and the pivot at the
     * bottom-left, so with 0 and 1 the row grows upward. It is called on every bind, so recycled
     * rows animate again each time they appear.
     */
    public void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                1f, 1f, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(1000);
        v.startAnimation(anim);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView appliedOn, remarks, leaveStatus, employee, fromDate, toDate, approveDisapprove, reason;


        /**
         * Each of the eight IDs must exist in custom_leave_element. Otherwise the matching field
         * is null and onBindViewHolder throws NullPointerException.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            appliedOn = (TextView) itemView.findViewById(R.id.appliedOn);
            remarks = (TextView) itemView.findViewById(R.id.remarks);
            leaveStatus = (TextView) itemView.findViewById(R.id.status);
            employee = (TextView) itemView.findViewById(R.id.empName);
            fromDate = (TextView) itemView.findViewById(R.id.fromDate);
            toDate = (TextView) itemView.findViewById(R.id.toDate);
            approveDisapprove = (TextView) itemView.findViewById(R.id.approve);
            reason = (TextView) itemView.findViewById(R.id.reason);
        }
    }

}

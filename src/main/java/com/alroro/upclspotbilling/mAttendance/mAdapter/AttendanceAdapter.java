/*
 * Shows attendance records in a RecyclerView, one inflated row per ModelAttendanceList entry. The
 * constructor keeps the list by reference, so getItemCount and onBindViewHolder read it as it
 * stands at each call, and changes appear only after the adapter is notified. Each bind copies six
 * text fields into the row's cached views, hides the waiver button and replays a grow-from-bottom
 * animation.
 */
package com.alroro.upclspotbilling.mAttendance.mAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mAttendance.mModel.ModelAttendanceList;

import java.util.List;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.ViewHolder> {

    private List<ModelAttendanceList> modelAttendanceList;
    /**
     * Holds whichever item was bound most recently and is overwritten on every onBindViewHolder
     * call.
     */
    ModelAttendanceList listItem;

    private Context context;

    public AttendanceAdapter( List<ModelAttendanceList> modelAttendanceList, Context context) {
        this.modelAttendanceList = modelAttendanceList;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false gives the row its layout params from
        // the RecyclerView while leaving RecyclerView to add the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_attendance_element,parent,false);
        final ViewHolder itemHolder = new ViewHolder(view);
        return itemHolder;


    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        listItem = modelAttendanceList.get(position);
        holder.date.setText(listItem.getDate());
        holder.inTime.setText(listItem.getInTime());
        holder.outTime.setText(listItem.getOutTime());
        holder.attendanceStatus.setText(listItem.getAttendanceStatus());
        holder.approvalStatus.setText(listItem.getApprovalStatus());
        holder.waiverRemarks.setText(listItem.getWaiverRemarks());

        // This runs on every bind, so the waiver button is hidden for all rows whatever their
        // data.
        holder.applyWaiver.setVisibility(View.GONE);

        scaleView(holder.itemView, 0, 1);
    }

    @Override
    public int getItemCount() {
        return modelAttendanceList.size();
    }

    /**
     * Scales v vertically from startScale to endScale over 1000 ms while X stays at 1. With the
     * pivot at the left edge and the bottom (0 and 1 relative to the view), the row grows upward
     * from its bottom edge. onBindViewHolder passes 0 and 1, so every row that is scrolled into
     * view or rebound replays the full animation.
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
        private TextView date, inTime, outTime, attendanceStatus, approvalStatus, waiverRemarks;

        private Button applyWaiver;
        private LinearLayout waiverView;

        /**
         * Looks up each view once per inflated row. If a text or button ID is missing from
         * custom_attendance_element, its field stays null and binding throws NullPointerException.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            inTime = (TextView) itemView.findViewById(R.id.inTime);
            outTime = (TextView) itemView.findViewById(R.id.outTime);
            attendanceStatus = (TextView) itemView.findViewById(R.id.attendStatus);
            approvalStatus = (TextView) itemView.findViewById(R.id.approveStatus);
            waiverRemarks = (TextView) itemView.findViewById(R.id.waiverRemarks);
            applyWaiver = (Button) itemView.findViewById(R.id.waiverApply);
            waiverView = (LinearLayout) itemView.findViewById(R.id.waiverView);

        }
    }

}

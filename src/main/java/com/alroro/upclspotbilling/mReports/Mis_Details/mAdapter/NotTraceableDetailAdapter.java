/*
 * Shows the consumer rows of a not-traceable detail list, one NotTraceableDetailModel each:
 * account number, name, book number, address, sanctioned load and connection number, all set
 * without trimming. Rows have no click handling. The only state beyond the list is lastPosition,
 * which limits the slide-in animation to positions not yet animated. getItemViewType returns the
 * position, so each position inflates and keeps its own holder.
 */
package com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mModel.NotTraceableDetailModel;

import java.util.List;

public class NotTraceableDetailAdapter extends RecyclerView.Adapter<NotTraceableDetailAdapter.ViewHolder> {
    private List<NotTraceableDetailModel> modelList;
    private Context context;
    private int lastPosition = -1;

    public NotTraceableDetailAdapter(List<NotTraceableDetailModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.not_traceable_detail_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotTraceableDetailModel model = modelList.get(position);
        holder.txtAccountNo.setText(model.getAccountNo());
        holder.txtName.setText(model.getName());
        holder.txtBookNo.setText(model.getBookNo());
        // Only the first address line, from getAddress1, is shown.
        holder.txtAddress.setText(model.getAddress1());
        holder.txtSanctionedLoad.setText(model.getSanctionedLoad());
        // The connection-number view is filled from getScNo.
        holder.txtConnectionNo.setText(model.getScNo());

        setAnimation(holder.itemView, position);
    }

    /**
     * Animates only positions above lastPosition; binding 0, 1 and 2 animates each, and rebinding
     * 1 afterwards does not.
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
        return modelList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With a distinct type per position, a list of 50 items can create up to 50 holders, because a
     * holder of type 7 is reused only for position 7.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the six TextViews once per inflated row, so onBindViewHolder only sets their text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtAccountNo, txtName, txtBookNo, txtAddress, txtSanctionedLoad, txtConnectionNo;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtAccountNo = itemView.findViewById(R.id.txtAccountNo);
            txtName = itemView.findViewById(R.id.txtName);
            txtBookNo = itemView.findViewById(R.id.txtBookNo);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            txtSanctionedLoad = itemView.findViewById(R.id.txtSanctionedLoad);
            txtConnectionNo = itemView.findViewById(R.id.txtConnectionNo);
        }
    }
}

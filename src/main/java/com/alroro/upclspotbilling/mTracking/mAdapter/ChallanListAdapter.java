/*
 * Shows challan records from a list of AssetListModel in a RecyclerView, one row per record with
 * its id, date, issuer and recipient. Rows slide in from the left the first time each position is
 * bound while moving forward through the list. Tapping a row starts PendingAssetActivity and
 * passes that row's approval status, challan id, date, issuer and recipient as string-keyed intent
 * extras. The adapter keeps the caller's list reference, so row count and contents are read from
 * that list at every bind and click.
 */
package com.alroro.upclspotbilling.mTracking.mAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mTracking.PendingAssetActivity;
import com.alroro.upclspotbilling.mTracking.models.AssetListModel;

import java.util.List;

public class ChallanListAdapter extends RecyclerView.Adapter<ChallanListAdapter.ViewHolder>
{
    private Context context;
    private List<AssetListModel> modelList;
    /**
     * Highest position that has already played the slide-in animation; it starts at -1 so position
     * 0 animates on its first bind.
     */
    private int lastPosition = -1;

    @NonNull
    @Override
    public ChallanListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row layout's size parameters are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.challan_lisr_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChallanListAdapter.ViewHolder holder, int position)
    {
        AssetListModel model = modelList.get(position);

        holder.txtChalanId.setText(model.getChallanId());
        holder.txtChalanDate.setText(model.getChallanDate());
        holder.txtIssuer.setText(model.getIssuer());
        holder.txtRecipient.setText(model.getRecipient());

        setAnimation(holder.itemView, position);
    }

    public ChallanListAdapter(List<AssetListModel> modelList, Context context)
    {
        this.modelList = modelList;
        this.context = context;
        notifyDataSetChanged();
    }

    /**
     * Animates only positions beyond any already animated. Starting from -1, binding 0, 1 and 2
     * animates each and leaves lastPosition at 2. Scrolling back rebinds 1, which is not above 2,
     * so it appears without animation, while binding 3 animates.
     */
    private void setAnimation (View viewToAnimate, int position)
    {
        if(position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount()
    {
        return modelList.size();
    }

    /**
     * Inner rather than static so the click listener can reach the adapter's context and
     * modelList.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        //=================  TextView ======================
        private TextView txtChalanId, txtChalanDate, txtIssuer, txtRecipient, txtStatus;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);

            txtChalanId = itemView.findViewById(R.id.txtChalanId);
            txtChalanDate = itemView.findViewById(R.id.txtChalanDate);
            txtIssuer = itemView.findViewById(R.id.txtIssuer);
            txtRecipient = itemView.findViewById(R.id.txtRecipient);
            txtStatus = itemView.findViewById(R.id.txtStatus);

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context, PendingAssetActivity.class);
                    // The position is looked up when the click happens, so the extras come from
                    // the item this recycled holder currently shows.
                    intent.putExtra("approvalStatus", modelList.get(getAdapterPosition()).getApprovalStatus());
                    intent.putExtra("challanId", modelList.get(getAdapterPosition()).getChallanId());
                    intent.putExtra("challanDate", modelList.get(getAdapterPosition()).getChallanDate());
                    intent.putExtra("issuer", modelList.get(getAdapterPosition()).getIssuer());
                    intent.putExtra("recipient", modelList.get(getAdapterPosition()).getRecipient());

                    context.startActivity(intent);
                }
            });
        }
    }
}

/*
 * Lists pending items from AssetListModel, showing item id, name, quantity and serial number in
 * rows whose circle background is a blue ColorCircleDrawable. The serial-number block is hidden
 * for items with an empty serial. Rows slide in from the left the first time each position is
 * bound going forward, tracked by lastPosition across binds. The adapter reads directly from the
 * list reference it was given.
 */
package com.alroro.upclspotbilling.mTracking.mAdapter;

import android.content.Context;
import android.graphics.Color;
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
import com.alroro.upclspotbilling.mTracking.mUtil.ColorCircleDrawable;
import com.alroro.upclspotbilling.mTracking.models.AssetListModel;

import java.util.List;

public class PendingItemAdapter extends RecyclerView.Adapter<PendingItemAdapter.ViewHolder>
{
    private Context context;
    private List<AssetListModel> modelList;
    /**
     * Highest position already animated; the initial -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    @NonNull
    @Override
    public PendingItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_item_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PendingItemAdapter.ViewHolder holder, int position)
    {
        AssetListModel model = modelList.get(position);

        holder.txtItemId.setText(model.getItemID());
        holder.txtQuantity.setText(model.getQuantity());

        holder.txtSrNo.setText(model.getSrNo());

        // Hides the whole serial-number container rather than just leaving its text blank. The
        // VISIBLE branch is needed because a recycled row may have been hidden for an earlier
        // item.
        if (model.getSrNo().equals(""))
        {
            holder.llSrNo.setVisibility(View.GONE);
        }
        else
        {
            holder.llSrNo.setVisibility(View.VISIBLE);
        }

        holder.txtItemName.setText(model.getItemName());

        setAnimation(holder.itemView, position);
    }

    public PendingItemAdapter(List<AssetListModel> modelList, Context context)
    {
        this.modelList = modelList;
        this.context = context;
    }

    /**
     * Binding 0 then 1 animates both and sets lastPosition to 1. Rebinding 0 after scrolling back
     * does not animate, and binding 2 does.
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

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        //=================  TextView ======================
        private TextView txtItemId, txtItemName, txtQuantity, txtSrNo;
        private LinearLayout llCircle, llSrNo;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);

            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            txtSrNo = itemView.findViewById(R.id.txtSrNo);
            txtItemId = itemView.findViewById(R.id.txtItemId);
            txtItemName = itemView.findViewById(R.id.txtItemName);
            llSrNo = itemView.findViewById(R.id.llSrNo);

            llCircle = itemView.findViewById(R.id.llCircle);
            // The colour is set once per holder when the row is created, using RGB 9, 114, 219, so
            // every row gets the same circle colour whatever item it shows.
            llCircle.setBackground(new ColorCircleDrawable(Color.rgb(9, 114, 219)));
       }
    }
}

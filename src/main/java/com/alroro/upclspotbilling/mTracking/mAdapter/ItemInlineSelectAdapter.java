/*
 * Lists Assets entries, one row per entry, and each row holds an item-name label and its own
 * nested RecyclerView. Row count follows the size of the list passed in.
 */
package com.alroro.upclspotbilling.mTracking.mAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mTracking.models.Assets;

import java.util.List;

public class ItemInlineSelectAdapter extends RecyclerView.Adapter<ItemInlineSelectAdapter.MyViewHolder>
{
    Context context;
    private List<Assets> dataSet;

    public ItemInlineSelectAdapter(Context context, List<Assets> dataSet)
    {
        this.context = context;
        this.dataSet = dataSet;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inline_select, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
    {

    }

    @Override
    public int getItemCount()
    {
        return dataSet.size();
    }

    /**
     * Inner class so the holder can use the adapter's context to build its layout manager.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtItemName;
        RecyclerView itemCheckList;

        public MyViewHolder(@NonNull View itemView)
        {
            super(itemView);

            itemCheckList = (RecyclerView) itemView.findViewById(R.id.itemCheckList);
            txtItemName = itemView.findViewById(R.id.txtItemName);

            // The nested list gets its layout manager once per holder, when the row is created. A
            // default LinearLayoutManager stacks items vertically, and a RecyclerView lays out
            // nothing until it has one.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            itemCheckList.setLayoutManager(linearLayoutManager);
        }
    }
}

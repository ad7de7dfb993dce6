/*
 * Shows one checkbox per AssetSerial, labelled with its serial number, and mirrors each box's
 * state into that object's isChecked flag. Binding copies the flag to the box, and the listener
 * copies changes back, so the caller's list records which serials were ticked.
 */
package com.alroro.upclspotbilling.mTracking.mAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mTracking.models.AssetSerial;

import java.util.List;

public class SerialNoAdapter extends RecyclerView.Adapter<SerialNoAdapter.MyViewHolder>
{
    Context context;
    private List<AssetSerial> dataSet;

    public SerialNoAdapter(Context context, List<AssetSerial> dataSet)
    {
        this.context = context;
        this.dataSet = dataSet;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_chk_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
    {
        AssetSerial model = dataSet.get(position);
        holder.itemTitle.setText(model.serialNumber);
        // recycled views must show this item's state, not the previous one's
        holder.itemTitle.setChecked(model.isChecked);
    }

    @Override
    public int getItemCount()
    {
        return dataSet.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * The CheckBox serves as both the serial-number label and the selection control.
         */
        CheckBox itemTitle;

        public MyViewHolder(@NonNull View itemView)
        {
            super(itemView);
            itemTitle = (CheckBox) itemView.findViewById(R.id.itemTitle);

            // Attached once per holder. setChecked in onBindViewHolder also calls this listener
            // whenever the new state differs from the box's current one.
            itemTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // The position is read at event time so the flag is set on the item this
                    // holder currently shows.
                    dataSet.get(getAdapterPosition()).isChecked = isChecked;
                }
            });
        }
    }
}

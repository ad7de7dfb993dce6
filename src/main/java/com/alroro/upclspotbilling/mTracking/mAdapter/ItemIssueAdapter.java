/*
 * Presents Assets entries as rows with name, category and balance, plus an editable quantity box.
 * A quantity typed into a row is parsed and written straight into that row's Assets object, so the
 * caller's list collects entered quantities in place. refreshDataset swaps in a new list and
 * redraws all rows.
 */
package com.alroro.upclspotbilling.mTracking.mAdapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mTracking.models.Assets;

import java.util.List;

public class ItemIssueAdapter extends RecyclerView.Adapter<ItemIssueAdapter.MyViewHolder>
{
    Context context;
    private List<Assets> dataSet;

    public ItemIssueAdapter(Context context, List<Assets> dataSet)
    {
        this.context = context;
        this.dataSet = dataSet;
    }

    /**
     * Replaces the held list reference and redraws every row; quantities typed afterwards go into
     * the new list's objects.
     */
    public void refreshDataset(List<Assets> dataSet)
    {
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_issue_input, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
    {
        Assets model = dataSet.get(position);
        holder.txtItemName.setText(model.itemName);
        // For example, a balance of 40 shows as "Bal: 40".
        holder.txtBal.setText("Bal: " + String.valueOf(model.balance));
        holder.txtCategory.setText(model.itemCategory);
        // Zero or negative quantities show an empty box instead of a number. The else branch also
        // clears any text left by the item this recycled view showed before.
        if(model.qty > 0)
        {
            holder.txtQty.setText(String.valueOf(model.qty));
        }
        else
        {
            holder.txtQty.setText("");
        }
    }

    @Override
    public int getItemCount()
    {
        return dataSet.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtItemName, txtBal, txtCategory;
        EditText txtQty;

        public MyViewHolder(@NonNull View itemView)
        {
            super(itemView);
            txtQty = (EditText)  itemView.findViewById(R.id.txtQty);
            txtItemName = (TextView)  itemView.findViewById(R.id.txtItemName);
            txtCategory = (TextView)  itemView.findViewById(R.id.txtCategory);
            txtBal = (TextView)  itemView.findViewById(R.id.txtBal);

            // The watcher is added once per holder, not on each bind, so watchers never stack. The
            // setText calls made during binding also trigger it.
            txtQty.addTextChangedListener(qtyWatcher);
        }

        TextWatcher qtyWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The position is read at edit time so the update lands on the item the holder
                // currently shows.
                int pos = getAdapterPosition();
                Assets model = dataSet.get(pos);

                try
                {
                    // Surrounding spaces are trimmed, so " 12 " stores 12. Empty text, non-digits
                    // or a number outside int range throw NumberFormatException and store 0.
                    model.qty = Integer.valueOf(txtQty.getText().toString().trim());
                }
                catch (NumberFormatException e)
                {
                    model.qty = 0;
                }

            }

        };
    }

}

/*
 * Shows meter readers in a RecyclerView list with a text filter over name and id, and opens a
 * details screen on tap. The adapter keeps the full list plus a filtered view of it. Binding, item
 * count and tap lookup all read the filtered list, so positions always refer to what the filter
 * last published. The Filter builds the matching list in performFiltering, which Android runs off
 * the UI thread, and publishResults swaps that list in and redraws. A tap first notifies the
 * host's listener and then starts MeterReaderDetailsActivity with the tapped model.
 */
package com.alroro.upclspotbilling.mAdaptar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mActivity.MeterReaderDetailsActivity;
import com.alroro.upclspotbilling.mModel.MeterReaderModel;

import java.util.ArrayList;
import java.util.List;

public class MeterReaderAdapter extends RecyclerView.Adapter<MeterReaderAdapter.MyViewHolder> implements Filterable {

    private Context context;
    /**
     * Unfiltered source list. Filtering always scans this list, never the filtered one, so one
     * query does not narrow the results of the one before it.
     */
    private List<MeterReaderModel> contactList;
    /**
     * Rows currently shown. This starts as the same list object as contactList, so until a filter
     * publishes both fields refer to one list.
     */
    private List<MeterReaderModel> contactListFiltered;
    /**
     * Host callback, told of each tapped row before the details screen opens.
     */
    private ContactsAdapterListener listener;

    public MeterReaderAdapter(Context context, List<MeterReaderModel> contactList, ContactsAdapterListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.contactList=contactList;
        this.contactListFiltered=contactList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_meter_reader, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {

        // Position indexes the filtered list, which matches what getItemCount reports.
        final MeterReaderModel model=contactListFiltered.get(position);
        holder.meterReaderId.setText(model.getMeterReaderId());
        holder.meterReaderName.setText(model.getMeterReaderName());

    }

    @Override
    public int getItemCount()
    {
        return contactListFiltered.size();
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence)
            {
                String charString = charSequence.toString();
                List<MeterReaderModel> result;
                // An empty query publishes the full list object itself rather than a copy.
                if (charString.isEmpty())
                {
                    result = contactList;
                }
                else
                {
                    List<MeterReaderModel> filteredList = new ArrayList<>();
                    for (MeterReaderModel row : contactList)
                    {
                        // The name match ignores case by lowering both sides, but the id match
                        // uses the raw query and is case-sensitive. For example, "ra" matches the
                        // name "Ravi", and "MR1" matches the id "MR12" while "mr1" does not.
                        if (row.getMeterReaderName().toLowerCase().contains(charString.toLowerCase()) || row.getMeterReaderId().contains(charSequence))
                        {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread. It replaces the shown rows and redraws them all, because
                // the new list may differ in size and order.
                contactListFiltered = (ArrayList<MeterReaderModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        TextView meterReaderId,meterReaderName,no_of_printers;




        MyViewHolder(View view) {
            super(view);

            meterReaderId=(TextView)view.findViewById(R.id.meter_reader_id);
            meterReaderName=(TextView)view.findViewById(R.id.meter_reader_name);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition reads the row's place in the filtered list at tap time,
                    // so the model matches the row on screen even after filtering.
                    listener.onContactSelected(contactListFiltered.get(getAdapterPosition()));

                    Intent intent=new Intent(context, MeterReaderDetailsActivity.class);
                    // The model travels as the "model" extra, which putExtra accepts only because
                    // MeterReaderModel is Serializable or Parcelable.
                    intent.putExtra("model",contactListFiltered.get(getAdapterPosition()));
                    context.startActivity(intent);
                }
            });

        }
    }
    /**
     * Callback the host implements to hear about row taps.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(MeterReaderModel model);
    }

}

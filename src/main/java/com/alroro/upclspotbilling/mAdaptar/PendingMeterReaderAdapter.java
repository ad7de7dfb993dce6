/*
 * Lists meter-reading books with their pending counts and, on tap, opens
 * NavigateMeterReaderActivity for that book. The adapter binds straight from the list it was
 * given, so later changes to that list appear only after the caller notifies the adapter. The
 * tapped book number is read back from the row's TextView rather than from the model.
 */
package com.alroro.upclspotbilling.mAdaptar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mActivity.NavigateMeterReaderActivity;
import com.alroro.upclspotbilling.mModel.PendingModel;

import java.util.ArrayList;

public class PendingMeterReaderAdapter extends RecyclerView.Adapter<PendingMeterReaderAdapter.ViewHolder> {

    private Context context;
    private ArrayList<PendingModel> arrayList;

    public PendingMeterReaderAdapter(Context context, ArrayList<PendingModel> arrayList)
    {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_pending_meter_reader, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        PendingModel model = arrayList.get(position);
        holder.bookNo.setText(model.getBookNo());
        holder.pendingCount.setText(model.getPending());
    }

    @Override
    public int getItemCount()
    {
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView bookNo, pendingCount;

        ViewHolder(View view)
        {
            super(view);
            bookNo = view.findViewById(R.id.book_no);
            pendingCount = view.findViewById(R.id.pending_count);

            // The listener is set once per holder, when it is created, and reused across binds, so
            // it reads the current row's text instead of a captured position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(context, NavigateMeterReaderActivity.class);
                    // The book number comes from the TextView, so it is whatever onBindViewHolder
                    // last wrote into this recycled holder, which is the row now on screen.
                    intent.putExtra("book", bookNo.getText().toString());
                    context.startActivity(intent);
                }
            });
        }
    }
}

/*
 * Lists consumers, each row showing account, name, book and address, and turns a tap on a row into
 * a map request at that consumer's latitude and longitude. The tap listener is set once per holder
 * and resolves the row's position at tap time. The map opens through a geo: link, with toasts when
 * coordinates are missing or no app can handle it.
 */
package com.alroro.upclspotbilling.mAdaptar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mModel.NavigateModel;

import java.util.ArrayList;

/**
 * Lists the consumers of one book. Tapping a row opens a map app at the consumer's Lat/Lng.
 */
public class NavigateMeterReaderAdapter extends RecyclerView.Adapter<NavigateMeterReaderAdapter.ViewHolder> {

    private Context context;
    private ArrayList<NavigateModel> arrayList;

    public NavigateMeterReaderAdapter(Context context, ArrayList<NavigateModel> arrayList)
    {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_navigate_meter_reader, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        // Binding only sets the four texts; the click behaviour lives in the ViewHolder.
        NavigateModel model = arrayList.get(position);
        holder.accountNo.setText("A/C No.: " + model.getAccountNo());
        holder.name.setText(model.getName());
        holder.bookNo.setText("Book: " + model.getBookNo());
        holder.address.setText(model.getAddress());
    }

    @Override
    public int getItemCount()
    {
        return arrayList.size();
    }

    // Opens any map app at the consumer's location. geo: is understood by every map app.
    private void navigate(NavigateModel model)
    {
        // A null coordinate is treated like an empty one, and spaces are trimmed off before use.
        String lat = model.getLat() == null ? "" : model.getLat().trim();
        String lng = model.getLng() == null ? "" : model.getLng().trim();
        // If either value is missing no intent is built; only the toast is shown.
        if (lat.isEmpty() || lng.isEmpty()) {
            Toast.makeText(context, "Location not available for this consumer", Toast.LENGTH_SHORT).show();
            return;
        }
        // With lat "30.3" and lng "78.0" the link is "geo:30.3,78.0?q=30.3,78.0", the point given
        // both as centre and as query.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // link; it is caught so the tap ends in a toast, not a crash.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No map application found", Toast.LENGTH_SHORT).show();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView accountNo, name, bookNo, address;

        ViewHolder(View view)
        {
            super(view);
            accountNo = view.findViewById(R.id.account_no);
            name = view.findViewById(R.id.name);
            bookNo = view.findViewById(R.id.book_no);
            address = view.findViewById(R.id.address);

            // Set once when the holder is built, not on each bind; the position is read again on
            // every tap.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    int position = getAdapterPosition();
                    // NO_POSITION comes back while the row is being removed or laid out, and such
                    // taps are ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        navigate(arrayList.get(position));
                    }
                }
            });
        }
    }
}

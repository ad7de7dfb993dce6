/*
 * Binds book-wise billing rows to RecyclerView items: book number, consumer count, today's and
 * total billed, pending count and pending percent. Each item has a panel that the more and less
 * icons expand and collapse. The expand state lives only in the item views, and giving every
 * position its own view type keeps a panel's state with its row.
 */
package com.alroro.upclspotbilling.mReports.mDivisionReport.mAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mModel.BookwiseModel;

import java.util.List;

public class BookReportAdapter extends RecyclerView.Adapter<BookReportAdapter.ViewHolder> {

    private List<BookwiseModel> modelList;
    private Context context;
    /**
     * Highest position animated so far; a row slides in only when its position exceeds this value,
     * so scrolling back up replays nothing.
     */
    private int lastPosition = -1;

    public BookReportAdapter(List<BookwiseModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.book_report_adapter,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookReportAdapter.ViewHolder holder, final int i) {
        BookwiseModel model=modelList.get(i);
        holder.txtBookNo.setText(model.getBookNo());
        holder.txtNoOfConsumers.setText(model.getTotalConsumers());
        holder.txtTodayBilled.setText(model.getTodayBilled());
        holder.txtTotalConsumerBilled.setText(model.getTotalBilled());
        holder.txtPending.setText(model.getPending());
        holder.txtPerPending.setText(model.getPercPending());
        setAnimation(holder.itemView, i);
    }

    private void setAnimation(View itemView, int i) {
        if (i > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            itemView.startAnimation(animation);
            lastPosition = i;
        }
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Ids are just positions: row 4 reports 4 whatever book it currently holds.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * RecyclerView reuses holders only within a view type. With one type per position, a holder
     * made for row 5 is only ever rebound to row 5, so an expanded panel never appears on a
     * different book; the cost is that no holder is shared between rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtBookNo,txtNoOfConsumers,txtTodayBilled,txtTotalConsumerBilled,txtPending,txtPerPending;
        ImageView more,less;
        LinearLayout moreItem;

        public ViewHolder(View itemView) {
            super(itemView);
            txtBookNo=itemView.findViewById(R.id.txtBookNo);
            txtNoOfConsumers=itemView.findViewById(R.id.txtNoOfConsumers);
            txtTodayBilled=itemView.findViewById(R.id.txtTodayBilled);
            txtTotalConsumerBilled=itemView.findViewById(R.id.txtTotalConsumerBilled);
            txtPending=itemView.findViewById(R.id.txtPending);
            txtPerPending=itemView.findViewById(R.id.txtPerPending);
            more=itemView.findViewById(R.id.more);
            less=itemView.findViewById(R.id.less);
            moreItem=itemView.findViewById(R.id.moreItem);
            // The listeners are attached once, when the holder is created, since they only touch
            // this holder's own views. Opening shows moreItem and swaps the more icon for the less
            // icon, and closing reverses all three changes.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moreItem.setVisibility(View.VISIBLE);
                    more.setVisibility(View.GONE);
                    less.setVisibility(View.VISIBLE);
                }
            });
            less.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moreItem.setVisibility(View.GONE);
                    more.setVisibility(View.VISIBLE);
                    less.setVisibility(View.GONE);
                }
            });
        }
    }
}

/*
 * Shows a list of MRKeyExceptionModel records in a RecyclerView, with one row per record inflated
 * from mr_key_exception_adapter. onBindViewHolder copies eleven text values from the record at
 * each position into the holder's TextViews. It then slides the row in from the left the first
 * time that position is reached. Each ViewHolder wires its own viewMore and viewLess controls, so
 * a row can show or hide its more section without going back through the adapter. The constructor
 * stores the list reference as given, so getItemCount follows the list's current size.
 */
package com.alroro.upclspotbilling.mReports.mMRReport.mAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mModel.MRKeyExceptionModel;

import java.util.List;

public class MRKeyExceptionAdapter extends RecyclerView.Adapter<MRKeyExceptionAdapter.ViewHolder> {

    private List<MRKeyExceptionModel> modelList;
    private Context context;
    /**
     * Highest position already animated. Starting at -1 means the row at position 0 animates on
     * its first bind.
     */
    private int lastPosition = -1;

    public MRKeyExceptionAdapter(List<MRKeyExceptionModel> modelList, Context context){
        this.modelList  = modelList;
        this.context    = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mr_key_exception_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MRKeyExceptionAdapter.ViewHolder holder, int position) {
        MRKeyExceptionModel model = modelList.get(position);
        holder.txtofficeCode.setText(model.getOfficeCode());
        holder.txtAccountNo.setText(model.getAccountNo());
        holder.txtSubDivisionName.setText(model.getSubDivisionName());
        holder.txtTownCode.setText(model.getTownCode());
        holder.txtSCNo.setText(model.getSCNo());
        holder.txtBookNo.setText(model.getBookNo());
        holder.txtName.setText(model.getName());
        holder.txtFatherName.setText(model.getFatherName());
        holder.txtAddress.setText(model.getAddress1());
        holder.txtSanctionedLoad.setText(model.getSanctionedLoad());
        holder.txtContractDemand.setText(model.getContractDemand());

        setAnimation(holder.itemView,position);
    }

    /**
     * Plays the slide-in only when a position goes past every position animated so far, so
     * scrolling back up does not replay it. For example, after rows 0 to 7 are bound, lastPosition
     * is 7. Binding row 3 again does nothing, while binding row 8 animates it and sets
     * lastPosition to 8. Nothing here resets the counter.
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

    /**
     * The position itself serves as the item id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the position as the view type, so every row has its own type and a recycled holder
     * is only handed back for that same position. onCreateViewHolder ignores viewType, so every
     * type inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtofficeCode;
        private TextView txtAccountNo;
        private TextView txtSubDivisionName;
        private TextView txtTownCode;
        private TextView txtSCNo;
        private TextView txtBookNo;
        private TextView txtName;
        private TextView txtFatherName;
        private TextView txtAddress;
        private TextView txtSanctionedLoad;
        private TextView txtContractDemand;
        /**
         * viewMore and viewLess are the two toggle controls, and more is the section they show or
         * hide.
         */
        LinearLayout viewLess,viewMore,more;

        public ViewHolder(View itemView) {
            super(itemView);
            txtofficeCode = itemView.findViewById(R.id.txtofficeCode);
            txtAccountNo = itemView.findViewById(R.id.txtAccountNo);
            txtSubDivisionName = itemView.findViewById(R.id.txtSubDivisionName);
            txtTownCode = itemView.findViewById(R.id.txtTownCode);
            txtSCNo = itemView.findViewById(R.id.txtSCNo);
            txtBookNo = itemView.findViewById(R.id.txtBookNo);
            txtName = itemView.findViewById(R.id.txtName);
            txtFatherName = itemView.findViewById(R.id.txtFatherName);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            txtSanctionedLoad = itemView.findViewById(R.id.txtSanctionedLoad);
            txtContractDemand = itemView.findViewById(R.id.txtContractDemand);
            viewLess = itemView.findViewById(R.id.viewLess);
            viewMore = itemView.findViewById(R.id.viewMore);
            more = itemView.findViewById(R.id.more);

            // Expanding shows more and swaps the visible control to viewLess. The change touches
            // only this holder's views and is not stored in the model.
            viewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     more.setVisibility(View.VISIBLE);
                     viewMore.setVisibility(View.GONE);
                     viewLess.setVisibility(View.VISIBLE);
                }
            });

            // Collapsing undoes the three changes of the expand step: more is hidden, viewMore
            // comes back and viewLess goes away.
            viewLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    more.setVisibility(View.GONE);
                    viewMore.setVisibility(View.VISIBLE);
                    viewLess.setVisibility(View.GONE);
                }
            });

        }
    }
}

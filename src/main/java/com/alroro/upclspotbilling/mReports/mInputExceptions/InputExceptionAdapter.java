/*
 * Shows a list of input-exception records as expandable cards in a RecyclerView. Each model's text
 * fields are copied into the row's TextViews when it is bound, and every bind collapses the card's
 * extra section again. Each holder's "view more" and "view less" links toggle three sections: the
 * extra details, the expand link and the collapse link. A slide-in animation plays only for
 * positions beyond the highest one animated so far, so rows are animated the first time they are
 * reached while scrolling down.
 */
package com.alroro.upclspotbilling.mReports.mInputExceptions;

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
import com.alroro.upclspotbilling.mReports.mModel.InputExceptionsModel;

import java.util.List;

public class InputExceptionAdapter extends RecyclerView.Adapter<InputExceptionAdapter.ViewHolder> {

    /**
     * The caller's list is kept as passed, so the row count and row contents follow that list
     * object.
     */
    private List<InputExceptionsModel> modelList;
    /**
     * Highest position animated so far. It starts at -1 so that position 0 also animates, and it
     * is never reset by this adapter.
     */
    private int lastPosition = -1;
    private Context context;

    public InputExceptionAdapter(List<InputExceptionsModel> listdata, Context context) {
        this.modelList = listdata;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params are resolved against it.
        View listItem = layoutInflater.inflate(R.layout.input_exception_adapter, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InputExceptionsModel myListData = modelList.get(position);
        holder.txtOfficeCode.setText(myListData.getOfficeCode());
        // Only group code, tariff code and 3-month average are trimmed before display. The other
        // fields are shown exactly as the model returns them.
        holder.txtGroupCode.setText(myListData.getGroupCode().trim());
        holder.txtAccountNo.setText(myListData.getAccountNo());
        holder.txtName.setText(myListData.getName());
        holder.txtAddress.setText(myListData.getAddress1());
        holder.txtBookNo.setText(myListData.getBookNo());
        holder.txSCNo.setText(myListData.getSCNo());
        holder.txtTariffCode.setText(myListData.getTariffCode().trim());
        holder.txtSubTariffCode.setText(myListData.getSubTariffCode());
        holder.txtSanctionedLoad.setText(myListData.getSanctionedLoad());
        holder.txtMF.setText(myListData.getMF());
        holder.txtAvg3MonthsKWH.setText(myListData.getAvg3MonthsKWH().trim());
        holder.txtAvg12MonthsKWH.setText(myListData.getAvg12MonthsKWH());

        // Holders are reused for other positions, so the collapsed state is set on every bind.
        // Otherwise a card the user expanded would stay expanded when its holder shows a different
        // record.
        holder.more.setVisibility(View.GONE);
        holder.viewMore.setVisibility(View.VISIBLE);
        holder.viewLess.setVisibility(View.GONE);
        setAnimation(holder.itemView, position);
    }

    // Only animates rows that appear for the first time while scrolling down
    private void setAnimation(View viewToAnimate, int position) {
        // For example, if rows 0 to 5 have been shown, lastPosition is 5. Scrolling back to row 3
        // skips the animation, and reaching row 6 animates it and sets lastPosition to 6.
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


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtOfficeCode, txtGroupCode, txtAccountNo, txtName
                , txtAddress, txtBookNo, txSCNo, txtTariffCode, txtSubTariffCode
                , txtSanctionedLoad, txtMF, txtAvg3MonthsKWH, txtAvg12MonthsKWH;
        /**
         * more holds the hidden details. viewMore and viewLess are the links that show and hide
         * it, and only one of them is visible at a time.
         */
        LinearLayout viewMore,more, viewLess;
        LinearLayout cardView;


        public ViewHolder(final View itemView) {
            super(itemView);
            txtOfficeCode = itemView.findViewById(R.id.txtOfficeCode);
            txtGroupCode = itemView.findViewById(R.id.txtGroupCode);
            txtAccountNo = itemView.findViewById(R.id.txtAccountNo);
            txtName = itemView.findViewById(R.id.txtName);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            txtBookNo = itemView.findViewById(R.id.txtBookNo);
            txSCNo = itemView.findViewById(R.id.txSCNo);
            txtTariffCode = itemView.findViewById(R.id.txtTariffCode);
            txtSubTariffCode = itemView.findViewById(R.id.txtSubTariffCode);
            txtSanctionedLoad = itemView.findViewById(R.id.txtSanctionedLoad);
            txtMF = itemView.findViewById(R.id.txtMF);
            txtAvg3MonthsKWH = itemView.findViewById(R.id.txtAvg3MonthsKWH);
            txtAvg12MonthsKWH = itemView.findViewById(R.id.txtAvg12MonthsKWH);

            viewLess=  (LinearLayout)itemView.findViewById(R.id.viewLess);
            viewMore =  (LinearLayout)itemView.findViewById(R.id.viewMore);
            more =  (LinearLayout)itemView.findViewById(R.id.more);

            // The listeners are set once per holder, not per bind. They change only this holder's
            // views, and onBindViewHolder undoes the change when the holder is rebound.
            viewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    more.setVisibility(View.VISIBLE);
                    viewMore.setVisibility(View.GONE);
                    viewLess.setVisibility(View.VISIBLE);
                }
            });
            viewLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    more.setVisibility(View.GONE);
                    viewMore.setVisibility(View.VISIBLE);
                    viewLess.setVisibility(View.GONE  );
                }
            });


        }


    }
}

/*
 * Lists per-division meter counts from MetersModel rows: code, name, total consumers, billed, and
 * the mechanical, electrical and digital counts, each trimmed before display. A row whose division
 * name equals "Total" has its cardView hidden. A row's viewDatail link starts the MechanicalMeters
 * activity for that row's division, using the month and year given to the constructor.
 */
package com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter;

import android.content.Context;
import android.content.Intent;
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
import com.alroro.upclspotbilling.mReports.Mis_Details.mActivity.MechanicalMeters;
import com.alroro.upclspotbilling.mReports.mModel.MetersModel;

import java.util.List;

public class MeterAdapter extends RecyclerView.Adapter<MeterAdapter.ViewHolder> {
    private List<MetersModel> modelList;
    private Context context;
    /**
     * Largest position animated so far; -1 lets position 0 animate first.
     */
    private int lastPosition = -1;
    /**
     * Month and year are passed unchanged as extras to MechanicalMeters. The constructor takes
     * them in the order division, month, year.
     */
    String division,month,year;

    public MeterAdapter(List<MetersModel> modelList, Context context,String division,String month,String year) {
        this.modelList = modelList;
        this.context = context;
        this.division=division;
        this.month=month;
        this.year=year;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meter_type_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // trim() is called on every value shown, so none of these getters may return null.
        MetersModel model = modelList.get(position);
        holder.txtDivisionCode.setText(model.getDivisionCode().trim());
        holder.txtDivisionName.setText(model.getDivisionName().trim());
        holder.txtTotalConsumers.setText(model.getTotalConsumers().trim());
        holder.txtBilled.setText(model.getBilled().trim());
        holder.txtMechanical.setText(model.getMechanical().trim());
        holder.txtElectrical.setText(model.getElectrical().trim());
        holder.txtDigital.setText(model.getDigital().trim());

         // The match is exact and case-sensitive on the untrimmed name, so a name like "Total "
         // with a trailing space still shows the card. The else branch is needed because holders
         // are recycled: a holder last bound to the Total row would otherwise stay hidden for an
         // ordinary division.
         if (model.getDivisionName().equals("Total"))
         {
             holder.cardView.setVisibility(LinearLayout.GONE);
         }
         else
         {
             holder.cardView.setVisibility(LinearLayout.VISIBLE);
         }
        setAnimation(holder.itemView, position);
    }

    /**
     * Only positions above lastPosition slide in; after positions 0 to 4 have shown, rebinding 2
     * does not animate, while 5 does and moves lastPosition to 5.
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
     * Looks up the row's views once per inflated row; the listener is attached here, so one
     * listener serves every item the holder is later bound to.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDivisionCode,txtDivisionName,txtTotalConsumers,txtBilled,txtMechanical,txtElectrical,txtDigital,viewDatail;
         LinearLayout cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDivisionCode = itemView.findViewById(R.id.txtDivisionCode);
            txtDivisionName = itemView.findViewById(R.id.txtDivisionName);
            txtTotalConsumers = itemView.findViewById(R.id.txtTotalConsumers);
            txtBilled = itemView.findViewById(R.id.txtBilled);
            txtMechanical = itemView.findViewById(R.id.txtMechanical);
            txtElectrical = itemView.findViewById(R.id.txtElectrical);
            txtDigital = itemView.findViewById(R.id.txtDigital);
            viewDatail = itemView.findViewById(R.id.viewDatail);
            cardView = itemView.findViewById(R.id.cardView);

            // Each row opens the report of its own division, read at click time.
            viewDatail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MechanicalMeters.class);
                    // The division extra is this row's trimmed code, not the division field passed
                    // to the constructor.
                    intent.putExtra("division",modelList.get(getAdapterPosition()).getDivisionCode().trim());
                    intent.putExtra("month",month);
                    intent.putExtra("year",year);

                    context.startActivity(intent);
                }
            });

        }
    }
}

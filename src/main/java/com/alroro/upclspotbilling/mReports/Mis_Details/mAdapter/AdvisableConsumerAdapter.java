/*
 * Shows one card per AdvisableConsumerModel in a RecyclerView and copies thirteen of its values
 * into the card's text views. Each card has an expandable section: the viewMore and viewLess
 * controls swap visibility with the more layout. That open or closed state lives only in the
 * holder's views, not in the model. Rows slide in from the left the first time a position higher
 * than any bound before is shown, tracked by lastPosition, which is shared across all binds.
 */
package com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter;

import android.content.Context;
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
import com.alroro.upclspotbilling.mReports.mModel.AdvisableConsumerModel;

import java.util.List;

public class AdvisableConsumerAdapter extends RecyclerView.Adapter<AdvisableConsumerAdapter.ViewHolder> {
    private List<AdvisableConsumerModel> modelList;
    private Context context;
    /**
     * Highest position animated so far; it starts at -1 so that position 0 animates on the first
     * bind.
     */
    private int lastPosition = -1;


    public AdvisableConsumerAdapter(List<AdvisableConsumerModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    /**
     * Looks up the card's views once per inflated card, so binding doesn't search the view tree
     * again, and wires the expand and collapse controls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtOfficeCode,
                txtOfficeName,txtTotalConsumers,txtBilled,
                txtLineDC,txtMNF,txtMF,txtMB,txtTotalDefective,txtHealthyIDF,txtRDF,txtTotalAdvisable,txtCDF;
        LinearLayout viewLess, viewMore,more;

        public ViewHolder(View v) {
            super(v);
            txtOfficeCode = v.findViewById(R.id.txtOfficeCode);
            txtOfficeName = v.findViewById(R.id.txtOfficeName);
            txtTotalConsumers = v.findViewById(R.id.txtTotalConsumers);
            txtBilled = (TextView) v.findViewById(R.id.txtBilled);
            txtLineDC = (TextView) v.findViewById(R.id.txtLineDC);
            txtMNF = (TextView) v.findViewById(R.id.txtMNF);
            txtMF  = (TextView) v.findViewById(R.id.txtMF);
            txtMB = (TextView) v.findViewById(R.id.txtMB);
            txtTotalDefective = (TextView) v.findViewById(R.id.txtTotalDefective);
            txtHealthyIDF = (TextView) v.findViewById(R.id.txtHealthyIDF);
            txtRDF = (TextView) v.findViewById(R.id.txtRDF);
            txtTotalAdvisable = (TextView) v.findViewById(R.id.txtTotalAdvisable);
            txtCDF = (TextView) v.findViewById(R.id.txtCDF);


            viewLess = v.findViewById(R.id.viewLess);
            viewMore = v.findViewById(R.id.viewMore);

            more = v.findViewById(R.id.more);

            // Each click sets all three views, so the result doesn't depend on their earlier
            // state: expanding shows more and trades viewMore for viewLess, and collapsing undoes
            // all three.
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
                    viewLess.setVisibility(View.GONE);
                }
            });
        }
    }



    @NonNull
    @Override
    public AdvisableConsumerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.advisable_consumer_adapter, viewGroup, false);
        return new AdvisableConsumerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdvisableConsumerAdapter.ViewHolder viewHolder, final int position) {
        // The position comes from RecyclerView and stays within 0 to getItemCount()-1, so the list
        // must not change size without notifying the adapter.
        AdvisableConsumerModel model = modelList.get(position);

        viewHolder.txtOfficeCode.setText(model.getOfficeCode());
        // Only the office name is trimmed, so getOfficeName must not return null; the other values
        // are passed on as they are.
        viewHolder.txtOfficeName.setText(model.getOfficeName().trim());
        viewHolder.txtTotalConsumers.setText(model.getTotalConsumers());
        viewHolder.txtBilled.setText(model.getBilled());
        viewHolder.txtLineDC.setText(model.getLineDC());
        viewHolder.txtMNF.setText(model.getMNF());
        viewHolder.txtMF.setText(model.getMF());
        viewHolder.txtMB.setText(model.getMB());
        viewHolder.txtTotalDefective.setText(model.getTotalDefective());
        viewHolder.txtHealthyIDF.setText(model.getHealthyIDF());
        viewHolder.txtRDF.setText(model.getRDF());
        viewHolder.txtTotalAdvisable.setText(model.getTotalAdvisable());
        viewHolder.txtCDF.setText(model.getCdf());

        setAnimation(viewHolder.itemView, position);

    }

    /**
     * Starts the platform slide_in_left animation only when i is above lastPosition, then raises
     * lastPosition to i. Example: binding 0 to 5 animates each and leaves lastPosition at 5;
     * scrolling back to 3 doesn't animate, and 6 does. The field is never lowered, so rebinding
     * after a data change doesn't replay the animation.
     */
    private void setAnimation(View view, int i) {
        if (i > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            view.startAnimation(animation);
            lastPosition = i;
        }
    }



    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they name a slot in the list rather than a record.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, and RecyclerView only reuses a holder for a matching
        // type. A holder therefore never moves to another row, and its expanded or collapsed state
        // stays with its position.
        return position;
    }
}

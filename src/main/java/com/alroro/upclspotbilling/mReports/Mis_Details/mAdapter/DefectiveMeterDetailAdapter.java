/*
 * Shows one read-only card per defective-meter detail record. Each card holds office, group and
 * account codes, name, first address line, meter number, bill basis, reading remarks, kWh reading
 * and connection number. No click handlers are set; binding only copies model values into the
 * cached text views and plays a slide-in animation the first time a higher position appears.
 */
package com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mModel.DefectiveMetersDetailModel;

import java.util.List;

public class DefectiveMeterDetailAdapter extends RecyclerView.Adapter<DefectiveMeterDetailAdapter.ViewHolder> {

    private List<DefectiveMetersDetailModel> modelList;
    private Context context;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;


    public DefectiveMeterDetailAdapter(List<DefectiveMetersDetailModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    /**
     * Looks up the ten text views once per inflated card so binding doesn't search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtOfficeCode,
                txtGroupCode,txtAccountNo,txtName,txtAddress,
                txtMeterNo,txtBillBasis,txtReadRemarks,txtReadingKWH,txtConnectionNo;
        public ViewHolder(View v) {
            super(v);
            txtOfficeCode = v.findViewById(R.id.txtOfficeCode);
            txtGroupCode = v.findViewById(R.id.txtGroupCode);
            txtAccountNo = v.findViewById(R.id.txtAccountNo);
            txtName = v.findViewById(R.id.txtName);
            txtAddress= (TextView) v.findViewById(R.id.txtAddress);
            txtMeterNo = (TextView) v.findViewById(R.id.txtMeterNo);
            txtBillBasis = (TextView) v.findViewById(R.id.txtBillBasis);
            txtReadRemarks = (TextView) v.findViewById(R.id.txtReadRemarks);
            txtReadingKWH  = (TextView) v.findViewById(R.id.txtReadingKWH);
            txtConnectionNo = (TextView) v.findViewById(R.id.txtConnectionNo);



        }
    }



    @NonNull
    @Override
    public DefectiveMeterDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.defective_meter_detail_adapter, viewGroup, false);
        return new DefectiveMeterDetailAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DefectiveMeterDetailAdapter.ViewHolder viewHolder, final int position) {
        // The position comes from RecyclerView, so the list must match what the adapter was last
        // told about its size.
        DefectiveMetersDetailModel model = modelList.get(position);

        viewHolder.txtOfficeCode.setText(model.getOfficeCode());
        viewHolder.txtGroupCode.setText(model.getGroupCode());
        viewHolder.txtAccountNo.setText(model.getAccountNo());
        viewHolder.txtName.setText(model.getName());
        // Only the model's first address line is shown.
        viewHolder.txtAddress.setText(model.getAddress1());
        viewHolder.txtMeterNo.setText(model.getMeterNo());
        viewHolder.txtBillBasis.setText(model.getBillBasis());
        viewHolder.txtReadRemarks.setText(model.getReadRemarks());
        viewHolder.txtReadingKWH.setText(model.getReadingKWH());
        // The connection-number view takes the model's getScNo value; every value in this bind is
        // set untrimmed.
        viewHolder.txtConnectionNo.setText(model.getScNo());

        setAnimation(viewHolder.itemView, position);

    }

    /**
     * Starts slide_in_left only when i is above lastPosition, then records i. Example: after 0 to
     * 9 animate, scrolling back to 4 shows no slide and 10 does. The value never goes down, so
     * refreshed data isn't animated again.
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
        // The size is read from the list held by reference, so additions show only after the
        // adapter is notified.
        return modelList.size();
    }
}

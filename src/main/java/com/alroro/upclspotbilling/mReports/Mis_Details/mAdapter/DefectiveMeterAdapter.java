/*
 * Lists division summaries and lets the user open a detail screen for one division. Each row shows
 * code, name, consumer, billed and defective totals, and the defective percentage. A click on
 * txtViewDetail starts DefectivePlusNotLedger with a fixed flag, the adapter's month and year, and
 * the clicked row's division code. A row named "Total" hides the cardView that holds the detail
 * link. Rows slide in once, the first time each higher position is bound.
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
import com.alroro.upclspotbilling.mReports.Mis_Details.mActivity.DefectivePlusNotLedger;
import com.alroro.upclspotbilling.mReports.mModel.DefectiveMeterModel;

import java.util.List;

public class DefectiveMeterAdapter extends RecyclerView.Adapter<DefectiveMeterAdapter.ViewHolder> {
  private List<DefectiveMeterModel> modelList;
  private Context context;
  /**
   * Highest position animated so far; -1 lets the first row animate.
   */
  private int lastPosition = -1;
  /**
   * The filter's month and year, sent with every detail request.
   */
  String month, year, division;


  /**
   * The arguments come in the order division, month, year, which differs from the field
   * declaration order, so callers must pass them in that order.
   */
  public DefectiveMeterAdapter(List<DefectiveMeterModel> modelList, Context context, String division, String month, String year) {
    this.modelList = modelList;
    this.context = context;
    this.division = division;
    this.month = month;
    this.year = year;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    private TextView txtDivisionCode,
      txtDivisionName,
      txtTotalConsumer, txtTotalBilled, txtTotalDefective, txtDefectivePerc, txtViewDetail;
    LinearLayout cardView;

    public ViewHolder(View v) {
      super(v);
      txtDivisionCode = v.findViewById(R.id.txtDivisionCode);
      txtDivisionName = v.findViewById(R.id.txtDivisionName);
      txtTotalConsumer = v.findViewById(R.id.txtTotalConsumer);
      txtTotalBilled = v.findViewById(R.id.txtTotalBilled);
      txtTotalDefective = (TextView) v.findViewById(R.id.txtTotalDefective);
      txtDefectivePerc = (TextView) v.findViewById(R.id.txtDefectivePerc);
      txtViewDetail = (TextView) v.findViewById(R.id.txtViewDetail);
      cardView = v.findViewById(R.id.cardView);
      txtViewDetail.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The division is the clicked row's code; month and year come from the adapter's
          // fields. The context should be an Activity, since no new-task flag is set.
          Intent intent = new Intent(context, DefectivePlusNotLedger.class);
          intent.putExtra("flag", "defectiveMeterDetail");
          intent.putExtra("month", month);
          intent.putExtra("year", year);
          // getAdapterPosition is read at click time, so the division sent is the one for the
          // row's current position; its code is trimmed before it is sent.
          intent.putExtra("division", modelList.get(getAdapterPosition()).getDivisionCode().trim());
          context.startActivity(intent);
        }
      });
    }
  }


  @NonNull
  @Override
  public DefectiveMeterAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.defective_meter_adapter, viewGroup, false);
    return new DefectiveMeterAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull DefectiveMeterAdapter.ViewHolder viewHolder, final int position) {
    DefectiveMeterModel model = modelList.get(position);

    viewHolder.txtDivisionCode.setText(model.getDivisionCode());
    // The name is trimmed here and again below, so getDivisionName must not return null.
    viewHolder.txtDivisionName.setText(model.getDivisionName().trim());
    viewHolder.txtTotalConsumer.setText(model.getTotalConsumer());
    viewHolder.txtTotalBilled.setText(model.getTotalBilled());
    viewHolder.txtTotalDefective.setText(model.getTotalDefective());
    viewHolder.txtDefectivePerc.setText(model.getDefectivePerc());

    // The "Total" row has no detail link
    if (model.getDivisionName().trim().equals("Total")) {
      viewHolder.cardView.setVisibility(View.GONE);
    } else {
      viewHolder.cardView.setVisibility(View.VISIBLE);
    }


    setAnimation(viewHolder.itemView, position);

  }

  /**
   * Slides the row in only when i is above lastPosition, then stores i. For example, binding 0 to
   * 4 animates each one; scrolling back to 1 doesn't animate, and 5 does.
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
    // The count is read from the list passed in, so changes to that list show only once the
    // adapter is notified.
    return modelList.size();
  }
}

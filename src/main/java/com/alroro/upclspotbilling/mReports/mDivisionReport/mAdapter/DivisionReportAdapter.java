/*
 * Displays one card per division or sub-division billing summary, choosing the name column by
 * `flag` ("1" for divisions, anything else for sub-divisions). Each card can expand extra figures,
 * open `MRWiseReport` for the selected month's date range, or load its group-wise breakdown over
 * HTTP into a nested `GroupReportAdapter`. The group load runs only on the first successful open
 * of a card. The adapter's `month`, `year` and `flag` drive both the date range and the request.
 * `pbProcessing` is shown while a request is in flight.
 */
package com.alroro.upclspotbilling.mReports.mDivisionReport.mAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mMRReport.mActivity.MRWiseReport;
import com.alroro.upclspotbilling.mReports.mModel.DivisionReportModel;
import com.alroro.upclspotbilling.mReports.mModel.GroupWiseModel;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DivisionReportAdapter  extends RecyclerView.Adapter<DivisionReportAdapter.ViewHolder>{

    private List<DivisionReportModel> modelList;
    private Context context;
    private ProgressBar pbProcessing;
    /**
     * `month` and `year` must be numeric strings, with `month` counting from 1, because each
     * `ViewHolder` constructor parses them. `flag` picks division ("1") or sub-division ("2") mode
     * for both display and request.
     */
    private String month,year,division,flag;
    /**
     * Starts at -1 so that the row at position 0 still gets the entry animation.
     */
    private int lastPosition=-1;

    public DivisionReportAdapter(List<DivisionReportModel> modelList,
     Context context,
     ProgressBar pbProcessing,
     String month,
     String year,
     String division,
     String flag){

        this.modelList = modelList;
        this.context = context;
        this.pbProcessing = pbProcessing;
        this.month = month;
        this.year = year;
        this.division = division;
        this.flag = flag;

    }

    @NonNull
    @Override
    public DivisionReportAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.division_report_adapter,viewGroup,false);
        return new DivisionReportAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DivisionReportAdapter.ViewHolder viewHolder, int i) {
        DivisionReportModel model = modelList.get(i);
        // Every getter used here must return a non-null string, since `trim` is called on each
        // result.
        viewHolder.txtofficeCode.setText(model.getDivisionCode().trim());
        // Any `flag` other than "1" shows the sub-division name and also relabels the header text
        // of that card.
        if (flag.equals("1"))
            viewHolder.txtofficeName.setText(model.getDivision().trim());
        else {
            viewHolder.txtofficeName.setText(model.getSubDivisionName().trim());
            viewHolder.divOrSub.setText("Sub Division Name");
        }
        viewHolder.txtNoOfConsumers.setText(model.getTotalConsumers().trim());
        viewHolder.txtTodayBilled.setText(model.getTodayBilled().trim());
        viewHolder.txtTotalConsumerBilled.setText(model.getTotalBilled().trim());
        viewHolder.txtPending.setText(model.getPending().trim());
        viewHolder.txtPerPending.setText(model.getPercPending().trim());
        setAnimation(viewHolder.itemView,i);
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only rows further down than any row animated so far slide in, so scrolling back does not
        // replay the animation. For example, after rows 0–5 have bound, `lastPosition` is 5 and
        // rebinding row 3 is skipped.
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView reuses a holder only for the same
        // position. That keeps each holder's open state, fetched flag and group adapter tied to a
        // single row.
        return position;
    }

    /**
     * Holds one card's views plus its expand state and its lazily loaded group list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView txtofficeCode,txtofficeName,txtNoOfConsumers,
                txtTodayBilled,txtTotalConsumerBilled,txtPending,txtPerPending;
        private RecyclerView rvGroupList;
        private ArrayList<GroupWiseModel> groupWiseModels;
        GroupReportAdapter groupReportAdapter;
        ImageView more,less;
        LinearLayout moreItem,detailItem,viewMr;
        /**
         * `isOpen` true means the group list is hidden, so the next tap opens it. `isFetched`
         * becomes true only after a response with status "1", so a failed or rejected load is
         * retried on the next open.
         */
        boolean isOpen=true,
                isFetched=false;
        private TextView divOrSub;
        /**
         * Computed once per holder from the adapter's month and year. Both stay null if parsing
         * below fails.
         */
        String fromDate,toDate;

        public ViewHolder(View itemView) {
            super(itemView);

            txtofficeCode = itemView.findViewById(R.id.txtofficeCode);
            txtofficeName = itemView.findViewById(R.id.txtofficeName);
            txtNoOfConsumers = itemView.findViewById(R.id.txtNoOfConsumers);
            txtTodayBilled = itemView.findViewById(R.id.txtTodayBilled);
            txtTotalConsumerBilled = itemView.findViewById(R.id.txtTotalConsumerBilled);
            txtPending = itemView.findViewById(R.id.txtPending);
            txtPerPending = itemView.findViewById(R.id.txtPerPending);
            rvGroupList = itemView.findViewById(R.id.rvGroupList);
            more = itemView.findViewById(R.id.more);
            less = itemView.findViewById(R.id.less);
            moreItem = itemView.findViewById(R.id.moreItem);
            detailItem = itemView.findViewById(R.id.detailItem);
            viewMr = itemView.findViewById(R.id.viewMr);

            rvGroupList.setHasFixedSize(true);
            rvGroupList.setLayoutManager(new LinearLayoutManager(context));

            divOrSub = itemView.findViewById(R.id.divOrSub);

            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreItem.setVisibility(View.VISIBLE);
                    more.setVisibility(View.GONE);
                    less.setVisibility(View.VISIBLE);
                }
            });
            less.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreItem.setVisibility(View.GONE);
                    more.setVisibility(View.VISIBLE);
                    less.setVisibility(View.GONE);
                }
            });


            // First and last day of the selected month, as MM/dd/yyyy
            Calendar calendar = Calendar.getInstance();
            // `Calendar` months are 0-based, hence the minus one, and the day is set to the 1st. A
            // non-numeric `month` or `year` throws `NumberFormatException` here. For month "2" in
            // a non-leap year, `numDays` is 28.
            calendar.set(Integer.parseInt(year), Integer.parseInt(month)-1, 1);
            int numDays = calendar.getActualMaximum(Calendar.DATE);
            // Matches the English text that `String.valueOf(Date)` produces. The date is parsed
            // back from that text and then formatted as `MM/dd/yyyy`. A `ParseException` is caught
            // below and leaves both dates null.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
            Date d = calendar.getTime();
            String v = String.valueOf(d);
            SimpleDateFormat fff = new SimpleDateFormat("MM/dd/yyyy");

            Date dl;
            try {
                dl = sdf.parse(v);
                fromDate = fff.format(dl);
                // Adding `numDays - 1` days moves from the 1st to the last day of the month. For
                // example, 28 days gives +27, landing on the 28th.
                calendar.add(Calendar.DATE,numDays-1);
                v = String.valueOf(calendar.getTime());
                dl = sdf.parse(v);
                toDate = fff.format(dl);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Opens the MR report for this row's division over the whole selected month, with an
            // empty group code.
            viewMr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MRWiseReport.class);
                    intent.putExtra("month",month);
                    intent.putExtra("year",year);
                    // The position is read at click time, so the extra refers to the row the card
                    // currently shows.
                    intent.putExtra("division",modelList.get(getAdapterPosition()).getDivisionCode());
                    intent.putExtra("fromDate",fromDate);
                    intent.putExtra("toDate",toDate);
                    intent.putExtra("groupCode","");
                    context.startActivity(intent);
                }
            });
            detailItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isOpen){
                        // The list becomes visible straight away and is filled when the response
                        // arrives. Later opens just show the existing adapter without refetching.
                        if (!isFetched)
                            checkGroup();
                        isOpen = false;
                        rvGroupList.setVisibility(View.VISIBLE);
                    }else {
                        isOpen = true;
                        rvGroupList.setVisibility(View.GONE);
                    }
                }
            });
        }

        private void checkGroup() {
            // A fresh list on each fetch, so a retry never appends to rows from an earlier
            // attempt.
            groupWiseModels = new ArrayList<>();
            pbProcessing.setVisibility(View.VISIBLE);
            final String url;
            RequestParams params = new RequestParams();
            params.put("method","38");
            params.put("Month",month);
            params.put("Year",year);
            // For flag "1" the request sends Flag "11" and an empty `subdiv`. For flag "2" it
            // sends Flag "21" and the row's sub-division name. Any other flag sends neither
            // `DivisionCode` nor `Flag`.
            if (flag.equals("1")){
                params.put("DivisionCode",modelList.get(getAdapterPosition()).getDivisionCode());
                        params.put("Flag","11");
                        params.put("subdiv","");
                        } else if (flag.equals("2")){
                        params.put("DivisionCode",modelList.get(getAdapterPosition()).getDivisionCode());
                        params.put("Flag","21");
                        params.put("subdiv",modelList.get(getAdapterPosition()).getSubDivisionName());
                        }
            params.put("group","");

            // The parameters are appended as a query string, and the request is sent as a GET.
            url = "http://billing.example/mobilelistener.aspx?" + params.toString();
            Log.v("URL : ",url);
            Constants.getClient().get(context, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    pbProcessing.setVisibility(View.GONE);
                    String response = "";
                    try {
                        response = new String(responseBody, "UTF-8");
                        JSONObject object = new JSONObject(response);
                        // The body must be a JSON object holding a "Data" array. Only the first
                        // element's "Status" is checked. When it is "1", every element, including
                        // that first one, becomes a group row.
                        JSONArray jsonArray = object.getJSONArray("Data");
                        JSONObject obj = jsonArray.getJSONObject(0);
                        if (obj.getString("Status").equalsIgnoreCase("1")) {
                            JSONObject jsonObject;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                GroupWiseModel model = new GroupWiseModel();
                                model.setDivisionCode(jsonObject.getString("DivisionCode"));
                                model.setGroupCode(jsonObject.getString("GroupCode"));
                                // "SubDivisionName" is read only in sub-division mode. In division
                                // mode the key may be absent without raising an exception.
                                if (flag.equals("2")){
                                    model.setSubDiv(jsonObject.getString("SubDivisionName"));
                                }
                                model.setTotalConsumers(jsonObject.getString("TotalConsumers"));
                                model.setTotalBilled(jsonObject.getString("TotalBilled"));
                                model.setTodayBilled(jsonObject.getString("TodayBilled"));
                                model.setPending(jsonObject.getString("Pending"));
                                model.setPercPending(jsonObject.getString("PercPending"));

                                groupWiseModels.add(model);

                            }
                            // The nested adapter gets the same month, year, division, flag and
                            // shared progress bar, so deeper requests use the same report period.
                            groupReportAdapter = new GroupReportAdapter(
                                    groupWiseModels,
                                    context,
                                    month,
                                    year,
                                    division,
                                    flag,
                                    pbProcessing);
                            rvGroupList.setAdapter(groupReportAdapter);
                            isFetched = true;
                        } else {
                            // On a non-"1" status, the server's "Response" text is shown and
                            // `isFetched` stays false.
                            DialogUtil.showDialogOK("Info", obj.getString("Response"),context);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // `context` must be an `Activity` for this cast to work. The dialog is
                        // skipped while the activity is finishing, and its message includes the
                        // raw response text.
                        if (!((Activity) context).isFinishing())
                            DialogUtil.showDialogOK("Error", ex.getMessage() + response,context);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The progress bar is hidden first, whatever the failure. The error's text is
                    // added to the message only when an error object is supplied.
                    pbProcessing.setVisibility(View.GONE);
                    if (!((Activity) context).isFinishing()) {
                        if (error != null) {
                            DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again." + error.toString(),context);
                        } else {
                            DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again.",context);
                        }
                    }
                }
            });

        }

    }
}

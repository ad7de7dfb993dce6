/*
 * Shows one row per group of a division billing report, and lets each row expand into a nested
 * list of book-wise figures that is fetched on demand. The adapter binds GroupWiseModel values
 * into the row views. Each ViewHolder wires the more/less toggles and a detail toggle, which calls
 * openBookReport on its first open. That method builds a query from the adapter's month, year and
 * flag plus the row's own codes, issues an asynchronous GET, and parses the JSON Data array into
 * BookwiseModel items. It then hands those items to a BookReportAdapter on the row's inner
 * RecyclerView. The progress bar passed in is shared by all rows and is shown while each request
 * runs.
 */
package com.alroro.upclspotbilling.mReports.mDivisionReport.mAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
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
import com.alroro.upclspotbilling.mReports.mModel.BookwiseModel;
import com.alroro.upclspotbilling.mReports.mModel.GroupWiseModel;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the report period and mode given at construction; every row's book request reuses them, so
 * changing them requires a new adapter.
 */
public class GroupReportAdapter extends RecyclerView.Adapter<GroupReportAdapter.ViewHolder> {

    private Context context;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    private String month;
    private String year;
    private String division;
    /**
     * Expected to be "1" or "2": openBookReport maps "1" to request Flag 12 with an empty subdiv,
     * and "2" to Flag 22 with the row's subdivision. For any other value it sends neither the
     * Flag, DivisionCode nor group parameters.
     */
    private String flag;
    /**
     * Shared by all rows: each book request shows it, and both the success and failure callbacks
     * hide it.
     */
    private ProgressBar pbProcessing;
    private List<GroupWiseModel> modelList;

    public GroupReportAdapter(List<GroupWiseModel> modelList, Context context, String month, String year, String division, String flag, ProgressBar pbProcessing) {
        this.modelList = modelList;
        this.context = context;
        this.month = month;
        this.year = year;
        this.division = division;
        this.flag = flag;
        this.pbProcessing = pbProcessing;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_report_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        GroupWiseModel model = modelList.get(position);

        holder.txtGroupCode.setText(model.getGroupCode());
        holder.txtNoOfConsumers.setText(model.getTotalConsumers());
        holder.txtTodayBilled.setText(model.getTodayBilled());
        holder.txtTotalConsumerBilled.setText(model.getTotalBilled());
        holder.txtPending.setText(model.getPending());
        holder.txtPerPending.setText(model.getPercPending());

        // Runs after the texts are set, so a newly appearing row slides in already filled.
        setAnimation(holder.itemView, position);
    }

    private void setAnimation(View view1, int position) {

        // Only rows beyond the furthest one seen animate; after positions 0 to 5 have been shown,
        // scrolling back to 3 binds without animation because 3 is not greater than 5.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            view1.startAnimation(animation);
            lastPosition = position;
        }

    }

    @Override
    public int getItemCount() {

        return modelList.size();
    }

    /**
     * Uses the position itself as the id, so an id follows the slot rather than the group it
     * shows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Giving every position its own view type means RecyclerView only reuses a holder for the same
     * position, so a holder's expanded state and fetched book list stay with one group row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtGroupCode, txtNoOfConsumers, txtTodayBilled, txtTotalConsumerBilled, txtPending, txtPerPending;
        LinearLayout moreItem, detailItem;
        /**
         * Replaced by a fresh list at the start of each fetch.
         */
        private ArrayList<BookwiseModel> bookwiseModels;
        BookReportAdapter bookReportAdapter;
        private RecyclerView rvBookList;
        ImageView more, less;

        /**
         * isOpen true means the next tap on detailItem shows the book list. isFetched turns true
         * only after a response with status 1, so a failed or rejected fetch is tried again on the
         * next open.
         */
        boolean isOpen = true;
        boolean isFetched = false;

        public ViewHolder(View itemView) {
            super(itemView);
            txtGroupCode = itemView.findViewById(R.id.txtGroupCode);
            txtNoOfConsumers = itemView.findViewById(R.id.txtNoOfConsumers);
            txtTodayBilled = itemView.findViewById(R.id.txtTodayBilled);
            txtTotalConsumerBilled = itemView.findViewById(R.id.txtTotalConsumerBilled);
            txtPending = itemView.findViewById(R.id.txtPending);
            txtPerPending = itemView.findViewById(R.id.txtPerPending);
            rvBookList = itemView.findViewById(R.id.rvBookList);
            more = itemView.findViewById(R.id.more);
            less = itemView.findViewById(R.id.less);
            moreItem = itemView.findViewById(R.id.moreItem);
            detailItem = itemView.findViewById(R.id.detailItem);

            // The inner list's size does not depend on its contents, which lets RecyclerView skip
            // a relayout when items change.
            rvBookList.setHasFixedSize(true);
            rvBookList.setLayoutManager(new LinearLayoutManager(context));

            // The more and less icons swap so that exactly one is visible, showing or hiding the
            // extra moreItem section; this state lives only in the views.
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

            // Alternates on each tap: the first tap fetches if needed and shows the list, the
            // second hides it, and the third shows it again without fetching if the earlier fetch
            // succeeded.
            detailItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOpen) {
                        if (!isFetched) {
                            openBookReport();

                        }
                        isOpen = false;
                        // Becomes visible at once, while the request is still running; it stays
                        // empty until onSuccess sets the adapter.
                        rvBookList.setVisibility(View.VISIBLE);
                    } else {
                        isOpen = true;
                        rvBookList.setVisibility(View.GONE);
                    }
                }
            });
        }

        private void openBookReport() {

            // Kept final and local so the callback fills exactly the list created for this
            // request.
            final ArrayList<BookwiseModel> fetchedModels = new ArrayList<>();
            bookwiseModels = fetchedModels;

            pbProcessing.setVisibility(View.VISIBLE);

            RequestParams params = new RequestParams();
            params.put("method", "38");
            params.put("Month", month);
            params.put("Year", year);

            // Both modes send the row's division and group codes; only mode "2" also sends the
            // row's subdivision.
            if (flag.equals("1")) {

                // The holder's current adapter position picks which group's codes go into the
                // query.
                params.put("DivisionCode", modelList.get(this.getAdapterPosition()).getDivisionCode());
                params.put("Flag", "12");
                params.put("group", modelList.get(this.getAdapterPosition()).getGroupCode());
                params.put("subdiv", "");
            } else if (flag.equals("2")) {

                params.put("DivisionCode", modelList.get(this.getAdapterPosition()).getDivisionCode());
                params.put("Flag", "22");
                params.put("group", modelList.get(this.getAdapterPosition()).getGroupCode());
                params.put("subdiv", modelList.get(this.getAdapterPosition()).getSubDiv());
            }

            // RequestParams.toString yields the encoded key=value pairs joined with &, appended
            // after the ?.
            String fullUrl = "http://spotbilling.example/mobilelistener.aspx?" + params.toString();

            Log.v("URL : ", fullUrl);

            // Returns immediately; the handler below runs when the response or failure arrives.
            Constants.getClient().get(context, fullUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    pbProcessing.setVisibility(View.GONE);
                    String resp = "";
                    try {
                        resp = new String(responseBody, "UTF-8");
                        JSONObject jsonObject = new JSONObject(resp);
                        JSONArray jArray = jsonObject.getJSONArray("Data");
                        // The first element carries Status and, when the request is rejected, a
                        // Response message for the user.
                        JSONObject getStatucObj = jArray.getJSONObject(0);
                        if (getStatucObj.getString("Status").equalsIgnoreCase("1")) {

                            // Starts at 0, so the status element is parsed as a book row too.
                            // Every element must carry all seven fields, or getString throws and
                            // the catch shows an error dialog.
                            for (int i = 0; i < jArray.length(); i++) {

                                JSONObject oneObject = jArray.getJSONObject(i);
                                BookwiseModel model = new BookwiseModel();

                                model.setDivisionCode(oneObject.getString("DivisionCode"));
                                model.setBookNo(oneObject.getString("BookNo"));
                                model.setTotalConsumers(oneObject.getString("TotalConsumers"));
                                model.setTotalBilled(oneObject.getString("TotalBilled"));
                                model.setTodayBilled(oneObject.getString("TodayBilled"));
                                model.setPending(oneObject.getString("Pending"));
                                model.setPercPending(oneObject.getString("PercPending"));

                                fetchedModels.add(model);
                            }

                            // A new adapter is built for each successful fetch and replaces any
                            // earlier one on the inner list.
                            bookReportAdapter = new BookReportAdapter(fetchedModels, context);
                            rvBookList.setAdapter(bookReportAdapter);

                            isFetched = true;

                        } else {
                            // A status other than "1" shows the server's Response text and leaves
                            // isFetched false.
                            DialogUtil.showDialogOK("Info", getStatucObj.getString("Response"), context);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Requires context to be an Activity. The dialog is skipped once it is
                        // finishing, since a window cannot be shown for it then.
                        if (!((Activity) context).isFinishing())
                            DialogUtil.showDialogOK("Error", ex.getMessage() + resp, context);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The progress bar is hidden first so it does not stay visible behind the
                    // dialog. The dialog appends the error text when one is supplied.
                    pbProcessing.setVisibility(View.GONE);
                    if (!((Activity) context).isFinishing())
                        if (error != null)
                            DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again." + error.toString(), context);
                        else
                            DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again.", context);
                }
            });
        }

        class ShowBookData extends AsyncTask<String, String, String> {
            String result = "";

            @Override
            protected String doInBackground(String... strings) {

                bookwiseModels = new ArrayList<>();

                RequestParams params = new RequestParams();
                params.put("method", "38");
                params.put("Month", month);
                params.put("Year", year);
                if (flag.equals("1")) {

                    params.put("DivisionCode", modelList.get(getAdapterPosition()).getDivisionCode());
                    params.put("Flag", "12");
                    params.put("group", modelList.get(getAdapterPosition()).getGroupCode());
                    params.put("subdiv", "");
                } else if (flag.equals("2")) {

                    params.put("DivisionCode", modelList.get(getAdapterPosition()).getDivisionCode());
                    params.put("Flag", "22");
                    params.put("group", modelList.get(getAdapterPosition()).getGroupCode());
                    params.put("subdiv", modelList.get(getAdapterPosition()).getSubDiv());
                }
                String fullUrl = "http://spotbilling.example/mobilelistener.aspx?" + params.toString();

                Log.v("URL : ", fullUrl);

                Constants.getSyncClient().get(context, fullUrl, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String resp = "";
                        try {
                            resp = new String(responseBody, "UTF-8");
                            JSONObject jsonObject = new JSONObject(resp);
                            JSONArray jArray = jsonObject.getJSONArray("Data");
                            JSONObject getStatucObj = jArray.getJSONObject(0);
                            if (getStatucObj.getString("Status").equalsIgnoreCase("1")) {

                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject oneObject = jArray.getJSONObject(i);
                                    BookwiseModel model = new BookwiseModel();

                                    model.setDivisionCode(oneObject.getString("DivisionCode"));
                                    model.setBookNo(oneObject.getString("BookNo"));
                                    model.setTotalConsumers(oneObject.getString("TotalConsumers"));
                                    model.setTotalBilled(oneObject.getString("TotalBilled"));
                                    model.setTodayBilled(oneObject.getString("TodayBilled"));
                                    model.setPending(oneObject.getString("Pending"));
                                    model.setPercPending(oneObject.getString("PercPending"));

                                    bookwiseModels.add(model);
                                }

                                isFetched = true;

                            } else {
                                DialogUtil.showDialogOK("Info", getStatucObj.getString("Response"), context);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            DialogUtil.showDialogOK("Error", ex.getMessage() + resp, context);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        result = "";
                    }
                });
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                pbProcessing.setVisibility(View.GONE);
                bookReportAdapter = new BookReportAdapter(bookwiseModels, context);
                rvBookList.setAdapter(bookReportAdapter);
            }
        }

    }
}

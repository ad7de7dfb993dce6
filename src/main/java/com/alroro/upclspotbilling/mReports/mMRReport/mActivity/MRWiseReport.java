/*
 * Fetches a meter-reader-wise exception report and shows it in a list that can be filtered by
 * typed text. The request uses the month, year, division, group code and date range passed in the
 * launching intent. onCreate wires the views, starts the request through getMRReport and then
 * installs the search controls through filterData. The response fills mrReportList, which holds
 * the full row set, and attaches the first adapter. Each later edit of the query builds a new
 * adapter over the matching rows of mrReportList, so filtering never alters the full list.
 */
package com.alroro.upclspotbilling.mReports.mMRReport.mActivity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mMRReport.mAdapter.MrReportAdapter;
import com.alroro.upclspotbilling.mReports.mModel.MRReportModel;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MRWiseReport extends AppCompatActivity {

    /**
     * The activity itself; the response callbacks cast it to Activity to check isFinishing before
     * showing a dialog.
     */
    private Context context;
    private RecyclerView rvDivisionList;
    /**
     * Every row from the last successful response; filtering reads from it and never changes it.
     */
    private ArrayList<MRReportModel> mrReportList;
    private ProgressBar pbProcessing;
    /**
     * Replaced by a new instance on each response and each filter change, and set on the recycler
     * view each time, so it refers to whichever adapter is attached.
     */
    MrReportAdapter mrReportAdapter;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        context  = MRWiseReport.this;

        textView = (TextView)findViewById(R.id.text);
        textView.setText("Meter Reader wise Exception");

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rvDivisionList = (RecyclerView)findViewById(R.id.recyclerView);
        rvDivisionList.setHasFixedSize(true);
        rvDivisionList.setLayoutManager(new LinearLayoutManager(this));
        pbProcessing = (ProgressBar)findViewById(R.id.pbProcessing);
        // getMRReport returns at once; rows and the adapter arrive later in its callback.
        getMRReport();
        filterData();
    }

    private void filterData() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        ImageView btnSearch = (ImageView) findViewById(R.id.Search);
        ImageView btnSearch2 = (ImageView) findViewById(R.id.btnSearch2);
        EditText edtText = (EditText) findViewById(R.id.edtText);

        // Closes the search: it hides the query box, restores the title and the search icon, and
        // clears the text. Clearing fires afterTextChanged with an empty query, which matches
        // every row and reattaches the full list.
        btnSearch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtText.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                edtText.setText("");
                mrReportAdapter.notifyDataSetChanged();
                btnSearch2.setVisibility(View.GONE);
            }
        });

        // Opens the search by swapping the title and the search icon for the query box and the
        // close icon.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setVisibility(View.GONE);
                edtText.setVisibility(View.VISIBLE);
                edtText.requestFocus();
                btnSearch.setVisibility(View.GONE);
                btnSearch2.setVisibility(View.VISIBLE);
            }
        });

        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every field is lower-cased before it is matched against the lower-cased query.
                String text = String.valueOf(s).toLowerCase();
                // Builds a fresh list on each edit from the full mrReportList, so deleting
                // characters widens the result again. A row is kept if any of its thirteen fields
                // contains the query. For example, the query "ab" keeps a row whose meter reader
                // is "Abc", since "abc" contains "ab". An empty query keeps every row.
                ArrayList<MRReportModel> fillteredList = new ArrayList<MRReportModel>();
                for (int i = 0; i < mrReportList.size() ; i++) {

                    if (mrReportList.get(i).getMeterReader().toLowerCase().contains(text) || mrReportList.get(i).getMobileNo().toLowerCase().contains(text) ||
                            mrReportList.get(i).getGroupCode().toLowerCase().contains(text) || mrReportList.get(i).getBillable().toLowerCase().contains(text) ||
                            mrReportList.get(i).getTotalBilled().toLowerCase().contains(text) || mrReportList.get(i).getMU().toLowerCase().contains(text) ||
                            mrReportList.get(i).getIDF().toLowerCase().contains(text) || mrReportList.get(i).getCDF().toLowerCase().contains(text) ||
                            mrReportList.get(i).getNA().toLowerCase().contains(text) || mrReportList.get(i).getRDF().toLowerCase().contains(text) ||
                            mrReportList.get(i).getUDC().toLowerCase().contains(text) || mrReportList.get(i).getRO().toLowerCase().contains(text) ||
                            mrReportList.get(i).getNR().toLowerCase().contains(text)) {
                        fillteredList.add(mrReportList.get(i));
                    }
                }
                // Attaches a new adapter over the matches in place of the current one.
                mrReportAdapter = new MrReportAdapter(fillteredList, MRWiseReport.this);
                rvDivisionList.setAdapter(mrReportAdapter);
            }
        });

    }

    /**
     * Requests report rows from the server with method 39 and the filter values from the intent,
     * then fills mrReportList and the list adapter. mrReportList is reset first, so rows from an
     * earlier call are dropped.
     */
    private void getMRReport() {
        mrReportList = new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();

        // These extras are set by MrWiseReportFilter, which passes the dates as MM/dd/yyyy. The
        // end date goes out under the parameter name todate, while its extra is named toDate.
        params.put("method", "39");
        params.put("Month", getIntent().getStringExtra("month"));
        params.put("Year", getIntent().getStringExtra("year"));
        params.put("DivisionCode", getIntent().getStringExtra("division"));
        params.put("GroupCode", getIntent().getStringExtra("groupCode"));
        params.put("FromDate", getIntent().getStringExtra("fromDate"));
        params.put("todate", getIntent().getStringExtra("toDate"));

        // The parameters are appended as a query string to a plain GET URL.
        String url = "https://reports.example/mobilelistener.aspx?" + params.toString();

        Log.v("URL : ", url);

        Constants.getClient().get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The progress bar is hidden before parsing, so it goes away whether parsing
                // succeeds or fails.
                pbProcessing.setVisibility(View.GONE);
                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    // The first element carries the Status flag and, on failure, the Response
                    // message for the whole reply.
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                    if (jsonObject1.getString("Status").equalsIgnoreCase("1")) {
                        // On status 1, every element, the first included, is read as a report row.
                        // A missing key makes getString throw, which lands in the catch below.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            MRReportModel mrReportModel= new MRReportModel();
                            mrReportModel.setMeterReader(jsonObject.getString("MeterReader"));
                            mrReportModel.setMobileNo(jsonObject.getString("MobileNo"));
                            mrReportModel.setBillable(jsonObject.getString("Billable"));
                            mrReportModel.setGroupCode(jsonObject.getString("GroupCode"));
                            mrReportModel.setTotalBilled(jsonObject.getString("TotalBilled"));
                            mrReportModel.setMU(jsonObject.getString("MU"));
                            mrReportModel.setIDF(jsonObject.getString("IDF"));
                            mrReportModel.setCDF(jsonObject.getString("CDF"));
                            mrReportModel.setNA(jsonObject.getString("NA"));
                            mrReportModel.setRDF(jsonObject.getString("RDF"));
                            mrReportModel.setUDC(jsonObject.getString("UDC"));
                            mrReportModel.setRO(jsonObject.getString("RO"));
                            mrReportModel.setNR(jsonObject.getString("NR"));
                            mrReportList.add(mrReportModel);
                        }

                        mrReportAdapter = new MrReportAdapter(mrReportList, MRWiseReport.this);
                        rvDivisionList.setAdapter(mrReportAdapter);
                    } else {
                        // Dialogs are skipped once the activity is finishing, since it can no
                        // longer host a window.
                        if(!((Activity) context).isFinishing())
                            DialogUtil.showDialogOK(jsonObject1.getString("Response"), MRWiseReport.this );

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Shows the exception message followed by the raw response text, which stays
                    // empty if the body could not be turned into a string.
                    if(!((Activity) context).isFinishing())
                        DialogUtil.showDialogOK(e.getMessage() + response, MRWiseReport.this);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pbProcessing.setVisibility(View.GONE);
                if(!((Activity) context).isFinishing()) {
                    // Appends the error's text when the library supplies one.
                    if (error != null)
                        DialogUtil.showDialogOK("Not able to process request. Please try again." + error.toString(), MRWiseReport.this);
                    else
                        DialogUtil.showDialogOK("Not able to process request. Please try again.", MRWiseReport.this);
                }

            }
        });
    }

}

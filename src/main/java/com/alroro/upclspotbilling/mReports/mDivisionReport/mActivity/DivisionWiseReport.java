/*
 * Shows a billing-progress table fetched from the server for the month, year, type flag and
 * division passed in the launching intent, and lets the user narrow it with a text search.
 * onCreate reads the extras and calls getReport, which sends one GET request. Its handler parses
 * the Data array into datumList and puts a DivisionReportAdapter on the RecyclerView. On each edit
 * of the search box, the watcher builds a new adapter over a filtered copy of datumList, so the
 * full list stays intact and clearing the box brings every row back. The flag decides both which
 * name field is parsed and which one the search compares against.
 */
package com.alroro.upclspotbilling.mReports.mDivisionReport.mActivity;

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
import com.alroro.upclspotbilling.mReports.mDivisionReport.mAdapter.DivisionReportAdapter;
import com.alroro.upclspotbilling.mReports.mModel.DivisionReportModel;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DivisionWiseReport extends AppCompatActivity {

    private Context context;
    private ProgressBar pbProcessing;
    private RecyclerView recyclerView;
    /**
     * Rows from the latest server response. getReport replaces it with a fresh empty list on each
     * run, and searches only read from it.
     */
    ArrayList<DivisionReportModel> datumList;
    /**
     * Adapter currently on the RecyclerView, replaced by a new instance after each load and after
     * each search edit.
     */
    DivisionReportAdapter divisionReportAdapter;
    /**
     * itemName holds the name field of the row the search loop is testing.
     */
    String month,year,division,flag,itemName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        context = this;
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        final TextView textView = findViewById(R.id.text);
        textView.setText("Division wise Billing Progress");
        pbProcessing = findViewById(R.id.pbProcessing);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The filter screen sets these extras: flag "1" means division rows and "2" means
        // sub-division rows. Every later branch calls flag.equals, so the flag extra must be
        // present.
        flag = getIntent().getStringExtra("flag");
        month = getIntent().getStringExtra("month");
        year = getIntent().getStringExtra("year");
        division = getIntent().getStringExtra("division");

        // The request runs before the search views are wired up and its reply arrives later, so
        // datumList stays empty until then and a search typed in the meantime shows no rows.
        getReport();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final ImageView btnSearch = findViewById(R.id.Search);
        final ImageView btnSearch2 = findViewById(R.id.btnSearch2);
        final EditText searchField = findViewById(R.id.edtText);
        // Entering search mode hides the title and swaps the open-search icon for the close icon.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                textView.setVisibility(View.GONE);
                searchField.setVisibility(View.VISIBLE);
                searchField.requestFocus();
                btnSearch.setVisibility(View.GONE);
                btnSearch2.setVisibility(View.VISIBLE);
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // Both the filter text and the name are lowercased, but the code and numeric
                // fields are matched as the server sent them. Typing "45" keeps a row whose
                // Pending is "1450", and empty text keeps every row because contains("") is true.
                String filterText = String.valueOf(editable).toLowerCase();
                ArrayList<DivisionReportModel> filteredList = new ArrayList();
                int i = 0;
                while (i < datumList.size()) {
                    // Picks the name field that getReport filled for this flag; the other name
                    // field was never set on the model.
                    if (flag.equals("1")) {
                        itemName = datumList.get(i).getDivision().toLowerCase();
                    }
                    else if (flag.equals("2")) {
                        itemName = datumList.get(i).getSubDivisionName().toLowerCase();
                    }

                    if (itemName.contains(filterText) || datumList.get(i).getDivisionCode().contains(filterText)
                            || datumList.get(i).getTotalConsumers().contains(filterText) || datumList.get(i).getTotalBilled().contains(filterText)
                            || datumList.get(i).getTodayBilled().contains(filterText) || datumList.get(i).getPending().contains(filterText)
                            || datumList.get(i).getPercPending().contains(filterText)){
                        filteredList.add(datumList.get(i));
                    }
                    i++;
                }
                // A new adapter over the filtered copy replaces the old one, leaving datumList
                // untouched for the next edit.
                divisionReportAdapter = new DivisionReportAdapter(filteredList, DivisionWiseReport.this,pbProcessing,month,year,division,flag);
                recyclerView.setAdapter(divisionReportAdapter);
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        btnSearch2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchField.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                // Clearing the text fires afterTextChanged with an empty filter, which installs an
                // adapter over all rows before the notify call below runs on it.
                searchField.setText("");
                divisionReportAdapter.notifyDataSetChanged();
                btnSearch2.setVisibility(View.GONE);
            }
        });
    }

    private void getReport() {
        // A fresh list per request keeps rows from an earlier call from mixing in.
        datumList = new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams requestParams = new RequestParams();
        requestParams.put("method", "38");
        requestParams.put("Month", month);
        requestParams.put("Year", year);
        // For flag "1" the chosen division code narrows the request. For flag "2" DivisionCode is
        // sent empty, and for any other flag it is left out.
        if (flag.equals("1")) {
            requestParams.put("DivisionCode", division);
        }
        else if (flag.equals("2")) {
            requestParams.put("DivisionCode", "");
        }
        requestParams.put("Flag", flag);
        requestParams.put("subdiv", "");
        requestParams.put("group", "");
        String URL = "http://spotbilling.example/mobilelistener.aspx?";
        // RequestParams.toString renders the pairs as a URL-encoded query string, which is
        // appended after the '?' already in the base URL to form a plain GET.
        String url = URL + requestParams.toString();
        Log.v("URL : ", url);
        Constants.getClient().get(DivisionWiseReport.this, url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int responseCode, Header[] headers, byte[] responseBody) {
                pbProcessing.setVisibility(View.GONE);
                String result = "";
                try {
                    result = new String(responseBody, "UTF-8");
                    JSONObject response = new JSONObject(result);
                    JSONArray dataArray = response.getJSONArray("Data");
                    // Status is read only from the first element. When it is "1", every element,
                    // including that first one, is parsed as a data row; otherwise the first
                    // element's Response text is shown. An empty Data array throws here and lands
                    // in the catch.
                    JSONObject dataobj = dataArray.getJSONObject(0);
                    String Status = dataobj.getString("Status");
                    if (Status.equalsIgnoreCase("1")) {

                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject dataObj = dataArray.getJSONObject(i);
                            DivisionReportModel datum = new DivisionReportModel();
                            datum.setDivisionCode(dataObj.getString("DivisionCode"));
                            // Only the name field matching the flag is read, so the search watcher
                            // must branch on the same flag.
                            if (flag.equals("1")) {
                                datum.setDivision(dataObj.getString("Division"));
                            }
                            else if (flag.equals("2")) {
                                datum.setSubDivisionName(dataObj.getString("SubDivisionName"));
                            }
                            datum.setTotalConsumers(dataObj.getString("TotalConsumers"));
                            datum.setTotalBilled(dataObj.getString("TotalBilled"));
                            datum.setTodayBilled(dataObj.getString("TodayBilled"));
                            datum.setPending(dataObj.getString("Pending"));
                            datum.setPercPending(dataObj.getString("PercPending"));
                            datumList.add(datum);
                        }
                        divisionReportAdapter = new DivisionReportAdapter(datumList, DivisionWiseReport.this,pbProcessing,month,year,division,flag);
                        recyclerView.setAdapter(divisionReportAdapter);
                    } else {
                        DialogUtil.showDialogOK(dataobj.getString("Response"), DivisionWiseReport.this);
                    }
                } catch (Exception e) {
                    // Any decode or missing-key error shows the exception message followed by the
                    // raw body, unless the activity is already closing.
                    e.printStackTrace();
                    if (!((Activity) context).isFinishing()) {
                        DialogUtil.showDialogOK(e.getMessage() + result, DivisionWiseReport.this);
                    }
                }
            }

            @Override
            public void onFailure(int responseCode, Header[] headers, byte[] responseBody, Throwable error) {
                pbProcessing.setVisibility(View.GONE);
                // The guard skips the dialog if the activity is finishing, for example when the
                // user left before the reply arrived.
                if (!((Activity) context).isFinishing()) {
                    if (error != null) {
                        DialogUtil.showDialogOK("Not able to process request. Please try again." + error.toString(), DivisionWiseReport.this);
                    } else {
                        DialogUtil.showDialogOK("Not able to process request. Please try again.", DivisionWiseReport.this);
                    }
                }
            }
        });
    }
}

/*
 * Shows one of six MIS reports in a single RecyclerView screen, chosen by the "flag" intent extra.
 * onCreate reads the flag along with month, year and division, sets the title, starts the matching
 * fetch method and then wires the search bar through filterData. Each fetch sends an asynchronous
 * GET carrying a report method code and the three filter values. It turns the "Data" array of the
 * JSON reply into model objects held in a list field, then installs a new adapter over that list.
 * The search box filters those list fields in memory without fetching again, while failures and
 * non-success replies are shown in a dialog.
 */
package com.alroro.upclspotbilling.mReports.Mis_Details.mActivity;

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
import com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter.DefectiveMeterAdapter;
import com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter.DefectiveMeterDetailAdapter;
import com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter.NotLedgerAdapter;
import com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter.NotLedgerCountAdapter;
import com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter.NotTraceableAdapter;
import com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter.NotTraceableDetailAdapter;
import com.alroro.upclspotbilling.mReports.mModel.DefectiveMeterModel;
import com.alroro.upclspotbilling.mReports.mModel.DefectiveMetersDetailModel;
import com.alroro.upclspotbilling.mReports.mModel.NotLedgerReportModel;
import com.alroro.upclspotbilling.mReports.mModel.NotTraceableDetailModel;
import com.alroro.upclspotbilling.mReports.mModel.NotTraceableModel;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The flag read in onCreate decides which list field and which adapter field are in use for the
 * whole life of the screen. Each later branch switches on that same flag, so adding a report means
 * adding a case to the onCreate switch, to both switches in filterData, and a fetch method.
 */
public class DefectivePlusNotLedger extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; the HTTP callbacks cast it back to Activity to test
     * isFinishing before showing a dialog.
     */
    private Context context;
    private ProgressBar pbProcessing;
    private RecyclerView recyclerView;
    /**
     * Shared by the "notLedger" and "LedgerDetail" views. getLedger fills only the division code,
     * division name and count of each item, while getNotLedgerDetail fills the consumer fields.
     * The filter for each flag reads only the fields its own fetch sets.
     */
    private ArrayList<NotLedgerReportModel> notLedgerList;
    /**
     * Holds the full result of the last fetch for its view, as do the other list fields. The
     * search filter copies matching items out of it and never changes it, so clearing the query
     * can bring every row back.
     */
    private ArrayList<NotTraceableDetailModel> notTraceableDetailList;
    /**
     * Copied from intent extras in onCreate; month, year and division are sent with every request
     * and handed on to the summary adapters.
     */
    String flag, month, year, division;
    /**
     * Each adapter field points at whichever adapter was last set on recyclerView, built either
     * over the full list from a fetch or over a filtered copy from the search watcher; only the
     * field matching the flag is ever assigned.
     */
    NotLedgerAdapter notLedgerAdapter;
    NotLedgerCountAdapter notLedgerCountAdapter;
    TextView textView;
    NotTraceableAdapter notTraceableAdapter;
    NotTraceableDetailAdapter notTraceableDetailAdapter;
    DefectiveMeterAdapter defectiveMeterAdapter;
    DefectiveMeterDetailAdapter defectiveMeterDetailAdapter;
    private ArrayList<NotTraceableModel> notTraceableList;
    private ArrayList<DefectiveMetersDetailModel> defectiveDetailList;
    private ArrayList<DefectiveMeterModel> defectiveMeterList;

    /**
     * Order matters here: views and extras must be read before the switch, because every fetch
     * method uses pbProcessing, recyclerView, month, year and division. A fetch only starts a
     * request, so filterData runs before any data arrives. The list fields are already non-null by
     * then, because each fetch method creates its empty list before sending.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recycler_view);

        context = DefectivePlusNotLedger.this;

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textView = findViewById(R.id.text);

        // Selects the report; a value that matches no case leaves the title unchanged and sends no
        // request.
        flag = getIntent().getStringExtra("flag");

        pbProcessing = (ProgressBar) findViewById(R.id.pbProcessing);

        recyclerView = findViewById(R.id.recyclerView);
        // Tells the RecyclerView that adapter changes won't change its own size, so it can skip a
        // full relayout when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        month = getIntent().getStringExtra("month");
        year = getIntent().getStringExtra("year");
        division = getIntent().getStringExtra("division");

        // Titles are shared between pairs: both not-ledgerized flags show "Consumer not
        // Ledgerized" and both defective-meter flags show "Defective Meters".
        switch (flag) {
            case "notLedger":
                textView.setText("Consumer not Ledgerized");
                getLedger();
                break;
            case "LedgerDetail":
                textView.setText("Consumer not Ledgerized");
                getNotLedgerDetail();
                break;
            case "notTraceable":
                textView.setText("Consumers Not Traceable");
                getNotTraceable();
                break;
            case "notTraceableDetail":
                textView.setText("Consumers Not Traceable Detail");
                getNotTraceableDetail();
                break;
            case "defectiveMeterDetail":
                textView.setText("Defective Meters");
                getDefectiveMeterDetail();
                break;
            case "defectiveMeter":
                textView.setText("Defective Meters");
                getDefectiveMeter();
                break;
        }
        filterData();
    }

    /**
     * Sets up a toggle between the title and a search box, plus a live filter. btnSearch hides the
     * title and opens the box; btnSearch2 closes it again. Every text change rebuilds a filtered
     * list from the full list field chosen by flag and sets a fresh adapter, so the full lists
     * stay intact for the next query.
     */
    private void filterData() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        ImageView btnSearch = findViewById(R.id.Search);
        ImageView btnSearch2 = findViewById(R.id.btnSearch2);
        EditText edtText = findViewById(R.id.edtText);

        // Close action: restores the title and the open button, then hides both the box and this
        // button.
        btnSearch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtText.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                // Clearing the box fires afterTextChanged with an empty query, and every string
                // contains "", so the watcher rebuilds the adapter over a copy of the whole list.
                // This is what restores the unfiltered rows: after filtering 40 rows down to 3,
                // this line brings all 40 back.
                edtText.setText("");
                // This runs after the text reset above, so the adapter field it notifies is the
                // fresh one the watcher has just set on recyclerView.
                switch (flag) {
                    case "notLedger":
                        notLedgerCountAdapter.notifyDataSetChanged();
                        break;
                    case "LedgerDetail":
                        notLedgerAdapter.notifyDataSetChanged();
                        break;
                    case "notTraceable":
                        notTraceableAdapter.notifyDataSetChanged();
                        break;
                    case "notTraceableDetail":
                        notTraceableDetailAdapter.notifyDataSetChanged();
                        break;
                    case "defectiveMeterDetail":
                        defectiveMeterDetailAdapter.notifyDataSetChanged();
                        break;
                    case "defectiveMeter":
                        defectiveMeterAdapter.notifyDataSetChanged();
                        break;
                }
                btnSearch2.setVisibility(View.GONE);
            }
        });

        // Open action: swaps the title for the box and gives it focus so typed text goes into the
        // filter.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setVisibility(View.GONE);
                edtText.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.GONE);
                edtText.requestFocus();
                btnSearch2.setVisibility(View.VISIBLE);
            }
        });


        // Only afterTextChanged does any work; the other two callbacks are required by the
        // TextWatcher interface and are left empty.
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is lowercased once. Names, addresses, remarks, book numbers and one
                // service number are lowercased before the contains test, so those match in any
                // case; codes, counts and other numbers are compared as stored. Example: typing
                // "Park" becomes "park" and matches an address "GREEN PARK ROAD" lowered to "green
                // park road", but a stored code "AB12" won't match "ab".
                String userInput = String.valueOf(s).toLowerCase();

                // Each case scans the full list for its flag, keeps any item where at least one
                // listed field contains the query, and sets a new adapter over the matches. An
                // item is added at most once even if several fields match, because all the fields
                // are joined in one condition.
                switch (flag) {
                    case "defectiveMeterDetail":
                        ArrayList<DefectiveMetersDetailModel> list = new ArrayList<>();
                        for (int i = 0; i < defectiveDetailList.size(); i++) {
                            if (defectiveDetailList.get(i).getName().toLowerCase().contains(userInput)
                                    || defectiveDetailList.get(i).getAccountNo().contains(userInput)
                                    || defectiveDetailList.get(i).getAddress1().toLowerCase().contains(userInput)
                                    || defectiveDetailList.get(i).getGroupCode().contains(userInput)
                                    || defectiveDetailList.get(i).getMeterNo().contains(userInput)
                                    || defectiveDetailList.get(i).getOfficeCode().contains(userInput)
                                    || defectiveDetailList.get(i).getBillBasis().contains(userInput)
                                    || defectiveDetailList.get(i).getReadRemarks().toLowerCase().contains(userInput)
                                    || defectiveDetailList.get(i).getReadingKWH().contains(userInput)
                                    || defectiveDetailList.get(i).getScNo().contains(userInput)
                            ) {
                                list.add(defectiveDetailList.get(i));
                            }
                        }
                        // A new adapter is created instead of updating the old one, and the field
                        // is reassigned so the close button later notifies this instance.
                        defectiveMeterDetailAdapter = new DefectiveMeterDetailAdapter(list, DefectivePlusNotLedger.this);
                        recyclerView.setAdapter(defectiveMeterDetailAdapter);
                        break;

                    case "LedgerDetail":
                        ArrayList<NotLedgerReportModel> notLedger = new ArrayList<>();
                        for (int i = 0; i < notLedgerList.size(); i++) {
                            // Consumer-level search for the not-ledgerized detail rows; the
                            // service number is lowercased here too, unlike the other numeric
                            // fields.
                            if (notLedgerList.get(i).getName().toLowerCase().contains(userInput)
                                    || notLedgerList.get(i).getMeterNo().contains(userInput)
                                    || notLedgerList.get(i).getDivisionCode().contains(userInput)
                                    || notLedgerList.get(i).getAccountNo().contains(userInput)
                                    || notLedgerList.get(i).getAddress().toLowerCase().contains(userInput)
                                    || notLedgerList.get(i).getSCNo().toLowerCase().contains(userInput)
                            ) {
                                notLedger.add(notLedgerList.get(i));
                            }
                        }
                        notLedgerAdapter = new NotLedgerAdapter(notLedger, DefectivePlusNotLedger.this);
                        recyclerView.setAdapter(notLedgerAdapter);
                        break;

                    case "notLedger":
                        ArrayList<NotLedgerReportModel> ledgerDetail = new ArrayList<>();
                        for (int i = 0; i < notLedgerList.size(); i++) {
                            // Division-level rows carry only a name, a code and a count, so only
                            // those three are searched.
                            if (notLedgerList.get(i).getDivisionName().toLowerCase().contains(userInput)
                                    || notLedgerList.get(i).getDivisionCode().contains(userInput)
                                    || notLedgerList.get(i).getTotalCount().contains(userInput)
                            ) {
                                ledgerDetail.add(notLedgerList.get(i));
                            }
                        }
                        // Month, year and division are handed on unchanged; in this constructor
                        // year comes before month, unlike the not-traceable and defective-meter
                        // adapters below.
                        notLedgerCountAdapter = new NotLedgerCountAdapter(ledgerDetail, DefectivePlusNotLedger.this, division, year, month);
                        recyclerView.setAdapter(notLedgerCountAdapter);
                        break;


                    case "notTraceable":
                        ArrayList<NotTraceableModel> notTrace = new ArrayList<>();
                        for (int i = 0; i < notTraceableList.size(); i++) {
                            // All eight columns of a not-traceable summary row are searchable, so
                            // typing a count or percentage as stored also finds the row.
                            if (notTraceableList.get(i).getDivName().toLowerCase().contains(userInput)
                                    || notTraceableList.get(i).getDivCode().contains(userInput)
                                    || notTraceableList.get(i).getTotalConsumers().contains(userInput)
                                    || notTraceableList.get(i).getThisMonthANT().contains(userInput)
                                    || notTraceableList.get(i).getBillable().contains(userInput)
                                    || notTraceableList.get(i).getBilled().contains(userInput)
                                    || notTraceableList.get(i).getPending().contains(userInput)
                                    || notTraceableList.get(i).getPendingPerc().contains(userInput)
                            ) {
                                notTrace.add(notTraceableList.get(i));
                            }
                        }
                        notTraceableAdapter = new NotTraceableAdapter(notTrace, DefectivePlusNotLedger.this, division, month, year);
                        recyclerView.setAdapter(notTraceableAdapter);
                        break;

                    case "notTraceableDetail":
                        ArrayList<NotTraceableDetailModel> notTraceDetail = new ArrayList<>();
                        for (int i = 0; i < notTraceableDetailList.size(); i++) {
                            // Book number is compared lowercased, like name and address; account
                            // number, sanctioned load and service number are compared as stored.
                            if (notTraceableDetailList.get(i).getName().toLowerCase().contains(userInput)
                                    || notTraceableDetailList.get(i).getAddress1().toLowerCase().contains(userInput)
                                    || notTraceableDetailList.get(i).getAccountNo().contains(userInput)
                                    || notTraceableDetailList.get(i).getBookNo().toLowerCase().contains(userInput)
                                    || notTraceableDetailList.get(i).getSanctionedLoad().contains(userInput)
                                    || notTraceableDetailList.get(i).getScNo().contains(userInput)
                            ) {
                                notTraceDetail.add(notTraceableDetailList.get(i));
                            }
                        }
                        notTraceableDetailAdapter = new NotTraceableDetailAdapter(notTraceDetail, DefectivePlusNotLedger.this);
                        recyclerView.setAdapter(notTraceableDetailAdapter);
                        break;

                    case "defectiveMeter":
                        ArrayList<DefectiveMeterModel> meter = new ArrayList<>();
                        for (int i = 0; i < defectiveMeterList.size(); i++) {
                            // Defective-meter summary rows: the division name is searched in any
                            // case, while codes, counts and the percentage are compared as stored.
                            if (defectiveMeterList.get(i).getDivisionName().toLowerCase().contains(userInput)
                                    || defectiveMeterList.get(i).getDivisionCode().contains(userInput)
                                    || defectiveMeterList.get(i).getGroupCode().contains(userInput)
                                    || defectiveMeterList.get(i).getTotalConsumer().contains(userInput)
                                    || defectiveMeterList.get(i).getTotalBilled().contains(userInput)
                                    || defectiveMeterList.get(i).getTotalDefective().contains(userInput)
                                    || defectiveMeterList.get(i).getDefectivePerc().contains(userInput)
                            ) {
                                meter.add(defectiveMeterList.get(i));
                            }
                        }
                        defectiveMeterAdapter = new DefectiveMeterAdapter(meter, DefectivePlusNotLedger.this, division, month, year);
                        recyclerView.setAdapter(defectiveMeterAdapter);
                        break;
                }
            }
        });

    }
    /**
     * Fetches the division summary of defective meters and shows it through DefectiveMeterAdapter.
     * The list is replaced by a new empty one before the request, so a refetch never appends to
     * old rows and the search filter always has a list to scan. The progress bar stays visible
     * until one of the two callbacks hides it.
     */
    private void getDefectiveMeter() {
        defectiveMeterList = new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // method selects the report on the service; the same Month, Year and DivisionCode keys are
        // sent by every fetch in this class.
        params.put("method", "65");
        params.put("Month",  month);
        params.put("Year",  year);
        params.put("DivisionCode", division);
        // RequestParams.toString yields the URL-encoded key=value pairs joined by '&', which are
        // appended after the '?' to form the GET query; all six fetches use the same base.
        String URL = "https://reports.example/mobilelistener.aspx?" + params.toString();

        Log.v("URL : ", URL);

        // The request runs off the main thread, and the handler's callbacks come back on the
        // thread that created it, here the UI thread, so they can touch views directly.
        Constants.getClient().get(this, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Hidden first so the spinner goes away on every path, including parse errors.
                pbProcessing.setVisibility(View.GONE);
                // Holds the raw body so the error dialog can show it next to the exception
                // message; it stays empty if decoding itself fails.
                String token = "";
                try {
                    token = new String(response, "UTF-8");
                    // The reply must be an object whose "Data" array carries both the rows and the
                    // status; a missing key or a non-JSON body throws into the catch below.
                    JSONArray jArray = new JSONObject(token).getJSONArray("Data");
                    // Status and Response are read from the first element only. An empty Data
                    // array makes this call throw, which ends in the error dialog rather than an
                    // empty list.
                    JSONObject jObj = jArray.getJSONObject(0);

                    if (jObj.getString("Status").equalsIgnoreCase("1")) {

                        // Once the first element reports success, every element, the first
                        // included, is read as a data row. A missing key in any element throws,
                        // and then no adapter is set, even for rows already parsed.
                        for (int i = 0; i < jArray.length(); i++) {
                            jObj = jArray.getJSONObject(i);

                            DefectiveMeterModel item = new DefectiveMeterModel();

                            String value;
                            value = jObj.getString("DefectivePerc");
                            item.setDefectivePerc(value);

                            value = jObj.getString("DivisionCode");
                            item.setDivisionCode(value);

                            value = jObj.getString("DivisionName");
                            item.setDivisionName(value);

                            value = jObj.getString("TotalBilled");
                            item.setTotalBilled(value);

                            value = jObj.getString("TotalConsumer");
                            item.setTotalConsumer(value);

                            value = jObj.getString("TotalDefective");
                            item.setTotalDefective(value);

                            defectiveMeterList.add(item);
                        }

                        // The adapter is built over the full list itself; a later search replaces
                        // it with adapters over copies.
                        defectiveMeterAdapter = new DefectiveMeterAdapter(defectiveMeterList, DefectivePlusNotLedger.this, division, month, year);
                        recyclerView.setAdapter(defectiveMeterAdapter);
                    } else {
                        // A non-success status shows the service's Response text and leaves the
                        // list empty, so a later search matches nothing.
                        DialogUtil.showDialogOK(jObj.getString("Response"),
                                DefectivePlusNotLedger.this);
                    }

                } catch (Exception ex) {
                    // The catch covers decoding, parsing and adapter setup. The dialog is skipped
                    // when the activity is finishing, since it would belong to a window that is
                    // closing.
                    ex.printStackTrace();
                    if (!((Activity) context).isFinishing())
                        DialogUtil.showDialogOK(ex.getMessage() + token,
                                DefectivePlusNotLedger.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                pbProcessing.setVisibility(View.GONE);
                // Network or HTTP error: the throwable text is appended when present. Because the
                // outer if has no braces, the else binds to the e check, so nothing at all is
                // shown while the activity is finishing.
                if (!((Activity) context).isFinishing())
                    if (e != null)
                        DialogUtil.showDialogOK("Not able to process request. Please try again." + e.toString(),
                                DefectivePlusNotLedger.this);
                    else
                        DialogUtil.showDialogOK("Not able to process request. Please try again.",
                                DefectivePlusNotLedger.this);
            }
        });
    }

    /**
     * Follows the same request and parse flow as getDefectiveMeter, but with a different method
     * code and consumer-level rows. Each row keeps account, name, address, bill basis, group and
     * office codes, meter number, reading, remarks and service number, which are exactly the
     * fields the search checks.
     */
    private void getDefectiveMeterDetail() {
        defectiveDetailList = new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("method", "49");
        params.put("Month",  month);
        params.put("Year",  year);
        params.put("DivisionCode", division);
        String URL = "https://reports.example/mobilelistener.aspx?" + params.toString();

        Log.v("URL : ", URL);

        Constants.getClient().get(this, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                pbProcessing.setVisibility(View.GONE);
                String token = "";
                try {
                    token = new String(response, "UTF-8");
                    JSONArray jArray = new JSONObject(token).getJSONArray("Data");
                    JSONObject jObj = jArray.getJSONObject(0);

                    if (jObj.getString("Status").equalsIgnoreCase("1")) {

                        for (int i = 0; i < jArray.length(); i++) {
                            jObj = jArray.getJSONObject(i);

                            DefectiveMetersDetailModel item = new DefectiveMetersDetailModel();

                            String value;
                            value = jObj.getString("AccountNo");
                            item.setAccountNo(value);

                            value = jObj.getString("Address1");
                            item.setAddress1(value);

                            value = jObj.getString("BillBasis");
                            item.setBillBasis(value);

                            value = jObj.getString("GroupCode");
                            item.setGroupCode(value);

                            value = jObj.getString("MeterNo");
                            item.setMeterNo(value);

                            value = jObj.getString("Name");
                            item.setName(value);

                            value = jObj.getString("OfficeCode");
                            item.setOfficeCode(value);

                            value = jObj.getString("ReadingKWH");
                            item.setReadingKWH(value);

                            value = jObj.getString("ReadRemarks");
                            item.setReadRemarks(value);

                            value = jObj.getString("SCNo");
                            item.setScNo(value);

                            defectiveDetailList.add(item);
                        }

                        // Unlike the summary adapters, this one is given no month, year or
                        // division.
                        defectiveMeterDetailAdapter = new DefectiveMeterDetailAdapter(defectiveDetailList, DefectivePlusNotLedger.this);
                        recyclerView.setAdapter(defectiveMeterDetailAdapter);
                    } else {
                        DialogUtil.showDialogOK(jObj.getString("Response"),
                                DefectivePlusNotLedger.this);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (!((Activity) context).isFinishing())
                        DialogUtil.showDialogOK(ex.getMessage() + token,
                                DefectivePlusNotLedger.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                pbProcessing.setVisibility(View.GONE);
                if (!((Activity) context).isFinishing())
                    if (e != null)
                        DialogUtil.showDialogOK("Not able to process request. Please try again." + e.toString(),
                                DefectivePlusNotLedger.this);
                    else
                        DialogUtil.showDialogOK("Not able to process request. Please try again.",
                                DefectivePlusNotLedger.this);
            }
        });
    }

    /**
     * Fetches per-office count rows for the "notLedger" view into notLedgerList and shows them
     * through NotLedgerCountAdapter.
     */
    private void getLedger() {
        notLedgerList = new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("method", "62");
        params.put("Month",  month);
        params.put("Year",  year);
        params.put("DivisionCode", division);
        String URL = "https://reports.example/mobilelistener.aspx?" + params.toString();

        Log.v("URL : ", URL);

        Constants.getClient().get(this, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                pbProcessing.setVisibility(View.GONE);
                String token = "";
                try {
                    token = new String(response, "UTF-8");
                    JSONArray jArray = new JSONObject(token).getJSONArray("Data");
                    JSONObject jObj = jArray.getJSONObject(0);

                    if (jObj.getString("Status").equalsIgnoreCase("1")) {

                        for (int i = 0; i < jArray.length(); i++) {
                            jObj = jArray.getJSONObject(i);

                            NotLedgerReportModel item = new NotLedgerReportModel();

                            String value;
                            // OfficeCode and OfficeName are stored through the division code and
                            // name setters, which are the getters the "notLedger" filter reads;
                            // changing either side breaks the search on those fields.
                            value = jObj.getString("OfficeCode");
                            item.setDivisionCode(value);

                            value = jObj.getString("OfficeName");
                            item.setDivisionName(value);

                            value = jObj.getString("TotalCount");
                            item.setTotalCount(value);

                            notLedgerList.add(item);
                        }

                        // Takes division, year, month in that order, matching the rebuild done by
                        // the filter.
                        notLedgerCountAdapter = new NotLedgerCountAdapter(notLedgerList, DefectivePlusNotLedger.this, division, year, month);
                        recyclerView.setAdapter(notLedgerCountAdapter);

                    } else {
                        DialogUtil.showDialogOK(jObj.getString("Response"),
                                DefectivePlusNotLedger.this);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // This handler uses the DialogUtil overload that takes an "Error" title and
                    // the context field, unlike the two defective-meter fetches.
                    if (!((Activity) context).isFinishing())
                        DialogUtil.showDialogOK("Error", ex.getMessage() + token,
                                DefectivePlusNotLedger.this.context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                pbProcessing.setVisibility(View.GONE);
                if (!((Activity) context).isFinishing())
                    if (e != null)
                        DialogUtil.showDialogOK("Not able to process request. Please try again." + e.toString(),
                                DefectivePlusNotLedger.this);
                    else
                        DialogUtil.showDialogOK("Not able to process request. Please try again.",
                                DefectivePlusNotLedger.this);
            }
        });
    }


    /**
     * Fetches consumer-level rows for the "LedgerDetail" view into notLedgerList, the same list
     * getLedger uses. Only one flag is active per screen, so the two never fill it together.
     */
    private void getNotLedgerDetail() {
        notLedgerList = new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("method", "47");
        params.put("Month",  month);
        params.put("Year",  year);
        params.put("DivisionCode", division);
        String URL = "https://reports.example/mobilelistener.aspx?" + params.toString();

        Log.v("URL : ", URL);

        Constants.getClient().get(this, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                pbProcessing.setVisibility(View.GONE);
                String token = "";
                try {
                    token = new String(response, "UTF-8");
                    JSONArray jArray = new JSONObject(token).getJSONArray("Data");
                    JSONObject jObj = jArray.getJSONObject(0);

                    if (jObj.getString("Status").equalsIgnoreCase("1")) {

                        for (int i = 0; i < jArray.length(); i++) {
                            jObj = jArray.getJSONObject(i);

                            NotLedgerReportModel item = new NotLedgerReportModel();

                            String value;
                            value = jObj.getString("AccountNo");
                            item.setAccountNo(value);

                            // Trimmed before storing, so leading or trailing spaces from the
                            // service are not kept in the model.
                            value = jObj.getString("Address").trim();
                            item.setAddress(value);

                            value = jObj.getString("MeterNo");
                            item.setMeterNo(value);

                            value = jObj.getString("Name");
                            item.setName(value);

                            value = jObj.getString("SCNo");
                            item.setSCNo(value);

                            value = jObj.getString("DivisionCode");
                            item.setDivisionCode(value);

                            notLedgerList.add(item);
                        }

                        // Built over the full list; like the detail adapter for defective meters,
                        // it takes no month, year or division.
                        notLedgerAdapter = new NotLedgerAdapter(notLedgerList, DefectivePlusNotLedger.this);
                        recyclerView.setAdapter(notLedgerAdapter);
                    } else {
                        DialogUtil.showDialogOK(jObj.getString("Response"),
                                DefectivePlusNotLedger.this);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (!((Activity) context).isFinishing())
                        DialogUtil.showDialogOK("Error", ex.getMessage() + token,
                                DefectivePlusNotLedger.this.context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                pbProcessing.setVisibility(View.GONE);
                if (!((Activity) context).isFinishing())
                    if (e != null)
                        DialogUtil.showDialogOK("Not able to process request. Please try again." + e.toString(),
                                DefectivePlusNotLedger.this);
                    else
                        DialogUtil.showDialogOK("Not able to process request. Please try again.",
                                DefectivePlusNotLedger.this);
            }
        });
    }

    /**
     * Fetches per-office summary rows for the "notTraceable" view. All eight values are kept as
     * strings exactly as received, and all eight are searchable.
     */
    private void getNotTraceable() {
        notTraceableList = new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("method", "63");
        params.put("Month",  month);
        params.put("Year",  year);
        params.put("DivisionCode", division);
        String URL = "https://reports.example/mobilelistener.aspx?" + params.toString();

        Log.v("URL : ", URL);

        Constants.getClient().get(this, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                pbProcessing.setVisibility(View.GONE);
                String token = "";
                try {
                    token = new String(response, "UTF-8");
                    JSONArray jArray = new JSONObject(token).getJSONArray("Data");
                    JSONObject jObj = jArray.getJSONObject(0);

                    if (jObj.getString("Status").equalsIgnoreCase("1")) {

                        for (int i = 0; i < jArray.length(); i++) {
                            jObj = jArray.getJSONObject(i);

                            NotTraceableModel item = new NotTraceableModel();

                            String value;
                            // Office code and name go into the div code and div name setters, the
                            // fields the "notTraceable" filter reads.
                            value = jObj.getString("OfficeCode");
                            item.setDivCode(value);

                            value = jObj.getString("OfficeName");
                            item.setDivName(value);

                            value = jObj.getString("TotalConsumers");
                            item.setTotalConsumers(value);

                            value = jObj.getString("ThisMonthANT");
                            item.setThisMonthANT(value);

                            value = jObj.getString("Billable");
                            item.setBillable(value);

                            value = jObj.getString("Billed");
                            item.setBilled(value);

                            value = jObj.getString("Pending");
                            item.setPending(value);

                            value = jObj.getString("PendingPerc");
                            item.setPendingPerc(value);

                            notTraceableList.add(item);
                        }

                        // Takes division, month, year in that order, the same order used for
                        // DefectiveMeterAdapter.
                        notTraceableAdapter = new NotTraceableAdapter(notTraceableList, DefectivePlusNotLedger.this, division, month, year);
                        recyclerView.setAdapter(notTraceableAdapter);
                    } else {
                        DialogUtil.showDialogOK(jObj.getString("Response"),
                                DefectivePlusNotLedger.this);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (!((Activity) context).isFinishing())
                        DialogUtil.showDialogOK("Error", ex.getMessage() + token,
                                DefectivePlusNotLedger.this.context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                pbProcessing.setVisibility(View.GONE);
                if (!((Activity) context).isFinishing())
                    if (e != null)
                        DialogUtil.showDialogOK("Not able to process request. Please try again." + e.toString(),
                                DefectivePlusNotLedger.this);
                    else
                        DialogUtil.showDialogOK("Not able to process request. Please try again.",
                                DefectivePlusNotLedger.this);
            }
        });
    }


    /**
     * Fetches consumer rows for the "notTraceableDetail" view and shows them through
     * NotTraceableDetailAdapter. Like the other not-ledgerized and not-traceable fetches, it
     * reports parse errors with the titled dialog.
     */
    private void getNotTraceableDetail() {
        notTraceableDetailList = new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("method", "64");
        params.put("Month",  month);
        params.put("Year",  year);
        params.put("DivisionCode", division);
        String URL = "https://reports.example/mobilelistener.aspx?" + params.toString();

        Log.v("URL : ", URL);

        Constants.getClient().get(this, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                pbProcessing.setVisibility(View.GONE);
                String token = "";
                try {
                    token = new String(response, "UTF-8");
                    JSONArray jArray = new JSONObject(token).getJSONArray("Data");
                    JSONObject jObj = jArray.getJSONObject(0);

                    if (jObj.getString("Status").equalsIgnoreCase("1")) {

                        for (int i = 0; i < jArray.length(); i++) {
                            jObj = jArray.getJSONObject(i);

                            NotTraceableDetailModel item = new NotTraceableDetailModel();

                            String value;
                            value = jObj.getString("AccountNo");
                            item.setAccountNo(value);

                            value = jObj.getString("Address1");
                            item.setAddress1(value);

                            // Trimmed before storing; the search then compares the stored value
                            // lowercased.
                            value = jObj.getString("BookNo").trim();
                            item.setBookNo(value);

                            value = jObj.getString("Name");
                            item.setName(value);

                            value = jObj.getString("SCNo");
                            item.setScNo(value);

                            value = jObj.getString("SanctionedLoad");
                            item.setSanctionedLoad(value);

                            notTraceableDetailList.add(item);
                        }

                        // Built over the full list; searching replaces it with adapters over
                        // filtered copies.
                        notTraceableDetailAdapter = new NotTraceableDetailAdapter(notTraceableDetailList, DefectivePlusNotLedger.this);
                        recyclerView.setAdapter(notTraceableDetailAdapter);
                    } else {
                        DialogUtil.showDialogOK(jObj.getString("Response"),
                                DefectivePlusNotLedger.this);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (!((Activity) context).isFinishing())
                        DialogUtil.showDialogOK("Error", ex.getMessage() + token,
                                DefectivePlusNotLedger.this.context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                pbProcessing.setVisibility(View.GONE);
                if (!((Activity) context).isFinishing())
                    if (e != null)
                        DialogUtil.showDialogOK("Not able to process request. Please try again." + e.toString(),
                                DefectivePlusNotLedger.this);
                    else
                        DialogUtil.showDialogOK("Not able to process request. Please try again.",
                                DefectivePlusNotLedger.this);
            }
        });
    }

}

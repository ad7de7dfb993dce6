/*
 * Shows one of three monthly reports in a single screen: advisable consumers, CDF analysis or
 * attrition, chosen by the "flag" intent extra. The user picks a year and a month, and the search
 * button validates them and checks connectivity. It then sends a GET request with a numeric method
 * code, the month and the year. The JSON "Data" array is parsed into model rows and bound to the
 * RecyclerView through the report's adapter. Text typed in the search box filters the already
 * loaded advisable or CDF rows by building a new adapter over the matches.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter.AdvisableConsumerAdapter;
import com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter.CDFAnalysisAdapter;
import com.alroro.upclspotbilling.mReports.mInputExceptions.AttritionReportAdapter;
import com.alroro.upclspotbilling.mReports.mModel.AdvisableConsumerModel;
import com.alroro.upclspotbilling.mReports.mModel.AttritionReportModel;
import com.alroro.upclspotbilling.mReports.mModel.CDFAnaysisModel;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The report lists and their adapters are fields because the network callbacks fill them and the
 * search-box watcher reads and replaces them later.
 */
public class AdvisablePlusCDF extends AppCompatActivity
{
    private Context context;
    private ProgressBar pbProcessing;
    private MaterialSpinner sp_Year,sp_Month;
    private ArrayAdapter<String> adapter;
    /**
     * The array index plus one is the month number sent to the server, so the entries must stay in
     * calendar order, January first.
     */
    private String[] monthList = {"Jan", "Feb", "Mar", "Apr","May","Jun","Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Rebuilt in onCreate from 2018 up to the device's current year.
     */
    private ArrayList<String> yearList;
    /**
     * Both start empty and are only set by the spinner listeners, so they hold the last valid
     * selection. They are sent as the Month and Year request parameters.
     */
    private String strMonth="",strYear="";
    Button btnSearch;
    RecyclerView recyclerView;
    /**
     * Replaced with a new empty list at the start of each advisable request, so a filter typed
     * while the request runs matches nothing until the response fills it.
     */
    ArrayList<AdvisableConsumerModel> advisableList;
    AdvisableConsumerAdapter advisableAdapter;
    /**
     * Taken from the launching intent and read by onCreate, the search button and the filter. Each
     * of those compares it with "advisableConsumer", "cdfAnalysis" or "attrition". Any other value
     * sets no title and sends no request.
     */
    String flag;
    CDFAnalysisAdapter cdfAnalysisAdapter;
    /**
     * Holds every parsed CDF row. Filtering builds a separate list from it, so the full data
     * survives clearing the search box.
     */
    ArrayList<CDFAnaysisModel> cdfAnaysisList;
    TextView textView;
    AttritionReportAdapter attritionAdapter;
    /**
     * Filled only by getAttritions. The search-box watcher has no branch for "attrition", so
     * typing does not change this report.
     */
    ArrayList<AttritionReportModel> attritionList;

    /**
     * Wires the views, fills both spinners, attaches the selection listeners and the search
     * button, then installs the text filter. The flag extra must be non-null, because a Java
     * switch on a null String throws NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisable_consumer);
        context = this;

        btnSearch = findViewById(R.id.btnSearch);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        // The same flag picks the title here and the request method later, so one layout serves
        // all three reports.
        flag = getIntent().getStringExtra("flag");
        textView=findViewById(R.id.text);
        switch (flag)
        {
            case "advisableConsumer":
                textView.setText("Advisable Consumers");
                break;
            case "cdfAnalysis":
                textView.setText("CDF Analysis");
                break;
            case "attrition":
                textView.setText("View Attrition");
                break;
        }

        pbProcessing = findViewById(R.id.pbProcessing);
        sp_Month = findViewById(R.id.sp_Month);
        sp_Year = findViewById(R.id.sp_Year);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Only tells the RecyclerView that its own size does not depend on adapter contents. The
        // adapters are swapped whole rather than updated in place.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The same adapter field is reused for the year list below. The month spinner keeps its
        // own reference, so reassigning the field does not affect it.
        adapter = new ArrayAdapter<>(this, R.layout.custom_adapter, R.id.spin_txtVw, monthList);
        sp_Month.setAdapter(adapter);
        int yearValue  = Calendar.getInstance().get(Calendar.YEAR);

        // Years from 2018 up to the current year
        yearList = new ArrayList<>();
        // Starts at 2018 and increments until it reaches the current year, which always gives at
        // least one entry. For example, a device year of 2021 gives 2018, 2019, 2020 and 2021. A
        // device clock set before 2018 still yields only "2018".
        int year = 2018;
        yearList.add(String.valueOf(year));
        while (year < yearValue)
        {
            year++;
            yearList.add(String.valueOf(year));
        }
        // Same row layout and text view id as the month spinner, so both spinners render alike.
        adapter = new ArrayAdapter<>(this, R.layout.custom_adapter, R.id.spin_txtVw, yearList);
        sp_Year.setAdapter(adapter);

        sp_Year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {

                // Position 0 is treated as "no year chosen", matching validate(). Selecting it
                // leaves strYear at its previous value.
                if (sp_Year.getSelectedItemPosition() != 0)
                {
                    strYear=sp_Year.getSelectedItem().toString();
                }
                Log.e("year",strYear);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        sp_Month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Position 0 is the spinner hint, so positions 1..12 map to month numbers
                for (int j = 1; j <= monthList.length; j++)
                {
                    // Compares the selected position with each month number in turn. Position 3
                    // gives strMonth "3" (March), and position 0 matches no j, so strMonth keeps
                    // its previous value.
                    if (sp_Month.getSelectedItemPosition() == j)
                    {
                        strMonth=String.valueOf(j);
                    }
                }

                Log.e("month",strMonth);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // validate() shows its own alert and returns false when a spinner is still at
                // position 0, so nothing else runs in that case.
                if (validate())
                {
                    if (CheckInternetUtil.isConnected(context))
                    {
                        // Disabled before the request goes out, so repeated taps cannot start
                        // overlapping requests. Every onSuccess and onFailure handler below
                        // re-enables it.
                        btnSearch.setEnabled(false);
                        // Exactly one loader runs per tap. Each loader sends the same Month and
                        // Year with its own method code: 45, 48 or 66.
                        switch (flag)
                        {
                            case "advisableConsumer":
                                getAdvisableData();
                                break;
                            case "cdfAnalysis":
                                getCDFAnalysis();
                                break;
                            case "attrition":
                                getAttritions();
                                break;
                        }
                    }
                    else
                    {
                        // The button was never disabled on this path. This call only keeps it
                        // usable after the "no internet" dialog.
                        btnSearch.setEnabled(true);
                        DialogUtil.showDialogOK("Info!","Internet Not Available",context);
                    }
                }
            }
        });

        // Must run after recyclerView and textView are assigned, because the filter listeners use
        // both.
        filterData();
    }

    /**
     * Toggles the header between the title text and an edit box. While the box is visible, it
     * rebuilds the list from the loaded data on every edit. Nothing is fetched again, and only the
     * flag's own list is read.
     */
    private void filterData()
    {
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // This local ImageView hides the Button field of the same name inside this method. The
        // listeners here act on the header search icon, not on the report button.
        final ImageView btnSearch = findViewById(R.id.Search);
        final ImageView btnSearch2 = findViewById(R.id.btnSearch2);
        final EditText edtText = findViewById(R.id.edtText);


        btnSearch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the header to title mode. setText("") fires afterTextChanged with an
                // empty query, which matches every row and installs a fresh adapter over the full
                // list before the notify calls below run.
                edtText.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                edtText.setText("");
                // The null checks cover closing the box before any data has loaded, because the
                // adapters are only created by a response or by the watcher.
                if (flag.equals("advisableConsumer") && advisableAdapter != null) {
                    advisableAdapter.notifyDataSetChanged();
                }
                if (flag.equals("cdfAnalysis") && cdfAnalysisAdapter != null) {
                    cdfAnalysisAdapter.notifyDataSetChanged();
                }

                btnSearch2.setVisibility(View.GONE);
            }
        });

        // Opens search mode: hides the title and the icon, shows the edit box with focus, and
        // shows the close icon that reverses these steps.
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


        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty query matches every row, since String.contains("") is always true.
                // Clearing the box therefore brings back the whole list.
                String text = String.valueOf(s).toLowerCase();
                if (flag.equals("advisableConsumer") && advisableList != null)
                {
                    ArrayList<AdvisableConsumerModel> filteredList = new ArrayList<>();

                    for (int i = 0; i < advisableList.size(); i++)
                    {
                        // The query is lowercased, but only OfficeName is lowercased before
                        // comparison. The other fields are matched as stored, so they match any
                        // text that appears in them. For example, "12" keeps a row whose Billed
                        // value is "1200".
                        if (advisableList.get(i).getOfficeName().toLowerCase().contains(text) ||
                                advisableList.get(i).getOfficeCode().contains(text) ||
                                advisableList.get(i).getTotalConsumers().contains(text) ||
                                advisableList.get(i).getBilled().contains(text) ||
                                advisableList.get(i).getLineDC().contains(text) ||
                                advisableList.get(i).getMNF().contains(text)||
                                advisableList.get(i).getMF().contains(text) ||
                                advisableList.get(i).getMB().contains(text)||
                                advisableList.get(i).getTotalDefective().contains(text)||
                                advisableList.get(i).getHealthyIDF().contains(text) ||
                                advisableList.get(i).getRDF().contains(text)||
                                advisableList.get(i).getTotalAdvisable().contains(text)||
                                advisableList.get(i).getCdf().contains(text)
                        )
                        {
                            filteredList.add(advisableList.get(i));
                        }
                    }
                    // A new adapter is built over the matches rather than changing the existing
                    // one. advisableList is not modified, so a later, broader query can match rows
                    // again.
                    advisableAdapter = new AdvisableConsumerAdapter(filteredList, AdvisablePlusCDF.this);
                    recyclerView.setAdapter(advisableAdapter);
                }

                if (flag.equals("cdfAnalysis") && cdfAnaysisList != null)
                {
                    ArrayList<CDFAnaysisModel> filteredList = new ArrayList<>();
                    for (int i = 0; i < cdfAnaysisList.size(); i++)
                    {
                        // Same matching rule as above, except that here OfficeCode is the
                        // lowercased field. NextIR is parsed from the response but not searched.
                        if (cdfAnaysisList.get(i).getAccountNo().contains(text) ||
                                cdfAnaysisList.get(i).getGroupCode().contains(text) ||
                                cdfAnaysisList.get(i).getOfficeCode().toLowerCase().contains(text) ||
                                cdfAnaysisList.get(i).getBillDate().contains(text) ||
                                cdfAnaysisList.get(i).getUnits().contains(text) ||
                                cdfAnaysisList.get(i).getBillDate1().contains(text)||
                                cdfAnaysisList.get(i).getIR().contains(text) ||
                                cdfAnaysisList.get(i).getCurrentBill().contains(text)||
                                cdfAnaysisList.get(i).getFR().contains(text)||
                                cdfAnaysisList.get(i).getNextFR().contains(text) ||
                                cdfAnaysisList.get(i).getPreviousReceiptAmount().contains(text)||
                                cdfAnaysisList.get(i).getArrearAmount().contains(text)||
                                cdfAnaysisList.get(i).getScNo().contains(text)
                        )
                        {
                            filteredList.add(cdfAnaysisList.get(i));
                        }
                    }
                    // Replaces the adapter field, so the close button's notify call later acts on
                    // whichever adapter is current.
                    cdfAnalysisAdapter = new CDFAnalysisAdapter(filteredList,AdvisablePlusCDF.this);
                    recyclerView.setAdapter(cdfAnalysisAdapter);
                }
            }
        });
    }

    /**
     * Checks the year before the month, so when neither is chosen only the year alert is shown.
     */
    private boolean validate()
    {
        // Position 0 on either spinner counts as "not selected", the same rule the selection
        // listeners use before they store a value.
        if ((sp_Year.getSelectedItemPosition() == 0))
        {
            DialogUtil.showDialogOK("Alert!", "Please Select Year", context);
            return false;
        }
        else  if ((sp_Month.getSelectedItemPosition() == 0))
        {
            DialogUtil.showDialogOK("Alert!", "Please Select Month", context);
            return false;
        }
        return true;
    }

    /**
     * Fetches the advisable-consumer report for the selected month and year and binds it. Results
     * arrive on the client's callback thread, after the method has returned.
     */
    private void getAdvisableData()
    {
        // Cleared before the request, so a second search never appends rows to an earlier result.
        advisableList = new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // Method code 45 selects this report on the server. The other loaders differ in this code
        // and in the JSON keys they read.
        params.put("method", "45");
        params.put("Month", strMonth);
        params.put("Year", strYear);

        // RequestParams supplies the query string with method, Month and Year, which is appended
        // to the listener URL.
        String url = "http://spotbilling.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ", url);
        // The shared client from Constants makes the GET asynchronously. Exactly one of onSuccess
        // or onFailure runs per request.
        Constants.getClient().get(this, url, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                // Done before parsing, so the spinner hides and the button re-enables even when
                // parsing throws.
                pbProcessing.setVisibility(View.GONE);
                btnSearch.setEnabled(true);

                String response = "";
                try
                {
                    // The body is decoded as UTF-8. A decoding or JSON error jumps to the catch
                    // block, where the raw text, if decoded, is appended to the error message.
                    response = new String(responseBody, "UTF-8");
                    JSONObject mainJsonObject = new JSONObject(response);
                    JSONArray jsonArray = mainJsonObject.getJSONArray("Data");
                    // The first element carries the Status flag for the whole response. An empty
                    // Data array makes this call throw a JSONException, which the catch block
                    // turns into an error dialog.
                    JSONObject firstJsonObject = jsonArray.getJSONObject(0);
                    // Only the status string "1" counts as success, compared case-insensitively.
                    // Any other value shows the server's Response text instead of data.
                    if (firstJsonObject.getString("Status").equalsIgnoreCase("1"))
                    {
                        // Starts at index 0, so the element carrying Status is also read as a data
                        // row. A missing key in any element makes getString throw and drops the
                        // whole result.
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AdvisableConsumerModel advisableModel = new AdvisableConsumerModel();
                            advisableModel.setBilled(jsonObject.getString("Billed"));
                            advisableModel.setHealthyIDF(jsonObject.getString("HealthyIDF"));
                            advisableModel.setLineDC(jsonObject.getString("LineDC"));
                            advisableModel.setMB(jsonObject.getString("MB"));
                            advisableModel.setMF(jsonObject.getString("MF"));
                            advisableModel.setMNF(jsonObject.getString("MNF"));
                            advisableModel.setOfficeCode(jsonObject.getString("OfficeCode"));
                            advisableModel.setOfficeName(jsonObject.getString("OfficeName"));
                            advisableModel.setRDF(jsonObject.getString("RDF"));
                            advisableModel.setTotalAdvisable(jsonObject.getString("TotalAdvisable"));
                            advisableModel.setTotalConsumers(jsonObject.getString("TotalConsumers"));
                            advisableModel.setTotalDefective(jsonObject.getString("TotalDefective"));
                            advisableModel.setCdf(jsonObject.getString("CDF"));

                            advisableList.add(advisableModel);
                        }

                        // Adapter and list are replaced together. The filter reads advisableList
                        // and the close button notifies advisableAdapter, so both must point at
                        // the new data.
                        advisableAdapter = new AdvisableConsumerAdapter(advisableList, AdvisablePlusCDF.this);
                        recyclerView.setAdapter(advisableAdapter);
                    }
                    else
                    {
                        // On failure status the list stays empty and the previous adapter remains
                        // on screen.
                        DialogUtil.showDialogOK("Info", firstJsonObject.getString("Response"), context);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    // Skips the dialog when the activity is already finishing, because showing a
                    // dialog on a finishing activity can fail once its window is gone.
                    if (!((Activity) context).isFinishing())
                    {
                        DialogUtil.showDialogOK("Error", e.getMessage() + response, context);
                    }
                }
            }

            // Network or HTTP failure. error may be null, so its text is appended only when
            // present.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                pbProcessing.setVisibility(View.GONE);
                btnSearch.setEnabled(true);
                if (!((Activity) context).isFinishing())
                {
                    if (error != null)
                    {
                        DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again." + error.toString(), context);
                    }
                    else
                    {
                        DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again.", context);
                    }
                }
            }
        });
    }

    /**
     * Same request and parse flow as getAdvisableData, but for the CDF analysis report, filling
     * cdfAnaysisList and cdfAnalysisAdapter.
     */
    private void getCDFAnalysis()
    {
        cdfAnaysisList = new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // Method code 48 selects the CDF report. The response must use the CDF keys read below.
        params.put("method", "48");
        params.put("Month", strMonth);
        params.put("Year", strYear);

        String url = "http://spotbilling.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ", url);
        Constants.getClient().get(this, url, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                pbProcessing.setVisibility(View.GONE);
                btnSearch.setEnabled(true);

                String response = "";
                try
                {
                    response = new String(responseBody, "UTF-8");
                    JSONObject mainJsonObject = new JSONObject(response);
                    JSONArray jsonArray = mainJsonObject.getJSONArray("Data");
                    JSONObject firstJsonObject = jsonArray.getJSONObject(0);
                    if (firstJsonObject.getString("Status").equalsIgnoreCase("1"))
                    {
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            CDFAnaysisModel cdfAnaysismodel = new CDFAnaysisModel();
                            cdfAnaysismodel.setAccountNo(jsonObject.getString("AccountNo"));
                            cdfAnaysismodel.setArrearAmount(jsonObject.getString("ArrearAmount"));
                            cdfAnaysismodel.setBillDate(jsonObject.getString("BillDate"));
                            cdfAnaysismodel.setBillDate1(jsonObject.getString("BillDate1"));
                            cdfAnaysismodel.setCurrentBill(jsonObject.getString("CurrentBill"));
                            cdfAnaysismodel.setFR(jsonObject.getString("FR"));
                            cdfAnaysismodel.setGroupCode(jsonObject.getString("GroupCode"));
                            cdfAnaysismodel.setIR(jsonObject.getString("IR"));
                            cdfAnaysismodel.setNextFR(jsonObject.getString("NextFR"));
                            cdfAnaysismodel.setNextIR(jsonObject.getString("NextIR"));
                            cdfAnaysismodel.setScNo(jsonObject.getString("SCNo"));
                            // OfficeCode is trimmed here, unlike in the other reports, so padded
                            // server values neither show extra spaces nor block a filter match.
                            cdfAnaysismodel.setOfficeCode(jsonObject.getString("OfficeCode").trim());
                            cdfAnaysismodel.setPreviousReceiptAmount(jsonObject.getString("PreviousReceiptAmount"));
                            cdfAnaysismodel.setUnits(jsonObject.getString("Units"));

                            cdfAnaysisList.add(cdfAnaysismodel);
                        }
                        // Setting both fields keeps the search-box filter and the close button
                        // working on this response's data.
                        cdfAnalysisAdapter = new CDFAnalysisAdapter(cdfAnaysisList, AdvisablePlusCDF.this);
                        recyclerView.setAdapter(cdfAnalysisAdapter);
                    }
                    else
                    {
                        DialogUtil.showDialogOK("Alert!", firstJsonObject.getString("Response"), AdvisablePlusCDF.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!((Activity) context).isFinishing())
                    {
                        DialogUtil.showDialogOK("Error", e.getMessage() + response, context);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {//call when error occurred
                pbProcessing.setVisibility(View.GONE);
                btnSearch.setEnabled(true);
                if (!((Activity) context).isFinishing()) {
                    if (error != null)
                    {
                        DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again." + error.toString(), context);
                    } else
                    {
                        DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again.", context);
                    }
                }
            }
        });
    }

    /**
     * Same request and parse flow for the attrition report, method code 66. Its adapter also
     * receives the month and year that were selected when the request was sent.
     */
    private void getAttritions() {
        attritionList = new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("method", "66");
        params.put("Month", strMonth);
        params.put("Year", strYear);

        String url = "http://spotbilling.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ", url);
        Constants.getClient().get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                pbProcessing.setVisibility(View.GONE);
                btnSearch.setEnabled(true);

                String response = "";
                try
                {
                    response = new String(responseBody, "UTF-8");
                    JSONObject mainJsonObject = new JSONObject(response);
                    JSONArray jsonArray = mainJsonObject.getJSONArray("Data");
                    JSONObject firstJsonObject = jsonArray.getJSONObject(0);
                    if (firstJsonObject.getString("Status").equalsIgnoreCase("1"))
                    {
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AttritionReportModel attritionReportModel = new AttritionReportModel();
                            // The server keys include "%ageUnbilled" and names with spaces, such
                            // as "Prev Billed". They must match exactly, or getString throws and
                            // the catch block shows an error.
                            attritionReportModel.setPerUnbilled(jsonObject.getString("%ageUnbilled"));
                            attritionReportModel.setAbsent(jsonObject.getString("Absent"));
                            attritionReportModel.setBalance(jsonObject.getString("Balance"));
                            attritionReportModel.setBillable(jsonObject.getString("Billable"));
                            attritionReportModel.setNoofMR(jsonObject.getString("NoofMR"));
                            attritionReportModel.setNoofWorking(jsonObject.getString("NoofWorking"));
                            attritionReportModel.setNotTraceable(jsonObject.getString("NotTraceable"));
                            attritionReportModel.setOfficeCode(jsonObject.getString("OfficeCode"));
                            attritionReportModel.setOfficeName(jsonObject.getString("OfficeName"));
                            attritionReportModel.setPrevBilled(jsonObject.getString("Prev Billed"));
                            // Throughput is trimmed before storing. The other attrition values are
                            // stored as received.
                            attritionReportModel.setThroughput(jsonObject.getString("Throughput").trim());
                            attritionReportModel.setTodayBilled(jsonObject.getString("Today Billed"));
                            attritionReportModel.setTotalBilled(jsonObject.getString("Total Billed"));
                            attritionReportModel.setTotalConsumers(jsonObject.getString("Total Consumers"));

                            attritionList.add(attritionReportModel);
                        }
                        // strMonth and strYear are read here, when the response arrives, so a
                        // spinner change made while the request was in flight is what the adapter
                        // receives.
                        attritionAdapter = new AttritionReportAdapter(attritionList, AdvisablePlusCDF.this,strMonth,strYear);
                        recyclerView.setAdapter(attritionAdapter);
                    } else {
                        DialogUtil.showDialogOK("Alert!", firstJsonObject.getString("Response"), AdvisablePlusCDF.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!((Activity) context).isFinishing()) {
                        DialogUtil.showDialogOK("Error", e.getMessage() + response, context);
                    }
                }
            }

            // Same failure handling as the other loaders: hide the progress bar, re-enable search,
            // and show a dialog only if the activity is still active.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {//call when error occurred
                pbProcessing.setVisibility(View.GONE);
                btnSearch.setEnabled(true);
                if (!((Activity) context).isFinishing())
                {
                    if (error != null)
                    {
                        DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again." + error.toString(), context);
                    }
                    else
                    {
                        DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again.", context);
                    }
                }
            }
        });
    }
}

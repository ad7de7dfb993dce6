/*
 * Fetches one of two report lists from a billing web service and shows it in a RecyclerView that
 * can be narrowed by typed text. onCreate reads the "type", "flag", "month", "year" and "division"
 * intent extras. Type "mechanical" calls getMachenicalMeters (method 61); every other type in the
 * switch calls getInputException (method 71). Each loader fills its own list field and sets a
 * fresh adapter on the shared recycler. filterData wires search controls whose handlers read the
 * list and adapter fields set by the loader that matches the current type.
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
import com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter.MeterAdapter;
import com.alroro.upclspotbilling.mReports.mInputExceptions.InputExceptionAdapter;
import com.alroro.upclspotbilling.mReports.mModel.InputExceptionsModel;
import com.alroro.upclspotbilling.mReports.mModel.MetersModel;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeterList extends AppCompatActivity {

    private RecyclerView recyclerView;
    private MeterAdapter meterAdapter;
    private Context context;
    private ProgressBar pbProcessing;
    /**
     * type picks the title, the loader and which list the filter searches; flag is passed through
     * unchanged as the Flag request parameter.
     */
    String type,flag;
    TextView textView;
    /**
     * Full, unfiltered result of the method-61 request; filtering builds new lists from it and
     * never modifies it.
     */
    private ArrayList<MetersModel> metersModels;
    String division,month,year;
    /**
     * Full, unfiltered result of the method-71 request, kept for the same purpose as metersModels.
     */
    private ArrayList<InputExceptionsModel> inputExceptionList;
    private InputExceptionAdapter inputExceptionAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        textView=findViewById(R.id.text);
        type=getIntent().getStringExtra("type");
        flag=getIntent().getStringExtra("flag");

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Kept so the HTTP callbacks can check isFinishing before showing a dialog.
        context=this;

        pbProcessing = findViewById(R.id.pbProcessing);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        month=getIntent().getStringExtra("month");
        year=getIntent().getStringExtra("year");
        division=getIntent().getStringExtra("division");
        // A type not listed here sets no title and starts no request, so neither list nor adapter
        // field is assigned.
        switch (type) {
            case "invalidTC":
                textView.setText("Invalid Tariff Code");
                getInputException();
                break;
            case "invalidTSC":
                textView.setText("Invalid Tariff Sub Code");
                getInputException();
                break;
            case "zeroAU":
                textView.setText("Zero Average Units");
                getInputException();
                break;
            case "zeroMF":
                textView.setText("Zero MF");
                getInputException();
                break;
            case "zeroSL":
                textView.setText("Zero Sanction Load");
                getInputException();
                break;
            case "mechanical":
                textView.setText("Mechanical Meters");
                getMachenicalMeters();
                break;
            case "PDCO":
                textView.setText("PDCO Consumers");
                getInputException();
                break;
            case "newConsumer":
                textView.setText("New Consumers");
                getInputException();
                break;
        }
        // Runs right after the request is started, but the response arrives asynchronously, so the
        // lists stay empty until the matching onSuccess fills them.
        filterData();
    }
    private void filterData(){
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        ImageView btnSearch=findViewById(R.id.Search);
        ImageView btnSearch2=findViewById(R.id.btnSearch2);
        EditText edtText=findViewById(R.id.edtText);
        // The close-search button leaves search mode and restores the title and search icon.
        btnSearch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtText.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                // Clearing the text fires afterTextChanged with an empty query, and every string
                // contains "", so the full list is rebuilt into a new adapter before the notify
                // call below.
                edtText.setText("");
                // Notifies whichever adapter the text watcher just set, chosen by the same type
                // test the watcher uses.
                if(type.equals("mechanical")){
                    meterAdapter.notifyDataSetChanged();
                }else{
                    inputExceptionAdapter.notifyDataSetChanged();
                }

                btnSearch2.setVisibility(View.GONE);
            }
        });
        // The search icon swaps the title for the edit field and shows the close button; the two
        // buttons are never visible at once.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The query is lowercased, but only the division name, consumer name and address
                // are lowercased before comparing. All other fields are matched exactly as stored.
                // For example, "Ab" becomes "ab": it matches the name "ABC Road", but a code field
                // matches only if it literally contains "ab".
                String filterdata = String.valueOf(s).toLowerCase();

                if(type.equals("mechanical")){
                    ArrayList<MetersModel> meterList = new ArrayList<>();
                    // Linear scan of the full list on every text change; a row is kept if any one
                    // of the listed fields contains the query.
                    for(int i=0;i<metersModels.size();i++){
                        if(metersModels.get(i).getDivisionName().toLowerCase().contains(filterdata)||
                                metersModels.get(i).getDivisionCode().contains(filterdata)||metersModels.get(i).getTotalConsumers().contains(filterdata)||
                                metersModels.get(i).getBilled().contains(filterdata)||metersModels.get(i).getMechanical().contains(filterdata)||
                                metersModels.get(i).getElectrical().contains(filterdata)||metersModels.get(i).getDigital().contains(filterdata)) {
                            meterList.add(metersModels.get(i));
                        }
                    }

                    // A new adapter replaces the old one instead of updating it, so meterAdapter
                    // always points at the currently shown, filtered adapter.
                    meterAdapter = new MeterAdapter(meterList,MeterList.this,division,month,year);
                    recyclerView.setAdapter(meterAdapter);
                }else{
                    ArrayList<InputExceptionsModel> exceptionList = new ArrayList<>();
                    for(int i=0;i<inputExceptionList.size();i++){
                        if(inputExceptionList.get(i).getOfficeCode().contains(filterdata)||
                                inputExceptionList.get(i).getGroupCode().contains(filterdata)||inputExceptionList.get(i).getAccountNo().contains(filterdata)||
                                inputExceptionList.get(i).getName().toLowerCase().contains(filterdata)||inputExceptionList.get(i).getAddress1().toLowerCase().contains(filterdata)||
                                inputExceptionList.get(i).getBookNo().contains(filterdata)||inputExceptionList.get(i).getSCNo().contains(filterdata)
                                ||inputExceptionList.get(i).getTariffCode().contains(filterdata)||inputExceptionList.get(i).getSubTariffCode().contains(filterdata)
                                ||inputExceptionList.get(i).getSanctionedLoad().contains(filterdata)||inputExceptionList.get(i).getMF().contains(filterdata)
                                ||inputExceptionList.get(i).getAvg3MonthsKWH().contains(filterdata)||inputExceptionList.get(i).getAvg12MonthsKWH().contains(filterdata)) {
                            exceptionList.add(inputExceptionList.get(i));
                        }
                    }

                    // Same replacement as the meter branch; inputExceptionAdapter now refers to
                    // the filtered adapter.
                    inputExceptionAdapter = new InputExceptionAdapter(exceptionList,MeterList.this);
                    recyclerView.setAdapter(inputExceptionAdapter);
                }

            }
        });
    }
    /**
     * Requests method 61 for the chosen division, month and year. On status "1" it builds one
     * MetersModel per element of the Data array and shows them.
     */
    private void getMachenicalMeters() {
        // Reset before the request, so a filter typed before the response arrives searches an
        // empty list.
        metersModels=new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("method", "61");
        params.put("DivisionCode", division);
        params.put("Month",month);
        params.put("Year",year);

        // The encoded parameters are appended as the query string and sent as a GET through the
        // shared client from Constants.
        final String getUrl = "http://billing-server.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ", getUrl);
        Constants.getClient().get(this, getUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                pbProcessing.setVisibility(View.GONE);
                String response = "";
                try {

                    // The body is decoded as UTF-8 and must be a JSON object holding a "Data"
                    // array. The first element of that array carries "Status" and, on failure,
                    // "Response".
                    response = new String(responseBody, "UTF-8");
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray data = jsonObj.getJSONArray("Data");
                    JSONObject statusObject = data.getJSONObject(0);

                    // Status "1" is compared ignoring case. Any other value shows the first
                    // element's "Response" text in a dialog, and no adapter is set.
                    if (statusObject.getString("Status").equalsIgnoreCase("1")) {


                // The loop starts at index 0, so the status element is also read as a data row.
                // Every element must have all seven keys, or getString throws and the catch below
                // reports it.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject loopResponseObject = data.getJSONObject(i);

                    MetersModel metersModel = new MetersModel();
                    metersModel.setDivisionCode(loopResponseObject.getString("OfficeCode"));
                    metersModel.setDivisionName(loopResponseObject.getString("OfficeName"));
                    metersModel.setTotalConsumers(loopResponseObject.getString("TotalCount"));
                    metersModel.setBilled(loopResponseObject.getString("Billed"));
                    metersModel.setMechanical(loopResponseObject.getString("Mechanical"));
                    metersModel.setElectrical(loopResponseObject.getString("Electrical"));
                    metersModel.setDigital(loopResponseObject.getString("Digital"));

                    metersModels.add(metersModel);


                }

                // The meter adapter also receives division, month and year, unlike the exception
                // adapter.
                meterAdapter = new MeterAdapter(metersModels,MeterList.this,division,month,year);
                recyclerView.setAdapter(meterAdapter);


                } else {
                        DialogUtil.showDialogOK(statusObject.getString("Response"), MeterList.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The dialog is skipped once the activity is finishing.
                    if (!((Activity) context).isFinishing())
                        DialogUtil.showDialogOK(ex.getMessage() + response, MeterList.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The progress bar is hidden on failure as well as on success, so it never stays
                // spinning after a response.
                pbProcessing.setVisibility(View.GONE);
                if (!((Activity) context).isFinishing()) {
                    // The error's text is appended when one is supplied; otherwise only the
                    // generic message is shown.
                    if (error != null)
                        DialogUtil.showDialogOK("Not able to process request. Please try again." + error.toString(), MeterList.this);
                    else
                        DialogUtil.showDialogOK("Not able to process request. Please try again.", MeterList.this);
                }
            }
        });
    }
    /**
     * Requests method 71 with the Flag value. For flags "6" and "7" it also sends the "groupCode"
     * extra as "group". On status "1" it fills inputExceptionList.
     */
    private void getInputException() {
        // Reset before the request for the same reason as in getMachenicalMeters.
        inputExceptionList=new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("method", "71");
        params.put("Month",month);
        params.put("Year",year);
        params.put("DivisionCode", division);
        params.put("Flag",flag);
        // equals is called on flag, so this path needs the "flag" extra to be present.
        if(flag.equals("6") || flag.equals("7")){
            params.put("group",getIntent().getStringExtra("groupCode"));
        }

        final String getUrl = "http://billing-server.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ", getUrl);
        Constants.getClient().get(this, getUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                pbProcessing.setVisibility(View.GONE);
                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray data = jsonObj.getJSONArray("Data");
                    JSONObject statusObject = data.getJSONObject(0);

                    if (statusObject.getString("Status").equalsIgnoreCase("1")) {


                        // As in the meter loader, index 0 is both the status holder and the first
                        // row. Each element needs all thirteen keys read below.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject loopResponseObject = data.getJSONObject(i);

                            InputExceptionsModel inputExceptionsModel = new InputExceptionsModel();
                            inputExceptionsModel.setAccountNo(loopResponseObject.getString("AccountNo"));
                            inputExceptionsModel.setAddress1(loopResponseObject.getString("Address1"));
                            inputExceptionsModel.setAvg12MonthsKWH(loopResponseObject.getString("Avg12MonthsKWH"));
                            inputExceptionsModel.setAvg3MonthsKWH(loopResponseObject.getString("Avg3MonthsKWH"));
                            inputExceptionsModel.setBookNo(loopResponseObject.getString("BookNo"));
                            inputExceptionsModel.setGroupCode(loopResponseObject.getString("GroupCode"));
                            inputExceptionsModel.setMF(loopResponseObject.getString("MF"));
                            inputExceptionsModel.setName(loopResponseObject.getString("Name"));
                            inputExceptionsModel.setOfficeCode(loopResponseObject.getString("OfficeCode"));
                            inputExceptionsModel.setSanctionedLoad(loopResponseObject.getString("SanctionedLoad"));
                            inputExceptionsModel.setSCNo(loopResponseObject.getString("SCNo"));
                            inputExceptionsModel.setSubTariffCode(loopResponseObject.getString("SubTariffCode"));
                            inputExceptionsModel.setTariffCode(loopResponseObject.getString("TariffCode"));

                            inputExceptionList.add(inputExceptionsModel);


                        }

                        // The adapter is built on the full list, which is the same list the text
                        // filter later scans.
                        inputExceptionAdapter = new InputExceptionAdapter(inputExceptionList,MeterList.this);
                        recyclerView.setAdapter(inputExceptionAdapter);


                    } else {
                        DialogUtil.showDialogOK(statusObject.getString("Response"), MeterList.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // As in the meter loader, the message and raw response are shown only while
                    // the activity is not finishing.
                    if (!((Activity) context).isFinishing())
                        DialogUtil.showDialogOK(ex.getMessage() + response, MeterList.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pbProcessing.setVisibility(View.GONE);
                // Same failure handling as the meter request: the generic message, plus the error
                // text when present.
                if (!((Activity) context).isFinishing()) {
                    if (error != null)
                        DialogUtil.showDialogOK("Not able to process request. Please try again." + error.toString(), MeterList.this);
                    else
                        DialogUtil.showDialogOK("Not able to process request. Please try again.", MeterList.this);
                }
            }
        });
    }
}

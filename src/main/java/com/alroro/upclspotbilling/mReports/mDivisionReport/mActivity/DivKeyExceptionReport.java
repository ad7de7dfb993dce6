/*
 * Fetches division-wise exception counts for the month, year, division and book number in the
 * launching Intent, and lists them in a RecyclerView with an inline text search over the loaded
 * rows. onCreate reads the extras into fields, starts the GET request, and then wires up the
 * search controls. The request and the search run independently, so a search filters whatever
 * mrReportList holds when the user types. The success handler fills mrReportList and attaches a
 * KeyExceptionReportAdapter. Each search keystroke builds a new adapter over a filtered copy and
 * passes it the same month, year and book number. Errors show up as OK dialogs.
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
import com.alroro.upclspotbilling.mReports.mDivisionReport.mAdapter.KeyExceptionReportAdapter;
import com.alroro.upclspotbilling.mReports.mModel.DivKeyExceptionReportModel;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DivKeyExceptionReport extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ProgressBar pbProcessing;
    private Context context;
    /**
     * Holds the full server result. Filtering only reads this list and never removes rows from it.
     */
    private ArrayList<DivKeyExceptionReportModel> mrReportList;
    /**
     * Replaced on every load and on every keystroke. The clear button notifies whichever adapter
     * is current.
     */
    KeyExceptionReportAdapter keyExceptionReportAdapter;
    TextView textView;
    /**
     * Read once in onCreate, used in the request and passed to every adapter. bookNo is also
     * stamped onto each parsed row.
     */
    String year,month,bookNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        context = this;

        View backbtn = findViewById(R.id.btnBack);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        textView = findViewById(R.id.text);

        textView.setText("Division wise Exceptions");

        pbProcessing = findViewById(R.id.pbProcessing);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // These fields must be set before getDivReport, which reads them to build the request.
        year= getIntent().getStringExtra("year");
        month= getIntent().getStringExtra("month");
        bookNo = getIntent().getStringExtra("bookNo");

        // getDivReport creates an empty mrReportList before filterData registers the watcher, so
        // the watcher never sees a null list. Until the response arrives, any search shows no
        // rows.
        getDivReport();
        filterData();
    }

    private void filterData() {
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        ImageView btnSearch = (ImageView)findViewById(R.id.Search);
        ImageView btnSearch2=(ImageView)findViewById(R.id.btnSearch2);
        EditText edtText=(EditText)findViewById(R.id.edtText);

        // The clear button swaps the edit field back for the title and search icon. Setting the
        // text to "" fires afterTextChanged with an empty query, which rebuilds the adapter with
        // every row.
        btnSearch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtText.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                edtText.setText("");
                keyExceptionReportAdapter.notifyDataSetChanged();
                btnSearch2.setVisibility(View.GONE);

            }
        });

        // The search icon hides the title, shows the edit field, focuses it and reveals the clear
        // button.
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the query and the Division field are lower-cased, so the other fields are
                // compared in their original case. For example, typing "AB" becomes "ab", which
                // matches a Division of "ABC" but not a GroupCode of "AB1".
                String filterData=String.valueOf(editable).toLowerCase();
                ArrayList<DivKeyExceptionReportModel> filteredList = new ArrayList<>();
                // Each row is scanned in turn and kept if any listed field contains the query. An
                // empty query keeps every row, because contains("") is true.
                for (int j = 0; j < mrReportList.size(); j++) {

                    final String text = mrReportList.get(j).getDivision().toLowerCase();
                    String text2=mrReportList.get(j).getDivisionCode();
                    String text3=mrReportList.get(j).getGroupCode();
                    String text4=mrReportList.get(j).getBookNo();
                    String text5=mrReportList.get(j).getBillable();
                    String text6=mrReportList.get(j).getTotalBilled();
                    String text7=mrReportList.get(j).getMU();
                    String text8=mrReportList.get(j).getIDF();
                    String text9=mrReportList.get(j).getCDF();
                    String text10=mrReportList.get(j).getRDF();
                    String text12=mrReportList.get(j).getNA();
                    String text14=mrReportList.get(j).getNR();
                    String text15=mrReportList.get(j).getRO();


                    if (text.contains(filterData)||text2.contains(filterData) ||text3.contains(filterData) ||text4.contains(filterData) ||text5.contains(filterData) ||text6.contains(filterData) ||text7.contains(filterData) || text8.contains(filterData) || text9.contains(filterData) || text10.contains(filterData)  || text12.contains(filterData) ||  text15.contains(filterData) || text14.contains(filterData)) {
                        filteredList.add(mrReportList.get(j));
                    }
                }
                // A new adapter is built on each keystroke rather than updating the existing one,
                // and the same month, year and book number are passed along.
                keyExceptionReportAdapter = new KeyExceptionReportAdapter(filteredList, DivKeyExceptionReport.this,month,year,bookNo);
                recyclerView.setAdapter(keyExceptionReportAdapter);
            }
        });

    }

    private void getDivReport() {
        // A fresh list on each call keeps a reload from appending to earlier rows.
        mrReportList=new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();
        params.put("method","40");
        params.put("Month",month);
        params.put("Year",year);
        // The division code is read straight from the Intent and is not kept in a field.
        params.put("DivisionCode", getIntent().getStringExtra("division"));
        params.put("BookNo",bookNo);

        String URL = "http://spotbilling.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ", URL);

        Constants.getClient().get(this, URL, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String responseString = "";
                pbProcessing.setVisibility(View.GONE);

                try {
                    responseString = new String(response, "UTF-8");

                    JSONObject obj = new JSONObject(responseString);
                    JSONArray jsonArray = obj.getJSONArray("Data");
                    // Element 0 carries the Status flag. When Status is not "1", its Response text
                    // is shown in the dialog.
                    JSONObject statusObj = jsonArray.getJSONObject(0);

                    if (statusObj.getString("Status").equalsIgnoreCase("1")) {
                        // The loop starts at 0, so the status element is also parsed as a data
                        // row. A missing key in any element throws, and the catch shows the error
                        // instead of the list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataObject = jsonArray.getJSONObject(i);

                            DivKeyExceptionReportModel mr=new DivKeyExceptionReportModel();
                            mr.setDivisionCode(dataObject.getString("DivisionCode"));
                            mr.setDivision(dataObject.getString("Division"));
                            mr.setBillable(dataObject.getString("Billable"));
                            mr.setGroupCode(dataObject.getString("GroupCode"));
                            mr.setTotalBilled(dataObject.getString("TotalBilled"));
                            mr.setMU(dataObject.getString("MU"));
                            mr.setIDF(dataObject.getString("IDF"));
                            mr.setCDF(dataObject.getString("CDF"));
                            mr.setNA(dataObject.getString("NA"));
                            mr.setRDF(dataObject.getString("RDF"));
                            mr.setRO(dataObject.getString("RO"));
                            mr.setNR(dataObject.getString("NR"));
                            // The book number comes from the Intent, not the response, so every
                            // row carries the value that was requested.
                            mr.setBookNo(bookNo);
                            mrReportList.add(mr);
                        }

                        keyExceptionReportAdapter = new KeyExceptionReportAdapter(mrReportList, DivKeyExceptionReport.this,month,year,bookNo);
                        recyclerView.setAdapter(keyExceptionReportAdapter);
                    } else {
                        DialogUtil.showDialogOK(statusObj.getString("Response"), DivKeyExceptionReport.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The dialog joins the exception message with the raw body, which is still
                    // empty if decoding failed. It is skipped when the activity is already
                    // finishing.
                    if (!((Activity) context).isFinishing()) {
                        DialogUtil.showDialogOK(e.getMessage() + responseString, DivKeyExceptionReport.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                pbProcessing.setVisibility(View.GONE);

                if (!((Activity) context).isFinishing()) {
                    // The Throwable can be null, so its text is appended only when present.
                    if (e != null)
                        DialogUtil.showDialogOK("Not able to process request. Please try again." + e.toString(), DivKeyExceptionReport.this);
                    else
                        DialogUtil.showDialogOK("Not able to process request. Please try again.", DivKeyExceptionReport.this);
                }
            }
        });
    }
}

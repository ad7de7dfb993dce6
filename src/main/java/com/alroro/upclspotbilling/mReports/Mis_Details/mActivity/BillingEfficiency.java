/*
 * Loads per-office monthly billing figures for the year in the "year" intent extra and shows them
 * in a RecyclerView, with a search box that narrows the rows by office name or code. onCreate
 * wires the views, starts the request through getBillingEfficiency, and then sets up the search
 * controls. The response handler turns each element of the "Data" array into a
 * BillingEfficiencyModel holding one ExpandableModelSub per month with a non-zero total, then
 * binds the full list to a new adapter. The search watcher never changes that full list; on each
 * text change it builds a filtered copy and swaps in a fresh adapter.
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
import com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter.BillingEfficiencyAdapter;
import com.alroro.upclspotbilling.mReports.mModel.BillingEfficiencyModel;
import com.alroro.upclspotbilling.mReports.mModel.ExpandableModelSub;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingEfficiency extends AppCompatActivity {
    /**
     * Replaced on every successful load and on every search text change; it is null until the
     * first of those happens.
     */
    BillingEfficiencyAdapter billingEfficiencyAdapter;
    private Context context;
    private ProgressBar pbProcessing;
    /**
     * Full, unfiltered result list. It is re-created empty at the start of each request and filled
     * only in the success handler, so the search filter reads from it but never alters it.
     */
    private ArrayList<BillingEfficiencyModel> billingEfficiencyList;
    /**
     * Scratch list for one office's months; it is reassigned for each array element, so every
     * model keeps its own list rather than sharing one.
     */
    private ArrayList<ExpandableModelSub> modelSubs;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        context=BillingEfficiency.this;
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final TextView textView=(TextView)findViewById(R.id.text);
        textView.setText("Billing Efficiency");

        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        pbProcessing=(ProgressBar)findViewById(R.id.pbProcessing);
        // The request starts before the search views are wired. billingEfficiencyList is assigned
        // synchronously inside getBillingEfficiency, so text typed before the response arrives
        // filters an empty list and shows no rows.
        getBillingEfficiency();

        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        final ImageView btnSearch=(ImageView)findViewById(R.id.Search);
        final ImageView btnSearch2=(ImageView)findViewById(R.id.btnSearch2);
        final EditText edtText=(EditText)findViewById(R.id.edtText);

        // Closes search mode by hiding the box, bringing back the title and search icon, and
        // clearing the text. Clearing fires afterTextChanged with an empty string, which every
        // office name contains, so the full list is shown again.
        btnSearch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtText.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                edtText.setText("");
                billingEfficiencyAdapter.notifyDataSetChanged();
                btnSearch2.setVisibility(View.GONE);
            }
        });
        // Opens search mode by swapping the title for the edit box and the search icon for the
        // close icon, then focuses the box.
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable editable) {
                // The query is lowercased once. Office names are lowercased before the contains
                // test, while codes are compared as stored. For example, "nor" matches the name
                // "North Division", but it matches a code only if the code contains "nor" exactly.
                String text = edtText.getText().toString().toLowerCase();
                ArrayList<BillingEfficiencyModel> updatedList = new ArrayList<>();
                for (int i = 0; i < billingEfficiencyList.size(); i++) {
                    if (billingEfficiencyList.get(i).getOfficeName().toLowerCase().contains(text)|| billingEfficiencyList.get(i).getOfficeCode().contains(text)) {
                        updatedList.add(billingEfficiencyList.get(i));
                    }
                }
                // A new adapter over the filtered copy replaces the old one instead of changing
                // the shared list, so a later empty query can rebuild the full view from
                // billingEfficiencyList.
                billingEfficiencyAdapter = new BillingEfficiencyAdapter(updatedList,BillingEfficiency.this);
                recyclerView.setAdapter(billingEfficiencyAdapter);
            }
        });
    }


    /**
     * Requests method 44 for the chosen year and, on success, fills billingEfficiencyList and
     * binds it. The progress bar is shown here and hidden in both callbacks.
     */
    private void getBillingEfficiency() {
        // Reset before the call so that a reload does not append to earlier results.
        billingEfficiencyList = new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("method", "44");
        // Year is the value BillingEfficiencyReportFilter passes under the "year" extra.
        params.put("Year", getIntent().getStringExtra("year"));

        String url = "http://service.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ", url);
        // The handler is created on the main thread, so the loopj handler delivers its callbacks
        // there, which lets them touch views directly.
        Constants.getClient().get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                pbProcessing.setVisibility(View.GONE);
                String str="";
                try {
                    // The body is decoded as UTF-8; a null body throws here and is handled by the
                    // catch below.
                    str = new String(response, "UTF-8");
                    Log.w("Response",str);
                    JSONObject json=new JSONObject(str);
                    JSONArray jsonArray=json.getJSONArray("Data");
                    // Status and the error Response are read only from the first element. An empty
                    // "Data" array makes this call throw, and the catch reports that as an error
                    // dialog.
                    JSONObject object=jsonArray.getJSONObject(0);
                    // Only status "1", compared case-insensitively, counts as success; every
                    // element, including the first, then becomes a row.
                    if (object.getString("Status").equalsIgnoreCase("1")){
                        for (int i=0;i<jsonArray.length();i++){
                            modelSubs=new ArrayList<>();
                            JSONObject object1=jsonArray.getJSONObject(i);
                            BillingEfficiencyModel model=new BillingEfficiencyModel();
                            // Months are read from April through March in that order. Each block
                            // builds a sub-entry but adds it only when the month's Total is not
                            // exactly "0". So a month with total "0" is left out of the row, while
                            // "0.0" or an empty string would still be kept.
                            ExpandableModelSub subApr=new ExpandableModelSub();
                            if (!object1.getString("AprTotal").equalsIgnoreCase("0")){
                                subApr.setMonthName("Apr");
                                // getString throws if a key is absent, which abandons the whole
                                // parse: rows already added stay in billingEfficiencyList, but no
                                // adapter is bound in that pass.
                                subApr.setMonthTotal(object1.getString("AprTotal"));
                                subApr.setMonthBilled(object1.getString("AprBilled"));
                                subApr.setMonthPerBilled(object1.getString("AprBilledPerc"));
                                modelSubs.add(subApr);
                            }
                            ExpandableModelSub subMay=new ExpandableModelSub();
                            if (!object1.getString("MayTotal").equalsIgnoreCase("0")){
                                subMay.setMonthName("May");
                                subMay.setMonthBilled(object1.getString("MayBilled"));
                                subMay.setMonthPerBilled(object1.getString("MayBilledPerc"));
                                subMay.setMonthTotal(object1.getString("MayTotal"));
                                modelSubs.add(subMay);
                            }
                            ExpandableModelSub subJun=new ExpandableModelSub();
                            if (!object1.getString("JunTotal").equalsIgnoreCase("0")){
                                subJun.setMonthName("Jun");
                                subJun.setMonthBilled(object1.getString("JunBilled"));
                                subJun.setMonthPerBilled(object1.getString("JunBilledPerc"));
                                subJun.setMonthTotal(object1.getString("JunTotal"));
                                modelSubs.add(subJun);
                            }
                            ExpandableModelSub subJul=new ExpandableModelSub();
                            if (!object1.getString("JulTotal").equalsIgnoreCase("0")){
                            subJul.setMonthName("Jul");
                            subJul.setMonthBilled(object1.getString("JulBilled"));
                            subJul.setMonthPerBilled(object1.getString("JulBilledPerc"));
                            subJul.setMonthTotal(object1.getString("JulTotal"));
                            modelSubs.add(subJul);
                            }
                            ExpandableModelSub subAUg=new ExpandableModelSub();
                            if (!object1.getString("AugTotal").equalsIgnoreCase("0")){
                                subAUg.setMonthName("Aug");
                                subAUg.setMonthTotal(object1.getString("AugTotal"));
                                subAUg.setMonthBilled(object1.getString("AugBilled"));
                                subAUg.setMonthPerBilled(object1.getString("AugBilledPerc"));
                                modelSubs.add(subAUg);
                            }
                            ExpandableModelSub subSep=new ExpandableModelSub();
                            if (!object1.getString("SepTotal").equalsIgnoreCase("0")){
                                subSep.setMonthName("Sep");
                                subSep.setMonthBilled(object1.getString("SepBilled"));
                                subSep.setMonthPerBilled(object1.getString("SepBilledPerc"));
                                subSep.setMonthTotal(object1.getString("SepTotal"));
                                modelSubs.add(subSep);
                            }
                            ExpandableModelSub subOct=new ExpandableModelSub();
                            if (!object1.getString("OctTotal").equalsIgnoreCase("0")){
                                subOct.setMonthName("Oct");
                                subOct.setMonthBilled(object1.getString("OctBilled"));
                                subOct.setMonthPerBilled(object1.getString("OctBilledPerc"));
                                subOct.setMonthTotal(object1.getString("OctTotal"));
                                modelSubs.add(subOct);
                            }
                            ExpandableModelSub subNov=new ExpandableModelSub();
                            if (!object1.getString("NovTotal").equalsIgnoreCase("0")){
                                subNov.setMonthName("Nov");
                                subNov.setMonthBilled(object1.getString("NovBilled"));
                                subNov.setMonthPerBilled(object1.getString("NovBilledPerc"));
                                subNov.setMonthTotal(object1.getString("NovTotal"));
                                modelSubs.add(subNov);
                            }
                            ExpandableModelSub subDec=new ExpandableModelSub();
                            if (!object1.getString("DecTotal").equalsIgnoreCase("0")){
                                subDec.setMonthName("Dec");
                                subDec.setMonthBilled(object1.getString("DecBilled"));
                                subDec.setMonthPerBilled(object1.getString("DecBilledPerc"));
                                subDec.setMonthTotal(object1.getString("DecTotal"));
                                modelSubs.add(subDec);
                            }
                            ExpandableModelSub subJan=new ExpandableModelSub();
                            if (!object1.getString("JanTotal").equalsIgnoreCase("0")){
                                subJan.setMonthName("Jan");
                                subJan.setMonthBilled(object1.getString("JanBilled"));
                                subJan.setMonthPerBilled(object1.getString("JanBilledPerc"));
                                subJan.setMonthTotal(object1.getString("JanTotal"));
                                modelSubs.add(subJan);
                            }
                            ExpandableModelSub subFeb=new ExpandableModelSub();
                            if (!object1.getString("FebTotal").equalsIgnoreCase("0")){
                                subFeb.setMonthName("Feb");
                                subFeb.setMonthBilled(object1.getString("FebBilled"));
                                subFeb.setMonthPerBilled(object1.getString("FebBilledPerc"));
                                subFeb.setMonthTotal(object1.getString("FebTotal"));
                                modelSubs.add(subFeb);
                            }
                            ExpandableModelSub subMar=new ExpandableModelSub();
                            if (!object1.getString("MarTotal").equalsIgnoreCase("0")){
                                subMar.setMonthName("Mar");
                                subMar.setMonthBilled(object1.getString("MarBilled"));
                                subMar.setMonthPerBilled(object1.getString("MarBilledPerc"));
                                subMar.setMonthTotal(object1.getString("MarTotal"));
                                modelSubs.add(subMar);
                            }
                            // Office fields are read after the months. The name is trimmed for
                            // display and matching, while the code is kept as received.
                            model.setModelSubs(modelSubs);
                            model.setOfficeCode(object1.getString("OfficeCode"));
                            model.setOfficeName(object1.getString("OfficeName").trim());
                            billingEfficiencyList.add(model);
                        }
                        // Binding happens once after the loop, so the list appears only when every
                        // element has parsed.
                        billingEfficiencyAdapter =new BillingEfficiencyAdapter(billingEfficiencyList,BillingEfficiency.this);
                        recyclerView.setAdapter(billingEfficiencyAdapter);

                    }
                    else {
                        // For a status other than "1", the first element's Response text is shown
                        // as it is.
                        DialogUtil.showDialogOK(object.getString("Response"),BillingEfficiency.this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The isFinishing guard keeps a late response from opening a dialog on an
                    // activity that is going away. The raw body is appended to the message to show
                    // what failed to parse.
                    if (!((Activity) context).isFinishing()) {
                        DialogUtil.showDialogOK(e.getMessage()+str,BillingEfficiency.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                // On a network or HTTP failure, the spinner is hidden. Unless the screen is
                // closing, a retry message is shown, with the error's text appended when an error
                // is given.
                pbProcessing.setVisibility(View.GONE);
                if (!((Activity) context).isFinishing()) {
                    if(error!=null){
                        DialogUtil.showDialogOK( "Not able to process request. Please try again."+error.toString(),BillingEfficiency.this);
                    }
                    else {
                        DialogUtil.showDialogOK( "Not able to process request. Please try again.",BillingEfficiency.this);
                    }
                }
            }
        });
    }
}

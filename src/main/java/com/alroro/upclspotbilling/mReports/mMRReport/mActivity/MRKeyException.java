/*
 * Loads a list of meter-reading key exceptions from the billing server and shows it in a
 * RecyclerView with a text search. onCreate builds the views, starts the request and then wires up
 * search. The request reads month, year, division and book number from the launching intent and
 * calls the server asynchronously. On success it parses each element of the "Data" array into a
 * model, keeps the full list in a field and installs an adapter over it. The search field filters
 * that stored full list on every edit and installs a new adapter over the matches. Errors and
 * non-success statuses are reported in an OK dialog.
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
import com.alroro.upclspotbilling.mReports.mMRReport.mAdapter.MRKeyExceptionAdapter;
import com.alroro.upclspotbilling.mReports.mModel.MRKeyExceptionModel;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MRKeyException extends AppCompatActivity {
    private RecyclerView rvMRList;
    private ProgressBar pbProcessing;
    private Context context;
    TextView textView;
    MRKeyExceptionAdapter mrKeyExceptionAdapter;
    /**
     * Full, unfiltered result of the last request. Search always filters from this list, never
     * from the list already on screen, so removing letters brings earlier rows back.
     */
    private ArrayList<MRKeyExceptionModel> mrKeyExceptionModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        // Kept so the asynchronous callbacks can check whether the activity is finishing before
        // they show a dialog.
        context=this;

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        textView = findViewById(R.id.text);
        textView.setText("Division wise Exceptions detail");

        pbProcessing=(ProgressBar) findViewById(R.id.pbProcessing);
        rvMRList=(RecyclerView) findViewById(R.id.recyclerView);
        rvMRList.setHasFixedSize(true);
        rvMRList.setLayoutManager(new LinearLayoutManager(this));
        // The request runs asynchronously, so filterData wires up search before any data has
        // arrived. Until the response comes, a search runs against the empty list created in
        // getMrReport.
        getMrReport();
        filterData();
    }

    private void filterData() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        ImageView btnSearch = findViewById(R.id.Search);
        ImageView btnSearch2 = findViewById(R.id.btnSearch2);
        EditText edtText= findViewById(R.id.edtText);

        // Closing search clears the text, which fires afterTextChanged with "". The empty string
        // is contained in every field, so the full list is put back.
        btnSearch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtText.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                edtText.setText("");
                // This runs after the setText above, so it refreshes the adapter that
                // afterTextChanged has just installed.
                mrKeyExceptionAdapter.notifyDataSetChanged();
                btnSearch2.setVisibility(View.GONE);
            }
        });

        // Opening search swaps the title for the input field and the open icon for the close icon.
        // Filtering itself happens only in the text watcher.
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
                // The query is lowercased and compared with lowercased fields. For example, "sh"
                // matches a name "Ramesh".
                String text = String.valueOf(editable).toLowerCase();

                ArrayList<MRKeyExceptionModel> arrayList=new ArrayList<>();

                for (int j = 0; j < mrKeyExceptionModels.size() ; j++) {
                    // A row matches if any listed field contains the query. SanctionedLoad and
                    // ContractDemand are compared without lowercasing, so only the query is
                    // lowercased for those two.
                    if (mrKeyExceptionModels.get(j).getSubDivisionName().toLowerCase().contains(text)
                            || mrKeyExceptionModels.get(j).getOfficeCode().toLowerCase().contains(text)
                            || mrKeyExceptionModels.get(j).getBookNo().toLowerCase().contains(text)
                            || mrKeyExceptionModels.get(j).getAccountNo().toLowerCase().contains(text)
                            || mrKeyExceptionModels.get(j).getName().toLowerCase().contains(text)
                            || mrKeyExceptionModels.get(j).getTownCode().toLowerCase().contains(text)
                            || mrKeyExceptionModels.get(j).getSCNo().toLowerCase().contains(text)
                            || mrKeyExceptionModels.get(j).getFatherName().toLowerCase().contains(text)
                            || mrKeyExceptionModels.get(j).getAddress1().toLowerCase().contains(text)
                            || mrKeyExceptionModels.get(j).getSanctionedLoad().contains(text)
                            || mrKeyExceptionModels.get(j).getContractDemand().contains(text)) {

                        arrayList.add(mrKeyExceptionModels.get(j));


                    }

                }
                // Each keystroke creates and installs a new adapter over a fresh list of matches,
                // rather than updating the existing adapter.
                mrKeyExceptionAdapter = new MRKeyExceptionAdapter(arrayList, MRKeyException.this);
                rvMRList.setAdapter(mrKeyExceptionAdapter);
            }
        });


    }

    private void getMrReport() {
        // The list is replaced before the request, so results from an earlier call are not merged
        // with new ones.
        mrKeyExceptionModels=new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);

        RequestParams params=new RequestParams() ;
        // The server selects the report by this method code. The remaining parameters come from
        // the intent extras passed by the launching screen.
        params.put("method","41");
        params.put("Month",getIntent().getStringExtra("month"));
        params.put("Year",getIntent().getStringExtra("year"));
        params.put("DivisionCode",getIntent().getStringExtra("division"));
        params.put("BookNo",getIntent().getStringExtra("bookNo"));
        params.put("Group","");

        // Parameters are appended to the URL as a query string, so the request is sent as a GET
        // with everything in the URL.
        String url="http://billing.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ",url);

        Constants.getClient().get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result="";
                // The progress bar is hidden before parsing, so it is gone whether parsing
                // succeeds or fails.
                pbProcessing.setVisibility(View.GONE);

                try{

                    result=new String(bytes, "UTF-8");
                    JSONObject jsonObject=new JSONObject(result);
                    JSONArray jsonArray=jsonObject.getJSONArray("Data");

                    // The status is read only from the first element. When the status is "1", that
                    // same element is also parsed as the first record in the loop below.
                    JSONObject jsonMessage=jsonArray.getJSONObject(0);

                    if(jsonMessage.getString("Status").equalsIgnoreCase("1")) {

                        // Each field is read with getString, which throws if a key is missing. The
                        // exception moves control to the catch block, and records already added
                        // stay in the list but no adapter is installed.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            MRKeyExceptionModel mrKeyExceptionModel = new MRKeyExceptionModel();

                            JSONObject object = jsonArray.getJSONObject(j);
                            mrKeyExceptionModel.setAccountNo(object.getString("AccountNo"));
                            mrKeyExceptionModel.setAddress1(object.getString("Address1"));
                            mrKeyExceptionModel.setBookNo(object.getString("BookNo"));
                            mrKeyExceptionModel.setContractDemand(object.getString("ContractDemand"));
                            mrKeyExceptionModel.setFatherName(object.getString("FatherName"));
                            mrKeyExceptionModel.setName(object.getString("Name"));
                            mrKeyExceptionModel.setOfficeCode(object.getString("OfficeCode"));
                            mrKeyExceptionModel.setSanctionedLoad(object.getString("SanctionedLoad"));
                            mrKeyExceptionModel.setSCNo(object.getString("SCNo"));
                            mrKeyExceptionModel.setSubDivisionName(object.getString("SubDivisionName"));
                            mrKeyExceptionModel.setTownCode(object.getString("TownCode"));
                            mrKeyExceptionModels.add(mrKeyExceptionModel);

                        }
                        mrKeyExceptionAdapter = new MRKeyExceptionAdapter(mrKeyExceptionModels, MRKeyException.this);
                        rvMRList.setAdapter(mrKeyExceptionAdapter);
                    }
                    else{
                        // On a non-success status, the server's "Response" text is shown as the
                        // message and the list stays empty.
                        DialogUtil.showDialogOK(jsonMessage.getString("Response"), MRKeyException.this);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if(!((Activity) context).isFinishing())
                    {
                        // The dialog shows the exception message followed by the raw response
                        // body. The body is "" if decoding failed before it was assigned.
                        DialogUtil.showDialogOK(e.getMessage()+ result, MRKeyException.this);
                    }

                }
            }


            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                pbProcessing.setVisibility(View.GONE);
                // A dialog is only shown while the activity is still active, because the request
                // can finish after the user has left the screen.
                if(!((Activity) context).isFinishing())
                {
                    if(throwable!=null)
                    {
                        // When a throwable is present, its text is appended to the generic
                        // message. Otherwise only the generic message is shown.
                        DialogUtil.showDialogOK("Not able to process request. Please try again."+throwable.toString(), MRKeyException.this);
                    }
                    else{
                        DialogUtil.showDialogOK("Not able to process request. Please try again.", MRKeyException.this);
                    }

                }
            }
        });
    }
}

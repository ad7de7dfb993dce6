/*
 * Shows a per-supervisor photo-checking report for a division and period, with a text filter over
 * the rows. onCreate reads the year, month and date range from the launching intent, starts an
 * asynchronous GET through the client from Constants, and then wires the search controls. The
 * response fills supervisorPhotoCheckList, which the filter scans. Each successful load and each
 * filter pass installs a fresh SupervisorPhotoCheckAdapter on the list. Server, parsing and
 * network errors all end in an OK dialog.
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
import com.alroro.upclspotbilling.mReports.mDivisionReport.mAdapter.SupervisorPhotoCheckAdapter;
import com.alroro.upclspotbilling.mReports.mModel.SupervisorPhotoCheckModel;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupervisorWisePhotoCheck extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; the callbacks cast it to Activity to test isFinishing
     * before showing a dialog.
     */
    private Context context;
    private RecyclerView recyclerView;
    private ProgressBar pbProcessing;
    String year,month,fromDate,toDate;
    /**
     * Created empty at the start of getPhotoCheckData and filled when the response arrives, so the
     * filter may scan it while it is empty but never while it is null.
     */
    private ArrayList<SupervisorPhotoCheckModel> supervisorPhotoCheckList;
    SupervisorPhotoCheckAdapter supervisorPhotoCheckAdapter;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        context=this;
        textView=findViewById(R.id.text);
        textView.setText("Supervisor wise Photo Checking");
        textView.setTextSize(16);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pbProcessing=findViewById(R.id.pbProcessing);
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // These extras feed both the request and every adapter built here; a missing extra stays
        // null.
        year=getIntent().getStringExtra("year");
        month=getIntent().getStringExtra("month");
        fromDate=getIntent().getStringExtra("fromDate");
        toDate=getIntent().getStringExtra("toDate");

        // Must run before filterData because it creates supervisorPhotoCheckList; the request
        // itself completes later on a callback.
        getPhotoCheckData();

        filterData();
    }

    private void filterData() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        ImageView btnSearch = findViewById(R.id.Search);
        ImageView btnSearch2 = findViewById(R.id.btnSearch2);
        EditText edtText = findViewById(R.id.edtText);
        // Closing the search clears the field, which fires afterTextChanged with empty text. That
        // matches every row and installs a new full-list adapter, so the notifyDataSetChanged that
        // follows acts on that new adapter.
        btnSearch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtText.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                edtText.setText("");
                supervisorPhotoCheckAdapter.notifyDataSetChanged();
                btnSearch2.setVisibility(View.GONE);
            }});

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
                // Only the supervisor name is lowercased before comparison; the other fields are
                // matched as received. Empty text is contained in every value, so an empty field
                // lists all rows.
                String txt=String.valueOf(editable).toLowerCase();
                ArrayList<SupervisorPhotoCheckModel> filteredList=new ArrayList<>();
                for (int j=0;j<supervisorPhotoCheckList.size();j++){
                    // A row is kept if any listed field contains the text: typing "12" keeps a row
                    // whose TotalBilled is "120" and one whose PercApproved is "12.5".
                    // TotalChecked is not searched.
                    if (supervisorPhotoCheckList.get(j).getSupervisor().toLowerCase().contains(txt)
                            ||supervisorPhotoCheckList.get(j).getDivCode().contains(txt)
                            ||supervisorPhotoCheckList.get(j).getContactID().contains(txt)
                            ||supervisorPhotoCheckList.get(j).getTotalBilled().contains(txt)
                            ||supervisorPhotoCheckList.get(j).getToBeVerified().contains(txt)
                            ||supervisorPhotoCheckList.get(j).getPercVerified().contains(txt)
                            ||supervisorPhotoCheckList.get(j).getApproved().contains(txt)
                            ||supervisorPhotoCheckList.get(j).getDisApproved().contains(txt)
                            ||supervisorPhotoCheckList.get(j).getPercApproved().contains(txt)){
                        filteredList.add(supervisorPhotoCheckList.get(j));
                    }
                }
                // A new adapter over filteredList is built on every keystroke while
                // supervisorPhotoCheckList stays untouched, so deleting characters widens the
                // result again.
                supervisorPhotoCheckAdapter=new SupervisorPhotoCheckAdapter(filteredList,SupervisorWisePhotoCheck.this,month,year,fromDate,toDate);
                recyclerView.setAdapter(supervisorPhotoCheckAdapter);
            }
        });
    }

    private void getPhotoCheckData() {
        supervisorPhotoCheckList=new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams params=new RequestParams();
        // The listener selects this report by the method number; the division code is read
        // straight from the intent.
        params.put("method","42");
        params.put("Month",month);
        params.put("Year",year);
        params.put("DivisionCode",getIntent().getStringExtra("division"));
        params.put("FromDate",fromDate);
        params.put("toDate",toDate);
        // RequestParams.toString renders the parameters as an encoded query string appended to the
        // listener address.
        String url= "http://billing.example/mobilelistener.aspx?"+params.toString();
        Log.v("URL : ",url);
        Constants.getClient().get(this,url,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                pbProcessing.setVisibility(View.GONE);
                String response="";
                try {
                    response=new String(responseBody, "UTF-8");
                    JSONObject mMainObj=new JSONObject(response);
                    // The body must be an object whose Data array holds one object per supervisor;
                    // an empty array makes getJSONObject(0) throw into the catch below.
                    JSONArray jsonArray=mMainObj.getJSONArray("Data");
                    JSONObject jsonObject=jsonArray.getJSONObject(0);
                    // Only the first element's Status decides the branch; when it is 1, every
                    // element, the first included, becomes a row.
                    if (jsonObject.getString("Status").equalsIgnoreCase("1")){
                        for (int j=0;j<jsonArray.length();j++){
                            JSONObject jObj=jsonArray.getJSONObject(j);
                            SupervisorPhotoCheckModel model=new SupervisorPhotoCheckModel();
                            model.setApproved(jObj.getString("Approved"));
                            model.setContactID(jObj.getString("ContactID"));
                            model.setDisApproved(jObj.getString("DisApproved"));
                            model.setDivCode(jObj.getString("DivCode"));
                            model.setPercApproved(jObj.getString("PercApproved"));
                            model.setPercVerified(jObj.getString("PercVerified"));
                            model.setSupervisor(jObj.getString("Supervisor"));
                            model.setToBeVerified(jObj.getString("ToBeVerified"));
                            model.setTotalBilled(jObj.getString("TotalBilled"));
                            // TotalChecked is read as an int and the rest as strings; a missing
                            // key or a non-numeric value throws JSONException and discards the
                            // whole list.
                            model.setTotalChecked(jObj.getInt("TotalChecked"));
                            supervisorPhotoCheckList.add(model);
                        }
                        supervisorPhotoCheckAdapter =new SupervisorPhotoCheckAdapter(supervisorPhotoCheckList,SupervisorWisePhotoCheck.this,month,year,fromDate,toDate);
                        recyclerView.setAdapter(supervisorPhotoCheckAdapter);
                    }else {
                        // With any other Status, the first element's Response text is shown and no
                        // adapter is set.
                        DialogUtil.showDialogOK(jsonObject.getString("Response"),SupervisorWisePhotoCheck.this);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // The dialog is skipped once the activity is finishing. Otherwise the
                    // exception message is followed by the raw response text, which is empty if
                    // the failure came before decoding.
                    if(!((Activity)context).isFinishing()){
                        DialogUtil.showDialogOK(e.getMessage()+response,SupervisorWisePhotoCheck.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pbProcessing.setVisibility(View.GONE);
                if(!((Activity)context).isFinishing()){
                    // The library's error text is appended only when a Throwable is supplied.
                    if(error!=null){
                        DialogUtil.showDialogOK("Not able to process request. Please try again."+error.toString(),SupervisorWisePhotoCheck.this);
                    }else{
                        DialogUtil.showDialogOK("Not able to process request. Please try again.",SupervisorWisePhotoCheck.this);
                    }
                }
            }
        });

    }
}

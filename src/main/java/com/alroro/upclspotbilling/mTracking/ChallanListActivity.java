/*
 * Lists the logged-in user's challans filtered by approval status. Choosing Pending, Accepted or
 * Rejected in the spinner sets strStatus to a code and calls getChallanList. That method clears
 * the list, requests method 35 with the stored user id, and keeps only entries whose
 * ApprovalStatus equals strStatus, showing them in the RecyclerView through ChallanListAdapter.
 * listNumber is the one list shared by every adapter and request, so each fetch replaces the
 * earlier results. A progress bar covers the request, and server refusals, parse errors and
 * network failures are reported through dialogs or toasts.
 */
package com.alroro.upclspotbilling.mTracking;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mTracking.mAdapter.ChallanListAdapter;
import com.alroro.upclspotbilling.mTracking.models.AssetListModel;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallanListActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private RecyclerView.Adapter adapter;
    private Context context;
    private ArrayAdapter<String> statusAdapter;
    private ArrayList<AssetListModel> listNumber;
    private ProgressBar pbProcessing;
    private RecyclerView rvChallanList;
    private MaterialSpinner spStatus;
    private String[] statusList = {"Pending", "Accepted", "Rejected"};
    /**
     * The ApprovalStatus code that each returned entry must match; the listener sets "0", "1" or
     * "2", and "0" is also the starting value.
     */
    private String strStatus = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challan_list);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        pbProcessing = (ProgressBar) findViewById(R.id.pbProcessing);
        spStatus = (MaterialSpinner) findViewById(R.id.spStatus);
        rvChallanList = (RecyclerView) findViewById(R.id.rvChallanList);
        rvChallanList.setHasFixedSize(true);
        rvChallanList.setLayoutManager(new LinearLayoutManager(context));
        listNumber = new ArrayList<>();

        statusAdapter = new ArrayAdapter<String>(this, R.layout.custom_adapter, R.id.spin_txtVw, statusList);
        spStatus.setAdapter(statusAdapter);
        // Position 1 maps to code "0" in the listener, so the first selection event loads the
        // Pending challans.
        spStatus.setSelection(1);

        spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Positions are checked as 0 for no choice and 1 to 3 for the statusList entries
                // in order; with no choice, a fresh adapter over the emptied list removes stale
                // rows.
                if (spStatus.getSelectedItemPosition() == 0) {
                    DialogUtil.showToast("Please Select Status", context);
                    (listNumber).clear();
                    adapter = new ChallanListAdapter(listNumber, context);
                    rvChallanList.setAdapter(adapter);
                    return;
                }
                if (spStatus.getSelectedItemPosition() == 1) {
                    strStatus = "0";
                    getChallanList();
                    return;
                }
                if (spStatus.getSelectedItemPosition() == 2) {
                    strStatus = "1";
                    getChallanList();
                    return;
                }
                if (spStatus.getSelectedItemPosition() == 3) {
                    strStatus = "2";
                    getChallanList();
                    return;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    private void getChallanList() {
        // The list is emptied and the current adapter, null before the first load, is notified, so
        // old rows vanish while the request runs.
        listNumber.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // The parameters are appended to the URL as a query string, so the request is a GET
        // carrying method 35 and the user's contact id.
        params.put("method", "35");
        params.put("contactid", PreferenceUtil.getInstance(ChallanListActivity.this).getUserId());
        String fullUrl = "http://billing.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ", fullUrl);
        // Without a connection, no request is sent and only an alert is shown.
        if (CheckInternetUtil.isConnected(context)) {
            Constants.getClient().get(ChallanListActivity.this, fullUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    pbProcessing.setVisibility(View.GONE);
                    String strData = "";
                    try {
                        strData = new String(responseBody, "UTF-8");
                        JSONObject jsonObject = new JSONObject(strData);
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        // The first element carries Status and, on refusal, Response; it is read
                        // before the loop, so an empty Data array throws and ends in the catch
                        // block.
                        JSONObject jsonOBJ = jsonArray.getJSONObject(0);
                        if (jsonOBJ.getString("Status").equalsIgnoreCase("1")) {
                            listNumber.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonOBJ = jsonArray.getJSONObject(i);
                                // The request carries no status, so filtering happens here:
                                // entries with any other ApprovalStatus are skipped.
                                if (jsonOBJ.getString("ApprovalStatus").equalsIgnoreCase(strStatus)) {
                                    AssetListModel assetlist = new AssetListModel();
                                    assetlist.challanId = jsonOBJ.getString("ChallanID");
                                    assetlist.challanDate = jsonOBJ.getString("ChallanDate");
                                    assetlist.issuer = jsonOBJ.getString("FromName");
                                    assetlist.recipient = jsonOBJ.getString("ToName");
                                    assetlist.ApprovalStatus = jsonOBJ.getString("ApprovalStatus");
                                    listNumber.add(assetlist);
                                    // The adapter is rebuilt and attached after every match; if
                                    // nothing matches, the list cleared above stays empty.
                                    adapter = new ChallanListAdapter(listNumber, context);
                                    rvChallanList.setAdapter(adapter);
                                }

                            }
                        } else {
                            // A Status other than "1" shows the server's Response text instead of
                            // a list.
                            DialogUtil.showDialogOK("Info",
                                    jsonOBJ.getString("Response"), context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Decoding or JSON errors show the exception message followed by the raw
                        // response text.
                        DialogUtil.showDialogOK("Error", e.getMessage() + strData, context);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    pbProcessing.setVisibility(View.GONE);
                    // The error may be null, so its message is appended only when present.
                    if (error != null) {
                        DialogUtil.showToast("Not able to process request. Please try again." + error.getMessage(), ChallanListActivity.this.context);
                    } else {
                        DialogUtil.showToast("Not able to process request. Please try again.", ChallanListActivity.this.context);
                    }
                }

            });
        } else {
            DialogUtil.showDialogOK("Alert!", "No Internet Connection", this.context);
        }

    }

}

/*
 * Loads meter photo records for the month, year, division, meter reader id and approval flag
 * passed in the launching Intent, and shows them in a vertical RecyclerView. onCreate sets up the
 * views and then starts one GET request. The response handler hides the progress bar, parses the
 * JSON "Data" array into ApprovePhotoModel rows and attaches a new ApprovePhotoAdapter. A
 * non-success status, a parse error or a failed request each end in an OK dialog instead.
 */
package com.alroro.upclspotbilling.mReports.mDivisionReport.mActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mDivisionReport.mAdapter.ApprovePhotoAdapter;
import com.alroro.upclspotbilling.mReports.mModel.ApprovePhotoModel;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApprovedPhotoList extends AppCompatActivity {
    private ApprovePhotoAdapter approvePhotoAdapter;
    private ArrayList<ApprovePhotoModel> approvePhotoList;
    private RecyclerView recyclerView;
    private ProgressBar pbProcessing;
    /**
     * Kept so the anonymous response handler can cast back to Activity and check isFinishing
     * before opening a dialog.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view);
        context = this;

        TextView text = findViewById(R.id.text);

        text.setText("Meter Reader wise Photo Checking Detail");


        pbProcessing = findViewById(R.id.pbProcessing);
        recyclerView = findViewById(R.id.recyclerView);
        // The list layout is set before the request starts, so the adapter can be attached as soon
        // as the response arrives.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        getApprovedList();
    }

    private void getApprovedList() {
        // A fresh list on each call keeps a repeated load from appending to earlier rows.
        approvePhotoList=new ArrayList<>();
        pbProcessing.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();
        // The method value selects the server operation. The other five values come unchanged from
        // the Intent extras set by the launching screen.
        params.put("method", "68");
        params.put("Month", getIntent().getStringExtra("month"));
        params.put("Year", getIntent().getStringExtra("year"));
        params.put("divisioncode", getIntent().getStringExtra("division"));
        params.put("MRID", getIntent().getStringExtra("mrId"));
        params.put("Approved", getIntent().getStringExtra("approved"));

        // The encoded parameters are appended as the query string and logged before sending.
        String URL = "http://spotbilling.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ", URL);

        Constants.getClient().get(this, URL, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String responseString = "";
                // The progress bar is hidden before parsing, so it clears even when parsing
                // throws.
                pbProcessing.setVisibility(View.GONE);

                try {
                    responseString = new String(response, "UTF-8");

                    JSONObject obj = new JSONObject(responseString);
                    JSONArray jsonArray = obj.getJSONArray("Data");
                    // Element 0 carries the Status flag, and its Response text is what the dialog
                    // shows when Status is not "1".
                    JSONObject statusObj = jsonArray.getJSONObject(0);

                    if (statusObj.getString("Status").equalsIgnoreCase("1")) {
                        // The loop starts at 0, so the status element is also read as a data row.
                        // Each element must have all four keys, or getString throws and the catch
                        // runs. In that case the adapter is never set, and rows parsed so far are
                        // dropped.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataObject = jsonArray.getJSONObject(i);

                            ApprovePhotoModel approvePhotoModel=new ApprovePhotoModel();
                            approvePhotoModel.setAccountNo(dataObject.getString("AccountNo"));
                            approvePhotoModel.setImgPath(dataObject.getString("ImgPath"));
                            approvePhotoModel.setMeterNo(dataObject.getString("MeterNo"));
                            approvePhotoModel.setReadingKWH(dataObject.getString("ReadingKWH"));
                            approvePhotoList.add(approvePhotoModel);
                        }
                        approvePhotoAdapter =new ApprovePhotoAdapter(approvePhotoList,ApprovedPhotoList.this);
                        recyclerView.setAdapter(approvePhotoAdapter);
                    } else {
                        // This check keeps a dialog from opening on an activity that is already
                        // closing.
                        if (!((Activity) context).isFinishing()) {
                            DialogUtil.showDialogOK(statusObj.getString("Response"), ApprovedPhotoList.this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!((Activity) context).isFinishing()) {
                        // The dialog joins the exception message with the raw body, which is still
                        // empty if decoding itself failed.
                        DialogUtil.showDialogOK(e.getMessage() + responseString, ApprovedPhotoList.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                pbProcessing.setVisibility(View.GONE);

                if (!((Activity) context).isFinishing()) {
                    // The Throwable can be null, so its text is appended only when present.
                    if (e != null)
                        DialogUtil.showDialogOK("Not able to process request. Please try again." + e.toString(), ApprovedPhotoList.this);
                    else
                        DialogUtil.showDialogOK("Not able to process request. Please try again.", ApprovedPhotoList.this);
                }
            }
        });

    }


}

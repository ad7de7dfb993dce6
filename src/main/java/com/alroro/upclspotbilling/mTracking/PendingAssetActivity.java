/*
 * Shows one challan passed in through intent extras, loads its item lines from the server, and
 * lets the user accept or reject it. onCreate fills the header from the extras and starts the
 * detail request. Only for challans whose approvalStatus is neither "1" nor "2" does it wire the
 * Accept and Reject buttons. Each button asks for confirmation, stores "1" or "2" in the status
 * field, and then sends it with the challan id. Every server call is a GET whose query string is
 * built from RequestParams, and each reply is read from a "Data" array whose first element carries
 * the Status.
 */
package com.alroro.upclspotbilling.mTracking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mTracking.mAdapter.PendingItemAdapter;
import com.alroro.upclspotbilling.mTracking.models.AssetListModel;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingAssetActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Rows of the detail list. They are filled only by getChallanDetail, which onCreate calls
     * once, so the list starts empty.
     */
    private ArrayList<AssetListModel> listNumber;
    private TextView txtChalanId, txtChalanDate, txtIssuer, txtRecipient;
    private Button btnAccept, btnReject;
    private ProgressBar pbProcessing;
    /**
     * Set to this activity in onCreate and used for dialogs, the layout manager and preference
     * lookups.
     */
    private Context context;
    private Toolbar toolbar;
    private ActionBar ab;
    private AlertDialog ad;
    private View ltButtons;
    /**
     * Approval state received in the intent; it decides whether the action buttons are shown.
     */
    private String approvalStatus;
    /**
     * Decision to send, set to "1" or "2" by the confirm dialogs just before postAssetRequest
     * reads it.
     */
    private String status;
    private String challanId, challanDate, issuer, recipient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_asset);

        context = this;
        toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        pbProcessing = (ProgressBar) findViewById(R.id.pbProcessing);
        txtChalanId = (TextView) findViewById(R.id.txtChalanId);
        txtChalanDate = (TextView) findViewById(R.id.txtChalanDate);
        txtIssuer = (TextView) findViewById(R.id.txtIssuer);
        txtRecipient = (TextView) findViewById(R.id.txtRecipient);
        ltButtons = (View) findViewById(R.id.ltButtons);
        recyclerView = (RecyclerView) findViewById(R.id.itemsList);
        btnAccept = (Button)findViewById(R.id.btnAccept) ;
        btnReject = (Button)findViewById(R.id.btnReject);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        listNumber = new ArrayList<AssetListModel>();

        // Missing extras come back null. The literal-first comparisons below then yield false, so
        // a challan without an approvalStatus shows the buttons.
        approvalStatus = getIntent().getStringExtra("approvalStatus");
        challanId = getIntent().getStringExtra("challanId");
        challanDate = getIntent().getStringExtra("challanDate");
        issuer = getIntent().getStringExtra("issuer");
        recipient = getIntent().getStringExtra("recipient");

        txtChalanId.setText(challanId);
        txtChalanDate.setText(challanDate);
        txtIssuer.setText(issuer);
        txtRecipient.setText(recipient);
        // The request runs asynchronously, so the buttons below are set up before its rows arrive.
        getChallanDetail();
        // Already accepted ("1") or rejected ("2") challans cannot be acted on again
        if ("2".equalsIgnoreCase(approvalStatus) || "1".equalsIgnoreCase(approvalStatus)) {
            ltButtons.setVisibility(View.GONE);
        } else
        {
            ltButtons.setVisibility(View.VISIBLE);
            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitRequest();
                }
            });

            btnReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelRequest();
                }
            });
        }
    }

    /**
     * Confirmation before accepting: "Yes" records "1" as the decision and sends it, and "No" only
     * closes the dialog.
     */
    public void submitRequest() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure want to submit request ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                status = "1";
                postAssetRequest();

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad = builder.create();
        ad.show();
    }

    /**
     * Reject path, with the same flow as submitRequest but recording "2".
     */
    public void cancelRequest() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure want to cancel request ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                status = "2";
                postAssetRequest();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad = builder.create();
        ad.show();
    }

    /**
     * Fetches the challan lines with method 36 for the logged-in user's contact id. When the first
     * element's Status is "1", every element of "Data" becomes a row; otherwise its Response text
     * is shown.
     */
    private void getChallanDetail() {

        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams rp = new RequestParams();
        rp.put("method", "36");
        rp.put("contactid", PreferenceUtil.getInstance(context).getUserId());
        rp.put("challanid", challanId);

        String url = "http://tracking.example/mobilelistener.aspx" + "?" + rp.toString();
        Log.v("URL : ", url);

        Constants.getClient().get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The spinner is hidden before parsing, so it clears even when the reply cannot be
                // read.
                pbProcessing.setVisibility(View.GONE);
                String str = "";
                try {
                    str = new String(response, "UTF-8");
                    //Parse JSON response here
                    JSONObject jsonObject = new JSONObject(str);
                    JSONArray jArray = jsonObject.getJSONArray("Data");
                    // An empty "Data" array throws here and ends in the Error dialog.
                    JSONObject jObject = jArray.getJSONObject(0);
                    String status = jObject.getString("Status");
                    if( status.equalsIgnoreCase("1")) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject otp = jArray.getJSONObject(i);
                            AssetListModel modelAsset = new AssetListModel();
                            modelAsset.challanId = otp.getString("ChallanID");
                            modelAsset.CategoryName = otp.getString("CategoryName");
                            modelAsset.itemID = otp.getString("ItemID");
                            modelAsset.itemName = otp.getString("ItemName");
                            modelAsset.quantity = otp.getString("Quantity");
                            modelAsset.srNo = otp.getString("SerialNo");
                            listNumber.add(modelAsset);
                            // The adapter is rebuilt after each row is added. Since every rebuild
                            // shares listNumber, the last one holds all rows.
                            adapter = new PendingItemAdapter(listNumber, context);
                            recyclerView.setAdapter(adapter);

                        }
                    }
                    else {
                        String message = jObject.getString("Response");
                        DialogUtil.showDialogOK("Info", message, context);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.showDialogOK("Error", e.getMessage() + str, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                // Any transport failure hides the spinner and shows the throwable's message when
                // there is one.
                pbProcessing.setVisibility(View.GONE);
                if (throwable != null)
                    DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again." + throwable.getMessage(), context);
                else
                    DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again.", context);
            }
        });
    }

    /**
     * Sends the decision held in status as ApprovalStatus with method 37. The reply's Response
     * text is shown either way, with an "Info" title only when Status is not "1".
     */
    private void postAssetRequest() {

        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams rp = new RequestParams();
        rp.put("Method", "37");
        rp.put("contactid", PreferenceUtil.getInstance(context).getUserId());
        rp.put("challanid", challanId);
        rp.put("ApprovalStatus", status);

        String url = "http://tracking.example/mobilelistener.aspx" + "?" + rp.toString();
        Log.v("URL : ", url);

        Constants.getClient().get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                pbProcessing.setVisibility(View.GONE);
                String str = "";
                try {
                    str = new String(response, "UTF-8");
                    JSONObject jsonObject = new JSONObject(str);
                    JSONArray jArray = jsonObject.getJSONArray("Data");
                    JSONObject jObject = jArray.getJSONObject(0);
                    // This local status shadows the field, so reading the reply does not change
                    // the decision that was sent.
                    String status = jObject.getString("Status");
                    if (status.equalsIgnoreCase("1")) {
                        DialogUtil.showDialogOK(jObject.getString("Response"), PendingAssetActivity.this);
                    } else {
                        String message = jObject.getString("Response");
                        DialogUtil.showDialogOK("Info", message, context);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.showDialogOK("Error", e.getMessage() + str, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                // A failed send leaves the status field as it was, so pressing the same button
                // again resends the same decision.
                pbProcessing.setVisibility(View.GONE);
                if (throwable != null)
                    DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again." + throwable.getMessage(), context);
                else
                    DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again.", context);
            }
        });

    }
}

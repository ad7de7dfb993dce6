/*
 * Shows a consumer's name, address and mobile number taken from the Intent extras and lets the
 * user submit a new 10-character mobile number for the account given in the "account" extra. When
 * a connection is reported, updateMobile sends a method 70 GET with the stored user id and shows
 * the server's "Response" text. When none is reported, the same request URL is built and saved
 * with the account through DBHandler.insertMobile, and a success dialog is shown. Both paths build
 * identical parameters, so a change to one has to be made in the other.
 */
package com.alroro.upclspotbilling.mReports;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateMobile extends AppCompatActivity {
    private EditText txtName, txtAddress, txtMobileNo;
    /**
     * strMobile starts as the passed number and is overwritten with the field text on every tap of
     * the done image.
     */
    private String strMobile, address;
    private ImageView doneImgVw;
    private ProgressBar pbProcessing;
    private Context context;
    private DBHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_mobile);
        context = this;

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateMobile.this.finish();
            }
        });

        ((TextView) findViewById(R.id.text)).setText("Update Mobile");

        pbProcessing = findViewById(R.id.pbProcessing);
        txtName = findViewById(R.id.txtName);
        txtAddress = findViewById(R.id.txtAddess);
        txtMobileNo = findViewById(R.id.txtMobileNo);

        // The extras "name", "mobile" and "address" fill the form; only the mobile field is read
        // back on submit.
        txtName.setText(getIntent().getStringExtra("name"));
        strMobile = getIntent().getStringExtra("mobile");
        address = getIntent().getStringExtra("address");
        txtMobileNo.setText(strMobile);
        txtAddress.setText(address);

        doneImgVw = findViewById(R.id.doneImgVw);
        // The database handler is used only on the offline path.
        handler = new DBHandler(context);
        // The done image acts as the submit button.
        doneImgVw.setVisibility(View.VISIBLE);

        doneImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strMobile = txtMobileNo.getText().toString();

                // An empty field gets one alert; any other length than 10 gets another. Only the
                // character count is checked, so any 10 characters pass.
                if (strMobile == null || strMobile.equals("")) {
                    DialogUtil.showDialogOK("Alert!", "Please Enter Mobile No.", context);
                } else if (strMobile.length() != 10) {
                    DialogUtil.showDialogOK("Alert!", "Please Enter Valid Mobile No.", context);
                } else {
                    if (CheckInternetUtil.isConnected(context)) {
                        updateMobile();
                    } else {
                        // offline: store the request URL locally so it can be sent later
                        String URL = "";
                        // Same parameters as updateMobile, so the stored URL matches the request
                        // that would have been sent online.
                        RequestParams params = new RequestParams();
                        params.put("method", "70");
                        params.put("userid", PreferenceUtil.getInstance(context).getUserId());
                        params.put("AccountNo", getIntent().getStringExtra("account"));
                        params.put("mobileno", strMobile);

                        URL = "http://meter-service.example/mobilelistener.aspx?" + params.toString();

                        // The URL is stored with the account number, and the confirmation is shown
                        // straight away because nothing was sent yet.
                        handler.insertMobile(URL, getIntent().getStringExtra("account"));
                        DialogUtil.showDialogOK("Data Saved Successfully", UpdateMobile.this);
                    }
                }
            }
        });
    }

    /**
     * Shows the progress bar and disables the done image until either callback runs, so a second
     * tap cannot start another request. Only the first element of "Data" is read. Status "1" shows
     * "Response" with the one-message dialog, and any other status shows it under "Alert!".
     */
    private void updateMobile() {
        pbProcessing.setVisibility(View.VISIBLE);
        doneImgVw.setEnabled(false);

        RequestParams params = new RequestParams();
        params.put("method", "70");
        params.put("userid", PreferenceUtil.getInstance(context).getUserId());
        params.put("AccountNo", getIntent().getStringExtra("account"));
        params.put("mobileno", strMobile);

        String url = "http://meter-service.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ", url);

        Constants.getClient().get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                pbProcessing.setVisibility(View.GONE);
                doneImgVw.setEnabled(true);

                String responseString = "";
                try {
                    responseString = new String(response, "UTF-8");
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONArray results = jsonObject.getJSONArray("Data");
                    JSONObject resultObject = results.getJSONObject(0);
                    String status = resultObject.getString("Status");
                    // Returns before any dialog when the activity is closing, since a dialog
                    // cannot be shown on it.
                    if (((Activity) context).isFinishing())
                        return;
                    if (status.equalsIgnoreCase("1")) {
                        DialogUtil.showDialogOK(resultObject.getString("Response"), UpdateMobile.this);
                    } else {
                        DialogUtil.showDialogOK("Alert!", resultObject.getString("Response"), UpdateMobile.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Decoding or JSON errors show the message with the raw response, unless the
                    // activity is closing.
                    if (!((Activity) context).isFinishing())
                        DialogUtil.showDialogOK("Error", e.getMessage() + responseString, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                pbProcessing.setVisibility(View.GONE);
                doneImgVw.setEnabled(true);

                if (!((Activity) context).isFinishing()) {
                    // The throwable may be null, so its text is appended only when present.
                    if (e != null)
                        DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again." + e.toString(), context);
                    else
                        DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again.", context);
                }
            }
        });
    }
}

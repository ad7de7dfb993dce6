/*
 * Checks that the typed account number is eleven characters, then, with a connection, sends method
 * 52 with the stored user id and that account as a GET query. A Status of 1 in the reply's Data
 * object is copied field by field into a ViewReceiptModel, which goes to ViewReceiptActivity as
 * the "data" extra; any other status shows the server's Response text. A progress dialog covers
 * the request and is dismissed in both callbacks before anything else runs.
 */
package com.alroro.upclspotbilling.mIssueRcpt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mModel.ViewReceiptModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Print Duplicate Receipt: fetches an account's last issued receipt back from the server and shows
 * it in ViewReceiptActivity, which prints it.
 */
public class DuplicateReceiptActivity extends AppCompatActivity {

    /**
     * Read both when validating and when building the request, so the number checked is the number
     * sent.
     */
    EditText accountEdtVw;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_receipt);
        context = this;
        accountEdtVw = findViewById(R.id.accountEdtVw);

        findViewById(R.id.doneImgVw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is taken after trimming, so " 12345678901 " passes as eleven characters;
                // any eleven characters pass, digits or not.
                if (accountEdtVw.getText().toString().trim().length() != 11) {
                    accountEdtVw.setError("Please Enter Valid Account no");
                    accountEdtVw.requestFocus();
                } else if (CheckInternetUtil.isConnected(context)) {
                    fetchReceipt();
                } else {
                    DialogUtil.showDialogOK("Alert!", "No Internet Connection.", context);
                }
            }
        });
    }

    private void fetchReceipt() {
        final Dialog dialog = DialogUtil.progressDialog(context);
        RequestParams params = new RequestParams();
        params.put("method", "52");
        params.put("userid", PreferenceUtil.getInstance(context).getUserId());
        params.put("accountno", accountEdtVw.getText().toString().trim());

        // params.toString() gives the encoded key=value pairs joined by &, appended after the
        // question mark.
        String url = "http://api.example/mobilelistener.aspx?" + params.toString();
        Constants.getClient().get(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                dialog.dismiss();
                try {
                    // Data is read as one object here, not an array; a reply whose Data is an
                    // array makes getJSONObject throw and lands in the catch below.
                    JSONObject jsonObject = new JSONObject(new String(response, "UTF-8")).getJSONObject("Data");
                    if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                        ViewReceiptModel model = new ViewReceiptModel();
                        model.setReceiptID(jsonObject.getString("ReceiptID"));
                        model.setAccountNo(jsonObject.getString("AccountNo"));
                        model.setLTBillID(jsonObject.getString("LTBillID"));
                        model.setAmount(jsonObject.getString("Amount"));
                        model.setMode(jsonObject.getString("Mode"));
                        model.setChequeDate(jsonObject.getString("ChequeDate"));
                        model.setChequeNo(jsonObject.getString("ChequeNo"));
                        model.setBank(jsonObject.getString("Bank"));
                        model.setName(jsonObject.getString("Name"));
                        // The reply's Address1 key fills the model's single address field.
                        model.setAddress(jsonObject.getString("Address1"));
                        // "receipt": the printer screen prints a receipt only for this value
                        startActivity(new Intent(context, ViewReceiptActivity.class).putExtra("data", model).putExtra("from", "receipt"));
                    } else {
                        DialogUtil.showDialogOK("Alert!", jsonObject.getString("Response"), context);
                    }
                } catch (Exception e) {
                    // A missing key, malformed JSON or a charset error all end here, and the
                    // exception's message becomes the alert text.
                    e.printStackTrace();
                    DialogUtil.showDialogOK("Alert!", e.getMessage(), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!", "Unable to fetch receipt. Please try again.", context);
            }
        });
    }
}

/*
 * Looks up one consumer's bill on the server so it can be printed again. The consumer is picked by
 * whichever input has focus when the done icon is tapped: the account number, the meter number, or
 * the book and consumer number pair. validate and searchConsumerOnline both branch on that same
 * focus, so any change to one must keep the other in step. A reply with status "1" is handed as
 * raw JSON to GenerateBillActivity and this screen closes; any other outcome shows an alert.
 */
package com.alroro.upclspotbilling.mActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class DuplicateActivity extends AppCompatActivity {

    ImageView doneImgVw;
    EditText accountEdtVw;
    DBHandler dbHandler;
    Context context;
    EditText meterNumber,
            bookNoEditVw,
            consNoEdtVw;
    CardView mobile_layout, meter_layout;
    LinearLayout third_layout, or_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context = this;
        dbHandler = new DBHandler(context);
        // init must run before bindListener, since the click listener and validate read the views
        // that init looks up.
        init();
        bindListener();
    }

    private void init() {
        accountEdtVw = findViewById(R.id.accountEdtVw);
        meterNumber = findViewById(R.id.meterNumber);
        bookNoEditVw = findViewById(R.id.bookNoEditVw);
        consNoEdtVw = findViewById(R.id.consNoEdtVw);
        doneImgVw = findViewById(R.id.doneImgVw);
        or_layout = findViewById(R.id.or_layout);
        meter_layout = findViewById(R.id.meter_layout);
        third_layout = findViewById(R.id.third_layout);
        mobile_layout = findViewById(R.id.mobile_layout);
        // Prefills the stored account prefix, which searchConsumerOnline replaces after each
        // account search.
        accountEdtVw.setText(PreferenceUtil.getInstance(context).getAccountno());
    }

    private void bindListener() {
        doneImgVw.setOnClickListener(view -> {
            if (validate()) {
                // Validation runs first, so no request is sent for a key that is too short.
                if (CheckInternetUtil.isConnected(context)) {
                    searchConsumerOnline();
                } else {
                    DialogUtil.showDialogOK("Alert", "No Internet Connection", context);
                }
            }
        });
    }

    /**
     * Checks only the focused group. The account needs at least 11 characters, the meter at least
     * 5, the book at least 4 and the consumer number at least 6. The first failing field gets an
     * error and focus, and false is returned. If none of these inputs has focus, nothing is
     * checked and true is returned.
     */
    private boolean validate() {
        if (accountEdtVw.hasFocus()) {
            if (accountEdtVw.getText().toString().trim().equalsIgnoreCase("")) {
                accountEdtVw.setError("Please Enter Account No");
                accountEdtVw.requestFocus();
                return false;
            } else if (accountEdtVw.getText().toString().length() < 11) {
                accountEdtVw.setError("Please Enter Valid Account no");
                accountEdtVw.requestFocus();
                return false;
            }
        } else if (meterNumber.hasFocus()) {
            if (meterNumber.getText().toString().trim().equalsIgnoreCase("")) {
                meterNumber.setError("Please Enter Meter Number");
                meterNumber.requestFocus();
                return false;
            } else if (meterNumber.getText().toString().length() < 5) {
                meterNumber.setError("Please Enter Valid Meter Number");
                meterNumber.requestFocus();
                return false;
            }
        } else {
            // Focus on either half of the pair checks both, book first, so a missing book number
            // is reported even while the consumer field is focused.
            if (bookNoEditVw.hasFocus() || consNoEdtVw.hasFocus()) {
                if (bookNoEditVw.getText().toString().trim().equalsIgnoreCase("")) {
                    bookNoEditVw.setError("Please Enter Book Number");
                    bookNoEditVw.requestFocus();
                    return false;
                } else if (bookNoEditVw.getText().toString().length() < 4) {
                    bookNoEditVw.setError("Please Enter Valid Book Number");
                    bookNoEditVw.requestFocus();
                    return false;
                } else if (consNoEdtVw.getText().toString().equalsIgnoreCase("")) {
                    consNoEdtVw.setError("Please Enter Consumer Number");
                    consNoEdtVw.requestFocus();
                    return false;
                } else if (consNoEdtVw.getText().length() < 6) {
                    consNoEdtVw.setError("Please Enter Valid Consumer Number");
                    consNoEdtVw.requestFocus();
                    return false;
                }
            }
        }
        return true;
    }

    private void searchConsumerOnline() {
        // The progress dialog stays up until one of the two response callbacks dismisses it.
        final Dialog dialog = DialogUtil.progressDialog(context);
        String bookNo = "", consNo = "", accountNo = "", meterNo = "";
        // The account is sent only when it has exactly 11 characters. Every key that is not chosen
        // stays an empty string and still goes into the query as an empty parameter.
        if (accountEdtVw.hasFocus() && accountEdtVw.getText().toString().length() == 11) {
            accountNo = accountEdtVw.getText().toString().trim();
        } else {
            if (bookNoEditVw.hasFocus() || consNoEdtVw.hasFocus()) {
                bookNo = bookNoEditVw.getText().toString();
                consNo = consNoEdtVw.getText().toString().trim();
            } else if (meterNumber.hasFocus()) {
                meterNo = meterNumber.getText().toString().trim();
            }
        }

        if (!accountNo.equalsIgnoreCase("")) {
            // Saves the first seven characters for init to prefill; for example "12345678901"
            // saves "1234567".
            if (accountNo.length() > 6) {
                PreferenceUtil.getInstance(context).setAccountno(accountNo.substring(0, 7));
            }
        }

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; the current month and year are
        // sent with the search.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);

        String url = "http://billing.example/mobilelistener.aspx?method=14&userid=" + PreferenceUtil.getInstance(context).getUserId() + "&accountno=" + accountNo + "&month=" + month + "&year=" + year +
                "&BookNo=" + bookNo + "&ConsumerNo=" + consNo + "&MeterNo=" + meterNo+"&DivisionCode="+PreferenceUtil.getInstance(this).getDivisionCode();
        Constants.getClient().get(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                try {
                    // The reply must be a JSON object whose "Data" object holds "Status". "1"
                    // opens the bill; any other status shows the server's "Response" text.
                    final String jsonData = new String(responseBody, "UTF-8");
                    JSONObject data = new JSONObject(jsonData);
                    JSONObject partData = data.getJSONObject("Data");
                    if (partData.getString("Status").equalsIgnoreCase("1")) {
                        // The whole reply, not only "Data", is passed on, and "bill" set to
                        // "duplicate" tells the next screen the mode. finish removes this screen
                        // from the back stack.
                        startActivity(new Intent(context, GenerateBillActivity.class).putExtra("billData", jsonData).putExtra("bill", "duplicate"));
                        finish();
                    } else {
                        DialogUtil.showDialogOK("Alert!", partData.getString("Response"), context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.showDialogOK("Alert!", e.getMessage(), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Reached on a non-2xx status or a network error; the body is not read.
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!", "Search failed. Please try again.", context);
            }
        });
    }
}

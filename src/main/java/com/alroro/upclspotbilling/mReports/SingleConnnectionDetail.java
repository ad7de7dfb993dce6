/*
 * Looks up one consumer account and shows its meter readings, bill and photo. Tapping doneImgVw
 * checks that an account number was typed and that the device is online, disables the button and
 * calls searchAccountfromApi. That method sends a GET request through the shared client from
 * Constants and fills the detail views from the reply. Both response callbacks hide the progress
 * bar and re-enable the button, so a second tap cannot start another request until the first one
 * answers. The photo path from the last successful reply is kept in photo and read again when the
 * image is tapped.
 */
package com.alroro.upclspotbilling.mReports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleConnnectionDetail extends AppCompatActivity {

    Context context;
    ImageView doneImgVw, image;
    LinearLayout detailItem;
    EditText accountEdtVw;
    /**
     * strAccount is read from the field on each tap; photo holds the image path of the latest
     * successful lookup for the enlarge dialog.
     */
    String strAccount, photo;
    TextView txtAccountNo, txtSCNo, txtPreviousReadingKWH, txtPreviousReadingKVAH, txtPreviousMeterStatus,
            txtReadingKWH, txtReadingKVAH, txtMeterStatus, txtBillBasis, txtCurrentBill, txtMRName;
    ProgressBar pbProcessing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_connnection_detail);
        context = SingleConnnectionDetail.this;
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleConnnectionDetail.this.finish();
            }
        });
        ((TextView) findViewById(R.id.text)).setText("Connection Details");
        pbProcessing = findViewById(R.id.pbProcessing);
        detailItem = findViewById(R.id.detailItem);
        accountEdtVw = findViewById(R.id.accountEdtVw);
        doneImgVw = findViewById(R.id.doneImgVw);
        doneImgVw.setVisibility(View.VISIBLE);
        txtAccountNo = findViewById(R.id.txtAccountNo);
        txtSCNo = findViewById(R.id.txtSCNo);
        txtPreviousReadingKWH = findViewById(R.id.txtPreviousReadingKWH);
        txtPreviousReadingKVAH = findViewById(R.id.txtPreviousReadingKVAH);
        txtPreviousMeterStatus = findViewById(R.id.txtPreviousMeterStatus);
        txtReadingKWH = findViewById(R.id.txtReadingKWH);
        txtReadingKVAH = findViewById(R.id.txtReadingKVAH);
        txtMeterStatus = findViewById(R.id.txtMeterStatus);
        txtBillBasis = findViewById(R.id.txtBillBasis);
        txtCurrentBill = findViewById(R.id.txtCurrentBill);
        txtMRName = findViewById(R.id.txtMRName);
        image = findViewById(R.id.image);
        doneImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strAccount = accountEdtVw.getText().toString();
                // Only an empty entry is rejected; spaces or any other text are sent as typed.
                if (strAccount.equals("")) {
                    DialogUtil.showDialogOK("Alert!", "Please Enter Account No", SingleConnnectionDetail.this);
                    return;
                }

                if (CheckInternetUtil.isConnected(context)) {
                    // Disabling the button before the call blocks repeat taps; onSuccess and
                    // onFailure switch it back on.
                    doneImgVw.setEnabled(false);
                    searchAccountfromApi();
                } else {
                    doneImgVw.setEnabled(true);
                    DialogUtil.showDialogOK("Alert!", "Internet Not Connected", SingleConnnectionDetail.this);
                }
            }
        });
    }

    private void searchAccountfromApi() {
        // The progress bar stays visible until onSuccess or onFailure hides it.
        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams requestParams = new RequestParams();
        requestParams.put("method", "69");
        requestParams.put("userid", PreferenceUtil.getInstance(context).getUserId());
        requestParams.put("AccountNo",strAccount);
        // requestParams.toString() joins the three parameters as URL-encoded key=value pairs
        // separated by &, so account 12345 ends the query with AccountNo=12345.
        String url = "http://billing.example/mobilelistener.aspx?" + requestParams.toString();
        Log.v("URL : ", url);
        // The handler is created on the main thread, so the library delivers its callbacks there
        // and they may update views directly.
        Constants.getClient().get(SingleConnnectionDetail.this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                pbProcessing.setVisibility(View.GONE);
                doneImgVw.setEnabled(true);
                String response = "";
                try {
                    // The body is decoded as UTF-8 and must be a JSON object whose Data array has
                    // at least one entry; only the first entry is read.
                    response = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    jsonObject = jsonArray.getJSONObject(0);
                    // A Status of "1" means the account was found; any other value hides the
                    // details and shows the server's Response text.
                    if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                        detailItem.setVisibility(View.VISIBLE);
                        // Each getString throws if its key is absent, sending control to the catch
                        // block, which hides the details.
                        txtAccountNo.setText(jsonObject.getString("AccountNo"));
                        txtSCNo.setText(jsonObject.getString("SCNo"));
                        txtPreviousReadingKWH.setText(jsonObject.getString("PreviousReadingKWH"));
                        txtPreviousReadingKVAH.setText(jsonObject.getString("PreviousReadingKVAH"));
                        txtPreviousMeterStatus.setText(jsonObject.getString("PreviousMeterStatus"));
                        txtReadingKWH.setText(jsonObject.getString("ReadingKWH"));
                        txtReadingKVAH.setText(jsonObject.getString("ReadingKVAH"));
                        txtMeterStatus.setText(jsonObject.getString("MeterStatus"));
                        txtBillBasis.setText(jsonObject.getString("BillBasis"));
                        txtCurrentBill.setText(jsonObject.getString("CurrentBill"));
                        txtMRName.setText(jsonObject.getString("MRName"));
                        photo = jsonObject.getString("ImgPath");
                        // Glide loads ImgPath asynchronously into the thumbnail; the same path is
                        // loaded again into the dialog when the image is tapped.
                        Glide.with(context).load(photo).into(image);
                        // The listener is replaced on every successful search and reads photo when
                        // tapped, so it shows the latest account's image.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                LayoutInflater inflater = LayoutInflater.from(v.getContext());
                                // Inflated with a null parent because the dialog supplies its own
                                // container through setView.
                                View subView = inflater.inflate(R.layout.custom_dialog_image, null);
                                ImageView imageView = subView.findViewById(R.id.iv);
                                Glide.with(context).load(photo).into(imageView);
                                builder.setView(subView);
                                builder.setPositiveButton("close", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                builder.show();
                            }
                        });
                    } else {
                        detailItem.setVisibility(View.GONE);
                        DialogUtil.showDialogOK("Alert!", jsonObject.getString("Response"), SingleConnnectionDetail.this);
                    }
                } catch (Exception ex) {
                    // Bad JSON, an empty Data array, a missing key or an unsupported encoding all
                    // land here; the error dialog shows the exception message followed by the raw
                    // response text.
                    ex.printStackTrace();
                    detailItem.setVisibility(View.GONE);
                    // Dialogs are skipped when the activity is finishing, since the reply can
                    // arrive after the user has closed the screen and a dialog on a finishing
                    // activity can fail.
                    if (!((Activity) context).isFinishing()) {
                        DialogUtil.showDialogOK("Error", ex.getMessage() + response, context);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                pbProcessing.setVisibility(View.GONE);
                doneImgVw.setEnabled(true);
                if (!((Activity) context).isFinishing()) {
                    // throwable may be null, so its text is appended only when present.
                    if (throwable != null) {
                        DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again." +
                                throwable.toString(), context);
                    } else {
                        DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again.", context);
                    }
                }
            }
        });
    }


}

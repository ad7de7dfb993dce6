/*
 * Looks up a consumer's current bill by account number, by meter number, or by book and consumer
 * number, then hands the result to ViewConsumerActivity. Which search runs depends on which text
 * field holds focus when the done button is tapped. validate checks only that field or pair, and
 * searchConsumerOnline fills only the matching URL parameters, leaving the rest empty. The account
 * field is prefilled from preferences, and a successful account search stores the first seven
 * characters of the account number back there.
 */
package com.alroro.upclspotbilling.mIssueRcpt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mActivity.HomeActivity;
import com.alroro.upclspotbilling.mModel.ReceiptSearchModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    EditText accountEdtVw, meterNumber, bookNoEditVw, consNoEdtVw;
    ImageView doneImgVw;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        context=this;

        init();
        bindListener();
    }

    private void init() {
        accountEdtVw=findViewById(R.id.accountEdtVw);
        meterNumber=findViewById(R.id.meterNumber);
        bookNoEditVw=findViewById(R.id.bookNoEditVw);
        consNoEdtVw=findViewById(R.id.consNoEdtVw);
        doneImgVw = findViewById(R.id.doneImgVw);

        // Prefilled from the saved account value, which searchConsumerOnline sets to a
        // seven-character prefix.
        accountEdtVw.setText(PreferenceUtil.getInstance(context).getAccountno());
    }

    private void bindListener() {
        doneImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The search starts only when the focused field or pair passes validation; with no
                // search field focused, validate returns true and the request goes out with all
                // search parameters empty.
                if (validate()){
                    searchConsumerOnline();
                }
            }
        });
    }

    private void searchConsumerOnline() {
        // The dialog is shown before the connectivity check, so the offline branch below must
        // dismiss it too.
        final Dialog dialog= DialogUtil.progressDialog(context);

        String accountno="",bookNo="",consumerNo="",meterNo="";

        // Focus picks the search key; the account number is used only at exactly 11 characters, so
        // any other length sends an empty accountno.
        if (accountEdtVw.hasFocus() && accountEdtVw.getText().toString().length()==11)
        {
            accountno=accountEdtVw.getText().toString().trim();
        }else if (bookNoEditVw.hasFocus() || consNoEdtVw.hasFocus())
        {
            bookNo=bookNoEditVw.getText().toString();
            consumerNo=consNoEdtVw.getText().toString().trim();
        }else if (meterNumber.hasFocus())
        {
            meterNo=meterNumber.getText().toString().trim();
        }

        // For an 11-character account this saves characters 0 to 6, so "12345678901" stores
        // "1234567".
        if (!accountno.equalsIgnoreCase("") && accountno.length()>6)
        {
            PreferenceUtil.getInstance(context).setAccountno(accountno.substring(0, 7));
        }

        // Values are concatenated into the query without encoding, and unused search keys go as
        // empty parameters; user id and division code come from preferences.
        String url="http://api.example/mobilelistener.aspx?method=79&userid="+
                PreferenceUtil.getInstance(context).getUserId()+"&accountno="+accountno+
                "&BookNo="+bookNo+"&meterno="+meterNo+"&ConsumerNo="+consumerNo+
                "&DivisionCode="+PreferenceUtil.getInstance(context).getDivisionCode();

        if (CheckInternetUtil.isConnected(context))
        {
            // The response callbacks run after this method returns, and each dismisses the
            // progress dialog first.
            Constants.getClient().get(context, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    dialog.dismiss();
                    try {
                        String str=new String(response,"UTF-8");
                        JSONObject obj = new JSONObject(str);
                        JSONObject jsonObject = obj.getJSONObject("Data");
                        String status=jsonObject.getString("Status");
                        // Status "1" means a consumer was found; every field below must be
                        // present, or the JSONException branch shows its message instead.
                        if (status.equalsIgnoreCase("1"))
                        {
                            ReceiptSearchModel model=new ReceiptSearchModel();
                            model.setAccountNo(jsonObject.getString("AccountNo"));
                            model.setAddress1(jsonObject.getString("Address1"));
                            model.setBookNo(jsonObject.getString("BookNo"));
                            model.setContractDemand(jsonObject.getString("ContractDemand"));
                            model.setDivisionName(jsonObject.getString("DivisionName"));
                            model.setGrossAmount(jsonObject.getString("GrossAmount"));
                            model.setGroupCode(jsonObject.getString("GroupCode"));
                            model.setLTBillID(jsonObject.getString("LTBillID"));
                            model.setName(jsonObject.getString("Name"));
                            model.setOfficeCode(jsonObject.getString("OfficeCode"));
                            model.setSanctionedLoad(jsonObject.getString("SanctionedLoad"));
                            model.setSCDate(jsonObject.getString("SCDate"));
                            model.setSCNo(jsonObject.getString("SCNo"));
                            model.setSubDivisionName(jsonObject.getString("SubDivisionName"));
                            sendActivity(model);
                        }else
                        {
                            // Other statuses show the server's Response text.
                            DialogUtil.showDialogOK("Alert!",jsonObject.getString("Response"),context);
                        }
                    } catch (UnsupportedEncodingException | JSONException e) {
                        e.printStackTrace();
                        DialogUtil.showDialogOK("Alert!",e.getMessage() ,context);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                    dialog.dismiss();
                    DialogUtil.showDialogOK("Alert!","Unable to fetch consumer details. Please try again." ,context);
                }
            });
        }else
        {
            dialog.dismiss();
            DialogUtil.showDialogOK("Alert!","No Internet Connection." ,context);
        }
    }

    private void sendActivity(ReceiptSearchModel model) {
        startActivity(new Intent(context, ViewConsumerActivity.class).putExtra("data",model));
    }

    /**
     * Back always starts HomeActivity anew and closes this screen instead of returning to the
     * previous one.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(SearchActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * Validates only the focused search input: account at least 11 characters, meter at least 3,
     * book at least 4 and consumer at least 6. The blank checks trim account, meter and book,
     * while the consumer field is checked untrimmed.
     */
    private boolean validate() {
        if (accountEdtVw.hasFocus()){
            if (accountEdtVw.getText().toString().trim().equalsIgnoreCase("")){
                accountEdtVw.setError("Please Enter Account No");
                accountEdtVw.requestFocus();
                return false;
            }
            else if (accountEdtVw.getText().toString().length()<11){
                accountEdtVw.setError("Please Enter Valid Account no");
                accountEdtVw.requestFocus();
                return false;
            }
        }else if (meterNumber.hasFocus())
        {
            if (meterNumber.getText().toString().trim().equalsIgnoreCase("")){
                meterNumber.setError("Please Enter Meter Number");
                meterNumber.requestFocus();
                return false;
            }
            else if (meterNumber.getText().toString().length()<3){
                meterNumber.setError("Please Enter Valid Meter Number");
                meterNumber.requestFocus();
                return false;
            }
        }else if (bookNoEditVw.hasFocus() || consNoEdtVw.hasFocus())
        {
            if (bookNoEditVw.getText().toString().trim().equalsIgnoreCase("")){
                bookNoEditVw.setError("Please Enter Book Number");
                bookNoEditVw.requestFocus();
                return false;
            }
            else if (bookNoEditVw.getText().toString().length()<4){
                bookNoEditVw.setError("Please Enter Valid Book Number");
                bookNoEditVw.requestFocus();
                return false;
            }

            // Reached only when the book number passed, so errors are reported one field at a
            // time, book first.
            if (consNoEdtVw.getText().toString().equalsIgnoreCase("")){
                consNoEdtVw.setError("Please Enter Consumer Number");
                consNoEdtVw.requestFocus();
                return false;
            }
            else if (consNoEdtVw.getText().length()<6){
                consNoEdtVw.setError("Please Enter Valid Consumer Number");
                consNoEdtVw.requestFocus();
                return false;
            }
        }


        return true;
    }
}

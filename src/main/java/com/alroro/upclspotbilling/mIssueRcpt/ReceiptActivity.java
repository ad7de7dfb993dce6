/*
 * Lets the user issue a cheque receipt for a consumer bill chosen on the previous screen. onCreate
 * reads the ReceiptSearchModel passed under the "data" extra and fills the amount from it. It
 * wires the date field to a date picker, and the done button to validation, a connectivity check
 * and then submitData. submitData sends the bill identifiers, amount and cheque details as a GET
 * request. When the server reports Status "1", it builds a ViewReceiptModel from the reply and
 * opens ViewReceiptActivity with it.
 */
package com.alroro.upclspotbilling.mIssueRcpt;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mModel.ReceiptSearchModel;
import com.alroro.upclspotbilling.mModel.ViewReceiptModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptActivity extends AppCompatActivity {

    Context context;
    EditText amtEdtVw, chequeEdtVw, dateEdtVw, bankEdtVw;
    /**
     * The bill selected earlier; it supplies the amount shown and sent, the account and bill ids,
     * and the name and address copied onto the receipt.
     */
    ReceiptSearchModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);

        amtEdtVw = findViewById(R.id.amtEdtVw);
        chequeEdtVw = findViewById(R.id.chequeEdtVw);
        dateEdtVw = findViewById(R.id.dateEdtVw);
        bankEdtVw = findViewById(R.id.bankEdtVw);

        context = this;
        // The Intent must carry a ReceiptSearchModel under "data"; the next line dereferences it.
        model = (ReceiptSearchModel) getIntent().getSerializableExtra("data");

        amtEdtVw.setText(model.getGrossAmount());

        dateEdtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog(dateEdtVw);
            }
        });

        findViewById(R.id.doneImgVw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked before connectivity, so an offline user still sees field
                // errors first.
                if (validate()){
                    if(CheckInternetUtil.isConnected(context))
                    {
                        submitData();
                    }else
                    {
                        DialogUtil.showDialogOK("Alert!", "No Internet Connection.", context);
                    }
                }
            }
        });
    }

    /**
     * Opens a picker set to today and limited to the range from three months ago up to now, and
     * writes the choice into editText as month/day/year.
     */
    private void showDateDialog(final EditText editText) {

        int mYear = 0, mMonth = 0, mDay = 0;

        Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);


        final int toYear = mYear;
        final int toMonth = mMonth;
        final int toDay = mDay;

        DatePickerDialog datePickerDialog1 = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {

                        // DatePicker months are zero-based, hence the +1: month index 2, day 9 and
                        // year Y produce "3/9/Y", with no zero padding.
                        editText.setText((month + 1) + "/" + dayOfMonth + "/" + year);
                    }
                }, toYear, toMonth, toDay);
        datePickerDialog1.getDatePicker().setMaxDate(System.currentTimeMillis());
        // cal still holds the current time, so moving it back three months gives the earliest
        // pickable date; this runs after the initial values were already read from cal.
        cal.add(Calendar.MONTH, -3);
        long timeInMilliseconds = cal.getTime().getTime();
        datePickerDialog1.getDatePicker().setMinDate(timeInMilliseconds);


        datePickerDialog1.show();
    }

    /**
     * Shows a progress dialog that both callbacks dismiss, then sends the receipt request as
     * method 80 with the mode fixed to Cheque.
     */
    private void submitData() {
        final Dialog dialog=DialogUtil.progressDialog(context);
        RequestParams params = new RequestParams();
        params.put("method", "80");
        params.put("userid", PreferenceUtil.getInstance(context).getUserId());
        params.put("accountno", model.getAccountNo());
        params.put("ltbillid", model.getLTBillID());
        params.put("amount", model.getGrossAmount());
        params.put("Mode", "Cheque");
        params.put("instrumentNo", chequeEdtVw.getText().toString());
        params.put("instrumentdate", dateEdtVw.getText().toString());
        params.put("Bank", bankEdtVw.getText().toString());

        // RequestParams.toString renders the parameters as a query string appended after the '?'.
        String url="http://api.example/mobilelistener.aspx?"+params.toString();
        Constants.getClient().get(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                dialog.dismiss();
                try {
                    String str=new String(response,"UTF-8");
                    JSONObject obj = new JSONObject(str);
                    JSONObject jsonObject = obj.getJSONObject("Data");
                    String status = jsonObject.getString("Status");
                    if (status.equalsIgnoreCase("1"))
                    {
                        ViewReceiptModel model=new ViewReceiptModel();

                        model.setReceiptID(jsonObject.getString("ReceiptID"));
                        model.setAccountNo(jsonObject.getString("AccountNo"));
                        model.setLTBillID(jsonObject.getString("LTBillID"));
                        model.setAmount(jsonObject.getString("Amount"));
                        model.setMode(jsonObject.getString("Mode"));
                        model.setChequeDate(jsonObject.getString("ChequeDate"));
                        model.setChequeNo(jsonObject.getString("ChequeNo"));
                        model.setBank(jsonObject.getString("Bank"));

                        // Name and address are not in the reply, so they are copied from the
                        // searched bill; ReceiptActivity.this.model is needed because the local
                        // model shadows the field.
                        model.setName(ReceiptActivity.this.model.getName());
                        model.setAddress(ReceiptActivity.this.model.getAddress1());

                        // The launch is tagged with from=receipt alongside the new receipt model.
                        startActivity(new Intent(context, ViewReceiptActivity.class).putExtra("data",model).putExtra("from","receipt"));
                    }
                    else
                    {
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
                DialogUtil.showDialogOK("Alert!", "Receipt could not be issued. Please try again.", context);

            }
        });

    }

    /**
     * Checks cheque number, date and bank in that order and stops at the first one that is blank
     * after trimming, marking it with an error and focusing it.
     */
    private boolean validate() {

        if (chequeEdtVw.getText().toString().trim().equalsIgnoreCase("")){
            chequeEdtVw.setError("Please enter cheque no");
            chequeEdtVw.requestFocus();
            return false;
        }if (dateEdtVw.getText().toString().trim().equalsIgnoreCase("")){
            dateEdtVw.setError("Please enter cheque date");
            dateEdtVw.requestFocus();
            return false;
        }if (bankEdtVw.getText().toString().trim().equalsIgnoreCase("")){
            bankEdtVw.setError("Please enter Bank Name");
            bankEdtVw.requestFocus();
            return false;
        }
        return true;
    }
}

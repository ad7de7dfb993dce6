/*
 * Lets a field user look up one consumer by account number, meter number, or book and consumer
 * number, and opens the meter-status screen for the match. Whichever input field has focus when
 * the done icon is tapped decides which key is checked in validate() and then sent by
 * searchConsumerOnline(). With a connection, the search goes to a web endpoint and the JSON reply
 * is copied into a SearchModel. Without one, the same key is looked up in the local database
 * through DBHandler. Either way, a found consumer goes to sendToNextActivity().
 */
package com.alroro.upclspotbilling.mActivity;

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
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchIndexActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate before init() runs, because init() and every later call use
     * it for preferences, dialogs and the database.
     */
    Context context;
    EditText accountEdtVw,meterNumber,bookNoEditVw,consNoEdtVw;
    ImageView doneImgVw;
    DBHandler handler;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Must be assigned before init(), which reads preferences and builds the DBHandler with
        // this context.
        context= this;
        init();
        bindListener();
    }

    private void init() {
        accountEdtVw= findViewById(R.id.accountEdtVw);
        meterNumber=findViewById(R.id.meterNumber);
        bookNoEditVw= findViewById(R.id.bookNoEditVw);
        consNoEdtVw= findViewById(R.id.consNoEdtVw);
        doneImgVw= findViewById(R.id.doneImgVw);

        // Pre-fills the account field with the stored account prefix, which searchConsumerOnline
        // saves as the first 7 characters of the last 11-character account searched online.
        accountEdtVw.setText(PreferenceUtil.getInstance(context).getAccountno());
        handler= new DBHandler(context);
    }

    private void bindListener() {
        doneImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search runs only when validate() returns true; validate has set an error on
                // the offending field otherwise.
                if(validate()){
                    searchConsumerOnline();
                }
            }
        });
    }

    /**
     * Picks the search key from the focused field, builds a query URL with empty strings for the
     * unused keys, and then either calls the server or, when offline, queries the local consumer
     * table. Every path dismisses the progress dialog before showing a result or an error.
     */
    private void searchConsumerOnline() {
        String accountNo,meterNo,bookNo,consumerNo;
        // All four keys start as empty strings so the URL always carries every parameter, with
        // unused ones left blank.
        accountNo=meterNo=bookNo=consumerNo="";
        final Dialog dialog= DialogUtil.progressDialog(context);
        // The account key is used only when the untrimmed text is exactly 11 characters, matching
        // the minimum length validate() enforces. Other lengths leave all keys blank.
        if(accountEdtVw.hasFocus() && accountEdtVw.getText().toString().length()==11){
            accountNo= accountEdtVw.getText().toString().trim();
        }else if(bookNoEditVw.hasFocus() || consNoEdtVw.hasFocus()){
            bookNo= bookNoEditVw.getText().toString();
            consumerNo= consNoEdtVw.getText().toString().trim();
        }else if(meterNumber.hasFocus()){
            meterNo=meterNumber.getText().toString().trim();
        }

        // Saves a 7-character prefix of a searched account for the next visit, for example
        // "12345678901" is stored as "1234567". Any 11-character account passes the length check,
        // so substring(0, 7) cannot go out of range.
        if(!accountNo.equalsIgnoreCase("")) {
            if(accountNo.length()>6) {
                PreferenceUtil.getInstance(context).setAccountno(accountNo.substring(0, 7));
            }
        }
        String url="http://billing.example/"
                +"mobilelistener.aspx?method="
                +2+"&userid="
                +PreferenceUtil.getInstance(context).getUserId()+"&accountno="
                +accountNo+"&BookNo="+bookNo+"&meterno="+meterNo+"&ConsumerNo="+consumerNo
                +"&DivisionCode="+PreferenceUtil.getInstance(context).getDivisionCode();

        // The connectivity check chooses between the server search and the local database search.
        // The offline branch repeats the same focus-based key selection.
        if(CheckInternetUtil.isConnected(context)) {
            Constants.getClient().get(context, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    dialog.dismiss();
                    try {
                        // The body is decoded as UTF-8 and must hold a "Data" object. A missing
                        // object, missing key, or malformed JSON throws JSONException and is
                        // reported as an invalid server response.
                        String resp = new String(responseBody, "UTF-8");
                        JSONObject jsonObject = new JSONObject(resp);
                        jsonObject = jsonObject.getJSONObject("Data");

                        // Status is compared as the string "1", case-insensitively. Any other
                        // value shows the server's "Response" text instead of opening the next
                        // screen.
                        if (jsonObject.getString("Status").equalsIgnoreCase("1")) {

                            // Every field is read with getString, which throws on a missing key.
                            // One absent field sends the whole response to the catch block, and no
                            // partial model is passed on.
                            SearchModel model = new SearchModel();
                            model.setConsumerID(jsonObject.getString("ConsumerID"));
                            model.setAccountNo(jsonObject.getString("AccountNo"));
                            model.setOfficeCode(jsonObject.getString("OfficeCode"));
                            model.setSCNo(jsonObject.getString("SCNo"));
                            model.setSCDate(jsonObject.getString("SCDate"));
                            model.setBookNo(jsonObject.getString("BookNo"));
                            model.setGroupCode(jsonObject.getString("GroupCode"));
                            model.setDivisionName(jsonObject.getString("DivisionName"));
                            model.setSubDivisionName(jsonObject.getString("SubDivisionName"));
                            model.setRouteCode(jsonObject.getString("RouteCode"));
                            model.setRouteSequence(jsonObject.getString("RouteSequence"));
                            model.setName(jsonObject.getString("Name"));
                            model.setAddress1(jsonObject.getString("Address1"));
                            model.setAddress2(jsonObject.getString("Address2"));
                            model.setAddress3(jsonObject.getString("Address3"));
                            model.setAddress4(jsonObject.getString("Address4"));
                            model.setCity(jsonObject.getString("City"));
                            model.setMobileNo(jsonObject.getString("MobileNo"));
                            model.setAadharNo(jsonObject.getString("AadharNo"));
                            model.setFeederNo(jsonObject.getString("FeederNo"));
                            model.setDTRNo(jsonObject.getString("DTRNo"));
                            model.setPoleNo(jsonObject.getString("PoleNo"));
                            model.setTariffCode(jsonObject.getString("TariffCode"));
                            model.setSubTariffCode(jsonObject.getString("SubTariffCode"));
                            model.setLoadUnit(jsonObject.getString("LoadUnit"));
                            model.setSanctionedLoad(jsonObject.getString("SanctionedLoad"));
                            model.setContractDemand(jsonObject.getString("ContractDemand"));
                            model.setPhaseCode(jsonObject.getString("PhaseCode"));
                            model.setVoltageLevel(jsonObject.getString("VoltageLevel"));
                            model.setMeterType(jsonObject.getString("MeterType"));
                            model.setMake(jsonObject.getString("Make"));
                            model.setIsDownloadable(jsonObject.getString("IsDownloadable"));
                            model.setIsProbeInstalled(jsonObject.getString("IsProbeInstalled"));
                            model.setMeterMultiplier(jsonObject.getString("MeterMultiplier"));
                            model.setOverallMultiplyingFactor(jsonObject.getString("OverallMultiplyingFactor"));
                            model.setPreviousReadingKWH(jsonObject.getString("PreviousReadingKWH"));
                            model.setPreviousReadingKVAH(jsonObject.getString("PreviousReadingKVAH"));
                            model.setPreviousMeterStatus(jsonObject.getString("PreviousMeterStatus"));
                            model.setAssessedAmount(jsonObject.getString("AssessedAmount"));
                            model.setCompensationAmount(jsonObject.getString("CompensationAmount"));
                            model.setArrearAmount(jsonObject.getString("ArrearAmount"));
                            model.setArrearSurcharge(jsonObject.getString("ArrearSurcharge"));
                            model.setRetrospectiveAdjustmentAmount(jsonObject.getString("RetrospectiveAdjustmentAmount"));
                            model.setProvisionalAEC(jsonObject.getString("ProvisionalAEC"));
                            model.setProvisionalEC(jsonObject.getString("ProvisionalEC"));
                            model.setProvisionalED(jsonObject.getString("ProvisionalED"));
                            model.setProvisionalFC(jsonObject.getString("ProvisionalFC"));
                            model.setProvisionalFSA(jsonObject.getString("ProvisionalFSA"));
                            model.setProvisionalGC(jsonObject.getString("ProvisionalGC"));
                            model.setMeterNo(jsonObject.getString("MeterNo"));
                            model.setMeterDigits(jsonObject.getString("MeterDigits"));
                            model.setSaubhagyaCharge(jsonObject.getString("SaubhagyaCharge"));
                            model.setBillMonth(jsonObject.getString("BillMonth"));
                            model.setBillYear(jsonObject.getString("BillYear"));

                            // Runs inside the HTTP callback after the progress dialog was
                            // dismissed at the start of onSuccess.
                            sendToNextActivity(model);

                        }else {
                            DialogUtil.showDialogOK("Alert",jsonObject.getString("Response"),context);
                        }

                    } catch (UnsupportedEncodingException | JSONException e) {
                        e.printStackTrace();
                        DialogUtil.showDialogOK("Alert!","Invalid response from server. Please try again.",context);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    dialog.dismiss();
                    // Shown for any HTTP failure or network error, whatever the status code.
                    DialogUtil.showDialogOK("Alert!","Unable to search consumer. Please try again.",context);

                }
            });
        }else {
            // Offline: search the locally downloaded consumer data
            if(handler.getConsumerCount()>0) {
                // Stays as a fresh model if no field has focus, in which case the found check
                // below depends on that model's default account number.
                SearchModel m= new SearchModel();
                if (accountEdtVw.hasFocus() && accountEdtVw.getText().toString().length() == 11) {
                    String account = accountEdtVw.getText().toString().trim();
                    m = handler.getConsumerAccountNo(account);

                } else if (bookNoEditVw.hasFocus()|| consNoEdtVw.hasFocus()) {
                    String bookNoo=bookNoEditVw.getText().toString();
                    String consNo=consNoEdtVw.getText().toString().trim();
                    m=handler.getConsumerBookNo(bookNoo,consNo);
                }
                else if (meterNumber.hasFocus()) {
                    String meterNoo=meterNumber.getText().toString().trim();
                    // The meter lookup also passes the stored division code, while the account and
                    // book lookups do not.
                    m= handler.getConsumerMeterNo(meterNoo,PreferenceUtil.getInstance(context).getDivisionCode());
                }
                // A non-null account number on the returned model is taken as the sign that the
                // database found a consumer.
                if(m.getAccountNo()!=null) {
                    dialog.dismiss();
                    sendToNextActivity(m);
                }else {
                    dialog.dismiss();
                    DialogUtil.showDialogOK("Alert!","Consumer not found.",context);
                }
            }else {
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!","Please Download Data First.",context);
            }
        }
    }

    /**
     * Opens MeterStatusActivity with the consumer model and the flow marker "index". The model
     * must be passable as an intent extra for putExtra to accept it.
     */
    private void sendToNextActivity(SearchModel model) {
        Intent intent= new Intent(context, MeterStatusActivity.class);
        intent.putExtra("consumerData",model);
        intent.putExtra("flow","index");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,HomeActivity.class));
        finish();
    }

    /**
     * Checks only the group belonging to the focused field, and stops at the first failed rule. If
     * no search field has focus, no rule runs and it returns true.
     */
    private boolean validate() {
        boolean flag=true;
          if (accountEdtVw.hasFocus()){
            if(accountEdtVw.getText().toString().trim().equalsIgnoreCase("")){
                accountEdtVw.setError("Please Enter Account No");
                accountEdtVw.requestFocus();
                flag=false;
            }else if(accountEdtVw.getText().toString().length()<11){
                accountEdtVw.setError("Please Enter Valid Account no");
                accountEdtVw.requestFocus();
                flag=false;
            }
        }else if(meterNumber.hasFocus()){
            if(meterNumber.getText().toString().trim().equalsIgnoreCase("")){
                meterNumber.setError("Please Enter Meter Number");
                meterNumber.requestFocus();
                flag=false;
            }else if(meterNumber.getText().toString().length()<4){
                meterNumber.setError("Please Enter Valid Meter Number");
                meterNumber.requestFocus();
                flag=false;
            }
        }else if(bookNoEditVw.hasFocus() || consNoEdtVw.hasFocus()){
            // Book number must be non-blank and at least 4 characters, then consumer number at
            // least 6. For example, book "12" fails before the consumer number is checked.
            if(bookNoEditVw.getText().toString().trim().equalsIgnoreCase("")){
                bookNoEditVw.setError("Please Enter Book Number");
                bookNoEditVw.requestFocus();
                flag=false;
            }else if(bookNoEditVw.getText().toString().length()<4){
                bookNoEditVw.setError("Please Enter Valid Book Number");
                bookNoEditVw.requestFocus();
                flag=false;
            } else if(consNoEdtVw.getText().toString().equalsIgnoreCase("")){
                consNoEdtVw.setError("Please Enter Consumer Number");
                consNoEdtVw.requestFocus();
                flag=false;
            }else if(consNoEdtVw.getText().length()<6){
                consNoEdtVw.setError("Please Enter Valid Consumer Number");
                consNoEdtVw.requestFocus();
                flag=false;
            }
        }
        return flag;
    }
}

/*
 * Lets a user look up one consumer by account number, meter number, or book number plus consumer
 * number, then opens the meter status screen with the result. The field that has focus when the
 * done icon is tapped picks the criterion. validate checks that field's text, and
 * searchConsumerOnline reads the same field and builds a GET request with the stored user ID and
 * division code. It sends the request through the shared client from Constants. A found record is
 * copied field by field into a SearchModel and handed to MeterStatus; any other outcome closes the
 * progress dialog and shows an alert.
 */
package com.alroro.upclspotbilling.mAdvance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mActivity.HomeActivity;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    /**
     * These are bound in init, and the handlers read their focus state at the moment of the tap.
     */
    EditText accountEdtVw,bookNoEditVw,consNoEdtVw,meterNumber;
    ImageView doneImgVw;
    /**
     * The activity itself, used for preferences, connectivity checks, the HTTP call and dialogs.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // This must be set before init, which passes it to PreferenceUtil.
        context = this;
        init();
        bindListener();


    }

    private void init() {
        accountEdtVw = findViewById(R.id.accountEdtVw);
        meterNumber = findViewById(R.id.meterNumber);
        bookNoEditVw = findViewById(R.id.bookNoEditVw);
        consNoEdtVw = findViewById(R.id.consNoEdtVw);
        doneImgVw = findViewById(R.id.doneImgVw);

        // Prefills the account field with the stored account number, which searchConsumerOnline
        // saves as the first seven characters of the last account number searched.
        accountEdtVw.setText(PreferenceUtil.getInstance(context).getAccountno());
    }

    private void bindListener() {
        doneImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search runs only when validate accepts the focused field; on rejection
                // validate has already put an error on that field.
                if (validate()) {
                        searchConsumerOnline();

                }
            }
        });


    }

    private void searchConsumerOnline() {

        // The dialog is shown before the connectivity check, so each path below (success, failure,
        // no connection) has to dismiss it.
        final Dialog dialog = DialogUtil.progressDialog(this);

        // The focused field decides which search criterion is sent
        String accountNo = "";
        String meterNo = "";
        String bookNo = "";
        String consumerNo = "" ;
        // The account number is used only when its trimmed text is exactly 11 characters.
        // Otherwise, with that field focused, all four criteria stay empty.
        if(accountEdtVw.hasFocus()&&accountEdtVw.getText().toString().trim().length() == 11){
            accountNo = accountEdtVw.getText().toString().trim();
        } else if(bookNoEditVw.hasFocus() || consNoEdtVw.hasFocus()){
            // Book and consumer numbers are always sent as a pair; the book number goes untrimmed
            // while the consumer number is trimmed.
            bookNo = bookNoEditVw.getText().toString();
            consumerNo = consNoEdtVw.getText().toString().trim();
        }
        else if(meterNumber.hasFocus())
        {
            meterNo = meterNumber.getText().toString().trim();
        }

        // Saves the first seven characters of a chosen account number, e.g. 12345678901 is stored
        // as 1234567; the length test always passes here because only 11-character values reach
        // this point.
        if(!accountNo.equalsIgnoreCase(""))
            if(accountNo.length() > 6) {
                PreferenceUtil.getInstance(context).setAccountno(accountNo.substring(0,7));
            }

        // Only the four criteria go through Uri.encode, while the user ID and division code are
        // appended as stored in preferences. Criteria that were not chosen are still sent as empty
        // parameters.
        String url =
                "https://billing.example/mobilelistener.aspx?method=78&userid="
                        + PreferenceUtil.getInstance(context).getUserId()
                        + "&accountno="
                        + Uri.encode(accountNo)
                        + "&BookNo=" + Uri.encode(bookNo)
                        + "&meterno="+ Uri.encode(meterNo)
                        + "&ConsumerNo=" + Uri.encode(consumerNo)
                        + "&DivisionCode=" + PreferenceUtil.getInstance(context).getDivisionCode()
                ;


        // Without a connection no request is made and the dialog is closed at once.
        if(CheckInternetUtil.isConnected(context)) {
            Constants.getClient().get(context, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    dialog.dismiss();
                    try {
                        // The reply body is decoded as UTF-8 and must wrap the record in a Data
                        // object.
                        String strResponse = new String(response, "UTF-8");
                        JSONObject jsonObject = new JSONObject(strResponse);
                        JSONObject data = jsonObject.getJSONObject("Data");
                        // Status 1 means a consumer was found; any other status shows the server's
                        // Response text instead. Each key below is read with getString, so a
                        // single missing key raises JSONException and the whole record is dropped
                        // with the generic read error.
                        if (data.getString("Status").equalsIgnoreCase("1")) {
                            // Search Model
                            SearchModel searchModel = new SearchModel();
                            searchModel.setConsumerID(data.getString("ConsumerID"));
                            searchModel.setAccountNo(data.getString("AccountNo"));
                            searchModel.setOfficeCode(data.getString("OfficeCode"));
                            searchModel.setSCNo(data.getString("SCNo"));
                            searchModel.setSCDate(data.getString("SCDate"));
                            searchModel.setBookNo(data.getString("BookNo"));
                            searchModel.setGroupCode(data.getString("GroupCode"));
                            searchModel.setDivisionName(data.getString("DivisionName"));
                            searchModel.setSubDivisionName(data.getString("SubDivisionName"));
                            searchModel.setRouteCode(data.getString("RouteCode"));
                            searchModel.setRouteSequence(data.getString("RouteSequence"));
                            searchModel.setName(data.getString("Name"));
                            searchModel.setAddress1(data.getString("Address1"));
                            searchModel.setAddress2(data.getString("Address2"));
                            searchModel.setAddress3(data.getString("Address3"));
                            searchModel.setAddress4(data.getString("Address4"));
                            searchModel.setCity(data.getString("City"));
                            searchModel.setMobileNo(data.getString("MobileNo"));
                            searchModel.setAadharNo(data.getString("AadharNo"));
                            searchModel.setFeederNo(data.getString("FeederNo"));
                            searchModel.setDTRNo(data.getString("DTRNo"));
                            searchModel.setPoleNo(data.getString("PoleNo"));
                            searchModel.setTariffCode(data.getString("TariffCode"));
                            searchModel.setSubTariffCode(data.getString("SubTariffCode"));
                            searchModel.setLoadUnit(data.getString("LoadUnit"));
                            searchModel.setSanctionedLoad(data.getString("SanctionedLoad"));
                            searchModel.setContractDemand(data.getString("ContractDemand"));
                            searchModel.setPhaseCode(data.getString("PhaseCode"));
                            searchModel.setVoltageLevel(data.getString("VoltageLevel"));
                            searchModel.setMeterType(data.getString("MeterType"));
                            searchModel.setMake(data.getString("Make"));
                            searchModel.setIsDownloadable(data.getString("IsDownloadable"));
                            searchModel.setIsProbeInstalled(data.getString("IsProbeInstalled"));
                            searchModel.setMeterMultiplier(data.getString("MeterMultiplier"));
                            searchModel.setOverallMultiplyingFactor(data.getString("OverallMultiplyingFactor"));
                            searchModel.setPreviousReadingKWH(data.getString("PreviousReadingKWH"));
                            searchModel.setPreviousReadingKVAH(data.getString("PreviousReadingKVAH"));
                            searchModel.setPreviousMeterStatus(data.getString("PreviousMeterStatus"));
                            searchModel.setMeterNo(data.getString("MeterNo"));
                            searchModel.setPhoneNo(data.getString("PhoneNo"));
                            searchModel.setIsPrepaid(data.getString("IsPrepaid"));
                            searchModel.setMeterDigits(data.getString("MeterDigits"));
                            searchModel.setDownloadableType(data.getString("DownloadableType"));
                            searchModel.setIsMeterInsidePremises(data.getString("IsMeterInsidePremises"));
                            searchModel.setCeilingUnitKWH(data.getString("CeilingUnitKWH"));
                            searchModel.setCeilingUnitKVAH(data.getString("CeilingUnitKVAH"));
                            searchModel.setConsumptionDeposit(data.getString("ConsumptionDeposit"));
                            searchModel.setInterestonACD(data.getString("InterestonACD"));
                            searchModel.setACDDepositable(data.getString("ACDDepositable"));
                            searchModel.setAvg3MonthsKWH(data.getString("Avg3MonthsKWH"));
                            searchModel.setAvg12MonthsKWH(data.getString("Avg12MonthsKWH"));
                            searchModel.setAvg3MonthsKVAH(data.getString("Avg3MonthsKVAH"));
                            searchModel.setAvg12MonthsKVAH(data.getString("Avg12MonthsKVAH"));
                            searchModel.setPreviousBillBasis(data.getString("PreviousBillBasis"));
                            searchModel.setBillMonth(data.getString("BillMonth"));
                            searchModel.setBillYear(data.getString("BillYear"));

                            // Navigation happens only after every field has been copied without
                            // error.
                            sendToNextActivity(searchModel);

                        } else
                            DialogUtil.showDialogOK("Alert!", data.getString("Response"), SearchActivity.this.context);
                    } catch (UnsupportedEncodingException | JSONException e) {
                        // Encoding or JSON errors are printed to the log, and the user is told
                        // the result could not be read.
                        e.printStackTrace();
                        DialogUtil.showDialogOK("Alert!", "Unable to read search result.", SearchActivity.this.context);
                    }
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // A failed request closes the dialog and tells the user the search failed.
                    dialog.dismiss();
                    DialogUtil.showDialogOK("Alert!", "Search failed. Please try again.", SearchActivity.this.context);
                }

            });
        } else {
            dialog.dismiss();
            DialogUtil.showDialogOK("Alert!", "No Internet Connection.", context);
        }
    }

    private void sendToNextActivity(SearchModel searchModel) {

        // putExtra accepts a SearchModel, so the model implements Serializable or Parcelable;
        // consumerData is the key the receiving screen must use to read it.
        Intent i = new Intent(context, MeterStatus.class);
        i.putExtra("consumerData",searchModel);
        startActivity(i);
        // Finishing here keeps the search screen from staying underneath MeterStatus.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always starts a fresh HomeActivity and closes this screen instead of using the
        // default back behaviour.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Checks only the field that has focus and returns true when none of the four fields is
     * focused. Each failure sets an error on the offending field, focuses it and returns false.
     */
    private boolean validate() {

        if (accountEdtVw.hasFocus()) {
            if (accountEdtVw.getText().toString().trim().equalsIgnoreCase("")) {
                accountEdtVw.setError("Please Enter Account No");
                accountEdtVw.requestFocus();
                return false;
            } else if (accountEdtVw.getText().toString().trim().length() != 11) {
                accountEdtVw.setError("Please Enter Valid Account no");
                accountEdtVw.requestFocus();
                return false;
            }
        }
        else if (meterNumber.hasFocus()) {
            if (meterNumber.getText().toString().trim().equalsIgnoreCase("")) {
                meterNumber.setError("Please Enter Meter Number");
                meterNumber.requestFocus();
                return false;
            } else if (meterNumber.getText().toString().length() < 3) {
                meterNumber.setError("Please Enter Valid Meter Number");
                meterNumber.requestFocus();
                return false;
            }
        }
        else if(bookNoEditVw.hasFocus() || consNoEdtVw.hasFocus()){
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
        return true;
    }
}

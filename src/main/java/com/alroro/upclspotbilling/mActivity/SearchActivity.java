/*
 * Lets a user find an electricity consumer by account number, by book and consumer number, or by
 * meter number, and then opens MeterStatusActivity with the "reading" flow. The Done button
 * validates whichever input field holds focus when it is tapped, and searchConsumerOnline reads
 * the same focus to choose which search parameters to fill, so the two methods must stay in step.
 * When the smart option is set to Yes, the account number and the current GPS coordinates go to a
 * separate request instead. Online searches branch on the Status string in the JSON reply; offline
 * searches fall back to DBHandler's regular consumer table first and then to its advance consumer
 * table.
 */
package com.alroro.upclspotbilling.mActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mLocation.GPSTracker;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate before init runs, because init and every later call use it
     * for preferences, the database and HTTP requests.
     */
    Context context;
    /**
     * Local consumer store; it is queried only when the server returns Status "5" or no connection
     * is available.
     */
    DBHandler handler;
    EditText accountEdtVw, consNoEdtVw, bookNoEditVw, meterNumber;
    ImageView doneImgVw;
    RadioGroup smartRdGp;
    RadioButton yesRdBtn, noRdBtn;
    LinearLayout or_layout, third_layout, smartLayout;
    CardView meter_layout, mobile_layout;
    /**
     * "Yes" or "No", written only by the radio group listener; it routes the Done button to
     * smartMeterOnline or searchConsumerOnline and turns the meter and book checks in validate on
     * or off.
     */
    String isSmart = "No";
    /**
     * Created and started in init and stopped in onDestroy; smartMeterOnline reads its latitude
     * and longitude into the request URL.
     */
    GPSTracker gpsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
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
        smartLayout = findViewById(R.id.smartLayout);
        smartRdGp = findViewById(R.id.smartRdGp);
        yesRdBtn = findViewById(R.id.yesRdBtn);
        noRdBtn = findViewById(R.id.noRdBtn);
        or_layout = findViewById(R.id.or_layout);
        third_layout = findViewById(R.id.third_layout);
        meter_layout = findViewById(R.id.meter_layout);
        mobile_layout = findViewById(R.id.mobile_layout);

        // Pre-fills the account field with the saved preference value, which searchConsumerOnline
        // writes as the first seven characters of the last 11-character account it searched.
        accountEdtVw.setText(PreferenceUtil.getInstance(context).getAccountno());

        handler = new DBHandler(context);

        // The smart Yes/No choice is always shown, whatever visibility the layout file gives it.
        smartLayout.setVisibility(View.VISIBLE);

        // GPS starts here, as soon as the screen opens, so a fix may already exist by the time the
        // user picks the smart search.
        if (gpsTracker == null) {
            gpsTracker = new GPSTracker(context);
            gpsTracker.startUsingGPS();
        }

    }

    private void bindListener() {

        // Nothing is sent unless validate passes, and validate only checks the field that has
        // focus, so the chosen search mode depends on where the cursor was.
        doneImgVw.setOnClickListener((View v) -> {
            if (validate()) {
                if (isSmart.equalsIgnoreCase("No"))
                    searchConsumerOnline();
                else {
                    if (gpsTracker == null) {
                        gpsTracker = new GPSTracker(context);
                        gpsTracker.startUsingGPS();
                    } else {
                        // An exact 0.0/0.0 pair is taken to mean no location fix yet; the user
                        // gets the location settings prompt, and nothing is sent until a later tap
                        // finds real coordinates.
                        if (gpsTracker.getLatitude() == 0.0
                                && gpsTracker.getLongitude() == 0.0)
                            gpsTracker.showSettingsAlert();
                        else
                            smartMeterOnline();
                    }

                }

            }
        });

        // Yes hides the meter, book and mobile search sections, so only the account field is left
        // for the smart request; any other checked id restores them and returns to the normal
        // search.
        smartRdGp.setOnCheckedChangeListener((RadioGroup radioGroup, int i) -> {
            if (i == R.id.yesRdBtn) {
                isSmart = "Yes";
                or_layout.setVisibility(View.GONE);
                meter_layout.setVisibility(View.GONE);
                third_layout.setVisibility(View.GONE);
                mobile_layout.setVisibility(View.GONE);
            } else {
                isSmart = "No";
                or_layout.setVisibility(View.VISIBLE);
                meter_layout.setVisibility(View.VISIBLE);
                third_layout.setVisibility(View.VISIBLE);
                mobile_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends one GET request with the account number, user id and current coordinates, behind a
     * progress dialog that every exit path closes.
     */
    private void smartMeterOnline() {
        final Dialog dialog = DialogUtil.progressDialog(SearchActivity.this);
        // Only the account number goes through encodeParam; the coordinates are appended as Java's
        // default double text, for example 26.85 and 80.95.
        String url = "http://service-host.example/b2bwebservice.aspx?method=6&accountNo="
                + encodeParam(accountEdtVw.getText().toString()) + "&userid=" + PreferenceUtil.getInstance(context).getUserId()
                + "&lat=" + gpsTracker.getLatitude() + "&lng=" + gpsTracker.getLongitude();
        // Connectivity is checked with Constants.isInternetAvailable here, while
        // searchConsumerOnline uses CheckInternetUtil.isConnected.
        if (Constants.isInternetAvailable(SearchActivity.this)) {
            Constants.getClient().get(context, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    dialog.dismiss();
                    try {
                        String responseString = new String(responseBody, "UTF-8");
                        JSONObject rootObject = new JSONObject(responseString);
                        // Unlike the consumer search, this reply puts "Data" in an array, and only
                        // its first element is read; an empty array throws and falls into the
                        // catch below.
                        JSONArray dataArray = rootObject.getJSONArray("Data");
                        JSONObject responseDataObject = dataArray.getJSONObject(0);

                        // Only a Status other than "1" produces visible output, namely the
                        // server's Response text; Status "1" just closes the progress dialog.
                        if (!responseDataObject.getString("Status").equalsIgnoreCase("1")) {
                            DialogUtil.showDialogOK("Alert!", responseDataObject.getString("Response"),
                                    SearchActivity.this.context);
                        }
                    } catch (Exception e) {
                        // Decoding, JSON parsing and missing keys all end here, so the user always
                        // sees the same generic message.
                        e.printStackTrace();
                        DialogUtil.showDialogOK("Alert!", "Invalid response from server.",
                                SearchActivity.this.context);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    dialog.dismiss();
                    error.printStackTrace();
                    // The library's error message is shown as a toast, unlike the fixed dialog
                    // that searchConsumerOnline uses on failure.
                    DialogUtil.showToast(error.getMessage(), SearchActivity.this.context);
                }
            });
        } else {
            dialog.dismiss();
            DialogUtil.showDialogOK("Alert!", "No Internet Connection", SearchActivity.this);
        }

    }

    /**
     * Builds one of three searches from the focused field and asks the server first; with no
     * connection it runs the same search on the local tables and reaches the same outcomes: open
     * MeterStatusActivity, report already billed, or report not found.
     */
    private void searchConsumerOnline() {
        final Dialog dialog = DialogUtil.progressDialog(SearchActivity.this);
        // All four parameters start as empty strings and are sent even when empty, so the server
        // gets every key and only the focused search type carries a value.
        String accountNo = "", bookNo = "", meterNo = "", consumerNo = "";
        if (accountEdtVw.hasFocus()) {
            // validate rejects accounts shorter than 11 characters but accepts longer ones;
            // anything not exactly 11 characters leaves accountNo empty here.
            if (accountEdtVw.getText().toString().length() == 11)
                accountNo = accountEdtVw.getText().toString().trim();
        } else if (bookNoEditVw.hasFocus() || consNoEdtVw.hasFocus()) {
            bookNo = bookNoEditVw.getText().toString();
            consumerNo = consNoEdtVw.getText().toString().trim();
        } else if (meterNumber.hasFocus()) {
            meterNo = meterNumber.getText().toString().trim();
        }

        // The saved value is the first seven characters: for "12345678901" it stores "1234567".
        // This happens before the request is sent, so the value is saved even if the search later
        // fails.
        if (!accountNo.equalsIgnoreCase("") && accountNo.length() > 6) {
            PreferenceUtil.getInstance(context).setAccountno(accountNo.substring(0, 7));
        }


        // The user id and division code come from preferences and are appended without
        // encodeParam; the other four values are URL-encoded.
        String URL = "http://service-host.example/mobilelistener.aspx?method=2&userid=" + PreferenceUtil.getInstance(context).getUserId()
                + "&accountno=" + encodeParam(accountNo) + "&BookNo=" + encodeParam(bookNo) + "&meterno=" + encodeParam(meterNo)
                + "&ConsumerNo=" + encodeParam(consumerNo) + "&DivisionCode=" + PreferenceUtil.getInstance(context).getDivisionCode();
        if (CheckInternetUtil.isConnected(context)) {
            Constants.getClient().get(context, URL, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    dialog.dismiss();
                    try {
                        String temp = new String(responseBody, "UTF-8");
                        JSONObject object = new JSONObject(temp);
                        // Here "Data" is a single object; a missing key or a non-object value
                        // throws and ends in the generic invalid response dialog.
                        JSONObject respObject = object.getJSONObject("Data");
                        // Status "1" carries the full consumer record. Each getString throws if
                        // its key is missing, so a reply without any one of these fields produces
                        // the invalid response dialog rather than a partly filled model.
                        if (respObject.getString("Status").equalsIgnoreCase("1")) {
                            SearchModel consumer = new SearchModel();
                            consumer.setConsumerID(respObject.getString("ConsumerID"));
                            consumer.setAccountNo(respObject.getString("AccountNo"));
                            consumer.setOfficeCode(respObject.getString("OfficeCode"));
                            consumer.setSCNo(respObject.getString("SCNo"));
                            consumer.setSCDate(respObject.getString("SCDate"));
                            consumer.setBookNo(respObject.getString("BookNo"));
                            consumer.setGroupCode(respObject.getString("GroupCode"));
                            consumer.setDivisionName(respObject.getString("DivisionName"));
                            consumer.setSubDivisionName(respObject.getString("SubDivisionName"));
                            consumer.setRouteCode(respObject.getString("RouteCode"));
                            consumer.setRouteSequence(respObject.getString("RouteSequence"));
                            consumer.setName(respObject.getString("Name"));
                            consumer.setAddress1(respObject.getString("Address1"));
                            consumer.setAddress2(respObject.getString("Address2"));
                            consumer.setAddress3(respObject.getString("Address3"));
                            consumer.setAddress4(respObject.getString("Address4"));
                            consumer.setCity(respObject.getString("City"));
                            consumer.setMobileNo(respObject.getString("MobileNo"));
                            consumer.setAadharNo(respObject.getString("AadharNo"));
                            consumer.setFeederNo(respObject.getString("FeederNo"));
                            consumer.setDTRNo(respObject.getString("DTRNo"));
                            consumer.setPoleNo(respObject.getString("PoleNo"));
                            consumer.setTariffCode(respObject.getString("TariffCode"));
                            consumer.setSubTariffCode(respObject.getString("SubTariffCode"));
                            consumer.setLoadUnit(respObject.getString("LoadUnit"));
                            consumer.setSanctionedLoad(respObject.getString("SanctionedLoad"));
                            consumer.setContractDemand(respObject.getString("ContractDemand"));
                            consumer.setPhaseCode(respObject.getString("PhaseCode"));
                            consumer.setVoltageLevel(respObject.getString("VoltageLevel"));
                            consumer.setMeterType(respObject.getString("MeterType"));
                            consumer.setMake(respObject.getString("Make"));
                            consumer.setIsDownloadable(respObject.getString("IsDownloadable"));
                            consumer.setIsProbeInstalled(respObject.getString("IsProbeInstalled"));
                            consumer.setMeterMultiplier(respObject.getString("MeterMultiplier"));
                            consumer.setOverallMultiplyingFactor(respObject.getString("OverallMultiplyingFactor"));
                            consumer.setPreviousReadingKWH(respObject.getString("PreviousReadingKWH"));
                            consumer.setPreviousReadingKVAH(respObject.getString("PreviousReadingKVAH"));
                            consumer.setPreviousMeterStatus(respObject.getString("PreviousMeterStatus"));
                            consumer.setAssessedAmount(respObject.getString("AssessedAmount"));
                            consumer.setCompensationAmount(respObject.getString("CompensationAmount"));
                            consumer.setArrearAmount(respObject.getString("ArrearAmount"));
                            consumer.setArrearSurcharge(respObject.getString("ArrearSurcharge"));
                            consumer.setRetrospectiveAdjustmentAmount(respObject.getString("RetrospectiveAdjustmentAmount"));
                            consumer.setProvisionalAEC(respObject.getString("ProvisionalAEC"));
                            consumer.setProvisionalEC(respObject.getString("ProvisionalEC"));
                            consumer.setProvisionalED(respObject.getString("ProvisionalED"));
                            consumer.setProvisionalFC(respObject.getString("ProvisionalFC"));
                            consumer.setProvisionalFSA(respObject.getString("ProvisionalFSA"));
                            consumer.setProvisionalGC(respObject.getString("ProvisionalGC"));
                            consumer.setMeterNo(respObject.getString("MeterNo"));
                            consumer.setPhoneNo(respObject.getString("PhoneNo"));
                            consumer.setIsPrepaid(respObject.getString("IsPrepaid"));
                            consumer.setMeterDigits(respObject.getString("MeterDigits"));
                            consumer.setDownloadableType(respObject.getString("DownloadableType"));
                            consumer.setIsMeterInsidePremises(respObject.getString("IsMeterInsidePremises"));
                            consumer.setCeilingUnitKWH(respObject.getString("CeilingUnitKWH"));
                            consumer.setCeilingUnitKVAH(respObject.getString("CeilingUnitKVAH"));
                            consumer.setConsumptionDeposit(respObject.getString("ConsumptionDeposit"));
                            consumer.setInterestonACD(respObject.getString("InterestonACD"));
                            consumer.setACDDepositable(respObject.getString("ACDDepositable"));
                            consumer.setAvg3MonthsKWH(respObject.getString("Avg3MonthsKWH"));
                            consumer.setAvg12MonthsKWH(respObject.getString("Avg12MonthsKWH"));
                            consumer.setAvg3MonthsKVAH(respObject.getString("Avg3MonthsKVAH"));
                            consumer.setAvg12MonthsKVAH(respObject.getString("Avg12MonthsKVAH"));
                            consumer.setPreviousDueDate(respObject.getString("PreviousDueDate"));
                            consumer.setIsEDExempted(respObject.getString("IsEDExempted"));
                            consumer.setCurrentSolarCapacity(respObject.getString("CurrentSolarCapacity"));
                            consumer.setPreviousSolarCapacity(respObject.getString("PreviousSolarCapacity"));
                            consumer.setSolarCapacityChangeDate(respObject.getString("SolarCapacityChangeDate"));
                            consumer.setDisconnectionDate(respObject.getString("DisconnectionDate"));
                            consumer.setDisconectionReadingKWH(respObject.getString("DisconectionReadingKWH"));
                            consumer.setDisconectionReadingKVAH(respObject.getString("DisconectionReadingKVAH"));
                            consumer.setPreviousBillDate(respObject.getString("PreviousBillDate"));
                            consumer.setPreviousReadingDate(respObject.getString("PreviousReadingDate"));
                            consumer.setPreviousConsumerStatus(respObject.getString("PreviousConsumerStatus"));
                            consumer.setPreviousBillBasis(respObject.getString("PreviousBillBasis"));
                            consumer.setPreviousMeterStatus(respObject.getString("PreviousMeterStatus"));
                            consumer.setPreviousReadingKVA(respObject.getString("PreviousReadingKVA"));
                            consumer.setCumBilledUnits(respObject.getString("CumBilledUnits"));
                            consumer.setCumActualUnits(respObject.getString("CumActualUnits"));
                            consumer.setMCGAdjustmentAmount(respObject.getString("MCGAdjustmentAmount"));
                            consumer.setPreviousBalance(respObject.getString("PreviousBalance"));
                            consumer.setPreviousDisconnectionDate(respObject.getString("PreviousDisconnectionDate"));
                            consumer.setLoadChangeDate(respObject.getString("LoadChangeDate"));
                            consumer.setPreviousLoad(respObject.getString("PreviousLoad"));
                            consumer.setTariffChangeDate(respObject.getString("TariffChangeDate"));
                            consumer.setPreviousTariffCode(respObject.getString("PreviousTariffCode"));
                            consumer.setPreviousSubTariffCode(respObject.getString("PreviousSubTariffCode"));
                            consumer.setTariffChangeReadingKWH(respObject.getString("TariffChangeReadingKWH"));
                            consumer.setTariffChangeReadingKVAH(respObject.getString("TariffChangeReadingKVAH"));
                            consumer.setProvisionalCount(respObject.getString("ProvisionalCount"));
                            consumer.setMeterChangeDate(respObject.getString("MeterChangeDate"));
                            consumer.setOldMeterConsumption(respObject.getString("OldMeterConsumption"));
                            consumer.setPreviousReceiptDate(respObject.getString("PreviousReceiptDate"));
                            consumer.setPreviousReceiptAmount(respObject.getString("PreviousReceiptAmount"));
                            consumer.setDisputedArrear(respObject.getString("DisputedArrear"));
                            consumer.setDisputedSurcharge(respObject.getString("DisputedSurcharge"));
                            consumer.setConcessionalUnits(respObject.getString("ConcessionalUnits"));
                            consumer.setTariffPeriod(respObject.getString("TariffPeriod"));
                            consumer.setCurrentSurcharge(respObject.getString("CurrentSurcharge"));
                            consumer.setSaubhagyaCharge(respObject.getString("SaubhagyaCharge"));
                            consumer.setBillMonth(respObject.getString("BillMonth"));
                            consumer.setBillYear(respObject.getString("BillYear"));
                            consumer.setIsOcrAllowed(respObject.getString("IsOcrAllowed"));
                            consumer.setDmdVoilationFlag(respObject.getString("DmdVoilationFlag"));
                            // Hands the filled model to the reading screen and closes this one.
                            sendToNextActivity(consumer);
                        } else if (respObject.getString("Status").equalsIgnoreCase("3")) {
                            if (accountEdtVw.hasFocus() && accountEdtVw.getText().toString().length() == 11) {
                                DialogUtil.showDialogConfirmation("Alert Account Confirmation !", respObject.getString("Response")
                                        + " Please confirm if account no." + accountEdtVw.getText().toString() + " is valid.", SearchActivity.this);
                            } else if (meterNumber.hasFocus()) {
                                DialogUtil.showDialogConfirmation("Alert Account Confirmation !", respObject.getString("Response") + " Please confirm if meter no." + meterNumber.getText().toString() + " is valid.", SearchActivity.this);
                            } else {
                                DialogUtil.showDialogOK("Alert", respObject.getString("Response"), SearchActivity.this.context);
                            }
                        } else if (respObject.getString("Status").equalsIgnoreCase("5")) {
                            // Fall back to locally stored advance consumers
                            if (handler.getAdvConsumerCount() > 0) {
                                // A fresh model stands for not found when no known field has
                                // focus; the getAccountNo() null check below then reports no
                                // match.
                                SearchModel consumerFound = new SearchModel();
                                // This repeats the focus order of the offline advance lookup
                                // below, so a given input reaches the same table query online and
                                // offline.
                                if (accountEdtVw.hasFocus() && accountEdtVw.getText().toString().length() == 11)
                                    consumerFound = handler.getAdvConsumerAccNo(accountEdtVw.getText().toString().trim());
                                else if (bookNoEditVw.hasFocus() || consNoEdtVw.hasFocus())
                                    consumerFound = handler.getAdvConsumerBookNo(bookNoEditVw.getText().toString(),
                                            consNoEdtVw.getText().toString().trim());
                                else if (meterNumber.hasFocus())
                                    consumerFound = handler.getAdvConsumerMeterNo(meterNumber.getText().toString().trim(), PreferenceUtil.getInstance(context).getDivisionCode());

                                // A record is used only when its status is "1"; any other status
                                // is reported as already billed instead of opening the reading
                                // screen.
                                if (consumerFound.getAccountNo() != null) {
                                    if (consumerFound.getStatus().equalsIgnoreCase("1"))
                                        sendToNextActivity(consumerFound);
                                    else
                                        DialogUtil.showDialogOK("Alert!", "Consumer Already Billed.", SearchActivity.this.context);
                                } else {
                                    DialogUtil.showDialogOK("Alert!", "No Advance Consumer Found.", SearchActivity.this.context);
                                }
                            } else
                                DialogUtil.showDialogOK("Alert!", "No Advance Consumer Found.", SearchActivity.this.context);
                        } else
                            DialogUtil.showDialogOK("Alert", respObject.getString("Response"), SearchActivity.this.context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtil.showDialogOK("Alert!", "Invalid response from server.", SearchActivity.this.context);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    dialog.dismiss();
                    error.printStackTrace();
                    // Network and HTTP errors show one fixed message and do not fall back to local
                    // data; the fallback happens only when no connection is detected before the
                    // request.
                    DialogUtil.showDialogOK("Alert!", "Unable to reach server. Please try again.", SearchActivity.this.context);
                }
            });
        } else {
            // With no connection the regular consumer table is tried first, and the advance table
            // is tried only when the regular table is empty, not when a search in it finds
            // nothing.
            if (handler.getConsumerCount() > 0) {
                SearchModel consumerFound = new SearchModel();
                if (accountEdtVw.hasFocus() && accountEdtVw.getText().toString().length() == 11) {
                    String acc = accountEdtVw.getText().toString().trim();

                    // Only an account number that is exactly 11 characters is searched; longer
                    // input passes validate but matches none of these branches and gives "Consumer
                    // not found."
                    consumerFound = handler.getConsumerAccountNo(acc);
                } else if (bookNoEditVw.hasFocus() || consNoEdtVw.hasFocus()) {
                    String bookNoStr = bookNoEditVw.getText().toString();
                    String conNoStr = consNoEdtVw.getText().toString().trim();
                    consumerFound = handler.getConsumerBookNo(bookNoStr, conNoStr);
                } else if (meterNumber.hasFocus()) {
                    String meterNoStr = meterNumber.getText().toString().trim();
                    // Meter lookups are limited to the user's saved division code; book and
                    // account lookups take no division.
                    consumerFound = handler.getConsumerMeterNo(meterNoStr, PreferenceUtil.getInstance(context).getDivisionCode());
                }
                // The progress dialog closes only after the synchronous database lookup, so it
                // stays on screen while the query runs.
                dialog.dismiss();

                if (consumerFound.getAccountNo() != null) {
                    if (consumerFound.getStatus().equalsIgnoreCase("1"))
                        sendToNextActivity(consumerFound);
                    else
                        DialogUtil.showDialogOK("Alert!", "Consumer Already Billed.", SearchActivity.this.context);
                } else {
                    // The regular table reports "Consumer not found." while the advance branch
                    // below says "No Advance Consumer Found.", which shows the user which table
                    // was searched.
                    DialogUtil.showDialogOK("Alert!", "Consumer not found.", SearchActivity.this.context);
                }
            } else if (handler.getAdvConsumerCount() > 0) {
                SearchModel consumerFound = new SearchModel();
                if (accountEdtVw.hasFocus() && accountEdtVw.getText().toString().length() == 11)
                    consumerFound = handler.getAdvConsumerAccNo(accountEdtVw.getText().toString().trim());
                else if (bookNoEditVw.hasFocus() || consNoEdtVw.hasFocus())
                    consumerFound = handler.getAdvConsumerBookNo(bookNoEditVw.getText().toString(),
                            consNoEdtVw.getText().toString().trim());
                else if (meterNumber.hasFocus())
                    consumerFound = handler.getAdvConsumerMeterNo(meterNumber.getText().toString().trim(), PreferenceUtil.getInstance(context).getDivisionCode());
                dialog.dismiss();

                if (consumerFound.getAccountNo() != null) {
                    if (consumerFound.getStatus().equalsIgnoreCase("1"))
                        sendToNextActivity(consumerFound);
                    else
                        DialogUtil.showDialogOK("Alert!", "Consumer Already Billed.", SearchActivity.this.context);
                } else {
                    DialogUtil.showDialogOK("Alert!", "No Advance Consumer Found.", SearchActivity.this.context);
                }
            } else {
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!", "No Internet Connection", SearchActivity.this);
            }
        }
    }

    /**
     * Percent-encodes a query value as UTF-8, so characters such as &, = or spaces in user input
     * cannot break the query string; a space becomes "+".
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this unchecked rethrow only
            // spares callers a checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Both the server path and the local path end here with the same extras, so
     * MeterStatusActivity receives a SearchModel under "consumerData" and the flow "reading"
     * however the consumer was found.
     */
    private void sendToNextActivity(SearchModel consumer) {
        Intent intent = new Intent(context, MeterStatusActivity.class);
        intent.putExtra("consumerData", consumer);
        intent.putExtra("flow", "reading");
        startActivity(intent);
        // Finishing removes the search screen from the back stack, so going back from the reading
        // screen does not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SearchActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Checks only the field the user is working in: the account rule applies in both modes, while
     * the meter and book/consumer rules run only in normal mode. With no field focused, it returns
     * true with no checks.
     */
    private boolean validate() {

        if (accountEdtVw.hasFocus()) {
            // The empty test trims the input but the length test does not, so eleven spaces pass
            // the length check; the trimmed-empty test above catches all-space input first,
            // though.
            if (accountEdtVw.getText().toString().trim().equalsIgnoreCase("")) {
                accountEdtVw.setError("Please Enter Account No");
                accountEdtVw.requestFocus();
                return false;
            } else if (accountEdtVw.getText().toString().length() < 11) {
                accountEdtVw.setError("Please Enter Valid Account no");
                accountEdtVw.requestFocus();
                return false;
            }
        }
        if (isSmart.equalsIgnoreCase("No")) {
            // Meter numbers need at least three characters; "12" is rejected and "123" passes.
            if (meterNumber.hasFocus()) {
                if (meterNumber.getText().toString().trim().equalsIgnoreCase("")) {
                    meterNumber.setError("Please Enter Meter Number");
                    meterNumber.requestFocus();
                    return false;
                } else if (meterNumber.getText().toString().length() < 3) {
                    meterNumber.setError("Please Enter Valid Meter Number");
                    meterNumber.requestFocus();
                    return false;
                }
            } else if (bookNoEditVw.hasFocus() || consNoEdtVw.hasFocus()) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tracker started in init when the activity is destroyed; the null check covers
        // destruction before init ever created it.
        if (gpsTracker != null) gpsTracker.stopUsingGPS();
    }
}

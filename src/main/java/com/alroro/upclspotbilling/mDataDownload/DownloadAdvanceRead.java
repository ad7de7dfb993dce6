/*
 * Downloads advance-reading consumer records for the logged-in user and stores them in the local
 * database while a progress dialog is shown. onPreExecute shows the dialog. doInBackground sends a
 * GET request. Its response handler opens a DBHandler in onStart, turns each element of the
 * response's "Data" array into a SearchModel and inserts it, then closes the handler in onFinish.
 * The callbacks record the outcome in the shared dataInserted flag, which onPostExecute reads
 * after dismissing the dialog to pick a success or failure alert. The flag only describes this
 * download if the response callbacks have run before doInBackground returns.
 */
package com.alroro.upclspotbilling.mDataDownload;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadAdvanceRead extends AsyncTask<Void, Void, Void> {

    private Context context;
    /**
     * Owned by this task for its run: it is shown in onPreExecute and dismissed in onPostExecute.
     */
    private Dialog dialog;
    /**
     * Created in the response handler's onStart and closed in its onFinish; it is null before the
     * request starts.
     */
    private DBHandler handler;
    /**
     * Written from the response callbacks and read in onPostExecute; it stays false if no callback
     * sets it.
     */
    private boolean dataInserted = false;

    public DownloadAdvanceRead(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        getAdvanceRadingData();
        return null;
    }

    /**
     * Builds the request URL from the stored user id and registers the callbacks that parse and
     * store the response; it returns as soon as the client's get call returns.
     */
    private void getAdvanceRadingData() {
        String userId = PreferenceUtil.getInstance(context).getUserId();
        // The user id is appended as is, so whatever getUserId returns goes straight into the
        // query string.
        String url = "http://meterapp.example/mobilelistener.aspx?method=76&userid=" + userId;

        Constants.getSyncClient().get(context, url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // Opening the database here, before any response arrives, gives onSuccess a
                // handler to insert into and onFinish one to close.
                handler = new DBHandler(context);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8 before parsing; a body that is not a JSON
                    // object throws and lands in the catch below.
                    String result = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(result);
                    // getJSONArray throws if "Data" is absent or is not an array, which reports
                    // failure without inserting anything.
                    JSONArray array = jsonObject.getJSONArray("Data");

                    // An empty array skips the loop and still sets dataInserted to true, so a
                    // download of zero rows reports success.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject mObject = array.getJSONObject(i);
                        SearchModel searchModel = new SearchModel();

                        // Every key is read with getString, which throws JSONException when the
                        // key is missing, so one incomplete element stops the loop at that
                        // element.
                        searchModel.setBillMonth(mObject.getString("BillMonth"));
                        searchModel.setBillYear(mObject.getString("BillYear"));
                        searchModel.setAccountNo(mObject.getString("AccountNo"));
                        searchModel.setTownCode(mObject.getString("TownCode"));
                        searchModel.setOfficeCode(mObject.getString("OfficeCode"));
                        searchModel.setSCNo(mObject.getString("SCNo"));
                        searchModel.setSCDate(mObject.getString("SCDate"));
                        searchModel.setBookNo(mObject.getString("BookNo"));
                        searchModel.setGroupCode(mObject.getString("GroupCode"));
                        searchModel.setDivisionName(mObject.getString("DivisionName"));
                        searchModel.setSubDivisionName(mObject.getString("SubDivisionName"));
                        searchModel.setRouteCode(mObject.getString("RouteCode"));
                        searchModel.setRouteSequence(mObject.getString("RouteSequence"));
                        searchModel.setName(mObject.getString("Name"));
                        searchModel.setFatherName(mObject.getString("FatherName"));
                        searchModel.setAddress1(mObject.getString("Address1"));
                        searchModel.setAddress2(mObject.getString("Address2"));
                        searchModel.setAddress3(mObject.getString("Address3"));
                        searchModel.setAddress4(mObject.getString("Address4"));
                        searchModel.setCity(mObject.getString("City"));
                        searchModel.setPhoneNo(mObject.getString("PhoneNo"));
                        searchModel.setMobileNo(mObject.getString("MobileNo"));
                        searchModel.setAadharNo(mObject.getString("AadharNo"));
                        searchModel.setFeederNo(mObject.getString("FeederNo"));
                        searchModel.setDTRNo(mObject.getString("DTRNo"));
                        searchModel.setPoleNo(mObject.getString("PoleNo"));
                        searchModel.setTariffCode(mObject.getString("TariffCode"));
                        searchModel.setSubTariffCode(mObject.getString("SubTariffCode"));
                        searchModel.setIsPrepaid(mObject.getString("IsPrepaid"));
                        searchModel.setLoadUnit(mObject.getString("LoadUnit"));
                        searchModel.setSanctionedLoad(mObject.getString("SanctionedLoad"));
                        searchModel.setContractDemand(mObject.getString("ContractDemand"));
                        searchModel.setPhaseCode(mObject.getString("PhaseCode"));
                        searchModel.setVoltageLevel(mObject.getString("VoltageLevel"));
                        searchModel.setMeterType(mObject.getString("MeterType"));
                        searchModel.setMeterNo(mObject.getString("MeterNo"));
                        searchModel.setMeterDigits(mObject.getString("MeterDigits"));
                        searchModel.setMake(mObject.getString("Make"));
                        searchModel.setIsDownloadable(mObject.getString("IsDownloadable"));
                        searchModel.setDownloadableType(mObject.getString("DownloadableType"));
                        searchModel.setIsProbeInstalled(mObject.getString("IsProbeInstalled"));
                        searchModel.setMeterMultiplier(mObject.getString("MeterMultiplier"));
                        searchModel.setOverallMultiplyingFactor(mObject.getString("OverallMultiplyingFactor"));
                        searchModel.setIsMeterInsidePremises(mObject.getString("IsMeterInsidePremises"));
                        searchModel.setCeilingUnitKWH(mObject.getString("CeilingUnitKWH"));
                        searchModel.setCeilingUnitKVAH(mObject.getString("CeilingUnitKVAH"));
                        searchModel.setConsumptionDeposit(mObject.getString("ConsumptionDeposit"));
                        searchModel.setInterestonACD(mObject.getString("InterestonACD"));
                        searchModel.setACDDepositable(mObject.getString("ACDDepositable"));
                        searchModel.setAvg3MonthsKWH(mObject.getString("Avg3MonthsKWH"));
                        searchModel.setAvg12MonthsKWH(mObject.getString("Avg12MonthsKWH"));
                        searchModel.setAvg3MonthsKVAH(mObject.getString("Avg3MonthsKVAH"));
                        searchModel.setAvg12MonthsKVAH(mObject.getString("Avg12MonthsKVAH"));
                        searchModel.setPreviousBillBasis(mObject.getString("PreviousBillBasis"));
                        searchModel.setPreviousMeterStatus(mObject.getString("PreviousMeterStatus"));
                        searchModel.setPreviousReadingKWH(mObject.getString("PreviousReadingKWH"));
                        searchModel.setPreviousReadingKVAH(mObject.getString("PreviousReadingKVAH"));
                        searchModel.setStatus(mObject.getString("Status"));

                        // Each row is inserted as soon as it is built, so rows before a failing
                        // element stay in the database even though dataInserted ends false. For
                        // example, with five elements and a missing key in the fourth, three rows
                        // are stored and the failure alert is shown.
                        handler.insertAdvanceData(searchModel);
                    }
                    // Reached only when every element was parsed and inserted without an
                    // exception.
                    dataInserted = true;

                } catch (Exception e) {
                    e.printStackTrace();
                    dataInserted = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A non-success HTTP status or a network error ends here, and no rows are written.
                dataInserted = false;
            }

            @Override
            public void onFinish() {
                // onFinish runs after either onSuccess or onFailure, so the handler opened in
                // onStart is closed on both paths.
                handler.closeDb();
            }
        });
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        dialog.dismiss();

        // Only the flag decides the message, so a parse failure inside onSuccess and an HTTP
        // failure both show the same failed alert.
        if (dataInserted)
            DialogUtil.showDialogOK("Alert!", "Data Downloading Success!", context);
        else
            DialogUtil.showDialogOK("Alert!", "Data Downloading Failed!", context);
    }
}

/*
 * Uploads one stored meter reading together with its generated bill, and deletes the local reading
 * once the server accepts it. The constructor's url argument holds a JSON object of reading
 * details. The generateData argument holds a JSON object whose "Data" member carries the bill
 * figures. doInBackground parses both, copies named values from each into one form with METHOD 16,
 * and posts it. The response handler opens a DBHandler in onStart and deletes the reading for the
 * stored account number when the response's "Data" Status is "1".
 */
package com.alroro.upclspotbilling.mDataDownload;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DateUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadReadingData extends AsyncTask<String, String, String> {

    private final Context context;
    /**
     * Parsed as a JSON object of reading details; it is never requested as an address.
     */
    private final String Url;
    /**
     * Used only to choose the row to delete after a successful upload; the account number sent to
     * the server comes from the ACCOUNTNO key of Url instead.
     */
    private final String AccountNo;
    /**
     * JSON text whose "Data" object supplies the bill totals, rates, subsidies and dates.
     */
    private final String GenerateData;
    /**
     * Created in the response handler's onStart; it stays null until the request starts and is
     * never created if parsing fails first.
     */
    private DBHandler handler;

    public UploadReadingData(Context context, String url, String accountNo, String generateData) {
        this.context = context;
        Url = url;
        AccountNo = accountNo;
        GenerateData = generateData;
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            // Both parses happen first, so malformed text in either field throws JSONException
            // before any form field is set, and nothing is posted.
            JSONObject object = new JSONObject(Url);
            JSONObject mainObject = new JSONObject(GenerateData);
            JSONObject dataObject = mainObject.getJSONObject("Data");

            RequestParams requestParams = new RequestParams();
            // Reading fields come from the Url object. Each getString throws JSONException on a
            // missing key, which abandons the whole upload and keeps the row for a later pass.
            requestParams.put("METHOD", "16");
            requestParams.put("MeterReaderID", object.getString("MeterReaderID"));
            requestParams.put("ConsumerID", object.getString("ConsumerID"));
            requestParams.put("ACCOUNTNO", object.getString("ACCOUNTNO"));
            requestParams.put("MaximumDemand", object.getString("MaximumDemand"));
            requestParams.put("CurrentReadingKWH", object.getString("CurrentReadingKWH"));
            requestParams.put("CurrentReadingKVAH", object.getString("CurrentReadingKVAH"));
            requestParams.put("Lat", object.getString("Lat"));
            requestParams.put("lng", object.getString("lng"));
            requestParams.put("photo", object.getString("photo"));
            requestParams.put("BM", object.getString("BM"));
            requestParams.put("BY", object.getString("BY"));
            requestParams.put("CurrentMeterStatus", object.getString("CurrentMeterStatus"));
            requestParams.put("BatteryLevel", object.getString("BatteryLevel"));
            requestParams.put("MobileStamp", object.getString("MobileStamp"));
            requestParams.put("MeterNo", object.getString("MeterNo"));
            requestParams.put("premiseCode", object.getString("premiseCode"));
            requestParams.put("isMeterHeight", object.getString("isMeterHeight"));
            requestParams.put("meterLocation", object.getString("meterLocation"));
            requestParams.put("isSealBroken", object.getString("isSealBroken"));
            requestParams.put("isGlassDirty", object.getString("isGlassDirty"));
            requestParams.put("isOptical", object.getString("isOptical"));
            requestParams.put("standard", object.getString("standard"));
            requestParams.put("isDownload", object.getString("isDownload"));
            requestParams.put("meterType", object.getString("meterType"));
            requestParams.put("meterPhase", object.getString("meterPhase"));
            requestParams.put("meterMake", object.getString("meterMake"));
            requestParams.put("FeederNo", object.getString("FeederNo"));
            requestParams.put("DTRNo", object.getString("DTRNo"));
            requestParams.put("PoleNo", object.getString("PoleNo"));
            requestParams.put("IsMeterByePass", object.getString("IsMeterByePass"));
            requestParams.put("IsServiceCableCut", object.getString("IsServiceCableCut"));
            requestParams.put("IsMeterShunt", object.getString("IsMeterShunt"));

            // Bill figures come from the Data object of GenerateData and are sent as the stored
            // strings, with no arithmetic done here.
            requestParams.put("TotalConsumptionKWH", dataObject.getString("TotalConsumptionKWH"));
            requestParams.put("TotalConsumptionKVAH", dataObject.getString("TotalConsumptionKVAH"));
            requestParams.put("CurrentFC", dataObject.getString("CurrentFC"));
            requestParams.put("CurrentEC", dataObject.getString("CurrentEC"));
            requestParams.put("CurrentAEC", dataObject.getString("CurrentAEC"));
            requestParams.put("CurrentFSA", dataObject.getString("CurrentFSA"));
            requestParams.put("CurrentDP", dataObject.getString("CurrentDP"));
            requestParams.put("CurrentVS", dataObject.getString("CurrentVS"));
            requestParams.put("CurrentPFS", dataObject.getString("CurrentPFS"));
            requestParams.put("CurrentGC", dataObject.getString("CurrentGC"));
            requestParams.put("CurrentSR", dataObject.getString("CurrentSR"));
            requestParams.put("CurrentED", dataObject.getString("CurrentED"));
            requestParams.put("CurrentMCG", dataObject.getString("CurrentMCG"));
            requestParams.put("CurrentDPS", dataObject.getString("CurrentDPS"));

            // Date fields pass through DateUtils.changeDateFromat3 before sending, while every
            // other value is sent as read.
            requestParams.put("CurrentReadingDate", DateUtils.changeDateFromat3(dataObject.getString("CurrentReadingDate")) );

            requestParams.put("NetBillPeriod", dataObject.getString("NetBillPeriod"));

            requestParams.put("DueDate", DateUtils.changeDateFromat3(dataObject.getString("DueDate")) );

            requestParams.put("DisconnectionDueDate", DateUtils.changeDateFromat3(dataObject.getString("DisconnectionDueDate")) );

            requestParams.put("BillBasis", dataObject.getString("BillBasis"));
            requestParams.put("NetFC", dataObject.getString("NetFC"));
            requestParams.put("NetEC", dataObject.getString("NetEC"));
            requestParams.put("NetAEC", dataObject.getString("NetAEC"));
            requestParams.put("NetFSA", dataObject.getString("NetFSA"));
            requestParams.put("NetED", dataObject.getString("NetED"));
            requestParams.put("NetGC", dataObject.getString("NetGC"));
            requestParams.put("NetAmount", dataObject.getString("NetAmount"));
            requestParams.put("PowerFactor", dataObject.getString("PowerFactor"));

            requestParams.put("PostDisconnectionDate", DateUtils.changeDateFromat3(dataObject.getString("PostDisconnectionDate")));

            requestParams.put("DisconnectionAmount", dataObject.getString("DisconnectionAmount"));
            requestParams.put("PostDisconnectionAmount", dataObject.getString("PostDisconnectionAmount"));
            requestParams.put("NetBillMonth", dataObject.getString("NetBillMonth"));

            requestParams.put("FCRate", dataObject.getString("FCRate"));
            requestParams.put("ECRate", dataObject.getString("ECRate"));
            requestParams.put("AECRate", dataObject.getString("AECRate"));
            requestParams.put("FSARate", dataObject.getString("FSARate"));
            requestParams.put("GCRate", dataObject.getString("GCRate"));
            requestParams.put("EDRate", dataObject.getString("EDRate"));
            requestParams.put("CurrentBill", dataObject.getString("CurrentBill"));
            requestParams.put("RoundCF", dataObject.getString("RoundCF"));

            // MobileNo and ReadRemarks come from the reading object even though they sit among the
            // bill fields.
            requestParams.put("MobileNo", object.getString("MobileNo"));
            requestParams.put("ReadRemarks", object.getString("ReadRemarks"));

            requestParams.put("GrossAmount", dataObject.getString("GrossAmount"));
            requestParams.put("NetFPPCACharge", dataObject.getString("NetFPPCACharge"));
            requestParams.put("CurrentFPPCACharge", dataObject.getString("CurrentFPPCACharge"));
            requestParams.put("FPPCARate", dataObject.getString("FPPCARate"));

            requestParams.put("CurrentFPPCARefund", dataObject.getString("CurrentFPPCARefund"));
            requestParams.put("NetFPPCARefund", dataObject.getString("NetFPPCARefund"));

            requestParams.put("SubsidyFC", dataObject.getString("SubsidyFC"));
            requestParams.put("SubsidyEC", dataObject.getString("SubsidyEC"));
            requestParams.put("SubsidyED", dataObject.getString("SubsidyED"));
            requestParams.put("SubsidyFPPCACharge", dataObject.getString("SubsidyFPPCACharge"));
            requestParams.put("SubsidyFPPCARefund", dataObject.getString("SubsidyFPPCARefund"));
            requestParams.put("Subsidy", dataObject.getString("Subsidy"));

            // loadSurvey is the one optional key: when Data lacks it, an empty string is sent so
            // the upload still goes ahead.
            if(dataObject.has("loadSurvey")){
                requestParams.put("loadSurvey", dataObject.getString("loadSurvey"));
            }else{
                requestParams.put("loadSurvey", "");
            }

            // Reached only after every required key was read; onStart opens the handler before any
            // response can arrive.
            Constants.getSyncClient().post(context, "http://meterapp.example/mobilelistener.aspx", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    handler = new DBHandler(context);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The response must hold "Data" as an object here, unlike the array read
                        // in UploadMobileNo.
                        String result = new String(responseBody, "UTF-8");
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.getJSONObject("Data");
                        String status = data.getString("Status");
                        // Only status "1" deletes the reading. Any other status, an unparsable
                        // body or an HTTP failure leaves it stored, so NetworkChangeReceiver sends
                        // it again on a later connectivity pass.
                        if (status.equalsIgnoreCase("1")) {
                            handler.deleteReadingData(AccountNo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (JSONException e) {
            // A missing key or bad JSON in either stored field ends here with only a stack trace,
            // and the task still returns null.
            e.printStackTrace();
        }

        return null;
    }
}

/*
 * Uploads one saved survey record to the server in the background and deletes the local copy once
 * the server accepts it. The constructor takes the record as a JSON string plus its account
 * number. doInBackground parses that string, copies a fixed set of its keys into form parameters
 * and posts them through the client from Constants.getSyncClient(). The response callbacks open a
 * DBHandler in onStart and use it in onSuccess, so the local row is removed only after a reply
 * whose Data.Status is "1".
 */
package com.alroro.upclspotbilling.mDataDownload;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mUtil.Constants;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadSurveyData extends AsyncTask<String, String, String> {

    private Context context;
    /**
     * Url holds the survey record as JSON text, not an address; AccountNo is the key passed to
     * deleteSurveyData after a successful upload.
     */
    private String Url,AccountNo;
    /**
     * Created in the request's onStart callback and read in onSuccess, so it stays null until the
     * request starts.
     */
    private DBHandler handler;

    public UploadSurveyData(Context context, String object, String accountNo) {
        this.context=context;
        this.Url=object;
        this.AccountNo=accountNo;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Each getString below throws JSONException if its key is missing, which jumps to the
            // catch and skips the post entirely, so a record lacking any one of these keys is
            // neither sent nor deleted.
            JSONObject object=new JSONObject(Url);
            RequestParams param=new RequestParams();
            param.put("METHOD", object.getString("METHOD"));
            param.put("MeterReaderID", object.getString("MeterReaderID"));
            param.put("ConsumerID", object.getString("ConsumerID"));
            param.put("ACCOUNTNO", object.getString("ACCOUNTNO"));
            param.put("MaximumDemand", object.getString("MaximumDemand"));
            param.put("CurrentReadingKWH", object.getString("CurrentReadingKWH"));
            param.put("CurrentReadingKVAH", object.getString("CurrentReadingKVAH"));
            param.put("Lat", object.getString("Lat"));
            param.put("lng", object.getString("lng"));
            param.put("photo", object.getString("photo"));
            param.put("BM", object.getString("BM"));
            param.put("BY", object.getString("BY"));
            param.put("CurrentMeterStatus", object.getString("CurrentMeterStatus"));
            param.put("BatteryLevel", object.getString("BatteryLevel"));
            param.put("MobileStamp", object.getString("MobileStamp"));
            param.put("MeterNo", object.getString("MeterNo"));
            param.put("premiseCode", object.getString("premiseCode"));
            param.put("isMeterHeight", object.getString("isMeterHeight"));
            param.put("meterLocation", object.getString("meterLocation"));
            param.put("isSealBroken", object.getString("isSealBroken"));
            param.put("isGlassDirty", object.getString("isGlassDirty"));
            param.put("isOptical", object.getString("isOptical"));
            param.put("standard", object.getString("standard"));
            param.put("isDownload", object.getString("isDownload"));
            param.put("meterType", object.getString("meterType"));
            param.put("meterPhase", object.getString("meterPhase"));
            param.put("meterMake", object.getString("meterMake"));
            param.put("FeederNo", object.getString("FeederNo"));
            param.put("DTRNo", object.getString("DTRNo"));
            param.put("PoleNo", object.getString("PoleNo"));
            param.put("IsMeterByePass", object.getString("IsMeterByePass"));
            param.put("IsServiceCableCut", object.getString("IsServiceCableCut"));
            param.put("IsMeterShunt", object.getString("IsMeterShunt"));
            param.put("MobileNo", object.getString("MobileNo"));
            param.put("ReadRemarks", object.getString("ReadRemarks"));
            param.put("IsDownloaded", object.getString("IsDownloaded"));
            String Url="http://api.example/mobilelistener.aspx";
            // The outcome is handled only in the callbacks below; doInBackground returns null
            // whatever happens to the request.
            Constants.getSyncClient().post(context,Url, param, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    handler=new DBHandler(context);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String str=new String(response,"UTF-8");
                        JSONObject obj = new JSONObject(str);
                        JSONObject jsonObject = obj.getJSONObject("Data");
                        String status=jsonObject.getString("Status");
                        // Matches "1" ignoring case; any other status leaves the record in the
                        // database.
                        if (status.equalsIgnoreCase("1"))
                        {
                            handler.deleteSurveyData(AccountNo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                // A failed request does nothing, so the record stays stored.
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] errorResponse, Throwable e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Uploads one queued advance reading and removes it from the local store once the server accepts
 * it. doInBackground turns the stored query string into form fields and posts them. The response
 * handler opens a DBHandler in onStart. When the "Data" object's Status is "1", it marks the
 * consumer through updateAdvConsumer and then deletes the queued row.
 */
package com.alroro.upclspotbilling.mDataDownload;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mUtil.Constants;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class UploadAdvanceRead extends AsyncTask<String, String, String> {

    private Context context;
    private String url;
    private String accountNo;
    private DBHandler handler;

    public UploadAdvanceRead(Context context, String url, String accountNo) {
        this.context = context;
        this.url = url;
        this.accountNo = accountNo;
    }

    @Override
    protected String doInBackground(String... params) {

        // The stored url is a query string; send each key=value pair as a form field
        RequestParams requestParams = new RequestParams();
        String[] splitAmp = url.split("&");
        for (String amp : splitAmp) {
            // Splits at the first "=": "a=b=c" gives key "a" and value "b=c". A pair with no "="
            // makes indexOf return -1, and substring then throws StringIndexOutOfBoundsException
            // before anything is sent.
            String key = amp.substring(0, amp.indexOf("="));
            String value = amp.substring(amp.indexOf("=") + 1);
            requestParams.put(key, value);
        }

        Constants.getSyncClient().post(context, "http://meterapp.example/mobilelistener.aspx", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                handler = new DBHandler(context);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject object = jsonObject.getJSONObject("Data");
                    String status = object.getString("Status");
                    // Any other status, a parse error or an HTTP failure leaves the row queued, so
                    // a later connectivity pass uploads it again.
                    if(status.equalsIgnoreCase("1")){
                        handler.updateAdvConsumer(accountNo);
                        handler.deleteAdvConData(accountNo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

        return null;
    }
}

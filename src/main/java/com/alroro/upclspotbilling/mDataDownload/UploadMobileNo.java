/*
 * Sends one queued mobile-number update by GET to the URL stored with the row, and deletes the row
 * for the account once the server reports Status "1". The DBHandler is opened in the response
 * handler's onStart and used in onSuccess.
 */
package com.alroro.upclspotbilling.mDataDownload;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mUtil.Constants;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class UploadMobileNo extends AsyncTask<String, String, String> {

    private Context context;
    private String url;
    private String accountNo;
    private DBHandler handler;

    public UploadMobileNo(Context context, String url, String accountNo) {
        this.context = context;
        this.url = url;
        this.accountNo = accountNo;
    }

    @Override
    protected String doInBackground(String... params) {

        Constants.getSyncClient().get(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                handler = new DBHandler(context);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "UTF-8");
                    // Here "Data" is an array and only its first element is read; an empty array
                    // throws JSONException, which is caught and leaves the row queued.
                    JSONObject object = new JSONObject(result).getJSONArray("Data").getJSONObject(0);
                    String status = object.getString("Status");
                    if (status.equalsIgnoreCase("1")) {
                        handler.deleteMobile(accountNo);
                        String response = object.getString("Response");
                        Log.e("API", response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // String.valueOf turns a null message into the text "null" rather than passing
                // null to Log.e; the row stays queued for a later pass.
                Log.e("Failure", String.valueOf(error.getMessage()));
            }
        });

        return null;
    }
}

/*
 * Sends one exception entry for an account to the billing server from a background task. When the
 * reply parses, it removes that account's local exception entries. The constructor captures the
 * values, and doInBackground builds a GET query from them plus the user id kept by PreferenceUtil.
 * The response handler then parses the reply and deletes through DBHandler.
 */
package com.alroro.upclspotbilling.mPreferences;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mUtil.Constants;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UploadException extends AsyncTask<Void, Void, Void>
{
    private Context context;
    /**
     * Query values; any may be null, which encode turns into the text "null".
     */
    private String flag,account,contact,phase,meterMake,standard,reason;
    public UploadException(Context context,String reason, String flag, String account, String contact, String phase, String meterMake, String standard)
    {
        this.context = context;
        this.reason=reason;
        this.flag = flag;
        this.account = account;
        this.contact = contact;
        this.phase = phase;
        this.meterMake = meterMake;
        this.standard = standard;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // Every value is URL-encoded, so spaces, ampersands or equals signs in free text such as
        // the reason cannot break the query. The contact value is sent as the consumerid
        // parameter.
        String url="http://billing.example/mobilelistener.aspx?"+
                "method="+81+"&userid="+ encode(PreferenceUtil.getInstance(context).getUserId())+"&phase="+encode(phase)
                +"&metermake="+encode(meterMake)+"&accountno="+encode(account)+"&standard="+encode(standard)+"&flag="+encode(flag)+"&reason="+encode(reason)+"&consumerid="+encode(contact);

        Constants.getSyncClient().get(context, url, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                try
                {
                    String res = new String(responseBody, "UTF-8");

                    // Expects an object whose "Data" array has a first element with a "Response"
                    // string. A non-JSON body, a missing key or an empty array throws into the
                    // catch, so the local entry is not deleted.
                    JSONObject jsonObject = new JSONObject(res);
                    JSONArray mJsonArray = jsonObject.getJSONArray("Data");

                    String response = mJsonArray.getJSONObject(0).getString("Response");

                    Log.e("Response",response);
                    // Reached only after the reply parsed successfully, so local entries are
                    // removed only once the server has answered in the expected shape.
                    new DBHandler(context).deleteException(account);


                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // A failed request does nothing, leaving the local entry in place.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {

            }
        });
        return null;
    }

    /**
     * String.valueOf turns null into "null" before encoding. Form encoding turns "A B&C" into
     * "A+B%26C". UTF-8 is a charset every Java platform must support, so the catch is not expected
     * to run.
     */
    private static String encode(String value)
    {
        try
        {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

}

/*
 * Shows reading counts: consumers bound, readings taken, readings uploaded and readings not
 * uploaded. When online it fetches server totals once at creation with a progress dialog, then
 * every 50 seconds without one. Each fetch goes through ServerData, whose background step calls
 * getOnlineData and whose onPostExecute copies the shared String fields into the text views. When
 * offline it fills the views once from DBHandler, with uploaded set to 0. The timer is cancelled
 * on back press and on destroy.
 */
package com.alroro.upclspotbilling.mActivity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryActivity extends AppCompatActivity {
    TextView total_consumer_bind, monthly_read_taken, mobileCount, monthly_not_uploaded,
            mobileUploaded, mobileNotUploaded, monthly_reading_uploaded;
    /**
     * Written by the HTTP callback in getOnlineData and read in onPostExecute and the offline
     * branch; each starts at "0" until a fetch succeeds.
     */
    String Totalbind = "0", Totalbilled = "0", TotalUploaded = "0", TotalNotUploaded = "0";

    Timer timer;
    DBHandler dbHandler;
 /**
  * True only for the first fetch started from onCreate; the timer task sets it false before each
  * of its runs, so they update without a dialog.
  */
 boolean showProgress=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);

        total_consumer_bind = findViewById(R.id.total_consumer_bind);
        monthly_read_taken = findViewById(R.id.monthly_read_taken);
        monthly_reading_uploaded = findViewById(R.id.monthly_reading_uploaded);
        monthly_not_uploaded = findViewById(R.id.monthly_not_uploaded);

        mobileCount = findViewById(R.id.mobileCount);
        mobileUploaded = findViewById(R.id.mobileUploaded);
        mobileNotUploaded = findViewById(R.id.mobileNotUploaded);
        showProgress=true;
        dbHandler = new DBHandler(SummaryActivity.this);
        myTimerFunction();
        timer = new Timer();

        if (CheckInternetUtil.isConnected(this)) {

            // The first run is at delay 0, then every 50000 ms. TimerTask runs on the timer's own
            // thread, so the work is posted to the UI thread, where AsyncTask must be started.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress=false;
                            myTimerFunction();
                        }
                    });
                }
            }, 0, 50000);
        }else {
            // Offline, every locally stored reading counts both as taken and as not uploaded; for
            // example, 7 stored readings show 7 taken, 0 uploaded and 7 not uploaded.
            Totalbind = String.valueOf(dbHandler.getConsumerCount());
            Totalbilled = String.valueOf(dbHandler.getReadingUrl().size());
            TotalUploaded = String.valueOf(0);
            TotalNotUploaded = String.valueOf(dbHandler.getReadingUrl().size());

            total_consumer_bind.setText(Totalbind);
            monthly_read_taken.setText(Totalbilled);
            monthly_reading_uploaded.setText(TotalUploaded);
            monthly_not_uploaded.setText(TotalNotUploaded);
        }

    }

    /**
     * Does nothing when offline, so the views keep their last values until a later run finds a
     * connection.
     */
    public void myTimerFunction() {
        if (CheckInternetUtil.isConnected(this)) {
            new ServerData().execute();
        }
    }

    public class ServerData extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgress) {
                dialog = new ProgressDialog(SummaryActivity.this);
                dialog.setMessage("Loading...");
                dialog.setCancelable(false);
                dialog.show();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            getOnlineData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // dialog stays null when showProgress was false, so it is checked before dismissing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // If the fetch failed, the fields still hold their previous values (or "0"), and those
            // are shown again.
            total_consumer_bind.setText(Totalbind);
            monthly_read_taken.setText(Totalbilled);
            monthly_reading_uploaded.setText(TotalUploaded);
            monthly_not_uploaded.setText(TotalNotUploaded);
        }
    }

    /**
     * Requests method 15 for the stored user id. The server's billed count becomes the uploaded
     * count, and the locally pending readings are added to form the taken count. For example,
     * Totalbind 120, Totalbilled 80 and 5 local readings give 120 bound, 85 taken, 80 uploaded and
     * 5 not uploaded.
     */
    private void getOnlineData() {

        String url = "http://billing.example/mobilelistener.aspx?method=15&userid=" + PreferenceUtil.getInstance(this).getUserId();

        Constants.getSyncClient().get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String response = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("Data");

                    Totalbind = jsonObject.getString("Totalbind");
                    Totalbilled = jsonObject.getString("Totalbilled");
                    TotalUploaded = Totalbilled;
                    TotalNotUploaded = String.valueOf(dbHandler.getReadingUrl().size());
                    Totalbilled = String.valueOf(Integer.parseInt(Totalbilled) + Integer.parseInt(TotalNotUploaded));

                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                    // The toast is posted to the UI thread because this callback is not assumed to
                    // run on it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SummaryActivity.this, "Unable to load summary", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Cancelling the timer stops further scheduled ServerData runs once the user leaves;
        // onDestroy repeats this for other ways the activity ends.
        if (timer != null)
            timer.cancel();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

}

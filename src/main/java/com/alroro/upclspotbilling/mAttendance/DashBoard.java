/*
 * Attendance dashboard with four tiles and a log button. Apply Leave, View Leave and View
 * Attendance open their screens only when online. Mark Attendance locks all tiles, asks the server
 * for its date and time, then takes a location fix, refuses mock locations and starts a camera
 * capture. When the capture returns, the photo path and coordinates go to MarkAttendance. lat,
 * longi and imageToUploadUri are shared by the server callback, onActivityResult and the
 * saved-instance methods, so they survive recreation while the camera is in front. The log button
 * reads the log file, Base64-encodes it and offers it to an email app.
 */
package com.alroro.upclspotbilling.mAttendance;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mAttendance.mActivity.ApplyLeave;
import com.alroro.upclspotbilling.mAttendance.mActivity.MarkAttendance;
import com.alroro.upclspotbilling.mAttendance.mActivity.ViewAttendance;
import com.alroro.upclspotbilling.mAttendance.mActivity.ViewLeave;
import com.alroro.upclspotbilling.mAttendance.mLayout.AppMCGeoActivity;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;
import com.alroro.upclspotbilling.mWorker.ImageUtil;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashBoard extends AppMCGeoActivity {
    /**
     * Coordinates are kept as text and start at "0.0". They are overwritten only when a usable,
     * non-mock fix is read in getDateTimeServer, then forwarded to MarkAttendance and saved across
     * recreation.
     */
    String lat = "0.0";
    String longi = "0.0";
    private LinearLayout markAttendance, viewAttendance, applyLeave, viewLeave;
    private Context context;
    private LocationManager manager;
    private Location mLocation;
    private String date, time;
    private String userId;
    /**
     * Set by the camera capture call and read in onActivityResult to build the MarkAttendance
     * intent, so it is also saved and restored with the instance state.
     */
    private File imageToUploadUri;
    private String helpline1 = "", helpline2 = "";
    private ProgressBar pbProcessing;
    private Button yesButton, noButton;
    EditText firstNo, secondNo;
    private Dialog dialog1;
    private ViewPager mViewPager;
    private String strFisrtNo, strSecondNo;
    private String mCurrentPhotoPath;
    /**
     * Returns true whenever the secure ALLOW_MOCK_LOCATION setting reads anything other than "0";
     * for example "1" gives true and blocks marking attendance.
     */
    public static boolean isMockSettingsON(Context context) {
        String Mock = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        if (!Mock.equals("0"))
            return true;
        else
            return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        // Kept so the anonymous click listeners and HTTP callbacks below can use the activity as
        // their Context.
        context = this;
        TextView title = (TextView) findViewById(R.id.text);
        title.setText("Attendance Dashboard");
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        markAttendance = (LinearLayout) findViewById(R.id.markAttendance);
        pbProcessing = (ProgressBar) findViewById(R.id.pbProcessing);
        viewAttendance = (LinearLayout) findViewById(R.id.viewAttendance);
        applyLeave = (LinearLayout) findViewById(R.id.applyLeave);
        viewLeave = (LinearLayout) findViewById(R.id.viewLeave);

        Toolbar actionBar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(actionBar);

        // Each navigation tile checks connectivity first; when offline it shows the internet alert
        // instead of opening its screen.
        applyLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInternetUtil.isConnected(context)) {
                    Intent intent = new Intent(context, ApplyLeave.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
                } else {
                    Intererror();
                }

            }
        });
        viewLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInternetUtil.isConnected(context)) {
                    Intent intent = new Intent(context, ViewLeave.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
                } else {
                    Intererror();
                }

            }
        });

        viewAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInternetUtil.isConnected(context)) {

                    Intent intent = new Intent(context, ViewAttendance.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
                } else {
                    Intererror();
                }
            }
        });


        markAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInternetUtil.isConnected(context)) {
                    LogUtil.logText(getApplicationContext(), "Mark Attendance Clicked.");
                    // All four tiles stay disabled while the server request runs, so a second tap
                    // cannot start a parallel request. The success, parse-error and failure paths
                    // in getDateTimeServer each re-enable them and hide the progress bar.
                    pbProcessing.setVisibility(View.VISIBLE);
                    markAttendance.setEnabled(false);
                    viewAttendance.setEnabled(false);
                    applyLeave.setEnabled(false);
                    viewLeave.setEnabled(false);

                    getDateTimeServer();
                } else {
                    LogUtil.logText(getApplicationContext(), "No Internet");
                    Intererror();
                }
            }
        });

        try {
            // Fine location is requested at creation only if not already granted. Any exception
            // from the check is just printed, and the dashboard still opens.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Log submission does not check connectivity; it only hands the text to an email app.
        findViewById(R.id.btnSubmitLog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitErrorLog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sends the app version code with the request and reads the first element of the "Data" array.
     * Status "1" continues to the location check and photo capture. Status "9" shows the update
     * dialog with the server's Response text. Any other status shows Response in a non-cancelable
     * alert.
     */
    private void getDateTimeServer() {
        String sURL = "https://attendance.example/mobilelistener.aspx?method=56&versionCode=" + getVersionCode();
        Constants.getClient().get(context, sURL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "UTF-8");
                    JSONObject JsonObject = new JSONObject(str);
                    JSONArray JsonArray = JsonObject.getJSONArray("Data");
                    // Tiles are re-enabled before the status branches, so every status outcome
                    // leaves the dashboard usable again.
                    markAttendance.setEnabled(true);
                    viewAttendance.setEnabled(true);
                    applyLeave.setEnabled(true);
                    viewLeave.setEnabled(true);

                    pbProcessing.setVisibility(View.GONE);
                    if (JsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {
                        // The server's date and time, not the device clock, are stored in
                        // preferences and read back into the fields used by the log lines.
                        PreferenceUtil.getInstance(getApplicationContext()).setDATE(JsonArray.getJSONObject(0).getString("Date"));
                        PreferenceUtil.getInstance(getApplicationContext()).setTIME(JsonArray.getJSONObject(0).getString("Time"));
                        date = PreferenceUtil.getInstance(context).getDATE();
                        time = PreferenceUtil.getInstance(context).getTIME();
                        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        // A null fix, or a latitude or longitude of exactly 0.0, counts as "not
                        // fetched", and no photo is taken.
                        mLocation = AppMCGeoActivity.getCurrentLocation(null);
                        if (mLocation != null && mLocation.getLatitude() != 0.0 && mLocation.getLongitude() != 0.0) {
                            // The mock setting is checked only after a usable fix exists. While it
                            // is on, lat and longi keep their previous values and no capture
                            // starts.
                            if (!isMockSettingsON(context)) {
                                lat = String.valueOf(mLocation.getLatitude());
                                longi = String.valueOf(mLocation.getLongitude());
                                LogUtil.logText(getApplicationContext(), date + " " + time + ", , " + lat + ", " + longi + " : Location fetched");
                                // The result arrives in onActivityResult with request code 101
                                imageToUploadUri = ImageUtil.captureImage(DashBoard.this, 101);
                            } else {
                                DialogUtil.showToast("Please disable your Mock Location and try again", context);
                            }
                        } else {
                            LogUtil.logText(getApplicationContext(), date + " " + time + ", : Location not fetch");
                            Toast.makeText(context, "Unable to fetch location, Please try after sometime.", Toast.LENGTH_LONG).show();
                        }
                    } else if (JsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("9")) {
                        DialogUtil.dialogUpdate("Alert", JsonArray.getJSONObject(0).getString("Response"), DashBoard.this);
                    } else {
                        LogUtil.logText(getApplicationContext(), "Fetch Date Time From Server Not Success");
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Alert!");
                        builder.setMessage(JsonArray.getJSONObject(0).getString("Response"));
                        builder.setCancelable(false)
                                .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.logText(getApplicationContext(), "Fetch Date Time Parse Error: " + e.getMessage());
                    markAttendance.setEnabled(true);
                    viewAttendance.setEnabled(true);
                    applyLeave.setEnabled(true);
                    viewLeave.setEnabled(true);
                    pbProcessing.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("Error", error.toString());
                LogUtil.logText(getApplicationContext(), error.toString());
                markAttendance.setEnabled(true);
                viewAttendance.setEnabled(true);
                applyLeave.setEnabled(true);
                viewLeave.setEnabled(true);

                pbProcessing.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Alert!");
                builder.setMessage(error.toString());
                builder.setCancelable(false)
                        .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Reads the whole log file from the app's external files directory line by line, ending each
     * line with '\n'. It Base64-encodes the UTF-8 bytes and passes the text to sendEmail. Any
     * failure, including a missing file, is only logged and toasted.
     */
    public void submitErrorLog() {
        try {
            DialogUtil.showToast("Preparing Log.", context);
            File logFile = new File(context.getExternalFilesDir(null), LogUtil.getFileName());
            StringBuilder text = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(logFile));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
            // Base64.DEFAULT wraps the output into lines, so the email body is multi-line encoded
            // text.
            String body = Base64.encodeToString(text.toString().getBytes("UTF-8"), Base64.DEFAULT);
            sendEmail(body);
        } catch (Throwable th) {
            LogUtil.logText(this, "EM: " + th.getMessage());
            DialogUtil.showToast("Unable to sent log.", context);
        }
    }

    /**
     * Builds an ACTION_SEND intent. The subject carries the stored user name, and the body is the
     * encoded log followed by the stored user id on its own line. The chooser lets the user pick
     * any app that accepts text.
     */
    private void sendEmail(String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String postFix = PreferenceUtil.getInstance(context).getUSERNAME();
        intent.putExtra(Intent.EXTRA_SUBJECT, postFix + " Upcl Hrms Log");
        intent.putExtra(Intent.EXTRA_TEXT, body + "\n" + PreferenceUtil.getInstance(context).getUSERID());
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                "logs.one@mail.example",
                "logs.two@mail.example"

        });
        try {
            startActivity(Intent.createChooser(intent, "Send email using..."));
        } catch (ActivityNotFoundException ex) {
            LogUtil.logText(this, "EM:" + ex.getMessage());
            DialogUtil.showToast("No email application installed.", context);
        }
    }

    /**
     * Saves lat, longi and the photo path, because the activity can be recreated while the camera
     * app is in front. onRestoreInstanceState reads them back under the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("latitude", lat);
        outState.putString("longitude", longi);
        if (imageToUploadUri != null) {
            outState.putString("photouri", imageToUploadUri.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);

        lat = outState.getString("latitude");
        longi = outState.getString("longitude");
        // The value was written from File.toString(), which is the file path, so new File(path)
        // rebuilds the same file reference.
        String photoUri = outState.getString("photouri");
        if (photoUri != null) {
            imageToUploadUri = new File(photoUri);
        }
    }

    /**
     * Checks strFisrtNo, then strSecondNo, and stops at the first failure. A value that is null,
     * empty, whitespace-only or shorter than 3 characters sets an error on the matching EditText
     * and focuses it. For example, "12" fails with "Please Enter valid Number".
     */
    private boolean isValid() {
        if (StringUtil.isEmpty(strFisrtNo)) {
            firstNo.setError("Please Enter First Number");
            firstNo.requestFocus();
            return false;
        } else if (strFisrtNo.length() < 3) {
            firstNo.setError("Please Enter valid Number");
            firstNo.requestFocus();
            return false;
        } else if (StringUtil.isEmpty(strSecondNo)) {
            secondNo.setError("Please Enter Second Number");
            secondNo.requestFocus();
            return false;
        } else if (strSecondNo.length() < 3) {
            secondNo.setError("Please Enter valid Number");
            secondNo.requestFocus();
            return false;
        } else
            return true;
    }

    /**
     * Non-cancelable alert shown when a tile is tapped while offline; only its ok button closes
     * it.
     */
    private void Intererror() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("Please Turn On Internet");
        builder.setCancelable(false)
                .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Handles only request code 101. On RESULT_OK the saved photo path and coordinates are
     * forwarded to MarkAttendance. On RESULT_CANCELED a toast is shown. Any other result code does
     * nothing.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    LogUtil.logText(getApplicationContext(), "Image Captured");
                    Intent intent = new Intent(context, MarkAttendance.class);
                    intent.putExtra("photouri", imageToUploadUri.toString());
                    intent.putExtra("latitude", lat);
                    intent.putExtra("longitude", longi);
                    startActivity(intent);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(context, "Image not Captured", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Reads this package's versionCode from the package manager; the value is appended to the
     * date-time request URL.
     */
    private int getVersionCode() {
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pinfo.versionCode;
    }
}

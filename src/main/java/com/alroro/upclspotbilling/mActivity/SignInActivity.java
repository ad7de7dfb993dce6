/*
 * Runs the login screen. On creation it warns when no SIM is detected, asks for Bluetooth connect
 * and scan permissions on Android 12 and later, and copies the obiscodes.txt asset into private
 * storage through readString and writeFile. Tapping the done image runs validate, checks
 * connectivity and calls loginApi. loginApi sends the mobile number, URL-encoded password, the
 * identifier from getImeiNo, the version from getVersion and the stored device token as query
 * parameters. A Status of 1 saves the user's details in PreferenceUtil after the user confirms,
 * then opens HomeActivity or AttendanceFormActivity and finishes this screen; status 9 shows an
 * update dialog and any other status shows the server's message.
 */
package com.alroro.upclspotbilling.mActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;
import com.alroro.upclspotbilling.mUtil.ShowDialog;

import cz.msebera.android.httpclient.Header;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity {

    private EditText txtMobileNo, txtPassword;
    ImageView doneImgVw;
    TextView login_lblNewUser, changeHandset;
    private Context con;
    /**
     * Assigned in onCreate; getSimSerialNo and getImeiNo read it on older API levels, so they must
     * only be called after onCreate has set it.
     */
    private static TelephonyManager tm;

    /**
     * Index 0 (connect) and index 1 (scan) are checked by position in onCreate and
     * onRequestPermissionsResult, so the order matters.
     */
    String[] permissions = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};
    private static final int REQUEST_CODE_PERMISSION = 500;

    /**
     * Without READ_PHONE_STATE on Android 9+ this returns null, and with no active subscriptions
     * it returns an empty string. Otherwise it returns the ICCID of the last non-null entry,
     * because each later entry overwrites simNo. Below Android 9 the value comes straight from the
     * TelephonyManager.
     */
    public String getSimSerialNo() {
        // on Android 9 and above read the ICCID of the active subscriptions
        if (Build.VERSION.SDK_INT >= 28) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) con.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            List<SubscriptionInfo> list = subscriptionManager.getActiveSubscriptionInfoList();

            String simNo = "";
            if (list != null) {
                for (SubscriptionInfo subscriptionInfo : list) {
                    if (subscriptionInfo != null) {
                        simNo = subscriptionInfo.getIccId();
                    }
                }
            }
            return simNo;
        } else {
            return tm.getSimSerialNumber();
        }
    }

    @SuppressLint("MissingPermission")
    public String getImeiNo() {
        // on Android 9 and above the ANDROID_ID is used instead of the IMEI
        if (Build.VERSION.SDK_INT >= 28) {
            return Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else if (Build.VERSION.SDK_INT > 25) {
            return tm.getImei(0);
        } else {
            return tm.getDeviceId();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        con = this;

        tm = (TelephonyManager) con.getSystemService(TELEPHONY_SERVICE);
        // On Android 9+ only the SIM state is tested, since getSimSerialNo there returns null only
        // when READ_PHONE_STATE is missing; on older versions a null serial counts as no SIM. The
        // alert does not stop the rest of onCreate.
        if (Build.VERSION.SDK_INT >= 28 ? tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT : getSimSerialNo() == null) {
            ShowDialog.showAlert("Info", "No SIM Card Found. Please Insert SIM Card And Try Again!", con);
        }

        txtMobileNo = findViewById(R.id.login_txtUserName);
        txtPassword = findViewById(R.id.login_txtPassword);
        doneImgVw = findViewById(R.id.doneImgVw);
        login_lblNewUser = findViewById(R.id.login_lblNewUser);
        changeHandset = findViewById(R.id.change_handset);

        doneImgVw.setOnClickListener(v -> {
            // validate runs first, so loginApi only ever sees a 10-character mobile number and a
            // non-empty password.
            if (validate()) {
                if (CheckInternetUtil.isConnected(con)) {
                    loginApi();

                } else {
                    DialogUtil.showDialogOK("Alert!", "Please turn on Internet Connection.", con);
                }
            }
        });

        login_lblNewUser.setOnClickListener(v -> {
            // Registration opens only when getImeiNo yields a non-null identifier; otherwise the
            // same no-SIM alert as in onCreate is shown.
            if (getImeiNo() != null) {
                Intent intent = new Intent(con, RegistrationActivity.class);
                startActivity(intent);
            } else {
                ShowDialog.showAlert("Info", "No SIM Card Found." +
                        "Please Insert SIM Card And Try Again!", con);
            }

        });

        changeHandset.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ChangeHandsetActivity.class);
            startActivity(intent);

        });

        // These permissions need a runtime request only from API 31 (S) onward; the answer arrives
        // in onRequestPermissionsResult with REQUEST_CODE_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(
                    con,
                    permissions[0]) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(
                    con,
                    permissions[1]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this, permissions, REQUEST_CODE_PERMISSION
                );
            }}

        // The asset is copied on every creation. If readString fails it returns an empty string,
        // and writeFile then replaces obiscodes.txt with an empty file.
        String str = readString();

        writeFile(str);




    }

    /**
     * MODE_PRIVATE replaces any earlier content of the file. The writer uses the platform default
     * charset, and exceptions are only printed, so the caller never learns of a failure.
     */
    private void writeFile(String str) {
        try {
            FileOutputStream outputStreamWriter = openFileOutput("obiscodes.txt", Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter2 = new OutputStreamWriter( outputStreamWriter);
            outputStreamWriter2.write(str);
            outputStreamWriter2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request is repeated only when the two permissions were not both granted and the
        // system would show a rationale for at least one. Once the user has chosen not to be asked
        // again, no rationale is offered and the loop ends.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Checking whether user granted the permission or not.
            if (!(grantResults.length == permissions.length
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    && (ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[1]))) {

                ActivityCompat.requestPermissions(this, this.permissions, REQUEST_CODE_PERMISSION);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing first and then launching the home screen in a new task sends the user to the
        // launcher instead of back to an earlier activity.
        finish();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Fields are checked in order and checking stops at the first failure, which gets the error
     * text and focus. For example, 9876543210 passes the mobile checks, while 98765 fails the
     * length check.
     */
    private boolean validate() {

        if (txtMobileNo.getText().toString().equalsIgnoreCase("")) {
            txtMobileNo.setError("Please Provide Mobile No.");
            txtMobileNo.requestFocus();
            return false;
        }
        if (txtMobileNo.getText().toString().length() != 10) {
            txtMobileNo.setError("Please Provide Valid Mobile No.");
            txtMobileNo.requestFocus();
            return false;
        }
        if (txtPassword.getText().toString().equalsIgnoreCase("")) {
            txtPassword.setError("Please Enter Password.");
            txtPassword.requestFocus();
            return false;
        }
        return true;
    }

    @SuppressLint("MissingPermission")
    private void loginApi() {
        final Dialog dialog = DialogUtil.progressDialog(con);

        final String deviceToken = PreferenceUtil.getInstance(SignInActivity.this).getDeviceId();

        String url = "http://billing.example/mobilelistener.aspx?method=0&mobileno="
                + txtMobileNo.getText().toString().trim() + "&password=" + Uri.encode(txtPassword.getText().toString().trim())
                + "&imeino=" + getImeiNo() + "&version=" + getVersion() + "&deviceId=" + deviceToken;

        Constants.getClient().get(con, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                try {
                    String response = new String(responseBody, StandardCharsets.UTF_8);
                    // Only the Data object is used. A non-JSON body or a missing key throws, and
                    // the outer catch turns that into the generic failure dialog.
                    final JSONObject jsonObject = new JSONObject(response).getJSONObject("Data");
                    if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(con);
                        builder.setTitle(null);
                        builder.setMessage(jsonObject.getString("Response"));
                        // Preferences are written only when the user taps OK, and the dialog is
                        // not cancelable, so the login takes effect only after confirmation.
                        builder.setPositiveButton("OK", (dialog, which) -> {
                            dialog.dismiss();
                            try {
                                // Each getString throws if its key is absent. The remaining
                                // preference writes and the navigation are then skipped, but the
                                // finally block still finishes this screen.
                                PreferenceUtil.getInstance(con).setUserId(jsonObject.getString("UserID"));
                                PreferenceUtil.getInstance(con).setQrScan("0");
                                PreferenceUtil.getInstance(con).setDate(jsonObject.getString("Date"));
                                PreferenceUtil.getInstance(con).setDivisionCode(jsonObject.getString("DivisionCode"));
                                PreferenceUtil.getInstance(con).setCompetenceId(jsonObject.getString("CompetenceID"));
                                PreferenceUtil.getInstance(con).setLoggedIn(true);

                                PreferenceUtil.getInstance(con).setBASELAT(jsonObject.getString("BaseLat"));
                                PreferenceUtil.getInstance(con).setBASELNG(jsonObject.getString("BaseLng"));

                                String OfficeLocation = jsonObject.getString("OfficeLocation");
                                int OfficeStatus = jsonObject.getInt("OfficeStatus");
                                Intent intent;

                                // Competence 10 goes to HomeActivity only when OfficeStatus is 1
                                // and OfficeLocation is non-empty. For example, OfficeStatus 0, or
                                // 1 with an empty location, opens AttendanceFormActivity. Every
                                // other competence goes straight to HomeActivity.
                                if (jsonObject.getString("CompetenceID").equalsIgnoreCase("10")) {
                                    if (OfficeStatus == 1 && !OfficeLocation.isEmpty()) {
                                        intent = new Intent(con, HomeActivity.class);
                                    } else {
                                        intent = new Intent(con, AttendanceFormActivity.class);
                                    }

                                } else {
                                    intent = new Intent(con, HomeActivity.class);
                                }

                                // Passes the notify flag on, so the next screen knows this login
                                // was started from a notification intent.
                                if (getIntent().hasExtra("notify")) {
                                    intent.putExtra("notify", "true");
                                }
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                finish();
                            }
                        });
                        final AlertDialog dialog1 = builder.create();
                        dialog1.setCancelable(false);
                        dialog1.show();
                    } else if (jsonObject.getString("Status").equalsIgnoreCase("9")) {
                        DialogUtil.dialogUpdate("Alert", jsonObject.getString("Response"), SignInActivity.this);

                    } else {
                        DialogUtil.showDialogOK("Alert", jsonObject.getString("Response"), SignInActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.showDialogOK("Alert", "Login failed. Please try again.", SignInActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // The dialog is checked before dismissing, unlike in onSuccess, so a dialog that
                // is already gone is left alone.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                DialogUtil.showDialogOK("Alert", "Login failed. Please try again.", SignInActivity.this);
            }
        });
    }

    /**
     * Returns this package's versionName, which loginApi sends as the version parameter.
     */
    private String getVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
    }

    /**
     * Sizes the buffer from available() and decodes it with the platform default charset. Any
     * exception yields an empty string, which onCreate still passes to writeFile.
     */
    private String readString() {
        String text;
        //read the obiscodes.txt data from Assets
        try (InputStream in_s = getAssets().open("obiscodes.txt")) {

            //get the size of the file
            int size = in_s.available();

            //read the data based on size and store it in the buffer
            byte[] buffer = new byte[size];

            //read the bytes from InputStream
            in_s.read(buffer);

            //convert to string
            text = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return text;
    }
}

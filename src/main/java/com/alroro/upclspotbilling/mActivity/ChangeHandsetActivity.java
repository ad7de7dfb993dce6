/*
 * Runs a two-step handset change for an employee against the billing server. Step one checks the
 * employee code and registered mobile number; a successful reply pre-fills name, address and
 * designation and stores a contact id in preferences. Step two collects a photo, the new mobile
 * and Aadhaar numbers and the spinner's division, then posts them with SIM and device identifiers.
 * The done button picks the step from the visibility pair of the linear layout and scroll view,
 * which the first reply swaps. The camera result is turned into a Base64 JPEG string that step two
 * requires.
 */
package com.alroro.upclspotbilling.mActivity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mModel.DivisionModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;
import com.alroro.upclspotbilling.mUtil.ScalingUtilities;
import com.alroro.upclspotbilling.mWorker.ImageUtil;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeHandsetActivity extends AppCompatActivity {
    Context context;
    EditText employeeCodeEdtTxt, mobileEdtTxt;
    ImageView doneImgVw,userImgVw;
    NestedScrollView scrollView;
    LinearLayout linear;
    Spinner division_Spinner;
    EditText name_edtVw, address, new_mobile_edtVw, aadharEdtVw,designationEdtTxt;
    ArrayList<DivisionModel> models;
    /**
     * Designation id from the step-one reply; it is sent as the designation parameter in step two,
     * while only its label is shown in the disabled text field.
     */
    String desg_id;
    /**
     * File returned by ImageUtil.captureImage when the photo is tapped; onActivityResult reads the
     * camera output from its path.
     */
    File userUri;
    /**
     * Base64 JPEG of the captured photo, posted as the photo parameter; it stays empty until a
     * capture succeeds, and validateSecond rejects an empty value.
     */
    String userString = "";
    /**
     * Office ID of the current spinner selection; it stays empty if the division list never loaded
     * or nothing was selected.
     */
    String division = "";
    String designation="";

    /**
     * Assigned in onCreate and read only by the pre-API-28 branches of the two identifier getters,
     * so those getters must not run before onCreate.
     */
    private static TelephonyManager tm;

    /**
     * On API 28 and above, returns the ICCID from the active subscription list: null without
     * READ_PHONE_STATE, or an empty string when the list is null or holds no non-null entry. Below
     * API 28 it reads the serial from the TelephonyManager instead.
     */
    public String getSimSerialNo() {
        if (Build.VERSION.SDK_INT >= 28) {
            SubscriptionManager sm;
            sm = (SubscriptionManager) context
                    .getSystemService(TELEPHONY_SUBSCRIPTION_SERVICE);
            if (ActivityCompat.checkSelfPermission(ChangeHandsetActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            List<SubscriptionInfo> siml = sm.getActiveSubscriptionInfoList();
            String simno = "";
            if (siml != null) {
                // the last active subscription wins
                for (SubscriptionInfo s : siml) {

                    if (s != null) {
                        simno = s.getIccId();
                    }
                }
            }
            return simno;
        } else
            return tm.getSimSerialNumber();
    }

    /**
     * Picks the identifier by API level: 28 and above always yields the Android ID, with or
     * without permission. 26 and 27 (above N_MR1, which is 25) read the IMEI of slot 0, and older
     * releases use getDeviceId.
     */
    public String getImeiNo() {
        String imeiNo = "";
        if (Build.VERSION.SDK_INT >= 28) {
            SubscriptionManager sm;
            sm = (SubscriptionManager) context
                    .getSystemService(TELEPHONY_SUBSCRIPTION_SERVICE);
            if (ActivityCompat.checkSelfPermission(ChangeHandsetActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            List<SubscriptionInfo> siml = sm.getActiveSubscriptionInfoList();
            // the IMEI is not readable here, so the Android ID is sent instead
            imeiNo =  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            imeiNo = tm.getImei(0);
        } else {
            imeiNo = tm.getDeviceId();
        }
        return imeiNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_handset);
        context = ChangeHandsetActivity.this;
        // Must be set before either identifier getter runs, since their older-API branches
        // dereference it.
        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        linear = findViewById(R.id.linear);
        linear.setVisibility(View.VISIBLE);
        employeeCodeEdtTxt = findViewById(R.id.employeeCodeEdtTxt);
        mobileEdtTxt = findViewById(R.id.mobileEdtTxt);
        doneImgVw = findViewById(R.id.doneImgVw);
        scrollView = findViewById(R.id.scroll);
        // Hiding the scroll view shows step one; the done-click handler reads this visibility pair
        // to decide which step to run.
        scrollView.setVisibility(View.GONE);
        division_Spinner = findViewById(R.id.division_Spinner);
        userImgVw = findViewById(R.id.userImgVw);
        name_edtVw = findViewById(R.id.name_edtVw);
        address = findViewById(R.id.address);
        new_mobile_edtVw = findViewById(R.id.new_mobile_edtVw);
        aadharEdtVw = findViewById(R.id.aadharEdtVw);
        designationEdtTxt = findViewById(R.id.designationEdtTxt);
        models = new ArrayList<>();

        // The division list loads only if connected at creation time; otherwise the spinner has no
        // adapter and division stays empty.
        if (CheckInternetUtil.isConnected(this)) {
            getDivisionList();
        } else {
            DialogUtil.showDialogOK("No Internet Connection", this);
        }
        userImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101 must match the check in onActivityResult, which decodes the
                // file returned here.
                userUri = ImageUtil.captureImage(ChangeHandsetActivity.this, 101);
            }
        });

        doneImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // first step verifies the employee, second step submits the new handset details
                if (linear.getVisibility() == View.VISIBLE && scrollView.getVisibility() == View.GONE) {
                    // The inner if has no braces, so the connectivity check and request run only
                    // when validation passes; a failed validation has already set a field error.
                    if(validateFirst())
                    if (CheckInternetUtil.isConnected(context)) {
                        submitFirstData();
                    } else {
                        DialogUtil.showDialogOK("Alert!", "No Internet Connection", context);
                    }
                } else {
                    if (validateSecond())
                    if (CheckInternetUtil.isConnected(context)) {
                        submitSecondData();
                    } else {
                        DialogUtil.showDialogOK("Alert!", "No Internet Connection", context);
                    }
                }
            }
        });
    }

    /**
     * Fetches the office list, maps each Data entry's OfficeID and OfficeName into a DivisionModel
     * and fills the spinner. Any parse error, including a missing Data key, shows "No Data Found".
     */
    private void getDivisionList() {
        Dialog dialog = DialogUtil.progressDialog(context);
        String url = "http://billing.example/mobilelistener.aspx?method=4";
        Constants.getClient().get(ChangeHandsetActivity.this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                try {
                    String json = new String(responseBody, "UTF-8");
                    JSONObject object = new JSONObject(json);
                    // Replacing the list keeps its indices aligned with the spinner positions
                    // built in showDivision.
                    models = new ArrayList<>();
                    JSONArray array = object.getJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        DivisionModel model = new DivisionModel();
                        model.setOfficeID(jsonObject.getString("OfficeID"));
                        model.setOfficeName(jsonObject.getString("OfficeName"));
                        models.add(model);
                    }
                    // An empty array leaves the spinner without an adapter, so no division can be
                    // chosen.
                    if (models.size() > 0) {
                        showDivision();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.showDialogOK("No Data Found", ChangeHandsetActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                DialogUtil.showDialogOK("Please check Internet Connection", ChangeHandsetActivity.this);
            }
        });
    }

    /**
     * Labels are added in the same order as models, so a spinner position indexes models directly.
     * For example, picking the third row sets division to models.get(2)'s OfficeID.
     */
    private void showDivision() {
        ArrayList<String> strings = new ArrayList<>();
        for (DivisionModel listModel : models) {
            strings.add(listModel.getOfficeName());
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.custom_adapter, R.id.spin_txtVw, strings);
        division_Spinner.setAdapter(arrayAdapter);
        division_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                division = models.get(position).getOfficeID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sends the trimmed mobile and employee code as query parameters. A Status of "1" moves the
     * screen to step two and fills its fields; any other status shows the server's Response text.
     */
    private void submitFirstData() {
        Dialog dialog = DialogUtil.progressDialog(context);
        String baseUrl = "http://billing.example/mobilelistener.aspx?method=22&mobileno=" + mobileEdtTxt.getText().toString().trim() + "&empnum=" + employeeCodeEdtTxt.getText().toString().trim();
        Constants.getClient().get(context, baseUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                try {
                    String json = new String(responseBody, "UTF-8");
                    JSONObject object = new JSONObject(json);
                    JSONObject jsonObject = object.getJSONObject("Data");
                    if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                        // Swapping these two visibilities is what routes the next done tap to step
                        // two.
                        linear.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        name_edtVw.setText(jsonObject.getString("Name"));
                        address.setText(jsonObject.getString("Address1"));
                        desg_id = jsonObject.getString("CompetenceID");
                        // The id is trimmed and mapped: "10" is Supervisor, "8" Project Incharge,
                        // "9" Circle Incharge, "12" Operator, and any other value Meter Reader.
                        // For example, " 9 " becomes Circle Incharge. Every branch disables the
                        // field.
                        if (desg_id.trim().equalsIgnoreCase("10")) {
                            designationEdtTxt.setText("Supervisor");
                            designationEdtTxt.setEnabled(false);
                        } else if (desg_id.trim().equalsIgnoreCase("8")) {
                            designationEdtTxt.setText("Project Incharge");
                            designationEdtTxt.setEnabled(false);

                        } else if (desg_id.trim().equalsIgnoreCase("9")) {
                            designationEdtTxt.setText("Circle Incharge");
                            designationEdtTxt.setEnabled(false);

                        } else if (desg_id.trim().equalsIgnoreCase("12")) {
                            designationEdtTxt.setText("Operator");
                            designationEdtTxt.setEnabled(false);

                        }else {
                            designationEdtTxt.setText("Meter Reader");
                            designationEdtTxt.setEnabled(false);

                        }

                        // Stored so that submitSecondData can send it back as contactid.
                        PreferenceUtil.getInstance(context).setChangeHandsetId(jsonObject.getString("ContactID"));
                        Toast.makeText(context, "Details verified successfully. Please update information.", Toast.LENGTH_SHORT).show();
                    } else {
                        DialogUtil.showDialogOK("Alert!", jsonObject.getString("Response"), context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.showDialogOK("Alert!", "Invalid response from server. Please try again.", context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!", "Please check Internet Connection", context);
            }
        });
    }

    /**
     * Checks stop at the first failure, which gets an error and focus. The employee code is
     * trimmed, but the mobile length is counted on the raw text, so it must be exactly 10
     * characters; for example, nine digits fail.
     */
    private boolean validateFirst() {
        if (employeeCodeEdtTxt.getText().toString().trim().equalsIgnoreCase("")) {
            employeeCodeEdtTxt.setError("Please Enter employee Code");
            employeeCodeEdtTxt.requestFocus();
            return false;
        } else if (mobileEdtTxt.getText().toString().equalsIgnoreCase("")) {
            mobileEdtTxt.setError("Please Provide Mobile No.");
            mobileEdtTxt.requestFocus();
            return false;
        } else if (mobileEdtTxt.getText().toString().length() != 10) {
            mobileEdtTxt.setError("Please Provide Valid Mobile No.");
            mobileEdtTxt.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The photo is checked first and needs both the capture file and its encoded string. Then the
     * new mobile must be exactly 10 raw characters, and Aadhaar must be non-blank when trimmed and
     * exactly 12 raw characters.
     */
    private boolean validateSecond() {
        if (userUri == null||userString.equalsIgnoreCase("")) {
            DialogUtil.showToast("Please Capture User Image", context);
            return false;
        } else if (new_mobile_edtVw.getText().toString().equalsIgnoreCase("")) {
            new_mobile_edtVw.setError("Please Provide Mobile No.");
            new_mobile_edtVw.requestFocus();
            return false;
        } else if (new_mobile_edtVw.getText().toString().length() != 10) {
            new_mobile_edtVw.setError("Please Provide Valid Mobile No.");
            new_mobile_edtVw.requestFocus();
            return false;
        } else if (aadharEdtVw.getText().toString().trim().equalsIgnoreCase("")) {
            aadharEdtVw.setError("Please Enter Your Aadhar No");
            aadharEdtVw.requestFocus();
            return false;
        } else if (aadharEdtVw.getText().toString().length() != 12) {
            aadharEdtVw.setError("Please Enter Valid Aadhar No");
            aadharEdtVw.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Repeats only the new-mobile checks from validateSecond, with the same messages and focus
     * behaviour.
     */
    private boolean validateMobforImei() {
        if (new_mobile_edtVw.getText().toString().equalsIgnoreCase("")) {
            new_mobile_edtVw.setError("Please Provide Mobile No.");
            new_mobile_edtVw.requestFocus();
            return false;
        } else if (new_mobile_edtVw.getText().toString().length() != 10) {
            new_mobile_edtVw.setError("Please Provide Valid Mobile No.");
            new_mobile_edtVw.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Posts the step-two form. Name and address come from the step-one prefill, and the SIM and
     * device identifiers are read at submit time. The aadharphoto parameter is sent as an empty
     * string.
     */
    private void submitSecondData() {
        Dialog dialog = DialogUtil.progressDialog(context);
        String baseUrl = "http://billing.example/mobilelistener.aspx";
        RequestParams params = new RequestParams();
        params.put("method", "23");
        params.put("name", name_edtVw.getText().toString());
        // Can be null when READ_PHONE_STATE is missing on API 28 and above.
        params.put("simno", getSimSerialNo());
        params.put("divisioncode", division);
        params.put("designation", desg_id);
        params.put("mobileno", new_mobile_edtVw.getText().toString());
        params.put("imeino", getImeiNo());
        params.put("address", address.getText().toString());
        params.put("aadharno", aadharEdtVw.getText().toString());
        // Read back from the value stored by submitFirstData.
        params.put("contactid", PreferenceUtil.getInstance(context).getChangeHandsetId());
        params.put("photo", userString);
        params.put("empcode", employeeCodeEdtTxt.getText().toString());
        params.put("aadharphoto","");
        Constants.getClient().post(context, baseUrl,params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                try {
                    String josn = new String(responseBody, "UTF-8");
                    JSONObject object = new JSONObject(josn);
                    JSONObject jsonObject = object.getJSONObject("Data");
                    if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                        // The success dialog takes an Activity, so context is cast; onCreate sets
                        // it to this activity.
                        DialogUtil.showDialogOK(jsonObject.getString("Response"), (Activity) context);
                    } else {
                        DialogUtil.showDialogOK("Alert!", jsonObject.getString("Response"), context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.showDialogOK("Alert!", "Unable to confirm handset change. Please try again.", context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!", "Please check Internet Connection", context);
            }
        });
    }

    /**
     * Handles only request code 101. On RESULT_OK it decodes the captured file, scales it to a 100
     * by 100 target, compresses it to JPEG at quality 80, stores the Base64 text and shows the
     * preview. RESULT_CANCELED only shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // Without the capture file there is no path to decode, so the user is asked to
                // capture again.
                if (userUri == null) {
                    DialogUtil.showDialogOK("Alert!", "Please Capture Image Again", context);
                } else {
                    String userPath = userUri.getPath();
                    int targetW = 100;
                    int targetH = 100;
                    FileInputStream inputStream = null;
                    try {
                        // An open failure is only logged, and the decode below still runs with the
                        // stream left null.
                        inputStream = new FileInputStream(userPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bitmap userBitmap = BitmapFactory.decodeStream(inputStream);
                    // The stream is closed right after decoding, because the bitmap no longer
                    // needs it.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The scaling logic is FIT, with a 100 by 100 target.
                    userBitmap = ScalingUtilities.createScaledBitmap(userBitmap, targetW, targetH, ScalingUtilities.ScalingLogic.FIT);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    userBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    // Base64.DEFAULT inserts line breaks into the output; this text is posted
                    // unchanged as the photo parameter.
                    userString = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                    userImgVw.setImageBitmap(userBitmap);
                }
            } else if (resultCode == RESULT_CANCELED) {
                DialogUtil.showToast("Image Capture Cancelled", context);
            }
        }
    }
}

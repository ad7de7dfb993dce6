/*
 * Collects a field worker's registration form, a user photo, an Aadhar photo and device
 * identifiers, and posts them to the billing server. onCreate binds the views, loads the division
 * list (which fills the division spinner through showDivision) and sets the click handlers. Each
 * photo tap starts the camera with request code 100 and records in isUser which photo is pending;
 * onActivityResult then compresses the captured file and stores a Base64 JPEG in userString or
 * aadharString. The Done button runs validate, checks connectivity and the SIM lookup, then
 * registerUser sends every field with both encoded photos.
 */
package com.alroro.upclspotbilling.mActivity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mModel.DivisionModel;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;
import com.alroro.upclspotbilling.mUtil.FileCompressor;
import com.alroro.upclspotbilling.mUtil.ShowDialog;
import com.alroro.upclspotbilling.mWorker.ImageUtil;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {


    ImageView doneImgVw;
    ImageView userImgVw, aadharImgVw;
   /**
    * True while the user photo capture is pending and false for the Aadhar photo; both captures
    * share request code 100, so onActivityResult relies on this flag to know which file and
    * preview to update.
    */
   boolean isUser = false;

    EditText name_edtVw;
    EditText father_edtVw;
    EditText dobEdtVw;
    EditText bankNameEdtVw;
    EditText bankEdtVw;
    EditText ifscEdtVw;
    EditText uNoEdtVw;
    EditText aadharEdtVw;
    EditText addressEdtTxt;
    EditText mobile_edtVw;

    Spinner division_Spinner;
    Spinner designationSpinner;
    /**
     * Base64 JPEG payloads filled by onActivityResult; they stay empty until a capture succeeds,
     * and validate refuses to pass while either is empty.
     */
    String userString = "";
    String aadharString = "";

    Context context;
    /**
     * Files returned by ImageUtil.captureImage for the camera to write into, replaced by the
     * compressed file after capture; their paths are saved across recreation.
     */
    File userUri, aadharUri;

    /**
     * Division list in server order; a spinner position indexes straight into it, so the spinner
     * adapter must be built from this same list.
     */
    ArrayList<DivisionModel> models;
    /**
     * OfficeID of the chosen division; it stays empty until the spinner reports a selection, which
     * validate rejects.
     */
    String division = "";
    /**
     * Numeric code sent to the server, set from the designation spinner's label.
     */
    String designation = "";

    /**
     * Set in onCreate; getImeiNo and getSimSerialNo read it on devices below API 28, so they must
     * not run before onCreate.
     */
    private static TelephonyManager tm;
    private Context con;


    // On Android 9+ the device's ANDROID_ID is sent instead of the IMEI
    public String getImeiNo() {
        String imei = "";
        if (Build.VERSION.SDK_INT >= 28) {
            final SubscriptionManager subscriptionManager = (SubscriptionManager) con.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                subscriptionManager.getActiveSubscriptionInfoList();
            }

            return Settings.Secure.getString(con.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } else {
            // API 26 and 27 ask for the IMEI of slot 0; API 25 and below use the older
            // single-device call.
            if (Build.VERSION.SDK_INT > 25) {
                imei = tm.getImei(0);
            } else {
                imei = tm.getDeviceId();
            }
            return imei;
        }
    }

    // Returns null when the phone state permission is missing (Android 9+)
    public String getSimSerialNo() {

        if (Build.VERSION.SDK_INT >= 28) {
            final SubscriptionManager subscriptionManager = (SubscriptionManager) con.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // A null result makes the Done handler show the "No SIM Card Found" alert instead of
            // registering.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            List<SubscriptionInfo> activeSubscriptionList = subscriptionManager
                    .getActiveSubscriptionInfoList();
            // With several subscriptions the loop keeps the ICCID of the last non-null entry; a
            // null or empty list returns an empty string rather than null, so the Done handler
            // still goes on to register.
            String simSerialNumber = "";
            if (activeSubscriptionList != null) {
                for (SubscriptionInfo subscriptionInfo : activeSubscriptionList) {
                    if (subscriptionInfo != null) {
                        simSerialNumber = subscriptionInfo.getIccId();
                    }

                }
            }

                return simSerialNumber;
            } else {
                // Below API 28 the serial comes straight from the TelephonyManager.
                return tm.getSimSerialNumber();
            }

        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);


        // con must be set before any system service lookup below or in getImeiNo and
        // getSimSerialNo.
        con = RegistrationActivity.this;
        models = new ArrayList<>();
        mobile_edtVw = findViewById(R.id.mobile_edtVw);
        division_Spinner = findViewById(R.id.division_Spinner);
        doneImgVw = findViewById(R.id.doneImgVw);
        tm = (TelephonyManager) con.getSystemService(TELEPHONY_SERVICE);

        // The camera app can cause this activity to be recreated; restoring the pending flag and
        // file paths lets onActivityResult still find the captured file.
        if (savedInstanceState != null) {
            isUser = savedInstanceState.getBoolean("isUser");
            String savedUserPath = savedInstanceState.getString("userUri");
            if (savedUserPath != null) {
                userUri = new File(savedUserPath);
            }
            String savedAadharPath = savedInstanceState.getString("aadharUri");
            if (savedAadharPath != null) {
                aadharUri = new File(savedAadharPath);
            }
        }

        // Without a connection the list is never fetched, the division spinner stays empty and
        // division stays empty, so validate later stops with "Please Select Division".
        if (CheckInternetUtil.isConnected(RegistrationActivity.this))
            getDivisionList();
        else
            DialogUtil.showDialogOK("No Internet Connection", RegistrationActivity.this);


        designationSpinner = (Spinner) findViewById(R.id.designation_Spinner);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(),
                R.array.designation_array, R.layout.custom_adapter);
        // Apply the adapter to the spinner
        designationSpinner.setAdapter(adapter);
        // Maps the selected designation to the code expected by the server
        designationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Label to code: "Supervisor" gives 10, a label containing "Project" gives 8, one
                // containing "Circle" gives 9, "Operator" gives 12 and anything else gives 2. The
                // order matters: a label holding both "Project" and "Circle" gets 8.
                if (designationSpinner.getSelectedItem().toString().trim().equalsIgnoreCase("Supervisor")) {
                    designation = "10";
                } else if (designationSpinner.getSelectedItem().toString().trim().contains("Project")) {
                    designation = "8";
                } else if (designationSpinner.getSelectedItem().toString().trim().contains("Circle")) {
                    designation = "9";
                } else if (designationSpinner.getSelectedItem().toString().trim().equalsIgnoreCase("Operator")) {
                    designation = "12";
                } else {
                    designation = "2";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Falls back to the general code 2 when nothing is selected.
                designation = "2";
            }
        });


        doneImgVw = findViewById(R.id.doneImgVw);
        userImgVw = findViewById(R.id.userImgVw);
        aadharImgVw = findViewById(R.id.aadharImgVw);
        name_edtVw = findViewById(R.id.name_edtVw);
        father_edtVw = findViewById(R.id.father_edtVw);
        dobEdtVw = findViewById(R.id.dobEdtVw);
        bankNameEdtVw = findViewById(R.id.bankNameEdtVw);
        bankEdtVw = findViewById(R.id.bankEdtVw);
        ifscEdtVw = findViewById(R.id.ifscEdtVw);
        uNoEdtVw = findViewById(R.id.uNoEdtVw);
        aadharEdtVw = findViewById(R.id.aadharEdtVw);
        addressEdtTxt = findViewById(R.id.addressEdtTxt);


        context = RegistrationActivity.this;
        userImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before the camera starts, because the result comes back
                // later through onActivityResult with the same request code as the Aadhar capture.
                isUser = true;
                // The returned file is where the camera writes the photo; request code 100 is the
                // one onActivityResult checks.
                userUri = ImageUtil.captureImage(RegistrationActivity.this, 100);
            }
        });

        aadharImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUser = false;

                aadharUri = ImageUtil.captureImage(RegistrationActivity.this, 100);
            }
        });

        doneImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order is validation, then connectivity, then the SIM lookup; getSimSerialNo runs
                // here and again inside registerUser.
                if (validate()) {
                    if (CheckInternetUtil.isConnected(context)) {

                        if (getSimSerialNo() == null) {
                            ShowDialog.showAlert("Info", "No SIM Card Found.Please Insert SIM Card And Try Again !", con);
                        } else {
                            registerUser();
                        }

                    } else {
                        DialogUtil.showDialogOK("Alert!", "No Internet Connection", context);
                    }

                }
            }
        });

        dobEdtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog(dobEdtVw);
            }
        });
    }

    // Fetches all divisions from the server
    private void getDivisionList() {


        // The progress dialog is dismissed in both the success and failure callbacks, so it never
        // outlives the request.
        final Dialog dialog = DialogUtil.progressDialog(con);

        Constants.getClient().get(RegistrationActivity.this, "https://billing.example/mobilelistener.aspx?method=4", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                try {
                    // The body is expected to be a JSON object whose "Data" array holds objects
                    // with OfficeID and OfficeName strings.
                    String str = new String(responseBody, "UTF-8");
                    JSONObject object = new JSONObject(str);
                    // The list is rebuilt on each response so a repeated fetch does not append
                    // duplicates.
                    models = new ArrayList<>();
                    JSONArray jsonArray = object.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        DivisionModel model = new DivisionModel();
                        model.setOfficeID(object1.getString("OfficeID"));
                        model.setOfficeName(object1.getString("OfficeName"));
                        models.add(model);
                    }

                    // An empty array leaves the spinner without an adapter and division empty.
                    if (models.size() > 0) {
                        showDivision();
                    }

                } catch (Exception e) {
                    // Any parse failure, such as a missing key or non-JSON body, shows "No Data
                    // Found" and does not fill the spinner.
                    e.printStackTrace();
                    DialogUtil.showDialogOK("No Data Found", RegistrationActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                DialogUtil.showDialogOK("Please check Internet Connection", RegistrationActivity.this);

            }
        });
    }

    // Shows all divisions in the dropdown
    private void showDivision() {
        // Names are added in the same order as models, so spinner position i maps to
        // models.get(i).
        List<String> nameList = new ArrayList<>();
        for (DivisionModel model : models) {
            nameList.add(model.getOfficeName());
        }

        division_Spinner.setAdapter(new ArrayAdapter<>(RegistrationActivity.this, R.layout.custom_adapter, R.id.spin_txtVw, nameList));
        division_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner normally reports its first item once the adapter is set, so division
                // gets the first OfficeID even if the user never touches the dropdown.
                division = models.get(position).getOfficeID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    // Date picker limited to dates at least 16 years in the past
    void datePickerDialog(final EditText editText) {

        // The default and the latest selectable date are today shifted back 16 years; for example,
        // on 10 June of some year the picker opens at 10 June sixteen years earlier.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -16);

        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(RegistrationActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                // The picker's month is zero-based, hence the +1; picking 5 March of 2008 writes
                // "3/5/2008", month first, with no zero padding.
                editText.setText((month + 1) + "/" + dayOfMonth + "/" + year);

            }
        }, mYear, mMonth, mDay);
        // Dates after the 16-years-ago instant cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

        datePickerDialog.setTitle("Select date");
        datePickerDialog.show();

    }

    // Registers the user on the server
    private void registerUser() {
        // The progress dialog is dismissed in both response callbacks below.
        final Dialog dialog = DialogUtil.progressDialog(RegistrationActivity.this);
        RequestParams params = new RequestParams();
        // Method 1 selects registration on the server; the keys below are the field names it
        // reads.
        params.put("method", "1");
        params.put("divisioncode", division);
        params.put("designation", designation);
        params.put("name", name_edtVw.getText().toString());
        params.put("mobileno", mobile_edtVw.getText().toString());
        params.put("fathername", father_edtVw.getText().toString());
        params.put("dob", dobEdtVw.getText().toString());
        params.put("aadharno", aadharEdtVw.getText().toString());
        params.put("bankaccountno", bankEdtVw.getText().toString());
        params.put("ifsccode", ifscEdtVw.getText().toString());
        params.put("uanno", uNoEdtVw.getText().toString());
        // Can be an empty string when the device reports no active subscriptions.
        params.put("simno", getSimSerialNo());
        // On API 28 and above this value is the ANDROID_ID rather than an IMEI.
        params.put("imeino", getImeiNo());
        params.put("address", addressEdtTxt.getText().toString());
        params.put("bank", bankNameEdtVw.getText().toString());
        // Base64 JPEGs prepared in onActivityResult; validate has already checked that both are
        // non-empty.
        params.put("photo", userString);
        params.put("aadharphoto", aadharString);

        Constants.getClient().post(context, "https://billing.example/mobilelistener.aspx", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();

                try {
                    String s = new String(responseBody, "UTF-8");
                    // The reply is expected as {"Data":{"Status":...,"Response":...}}; Status "1"
                    // shows the server's message alone, any other status shows it under an "Alert"
                    // title.
                    JSONObject object = new JSONObject(s).getJSONObject("Data");
                    if (object.getString("Status").equalsIgnoreCase("1")) {
                        DialogUtil.showDialogOK(object.getString("Response"), RegistrationActivity.this);

                    } else {
                        DialogUtil.showDialogOK("Alert", object.getString("Response"), con);
                    }

                } catch (UnsupportedEncodingException e) {
                    // Only logged; no dialog appears in this case.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not the expected JSON shape ends here with a generic retry
                    // message.
                    DialogUtil.showDialogOK("Alert", "Registration could not be completed. Please try again.", con);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP errors all end with the same connectivity message.
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!", "Please check Internet Connection", con);
            }
        });
    }

    // Validates all form fields and captured images
    private boolean validate() {
        // Checks run in a fixed order and stop at the first failure, which gets an error mark and
        // focus (or a toast), so the user sees one problem at a time.
        if (name_edtVw.getText().toString().equalsIgnoreCase("")) {
            name_edtVw.setError("Please Enter Your Name.");
            name_edtVw.requestFocus();
            return false;
        }


        if (addressEdtTxt.getText().toString().equalsIgnoreCase("")) {
            addressEdtTxt.setError("Please Enter valid address");
            addressEdtTxt.requestFocus();
            return false;
        }

        if (mobile_edtVw.getText().toString().equalsIgnoreCase("")) {
            mobile_edtVw.setError("Please Enter Mobile No.");
            mobile_edtVw.requestFocus();
            return false;
        }
        // The mobile number must be exactly 10 characters; "98765" fails here.
        if (mobile_edtVw.getText().toString().length() != 10) {
            mobile_edtVw.setError("Enter Valid Mobile No.");
            mobile_edtVw.requestFocus();
            return false;
        }

        // Empty until the division spinner reports a selection, for example when the list failed
        // to load.
        if (division.equalsIgnoreCase("")) {
            DialogUtil.showToast("Please Select Division", RegistrationActivity.this);
            return false;
        }

        // Empty only if the designation listener has not fired yet.
        if (designation.equalsIgnoreCase("")) {
            DialogUtil.showToast("Please Select designation", RegistrationActivity.this);
            return false;
        }


        // The detailed fields are checked only once the user photo exists and is encoded;
        // otherwise the user photo message is shown before any of them is checked.
        if (userUri != null && !userString.equalsIgnoreCase("")) {
            if (father_edtVw.getText().toString().trim().equalsIgnoreCase("")) {
                father_edtVw.setError("Please Enter Your Father Name");
                father_edtVw.requestFocus();
                return false;
            }

            if (dobEdtVw.getText().toString().trim().equalsIgnoreCase("")) {
                dobEdtVw.setError("Please Enter Your DOB");
                dobEdtVw.requestFocus();
                return false;
            }


            if (aadharEdtVw.getText().toString().trim().equalsIgnoreCase("")) {
                aadharEdtVw.setError("Please Enter Your Aadhar No");
                aadharEdtVw.requestFocus();
                return false;
            }

            // Length is counted on the untrimmed text, so a 12-digit number with a trailing space
            // fails.
            if (aadharEdtVw.getText().toString().length() != 12) {
                aadharEdtVw.setError("Please Enter Valid Aadhar No");
                aadharEdtVw.requestFocus();
                return false;
            }


            if (bankNameEdtVw.getText().toString().trim().equalsIgnoreCase("")) {
                bankNameEdtVw.setError("Please Enter Your Bank name");
                bankNameEdtVw.requestFocus();
                return false;
            }


            if (bankEdtVw.getText().toString().trim().equalsIgnoreCase("")) {
                bankEdtVw.setError("Please Enter Your Bank Account No");
                bankEdtVw.requestFocus();
                return false;
            }

            // Accepts 8 to 16 characters inclusive: 7 digits fail, 16 pass, 17 fail.
            if (bankEdtVw.getText().toString().length() < 8 || bankEdtVw.getText().length() > 16) {
                bankEdtVw.setError("Please Enter Valid Bank Account No");
                bankEdtVw.requestFocus();
                return false;
            }


            if (ifscEdtVw.getText().toString().trim().equalsIgnoreCase("")) {
                ifscEdtVw.setError("Please Enter Bank IFSC Code");
                ifscEdtVw.requestFocus();
                return false;
            }

            // The IFSC code must be exactly 11 characters.
            if (ifscEdtVw.getText().length() != 11) {
                ifscEdtVw.setError("Please Enter Valid Bank IFSC Code");
                ifscEdtVw.requestFocus();
                return false;
            }


            // The UAN is optional; when entered it must be exactly 12 characters.
            if (uNoEdtVw.getText().toString().length() != 0) {

                if (uNoEdtVw.getText().toString().length() != 12) {
                    uNoEdtVw.setError("Please Enter Valid UAN No");
                    uNoEdtVw.requestFocus();
                    return false;
                }
            }


            // This is the only path that returns true: every earlier check passed and the Aadhar
            // photo has been captured and encoded.
            if (aadharUri != null && !aadharString.equalsIgnoreCase("")) {
                return true;
            } else {
                DialogUtil.showToast("Please Capture Aadhar Imaage", context);
                return false;
            }


        } else {
            DialogUtil.showToast("Please Capture User Image", context);
            return false;
        }


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only paths and the pending flag are saved; the Base64 strings are not kept in the
        // bundle.
        outState.putBoolean("isUser", isUser);
        if (userUri != null) {
            outState.putString("userUri", userUri.getPath());
        }
        if (aadharUri != null) {
            outState.putString("aadharUri", aadharUri.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request started by the photo taps is handled here.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {

                // The isUser flag set at tap time chooses which photo this result belongs to.
                if (isUser && userUri != null) {
                    FileCompressor mCompressor = new FileCompressor(this);
                    try {
                        // The compressed copy replaces the file reference; if compression throws,
                        // the original capture is read instead.
                        userUri = mCompressor.compressToFile(userUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String filePath = userUri.getPath();
                    FileInputStream fs = null;
                    try {
                        fs = new FileInputStream(filePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The file is decoded into a bitmap, then closed before re-encoding.
                    Bitmap bm = BitmapFactory.decodeStream(fs);
                    if (fs != null) {
                        try {
                            fs.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }


                    ByteArrayOutputStream outStudent = new ByteArrayOutputStream();
                    // The bitmap is re-encoded as JPEG at quality 80 and turned into Base64 with
                    // DEFAULT flags, which add line breaks, for the "photo" field.
                    bm.compress(Bitmap.CompressFormat.JPEG, 80, outStudent);
                    byte[] byteArrayStudent = outStudent.toByteArray();
                    userString = Base64.encodeToString(byteArrayStudent, Base64.DEFAULT);


                    // Shows the captured photo as the button's preview.
                    userImgVw.setImageBitmap(bm);
                } else {

                    // A missing file reference means the capture cannot be read, so the user is
                    // asked to retake it.
                    if (aadharUri == null) {
                        DialogUtil.showToast("Please Capture Image Again.", context);
                    } else {

                        FileCompressor mCompressor = new FileCompressor(this);
                        try {
                            aadharUri = mCompressor.compressToFile(aadharUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        String filePath = aadharUri.getPath();
                        FileInputStream fs = null;
                        try {
                            fs = new FileInputStream(filePath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        Bitmap bm = BitmapFactory.decodeStream(fs);
                        if (fs != null) {
                            try {
                                fs.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }


                        ByteArrayOutputStream outFather = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 80, outFather);
                        byte[] byteArrayFather = outFather.toByteArray();
                        // Stored for the "aadharphoto" field and checked by validate's last step.
                        aadharString = Base64.encodeToString(byteArrayFather, Base64.DEFAULT);

                        aadharImgVw.setImageBitmap(bm);
                    }
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled capture leaves any earlier photo string unchanged, so a previous
                // successful capture still counts.
                DialogUtil.showToast("Image Capture Cancelled", context);
            }
        }
    }
}

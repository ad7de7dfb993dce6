/*
 * Collects a worker profile (name, father's name, date of birth, Aadhaar, bank account, IFSC and
 * optional UAN) plus two camera photos, and posts them to the billing server as form parameters.
 * Tapping either image calls ImageUtil.captureImage with request code 100 and keeps the File it
 * returns. isUser records which photo is pending. onActivityResult compresses, scales and
 * Base64-encodes that file into userString or aadharString. The done button runs validate, which
 * needs both strings, then checks connectivity, then calls submitData, which shows the server's
 * Status/Response in a dialog.
 */
package com.alroro.upclspotbilling.mActivity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;
import com.alroro.upclspotbilling.mUtil.FileCompressor;
import com.alroro.upclspotbilling.mUtil.ScalingUtilities;
import com.alroro.upclspotbilling.mWorker.ImageUtil;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONObject;

public class UpdateProfile extends AppCompatActivity {
    ImageView doneImgVw, userImgVw, aadharImgVw;
    EditText name_edtVw, father_edtVw, dobEdtVw, bankEdtVw, ifscEdtVw, uNoEdtVw, aadharEdtVw;
    Context context;
    /**
     * Both capture clicks use request code 100, so this flag is the only thing that tells
     * onActivityResult which photo the result belongs to.
     */
    boolean isUser = false;
    /**
     * Holds the File from ImageUtil.captureImage, replaced by its compressed copy once the result
     * arrives. It is kept across recreation by onSaveInstanceState.
     */
    File userUri;
    File aadharUri;
    /**
     * Base64 JPEG data sent as "photo" and "adhaarphoto". Each stays empty until its capture
     * succeeds, and validate treats empty as not captured.
     */
    String userString = "", aadharString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        // Restores the pending-capture state so a result that arrives after the activity is
        // recreated still finds its file and target.
        if (savedInstanceState != null) {
            isUser = savedInstanceState.getBoolean("isUser");
            userUri = (File) savedInstanceState.getSerializable("userUri");
            aadharUri = (File) savedInstanceState.getSerializable("aadharUri");
        }
        doneImgVw = (ImageView) findViewById(R.id.doneImgVw);
        userImgVw = (ImageView) findViewById(R.id.userImgVw);
        aadharImgVw = (ImageView) findViewById(R.id.aadharImgVw);
        name_edtVw = (EditText) findViewById(R.id.name_edtVw);
        father_edtVw = (EditText) findViewById(R.id.father_edtVw);
        dobEdtVw = (EditText) findViewById(R.id.dobEdtVw);
        bankEdtVw = (EditText) findViewById(R.id.bankEdtVw);
        ifscEdtVw = (EditText) findViewById(R.id.ifscEdtVw);
        uNoEdtVw = (EditText) findViewById(R.id.uNoEdtVw);
        aadharEdtVw = (EditText) findViewById(R.id.aadharEdtVw);
        context = UpdateProfile.this;
        userImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before starting the capture so the result is routed to the user photo.
                isUser = true;
                userUri = ImageUtil.captureImage(UpdateProfile.this, 100);
            }
        });
        aadharImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isUser = false;
                aadharUri = ImageUtil.captureImage(UpdateProfile.this, 100);
            }
        });
        doneImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate shows its own message on failure, so the connectivity check only runs
                // for complete input.
                if (validate()) {
                    if (!CheckInternetUtil.isConnected(context))
                        DialogUtil.showDialogOK("Alert!", "No Internet Connection", context);
                    else
                        submitData();
                }
            }
        });

        // These three calls stop the keyboard and typing, so the date can only be set through the
        // picker opened by the click listener below.
        dobEdtVw.setFocusable(false);
        dobEdtVw.setFocusableInTouchMode(false);
        dobEdtVw.setKeyListener(null);
        dobEdtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog(dobEdtVw);
            }
        });
    }

    /**
     * Opens a picker preset to today and writes the chosen date as month/day/year without zero
     * padding. DatePicker months are zero-based, so month 2, day 5 of year Y becomes "3/5/Y".
     */
    void datePickerDialog(final EditText editText) {

        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(UpdateProfile.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                          int month, int day) {
                        editText.setText((month + 1) + "/" + day + "/" + year);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.setTitle("Select date");
        datePickerDialog.show();
    }

    /**
     * Sends every field as text, with method fixed to "17" and userid from the stored preferences.
     * The photos go as the Base64 strings built in onActivityResult. The progress dialog opened
     * here is dismissed in both the success and failure callbacks.
     */
    private void submitData() {
        final Dialog dialog = DialogUtil.progressDialog(context);
        RequestParams params = new RequestParams();
        params.put("method", "17");
        params.put("userid", PreferenceUtil.getInstance(context).getUserId());
        params.put("name", name_edtVw.getText().toString());
        params.put("fathername", father_edtVw.getText().toString());
        params.put("dob", dobEdtVw.getText().toString());
        params.put("adhaarno", aadharEdtVw.getText().toString());
        params.put("bankacno", bankEdtVw.getText().toString());
        params.put("ifsccode", ifscEdtVw.getText().toString());
        params.put("uanno", uNoEdtVw.getText().toString());
        params.put("photo", userString);
        params.put("adhaarphoto", aadharString);
        Constants.getClient().post(context, "https://billing.example/mobilelistener.aspx",
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The dialog is dismissed before parsing, so the spinner is gone whether
                        // the reply parses or not.
                        dialog.dismiss();
                        String result;
                        try {
                            result = new String(responseBody, "UTF-8");
                            // The reply is expected to be JSON with a "Data" object holding
                            // "Status" and "Response". Any parse error shows an alert, and the
                            // dialog is already closed by then.
                            JSONObject jsonObj = new JSONObject(result).getJSONObject("Data");
                            // A Status of "1" (compared ignoring case) counts as success and shows
                            // Response through showDialog with this activity. Any other status
                            // shows Response as an alert.
                            if (jsonObj.getString("Status").equalsIgnoreCase("1"))
                                DialogUtil.showDialog(jsonObj.getString("Response"), (Activity) context);
                            else
                                DialogUtil.showDialogOK("Alert!", jsonObj.getString("Response"), context);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogUtil.showDialogOK("Alert!", "Unable to read server response, please try again", context);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Covers non-2xx replies and network errors. The user only sees a generic
                        // retry message.
                        dialog.dismiss();
                        DialogUtil.showDialogOK("Alert!", "Request failed, please try again", context);
                    }
                });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which puts an error on that field
     * and focuses it. The two photo checks, first and last, use toasts instead. Emptiness checks
     * trim the text, but the length checks count the raw text, spaces included.
     */
    private boolean validate() {
        if (userUri == null || userString.equalsIgnoreCase("")) {
            DialogUtil.showToast("Please Capture User Image", context);
            return false;
        } else if (name_edtVw.getText().toString().trim().equalsIgnoreCase("")) {
            name_edtVw.setError("Please Enter Your Name");
            name_edtVw.requestFocus();
            return false;
        } else if (father_edtVw.getText().toString().trim().equalsIgnoreCase("")) {
            father_edtVw.setError("Please Enter Your Father Name");
            father_edtVw.requestFocus();
            return false;
        } else if (dobEdtVw.getText().toString().trim().equalsIgnoreCase("")) {
            dobEdtVw.setError("Please Enter Your DOB");
            dobEdtVw.requestFocus();
            return false;
        } else if (aadharEdtVw.getText().toString().trim().equalsIgnoreCase("")) {
            aadharEdtVw.setError("Please Enter Your Aadhar No");
            aadharEdtVw.requestFocus();
            return false;
        } else if (aadharEdtVw.getText().toString().length() != 12) {
            aadharEdtVw.setError("Please Enter Valid Aadhar No");
            aadharEdtVw.requestFocus();
            return false;
        } else if (bankEdtVw.getText().toString().trim().equalsIgnoreCase("")) {
            bankEdtVw.setError("Please Enter Your Bank Account No");
            bankEdtVw.requestFocus();
            return false;
        } else if (!(bankEdtVw.getText().toString().length() >= 8 && bankEdtVw.getText().length() <= 16)) {
            bankEdtVw.setError("Please Enter Valid Bank Account No");
            bankEdtVw.requestFocus();
            return false;
        } else if (ifscEdtVw.getText().toString().trim().equalsIgnoreCase("")) {
            ifscEdtVw.setError("Please Enter Bank IFSC Code");
            ifscEdtVw.requestFocus();
            return false;
        } else if (ifscEdtVw.getText().length() != 11) {
            ifscEdtVw.setError("Please Enter Valid Bank IFSC Code");
            ifscEdtVw.requestFocus();
            return false;
        } else if (uNoEdtVw.getText().toString().length() != 0 && uNoEdtVw.getText().toString().length() != 12) {
            uNoEdtVw.setError("Please Enter Valid UAN No");
            uNoEdtVw.requestFocus();
            return false;
        } else if (aadharUri == null || aadharString.equalsIgnoreCase("")) {
            DialogUtil.showToast("Please Capture Aadhar Imaage", context);
            return false;
        }
        return true;
    }


    /**
     * True only for exactly four ASCII letters followed by seven digits. "ABCD0123456" matches,
     * and "ABC01234567" does not.
     */
    public boolean isFirstnameValid(String name)
    {
        return name.matches("^[A-Za-z]{4}\\d{7}$");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the flag and both File references (File is Serializable) under the keys read back
        // in onCreate.
        super.onSaveInstanceState(outState);
        outState.putBoolean("isUser", isUser);
        outState.putSerializable("userUri", userUri);
        outState.putSerializable("aadharUri", aadharUri);
    }

    /**
     * Closes the stream in finally, so it is released even if decoding throws. A close failure is
     * only logged.
     */
    private Bitmap decodeAndClose(FileInputStream fis) {
        try {
            return BitmapFactory.decodeStream(fis);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled. Which photo it fills is decided by isUser, not by the
        // code.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (isUser) {
                    FileCompressor mCompressor = new FileCompressor(this);
                    FileInputStream fis = null;
                    try {
                        // The field is replaced by the compressed file, so later reads and the
                        // saved state use that copy.
                        userUri = mCompressor.compressToFile(userUri);
                        String filePath = userUri.getPath();
                        fis = new FileInputStream(filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtil.showToast("Unable to read captured image", context);
                        // Returning here leaves any earlier encoded string and preview untouched.
                        return;
                    }
                    // Fits the user photo within 100x100, then encodes it as JPEG at quality 80.
                    // Base64.DEFAULT inserts line breaks in the encoded text.
                    Bitmap bmImage = ScalingUtilities.createScaledBitmap(decodeAndClose(fis), 100, 100, ScalingUtilities.ScalingLogic.FIT);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmImage.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] bArray = baos.toByteArray();
                    // The preview is set from the same scaled bitmap that was encoded, so what is
                    // shown is what gets sent.
                    userString = Base64.encodeToString(bArray, Base64.DEFAULT);
                    userImgVw.setImageBitmap(bmImage);
                } else {
                    FileCompressor mCompressor = new FileCompressor(this);
                    FileInputStream fis = null;
                    try {
                        // Same steps as the user branch, but written to the Aadhaar fields.
                        aadharUri = mCompressor.compressToFile(aadharUri);
                        String filePath = aadharUri.getPath();
                        fis = new FileInputStream(filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtil.showToast("Unable to read captured image", context);
                        return;
                    }
                    // The Aadhaar photo gets a larger 200x200 bound than the 100x100 user photo,
                    // with the same JPEG quality of 80.
                    Bitmap bmImage = ScalingUtilities.createScaledBitmap(decodeAndClose(fis), 200, 200, ScalingUtilities.ScalingLogic.FIT);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmImage.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] bArray = baos.toByteArray();
                    aadharString = Base64.encodeToString(bArray, Base64.DEFAULT);
                    aadharImgVw.setImageBitmap(bmImage);
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled capture keeps the previous file and string. Any result code other
                // than OK or CANCELED is ignored.
                DialogUtil.showToast("Image Capture Cancelled", context);
            }
        }
    }
}

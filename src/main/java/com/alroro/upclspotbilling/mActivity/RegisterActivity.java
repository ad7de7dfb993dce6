/*
 * Registers a user with the billing server. onCreate gets the telephony service, sets up the
 * designation spinner and starts the division-list request. The name and mobile fields, division
 * spinner and done button are looked up and wired only after that list returns at least one
 * office. Tapping done runs validate(), then registerUser(), which sends the entries, the chosen
 * office ID, the designation code and the device ID as GET query parameters and shows the server's
 * Response text. The `division` and `designation` fields carry the spinner choices to the request,
 * with "" meaning nothing chosen.
 */
package com.alroro.upclspotbilling.mActivity;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mModel.DivisionModel;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {


    EditText name_edtVw, mobile_edtVw;
    Spinner division_Spinner,designationSpinner;
    ImageView doneImgVw;
    private Context con;
    /**
     * Static so getImeiNo() can read it without an instance; it is assigned in onCreate, so it is
     * null until then.
     */
    private static TelephonyManager tm;
    ArrayList<DivisionModel> models;
    /**
     * OfficeID of the chosen division row; validate() rejects the empty value.
     */
    String division = "";
    /**
     * Server code for the chosen designation label, set by the listener below; "" when nothing is
     * selected.
     */
    String designation = "";
    public static String getImeiNo() {
        return tm.getDeviceId();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        con = this;
        models = new ArrayList<>();
        // Must be set before registerUser() builds its URL, since getImeiNo() reads it.
        tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);

        if (CheckInternetUtil.isConnected(this)) {
            // Without a connection only a dialog appears; the form views are never bound, so the
            // done button gets no listener.
            getDivisionList();
        } else {
            DialogUtil.showDialogOK("No Internet Connection", this);
        }


        designationSpinner = findViewById(R.id.designation_Spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.designation_array, R.layout.custom_adapter);
        designationSpinner.setAdapter(adapter);


        // Map the selected designation label to its server code
        designationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Checks run in this order: "Supervisor" (any case) gives "10", a label containing
                // "Project" gives "8", one containing "Circle" gives "9", "Operator" gives "12". A
                // label containing both "Project" and "Circle" gets "8", and the contains checks
                // are case-sensitive.
                if(designationSpinner.getSelectedItem().toString().trim().equalsIgnoreCase("Supervisor")) {

                    designation = "10";
                }else if(designationSpinner.getSelectedItem().toString().trim().contains("Project")) {

                    designation = "8";
                }else if(designationSpinner.getSelectedItem().toString().trim().contains("Circle")) {

                    designation = "9";
                }else if(designationSpinner.getSelectedItem().toString().trim().equalsIgnoreCase("Operator")) {

                    designation = "12";
                }
                else {
                    // Any other label, including an unmatched one, falls back to "2".
                    designation = "2";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                designation = "";

            }
        });


    }


    private void getDivisionList() {

        final Dialog dialog = DialogUtil.progressDialog(con);
        String URL = "http://billing.example/mobilelistener.aspx?method=4";
        Constants.getClient().get(this, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                try {
                    String responseStr = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // A fresh list, so the positions in `models` line up one-to-one with the
                    // spinner rows built from it.
                    models = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        DivisionModel model = new DivisionModel();

                        model.setOfficeID(object.getString("OfficeID"));
                        model.setOfficeName(object.getString("OfficeName"));

                        models.add(model);
                    }
                    // An empty Data array leaves the form unbound and shows no message.
                    if (models.size() > 0) {
                        // Must come first: bindListener() and showDivision() use the views it
                        // assigns.
                        init();
                        bindListener();
                        showDivision();
                    }

                } catch (Exception e) {
                    // Covers non-JSON text, a missing "Data" array and missing office fields.
                    e.printStackTrace();
                    DialogUtil.showDialogOK("No Data Found", RegisterActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                dialog.dismiss();
                DialogUtil.showDialogOK("Please check Internet Connection", RegisterActivity.this);
            }
        });
    }

    private void init() {


        name_edtVw = findViewById(R.id.name_edtVw);
        mobile_edtVw = findViewById(R.id.mobile_edtVw);
        division_Spinner = findViewById(R.id.division_Spinner);
        doneImgVw = findViewById(R.id.doneImgVw);

    }

    private void showDivision() {
        ArrayList<String> divisionNames = new ArrayList<>();
        // Names are added in `models` order, so spinner position i refers to models.get(i).
        for (DivisionModel m : models) {
            divisionNames.add(m.getOfficeName());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.custom_adapter, R.id.spin_txtVw, divisionNames);
        division_Spinner.setAdapter(arrayAdapter);
        division_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For example, picking the third name sets `division` to the third office's
                // OfficeID.
                division = models.get(i).getOfficeID();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void bindListener() {

        doneImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the connectivity check, so field errors show even when
                // offline.
                if (validate()) {
                    if (CheckInternetUtil.isConnected(con)) {
                        registerUser();
                    } else {

                        DialogUtil.showDialogOK("Alert!", "No Internet Connection", RegisterActivity.this);
                    }
                }
            }
        });

    }

    private void registerUser() {
        final Dialog dialog = DialogUtil.progressDialog(this);
        // Only the name and mobile number are URI-encoded; division, device ID and designation are
        // appended unchanged.
        String url = "http://billing.example/mobilelistener.aspx?method=1&divisioncode=" + division + "&name=" + Uri.encode(name_edtVw.getText().toString()) + "&mobileno=" + Uri.encode(mobile_edtVw.getText().toString()) + "&imeino=" + getImeiNo()+ "&designation=" + designation;
        Constants.getClient().get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                try {
                    String response = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject object = jsonObject.getJSONObject("Data");
                    // Status "1" shows the Response text as a dialog through the one-argument
                    // overload; any other status shows it under "Alert".
                    if (object.getString("Status").equalsIgnoreCase("1")) {
                        DialogUtil.showDialogOK(object.getString("Response"), RegisterActivity.this);

                    } else {
                        DialogUtil.showDialogOK("Alert", object.getString("Response"), con);
                    }


                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showDialogOK("Alert", "No Data Found", con);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!", "Please check Internet Connection", con);
            }
        });
    }

    /**
     * Checks stop at the first failure and focus that field. For example, a mobile entry of
     * "98765" is not empty but has length 5, so it gets "Enter Valid Mobile No.". The length check
     * counts characters, so any 10 characters pass, and a name of only spaces is not empty.
     */
    private boolean validate() {
        if (name_edtVw.getText().toString().equalsIgnoreCase("")) {
            name_edtVw.setError("Please Enter Your Name.");
            name_edtVw.requestFocus();
            return false;
        }
        if (mobile_edtVw.getText().toString().equalsIgnoreCase("")) {
            mobile_edtVw.setError("Please Enter Mobile No.");
            mobile_edtVw.requestFocus();
            return false;
        } else if (mobile_edtVw.getText().toString().length() != 10) {
            mobile_edtVw.setError("Enter Valid Mobile No.");
            mobile_edtVw.requestFocus();
            return false;
        }

        // Division and designation failures show a toast instead of a field error.
        if (division.equalsIgnoreCase("")) {
            DialogUtil.showToast("Please Select Division", this);
            return false;
        }
        if (designation.equalsIgnoreCase("")) {
            DialogUtil.showToast("Please Select designation", this);
            return false;
        }

        return true;
    }

}

/*
 * Lets the user pick a report mode, month, year, division and an optional book number or group
 * code, then opens the matching report screen. onCreate reads the "flag" extra to choose the title
 * and which text field to hide, fills the month and year spinners, and starts getDivisionList.
 * That request fills models, and showDivision turns them into a sorted list of names for the
 * division spinner. The spinner listeners keep strMonth, strYear and division up to date. The
 * search button checks the fields with validate and the network state, then passes them on as
 * intent extras.
 */
package com.alroro.upclspotbilling.mReports.mMRReport.mActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mModel.DivisionModel;
import com.alroro.upclspotbilling.mReports.Mis_Details.mActivity.MeterList;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MRKeyExceptionFilter extends AppCompatActivity {

    /**
     * Mode taken from the "flag" extra; onCreate and the search button both switch on it. The
     * caller must supply it, because a switch on a null String throws NullPointerException.
     */
    String flag;
    private MaterialSpinner sp_Year, sp_Month, sp_division;
    private String[] monthList = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private ArrayAdapter<String> adapter;
    private ArrayList<String> yearList;
    /**
     * Empty until the user selects something; validate blocks the search until month and year
     * spinners are off position 0.
     */
    private String strMonth = "", strYear = "";
    /**
     * Stays null until getDivisionList gets a response; the division listener uses it to map a
     * shown name back to its code.
     */
    private ArrayList<DivisionModel> models;
    private EditText txtBookNo, txtGroupCode;
    /**
     * division holds an OfficeCode, not a name; "" means no division was chosen and is still sent
     * that way.
     */
    private String division = "", strBookNo = "", strGroupCode = "";
    private ProgressBar pbProcessing;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mr_key_exception_filter);
        context = this;

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MRKeyExceptionFilter.this.finish();
            }
        });

        TextView textView = (TextView) findViewById(R.id.text);

        pbProcessing = (ProgressBar) findViewById(R.id.pbProcessing);
        sp_division = (MaterialSpinner) findViewById(R.id.sp_division);
        sp_Month = (MaterialSpinner) findViewById(R.id.sp_Month);
        sp_Year = (MaterialSpinner) findViewById(R.id.sp_Year);
        txtBookNo = (EditText) findViewById(R.id.txtBookNo);
        txtGroupCode = (EditText) findViewById(R.id.txtGroupCode);

        flag = getIntent().getStringExtra("flag");
        // Each mode hides the field it does not send: the key-exception mode sends bookNo, the
        // other two send groupCode.
        switch (flag) {
            case "keyException":
                textView.setText("Division wise Exceptions detail");
                txtGroupCode.setVisibility(View.GONE);
                break;
            case "newConsumer":
                textView.setText("New Consumer");
                txtBookNo.setVisibility(View.GONE);
                break;
            case "PDCO":
                textView.setText("PDCO Consumer");
                txtBookNo.setVisibility(View.GONE);
                break;
        }

        // The request runs asynchronously, so the division spinner stays empty until showDivision
        // runs in the response callback.
        getDivisionList();

        adapter = new ArrayAdapter<String>(MRKeyExceptionFilter.this, R.layout.custom_adapter, R.id.spin_txtVw, monthList);
        sp_Month.setAdapter(adapter);

        // Lists every year from 2018 through the current year. For example, a current year of 2025
        // gives 2018 first and then 2019 to 2025, eight entries in all.
        int to = Calendar.getInstance().get(Calendar.YEAR);
        int from = 2018;
        yearList = new ArrayList<>();
        yearList.add(String.valueOf(from));
        do {
            from = from + 1;
            yearList.add(String.valueOf(from));
        } while (to != from);
        adapter = new ArrayAdapter<String>(context, R.layout.custom_adapter, R.id.spin_txtVw, yearList);
        sp_Year.setAdapter(adapter);

        sp_Year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped, so strYear keeps its earlier value there; validate
                // refuses position 0 anyway.
                if (sp_Year.getSelectedItemPosition() != 0)
                    strYear = sp_Year.getSelectedItem().toString();

                Log.e("year", strYear);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_Month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // strMonth becomes the selected position as a decimal string for positions 1 to
                // 12. For example, position 3 gives "3". Position 0 matches no i and leaves the
                // earlier value.
                for (int i = 1; i <= monthList.length; i++) {
                    if (sp_Month.getSelectedItemPosition() == i) {
                        strMonth = String.valueOf(i);
                    }
                }
                Log.e("month", strMonth);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The adapter is only set once models is filled, so models is non-null whenever a
                // non-zero position can be chosen.
                if (sp_division.getSelectedItemPosition() == 0) {
                    division = "";
                } else {
                    for (int i = 0; i < models.size(); i++) {
                        // Compares against the trimmed name, the same form showDivision puts in
                        // the spinner. If two divisions share a name, the later match overwrites
                        // the earlier one, so the last code wins.
                        if (sp_division.getSelectedItem().toString().equals(models.get(i).getOfficeName().trim())) {
                            division = models.get(i).getOfficeCode();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text is read at click time, trimmed; an empty string is passed on unchanged.
                strBookNo = txtBookNo.getText().toString().trim();
                strGroupCode = txtGroupCode.getText().toString().trim();

                if (validate()) {

                    if (CheckInternetUtil.isConnected(context)) {

                        Intent intent = null;

                        // The flag must be one of the three modes handled here. Month, year and
                        // division are added for every mode after the switch.
                        switch (flag) {
                            case "keyException":
                                intent = new Intent(context, MRKeyException.class);
                                intent.putExtra("bookNo", strBookNo);
                                break;
                            case "newConsumer":
                                intent = new Intent(context, MeterList.class);
                                intent.putExtra("flag", "7"); // New Consumer
                                intent.putExtra("groupCode", strGroupCode);
                                intent.putExtra("type", flag);
                                break;
                            case "PDCO":
                                intent = new Intent(context, MeterList.class);
                                intent.putExtra("flag", "6"); // PDCO
                                intent.putExtra("groupCode", strGroupCode);
                                intent.putExtra("type", flag);
                                break;
                        }
                        intent.putExtra("month", strMonth);
                        intent.putExtra("year", strYear);
                        intent.putExtra("division", division);
                        startActivity(intent);

                    } else {
                        DialogUtil.showDialogOK("Info!", "Please turn on Internet", context);
                    }
                }
            }
        });
    }

    /**
     * Reports only the first missing field: month is checked before year, and each failure shows
     * its own alert.
     */
    private boolean validate() {
        boolean b = true;

        if (sp_Month.getSelectedItemPosition() == 0) {
            b = false;
            DialogUtil.showDialogOK("Alert!", "Please Select Month", context);
        } else if (sp_Year.getSelectedItemPosition() == 0) {
            b = false;
            DialogUtil.showDialogOK("Alert!", "Please Select Year", context);
        }
        return b;
    }

    private void getDivisionList() {

        // The progress dialog is dismissed in both callbacks before anything else, so it never
        // outlives the request.
        final Dialog dialog = DialogUtil.progressDialog(context);

        String URL = "http://billing.example/mobilelistener.aspx?method=4";
        Constants.getClient().get(this, URL, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                try {
                    String stResponse = new String(responseBody, "UTF-8");
                    JSONObject jo = new JSONObject(stResponse);

                    // models is rebuilt from scratch on each response, replacing any earlier list.
                    models = new ArrayList<>();

                    JSONArray ja = jo.getJSONArray("Data");
                    for (int i = 0; i < ja.length(); i++) {
                        DivisionModel model;
                        JSONObject jo1 = ja.getJSONObject(i);
                        model = new DivisionModel();
                        model.setOfficeCode(jo1.getString("OfficeCode"));
                        model.setOfficeName(jo1.getString("OfficeName"));
                        models.add(model);
                    }
                    // An empty Data array leaves the division spinner without an adapter and shows
                    // no message.
                    if (models.size() > 0) {
                        showDivision();
                    }
                } catch (Exception ex) {
                    // A failure in decoding, a missing "Data" key or a missing field all end here
                    // as "No Data Found". The isFinishing check stops a dialog from opening on an
                    // activity that is closing.
                    ex.printStackTrace();
                    if (!((Activity) MRKeyExceptionFilter.this.context).isFinishing()) {
                        DialogUtil.showDialogOK("No Data Found", MRKeyExceptionFilter.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                // The same isFinishing check is used here; every transport failure is reported as
                // a connection problem, whatever the status code.
                if (!((Activity) MRKeyExceptionFilter.this.context).isFinishing()) {
                    DialogUtil.showDialogOK("Please check Internet Connection", MRKeyExceptionFilter.this);
                }
            }
        });
    }

    private void showDivision() {
        // Builds the spinner entries from trimmed office names rather than codes. The division
        // listener relies on this to find the code again.
        ArrayList<String> list = new ArrayList<String>();

        for (DivisionModel model : models) {
            list.add(model.getOfficeName().trim());

            // The list is re-sorted after each add, so the final order is case-insensitive
            // alphabetical, not the server's order. For example, "beta", "Alpha" ends as "Alpha",
            // "beta".
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareToIgnoreCase(o2);
                }
            });
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MRKeyExceptionFilter.this, R.layout.custom_adapter, R.id.spin_txtVw, list);
        sp_division.setAdapter(adapter);
    }
}

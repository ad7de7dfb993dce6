/*
 * Collects a month, a year, a book number and an optional division, then opens
 * DivKeyExceptionReport with them as string extras. onCreate fills the month and year spinners
 * locally and starts getDivisionList, which fetches divisions over HTTP and, once parsed, hands
 * them to showDivision to fill the division spinner. Spinner listeners copy each choice into the
 * shared string fields, and the search button reads the book number, runs validate and checks
 * connectivity before starting the report.
 */
package com.alroro.upclspotbilling.mReports.mDivisionReport.mActivity;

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

public class KeyExceptionReportFilter extends AppCompatActivity {

    private Context context;
    private MaterialSpinner sp_Month, sp_Year, sp_division;
    private ArrayAdapter<String> adapter;
    private ArrayList<String> yearList;
    private ProgressBar pbProcessing;
    /**
     * Filled only by a successful getDivisionList response; the division listener later reads it
     * to turn a displayed office name back into its code.
     */
    private ArrayList<DivisionModel> models;
    /**
     * Selection results sent as extras; they start empty, so an untouched division is sent as "".
     */
    private String division = "", strMonth = "", strYear = "", bookNo = "";
    private String[] monthList = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private EditText txtBookNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.key_exception_report_filter);
        context = this;
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = (TextView) findViewById(R.id.text);
        textView.setText("Division wise Exceptions");
        pbProcessing = (ProgressBar) findViewById(R.id.pbProcessing);
        sp_division = (MaterialSpinner) findViewById(R.id.sp_division);
        sp_Month = (MaterialSpinner) findViewById(R.id.sp_Month);
        sp_Year = (MaterialSpinner) findViewById(R.id.sp_Year);
        txtBookNo = (EditText) findViewById(R.id.txtBookNo);
        getDivisionList();
        adapter = new ArrayAdapter<String>(KeyExceptionReportFilter.this, R.layout.custom_adapter, R.id.spin_txtVw, monthList);
        sp_Month.setAdapter(adapter);
        // Builds year labels from 2018 up to the current year inclusive; in 2025, for example, the
        // list is 2018 through 2025, eight entries.
        int to = Calendar.getInstance().get(Calendar.YEAR);
        int from = 2018;

        yearList = new ArrayList<String>();

        yearList.add(String.valueOf(from));
        do {
            from = from + 1;
            yearList.add(String.valueOf(from));
        } while (to != from);

        adapter = new ArrayAdapter<String>(KeyExceptionReportFilter.this, R.layout.custom_adapter, R.id.spin_txtVw, yearList);
        sp_Year.setAdapter(adapter);

        sp_Year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 counts as no year, so strYear keeps its previous value and validate
                // rejects the search.
                if (sp_Year.getSelectedItemPosition() != 0) {
                    strYear = sp_Year.getSelectedItem().toString();
                }
                Log.e("year", strYear);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_Month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the spinner hint, so positions 1..12 are month numbers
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
                // Position 0 clears the division, so the report can run without one because
                // validate never checks it.
                if (sp_division.getSelectedItemPosition() == 0) {
                    division = "";
                } else {
                    // Matches by trimmed name rather than by index, since showDivision sorts the
                    // names and their order no longer lines up with models; with duplicate names
                    // the last match wins.
                    for (int i = 0; i < models.size(); i++) {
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
                // Read before validate because validate checks the bookNo field, not the EditText.
                bookNo = txtBookNo.getText().toString().trim();
                if (validate()) {
                    if (CheckInternetUtil.isConnected(context)) {
                        Intent intent = new Intent(context, DivKeyExceptionReport.class);
                        intent.putExtra("month", strMonth);
                        intent.putExtra("division", division);
                        intent.putExtra("year", strYear);
                        intent.putExtra("bookNo", bookNo);
                        startActivity(intent);
                    } else {
                        DialogUtil.showDialogOK("Info!", "Please turn on Internet", context);
                    }
                }
            }
        });
    }


    /**
     * Checks month, then year, then book number, and shows an alert for only the first one
     * missing; it returns true only when all three are set.
     */
    private boolean validate() {
        if (sp_Month.getSelectedItemPosition() == 0) {
            DialogUtil.showDialogOK("Alert!", "Please Select Month", context);
        } else if (sp_Year.getSelectedItemPosition() == 0) {
            DialogUtil.showDialogOK("Alert!", "Please Select Year", context);
        } else if (bookNo.equals("")){
            DialogUtil.showDialogOK("Alert!","Please Enter Book No",context);
        }
        else {
            return true;
        }
        return false;
    }

    /**
     * Sends an asynchronous GET; the progress dialog stays up until a success or failure callback
     * dismisses it.
     */
    private void getDivisionList() {
        final Dialog dialog = DialogUtil.progressDialog(context);
        Constants.getClient().get(this, "http://billing.example/mobilelistener.aspx?method=4", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                dialog.dismiss();
                try {
                    String str = new String(response, "UTF-8");
                    // Expects a JSON object whose "Data" array holds objects with "OfficeCode" and
                    // "OfficeName"; a missing key or unreadable body lands in the catch block.
                    JSONObject object = new JSONObject(str);
                    models=new ArrayList<>();
                    DivisionModel model;
                    JSONArray array = object.getJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        model=new DivisionModel();
                        model.setOfficeCode(obj.getString("OfficeCode"));
                        model.setOfficeName(obj.getString("OfficeName"));
                        models.add(model);
                    }
                    // An empty "Data" array leaves the division spinner without an adapter and
                    // shows no message.
                    if (models.size() > 0) {
                        showDivision();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The callback can arrive after the user has closed the screen, and a dialog
                    // shown on a finishing activity has no valid window, so the alert is skipped
                    // then.
                    if (!((Activity) context).isFinishing()) {
                        DialogUtil.showDialogOK("No Data Found", KeyExceptionReportFilter.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                // Any HTTP failure, whatever its status code, is reported as a connection problem.
                if (!((Activity) context).isFinishing()) {
                    DialogUtil.showDialogOK("Please check Internet Connection", KeyExceptionReportFilter.this);
                }
            }
        });
    }

    /**
     * Fills the division spinner with trimmed office names in case-insensitive alphabetical order;
     * the codes stay only in models.
     */
    private void showDivision() {
        ArrayList<String> list = new ArrayList<>();
        for (DivisionModel model : models) {
            list.add(model.getOfficeName().trim());
            // Sorting after each add still leaves the list fully sorted after the last pass, e.g.
            // "b", "A", "c" ends as "A", "b", "c".
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    return s1.compareToIgnoreCase(s2);
                }
            });
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_adapter, R.id.spin_txtVw, list);
        sp_division.setAdapter(adapter);
    }
}

/*
 * Collects a division, month and year for one of six meter or tariff checks and opens MeterList
 * with them. onCreate reads the "flag" extra into a field to set the title, starts an asynchronous
 * fetch of the division list and fills the month and year spinners. Item-selected listeners copy
 * each choice into strMonth, strYear and division. On search, validate() gates the launch, and the
 * text flag is both translated into a numeric code sent as "flag" and passed unchanged as "type".
 * Divisions reach their spinner only after the network response is parsed.
 */
package com.alroro.upclspotbilling.mReports.Mis_Details.mActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mModel.DivisionModel;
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

public class MachenicalMeterFilter extends AppCompatActivity {

    private Context context;
    private MaterialSpinner sp_Month, sp_division, sp_Year;
    /**
     * Division records from the last successful fetch, in server order; null until parsed, and
     * used to turn a chosen office name back into its code.
     */
    private ArrayList<DivisionModel> models;
    private ArrayAdapter<String> adapter;
    private ArrayList<String> yearList;
    /**
     * Office code of the chosen division; empty for position 0 or before any pick, and sent to
     * MeterList as-is since validate() does not require it.
     */
    private String division = "";
    /**
     * Text flag from the launching intent; stored as a field because both the title switch and the
     * search listener read it.
     */
    String flag;
    private String[] monthList = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * strMonth holds the month number as text ("1" to "12") and strYear the year label; both stay
     * empty until a non-zero position is picked.
     */
    private String strMonth = "", strYear = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machenical_meter_filter);

        context = this;

        sp_Month = findViewById(R.id.sp_Month);
        sp_Year = findViewById(R.id.sp_Year);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView textView = findViewById(R.id.text);

        flag = getIntent().getStringExtra("flag");

        // The intent must supply "flag": a switch on a null String throws NullPointerException,
        // and an unknown value leaves the title as it is.
        switch (flag) {
            case "mechanical":
                textView.setText("Mechanical Meters");
                break;
            case "zeroMF":
                textView.setText("Zero MF");
                break;
            case "zeroSL":
                textView.setText("Zero Sanction Load");
                break;

            case "zeroAU":
                textView.setText("Zero Average Units");
                break;

            case "invalidTC":
                textView.setText("Invalid Tariff Code");
                break;
            case "invalidTSC":
                textView.setText("Invalid Tariff Sub Code");
                break;
        }

        sp_division = findViewById(R.id.sp_division);
        // Returns immediately; the division spinner is populated later from the response callback.
        getDivisionList();

        adapter = new ArrayAdapter<>(this, R.layout.custom_adapter, R.id.spin_txtVw, monthList);
        sp_Month.setAdapter(adapter);
        int year = Calendar.getInstance().get(Calendar.YEAR);

        // One label per year from 2018 up to and including the current year, so three years past
        // 2018 gives four entries.
        yearList = new ArrayList<>();
        yearList.add(String.valueOf(2018));
        for (int i = 2018; i != year; ) {
            yearList.add(String.valueOf(++i));
        }

        adapter = new ArrayAdapter<>(this, R.layout.custom_adapter, R.id.spin_txtVw, yearList);
        sp_Year.setAdapter(adapter);

        sp_Year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 counts as unchosen and keeps the previous strYear.
                if (sp_Year.getSelectedItemPosition() != 0) {
                    strYear = sp_Year.getSelectedItem().toString();
                }
                Log.e("year", strYear);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_Month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner position j (1 to 12) becomes month number j, e.g. position 12 gives
                // "12"; position 0 matches nothing and keeps the old strMonth.
                for (int j = 1; j <= monthList.length; j++) {
                    if (sp_Month.getSelectedItemPosition() == j) {
                        strMonth = String.valueOf(j);
                    }
                }
                Log.e("month", strMonth);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        sp_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (sp_division.getSelectedItemPosition() == 0) {
                    division = "";
                } else {
                    // Looks up by name rather than index because the spinner holds the sorted
                    // names; with duplicate names the last match wins.
                    for (int j = 0; j < models.size(); j++) {
                        if (sp_division.getSelectedItem().toString().equals(models.get(j).getOfficeName().trim())) {
                            division = models.get(j).getOfficeCode();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {

                    Intent intent = new Intent(context, MeterList.class);
                    // Translates the text flag to the numeric code MeterList receives as "flag":
                    // mechanical gives "0" and invalidTSC gives "5". An unrecognised flag adds no
                    // "flag" extra, although "type" is still sent.
                    switch (flag) {
                        case "mechanical":
                            intent.putExtra("flag", "0");
                            break;
                        case "zeroMF":
                            intent.putExtra("flag", "1");
                            break;
                        case "zeroSL":
                            intent.putExtra("flag", "2");
                            break;

                        case "zeroAU":
                            intent.putExtra("flag", "3");
                            break;

                        case "invalidTC":
                            intent.putExtra("flag", "4");
                            break;
                        case "invalidTSC":
                            intent.putExtra("flag", "5");
                            break;
                    }
                    intent.putExtra("type", flag);
                    intent.putExtra("division", division);
                    intent.putExtra("month", strMonth);
                    intent.putExtra("year", strYear);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Asynchronous GET for divisions; the progress dialog stays up until one of the two callbacks
     * dismisses it.
     */
    private void getDivisionList() {

        final Dialog dialog = DialogUtil.progressDialog(context);
        Constants.getClient().get(this, "http://billing.example/mobilelistener.aspx?method=4", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Dismissed before parsing so the dialog closes even if parsing throws.
                dialog.dismiss();
                String response = null;
                try {
                    response = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(response);
                    // A new list replaces the old one, so a repeated fetch never appends
                    // duplicates.
                    models = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        DivisionModel divMmodel = new DivisionModel();
                        divMmodel.setOfficeCode(data.getString("OfficeCode"));
                        divMmodel.setOfficeName(data.getString("OfficeName"));
                        models.add(divMmodel);
                    }
                    // With an empty "Data" array the spinner gets no adapter and no message is
                    // shown.
                    if (models.size() > 0) {
                        showDivision();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // No dialog is shown once the activity is finishing, since its window is going
                    // away.
                    if (!((Activity) context).isFinishing()) {
                        DialogUtil.showDialogOK("No Data Found", MachenicalMeterFilter.this);
                    }
                }
            }

            // Any HTTP or network failure ends here; the selection fields keep their current
            // values.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                if (!((Activity) context).isFinishing()) {
                    DialogUtil.showDialogOK("Please check Internet Connection", MachenicalMeterFilter.this);
                }
            }
        });
    }

    /**
     * Feeds the spinner trimmed office names sorted case-insensitively, the same trimmed text the
     * division listener compares with.
     */
    private void showDivision() {
        ArrayList<String> strType = new ArrayList<>();
        for (DivisionModel divisionModel : models) {
            strType.add(divisionModel.getOfficeName().trim());
        }
        Collections.sort(strType, new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareToIgnoreCase(t1);
            }
        });
        ArrayAdapter<String> SectionAdapter = new ArrayAdapter<>(this, R.layout.custom_adapter, R.id.spin_txtVw, strType);
        sp_division.setAdapter(SectionAdapter);
    }

    /**
     * Checks month before year and reports only the first missing choice; division may stay empty.
     */
    private boolean validate() {

        if (sp_Month.getSelectedItemPosition() == 0) {
            DialogUtil.showDialogOK("Alert!", "Please Select Month", context);
            return false;
        } else if (sp_Year.getSelectedItemPosition() == 0) {
            DialogUtil.showDialogOK("Alert!", "Please Select Year", context);
            return false;
        }

        return true;
    }

}

/*
 * Collects the report type, month, year and, for division reports, a division code from four
 * spinners, then opens DivisionWiseReport with them as intent extras. Each spinner's listener
 * copies its choice into a field (typeFlag, strMonth, strYear, division). The search button reads
 * those fields only after validate confirms that type, month and year are picked. Picking the
 * division type calls getDivisionList, which fetches office codes and names into models and fills
 * the division spinner through showDivision. The division listener later maps the chosen name back
 * to its code through models. Throughout, position 0 of a spinner is treated as no selection.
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
import android.widget.Button;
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

public class DivisionWiseReportFilter extends AppCompatActivity {

    /**
     * The month listener sends position n as the string n, so positions 1 to 12 give "1" to "12".
     */
    private String[] monthList = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private ArrayList<String> yearList;
    /**
     * The type spinner's positions 1 and 2 become typeFlag "1" and "2".
     */
    private String[] typeList = {"Division", "Sub Division"};
    Button btnSearch;
    private Context context;
    /**
     * The empty-string defaults mean an untouched division spinner sends an empty division.
     * typeFlag stays null until a type is picked, and validate requires that before any use.
     */
    private String typeFlag,strMonth = "",strYear = "",division = "";
    private ProgressBar pbProcessing;
    private MaterialSpinner sp_Month,sp_Year,spType,sp_division;
    private ArrayAdapter<String> adapter;
    /**
     * Offices from the last getDivisionList reply; the division listener searches it to turn a
     * displayed name back into its code.
     */
    private ArrayList<DivisionModel> models;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_division_wise_report_filter);
        context = this;
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        TextView textView = findViewById(R.id.text);
        textView.setText("Division wise Billing Progress");
        pbProcessing = findViewById(R.id.pbProcessing);

        sp_division = (MaterialSpinner) findViewById(R.id.sp_division);
        sp_Month = (MaterialSpinner) findViewById(R.id.sp_Month);
        sp_Year = (MaterialSpinner) findViewById(R.id.sp_Year);
        spType = (MaterialSpinner) findViewById(R.id.spType);
        //--- Set Month Values
        adapter = new ArrayAdapter<>(this, R.layout.custom_adapter, R.id.spin_txtVw, monthList);
        sp_Month.setAdapter(adapter);

        adapter = new ArrayAdapter<>(this, R.layout.custom_adapter, R.id.spin_txtVw, typeList);
        spType.setAdapter(adapter);

        //--- Set Year Values
        int Year = 2018;
        // Years run from 2018 to the current year inclusive. With 2018 already added, the loop
        // adds 2019 onward and stops after adding the current year, so in 2021 the list is 2018,
        // 2019, 2020, 2021.
        Calendar calender = Calendar.getInstance();
        int actualYear = calender.get(Calendar.YEAR);

        yearList = new ArrayList<>();
        yearList.add(String.valueOf(Year));

        do {
            Year++;
            yearList.add(String.valueOf(Year));
        } while (actualYear != Year);
        adapter = new ArrayAdapter<>(this, R.layout.custom_adapter, R.id.spin_txtVw, yearList);
        sp_Year.setAdapter(adapter);
            sp_Year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A selection at position 0 leaves strYear at its previous value, which is
                    // empty at first; validate rejects position 0 anyway.
                    if (sp_Year.getSelectedItemPosition() != 0) {
                        strYear = sp_Year.getSelectedItem().toString();
                    }
                    Log.e("year",strYear);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The division list is fetched again each time the division type is picked.
                // Choosing sub-division hides the division spinner but keeps any earlier division
                // value, which DivisionWiseReport does not send for flag "2".
                if (spType.getSelectedItemPosition() == 1) {
                    typeFlag = "1";
                    sp_division.setVisibility(View.VISIBLE);
                    if (CheckInternetUtil.isConnected(context)){
                        getDivisionList();
                    }else {
                        DialogUtil.showDialogOK("Info!","Please Turn on Internet",context);
                    }
                } else if (spType.getSelectedItemPosition() == 2) {
                    typeFlag = "2";
                    sp_division.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_Month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Scans positions 1 to 12 and stores the matching number as text. Position 0
                // matches nothing, so strMonth keeps its last value.
                for (int j = 1; j <= monthList.length; j++) {
                    if (sp_Month.getSelectedItemPosition() == j) {
                        strMonth = String.valueOf(j);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        sp_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 clears the division. Otherwise the chosen text is compared with each
                // trimmed office name, and when names repeat, the last match's code wins.
                if (sp_division.getSelectedItemPosition() == 0) {
                    division = "";
                } else {
                    for (int k = 0; k < models.size(); k++) {
                        if (sp_division.getSelectedItem().toString().equals(models.get(k).getOfficeName().trim())) {
                            division = models.get(k).getOfficeCode();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The division spinner is not part of validate, so a division-type report can open
                // with an empty division code.
                if (validate()){
                    if (CheckInternetUtil.isConnected(context)) {
                        Intent intent = new Intent(context, DivisionWiseReport.class);
                        intent.putExtra("month",strMonth);
                        intent.putExtra("year", strYear);
                        intent.putExtra("flag", typeFlag);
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
     * Checks type, then month, then year, and stops at the first unset one, so only one alert
     * shows at a time.
     */
    private boolean validate() {
        if (spType.getSelectedItemPosition() == 0){
            DialogUtil.showDialogOK("Alert!","Please Select Type",context);
            return false;
        }
        if (sp_Month.getSelectedItemPosition() == 0){
            DialogUtil.showDialogOK("Alert!","Please Select Month",context);
            return false;
        }
        if (sp_Year.getSelectedItemPosition() == 0){
            DialogUtil.showDialogOK("Alert!","Please Select Year",context);
            return false;
        }
        return true;
    }

    private void getDivisionList() {
        // Both callbacks dismiss this progress dialog before doing anything else.
        final Dialog dialog = DialogUtil.progressDialog(context);
        String URL = "http://spotbilling.example/mobilelistener.aspx?method=4";
        Constants.getClient().get(this, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int responseCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                try {

                    // models is reset once the body parses as a JSON object, and the spinner is
                    // filled only when at least one office came back. Any parse or missing-key
                    // error shows "No Data Found" instead.
                    String result = new String(responseBody, "UTF-8");
                    JSONObject response = new JSONObject(result);
                    models = new ArrayList<DivisionModel>();

                    JSONArray dataArray = response.getJSONArray("Data");
                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject dataObj = dataArray.getJSONObject(i);
                        DivisionModel model = new DivisionModel();
                        model.setOfficeCode(dataObj.getString("OfficeCode"));
                        model.setOfficeName(dataObj.getString("OfficeName"));
                        models.add(model);
                    }
                    if (models.size() > 0) {
                        showDivision();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!((Activity) context).isFinishing()) {
                        DialogUtil.showDialogOK("No Data Found",DivisionWiseReportFilter.this);
                    }
                }
            }

            @Override
            public void onFailure(int responseCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                if (!((Activity) context).isFinishing()) {
                    DialogUtil.showDialogOK("Please check Internet Connection", DivisionWiseReportFilter.this);
                }
            }
        });
    }

    private void showDivision() {
        final ArrayList<String> values = new ArrayList<>();
        // Names are trimmed to match the trimmed comparison in the division listener. The list
        // ends up sorted case-insensitively, so spinner order differs from models order, and the
        // listener therefore looks codes up by name rather than by position.
        for (DivisionModel model :models){
            String name = model.getOfficeName().trim();
            values.add(name);
            // sort values
            Collections.sort(values, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareToIgnoreCase(rhs);
                }
            });
        }

        // A new adapter replaces the division spinner's choices each time the list is reloaded.
        ArrayAdapter<String> divisionAdapter = new ArrayAdapter<>(DivisionWiseReportFilter.this, R.layout.custom_adapter, R.id.spin_txtVw, values);
        sp_division.setAdapter(divisionAdapter);
    }
}

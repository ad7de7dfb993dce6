/*
 * Lets the user pick a year from a list that runs from a fixed start year up to the current year,
 * then opens BillingEfficiency with that year. The spinner listener keeps the chosen text in
 * strYear, and the View button checks for a selection and a connection before starting the report.
 */
package com.alroro.upclspotbilling.mReports.Mis_Details.mActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Calendar;

public class BillingEfficiencyReportFilter extends AppCompatActivity {
    private MaterialSpinner sp_Year;
    private String strYear = "";
    private ArrayList<String> yearList;
    private ArrayAdapter<String> adapter;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_efficiency_filter);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView textView=(TextView)findViewById(R.id.text);
        textView.setText("Billing Efficiency");

        sp_Year = (MaterialSpinner) findViewById(R.id.sp_Year);
        context=BillingEfficiencyReportFilter.this;
        int year = 2018, currentyr;
        Calendar calendar = Calendar.getInstance();
        currentyr = calendar.get(Calendar.YEAR);


        // The list starts with the fixed start year, and the do-while adds each following year
        // until it reaches the year read from Calendar, so the current year ends the list.
        yearList = new ArrayList<>();
        yearList.add(String.valueOf(year));
        do {
            year = year + 1;
            yearList.add(String.valueOf(year));
        } while (currentyr!= year);
        adapter = new ArrayAdapter<String>(this, R.layout.custom_adapter, R.id.spin_txtVw, yearList);
        sp_Year.setAdapter(adapter);
        sp_Year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 counts as no choice; when it is selected, strYear keeps its earlier
                // value.
                if (sp_Year.getSelectedItemPosition()!=0) {
                    strYear =
                            sp_Year.getSelectedItem().toString();
                }
                Log.e("year", strYear);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findViewById(R.id.btnView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same position-0 rule blocks the report here, and a missing connection stops
                // it before the activity starts. strYear is passed under the "year" extra that
                // BillingEfficiency reads.
                if (sp_Year.getSelectedItemPosition() == 0)
                    DialogUtil.showDialogOK("Alert!", "Please Select Year", context);
                else {
                    if (CheckInternetUtil.isConnected(context)) {
                        Intent intent = new Intent(context, BillingEfficiency.class);
                        intent.putExtra("year", strYear);
                        startActivity(intent);
                    } else
                        DialogUtil.showDialogOK("Info!", "Internet Not Available", context);

                }
            }
        });
    }
}

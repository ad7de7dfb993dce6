/*
 * Builds one of four menu screens from the "flag" extra of the launching intent. It sets the
 * header text, fills a list of ReportsModel icon-and-label pairs, and attaches the adapter that
 * knows where each row leads. The list order here is the contract with each adapter's click
 * switch, which dispatches by position, so inserting, removing or reordering an entry needs the
 * matching change in that adapter. The layout, back button and layout manager are set up before
 * the switch, so every branch shares them.
 */
package com.alroro.upclspotbilling.mReports.mMain;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;

import java.util.ArrayList;

public class Report_and_MIS_List extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ArrayList<ReportsModel> reportsModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view);

        recyclerView = findViewById(R.id.recyclerView);

        // The back button just finishes this activity, returning to the screen beneath it.
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        // RecyclerView lays out no rows without a layout manager; this one vertical manager serves
        // all four menus.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        reportsModels = new ArrayList<>();

        TextView textView = findViewById(R.id.text);

        // The intent must carry a "flag" extra, because switching on a null String throws
        // NullPointerException. A value that matches no case leaves the header untouched, attaches
        // no adapter and shows an empty list.
        switch (getIntent().getStringExtra("flag")) {
            case "report":
                textView.setText("Reports");
                // These six items pair with ReportAdapter's cases 0 to 5, in this order.
                reportsModels.add(new ReportsModel(R.drawable.ic_rising, "Division wise Billing Progress"));
                reportsModels.add(new ReportsModel(R.drawable.ic_rising, "Meter Reader wise Exception"));
                reportsModels.add(new ReportsModel(R.drawable.ic_exception, "Division wise Exceptions"));
                reportsModels.add(new ReportsModel(R.drawable.ic_exception, "Division wise Exceptions detail"));
                reportsModels.add(new ReportsModel(R.drawable.ic_photo_check, "Supervisor wise Photo Checking"));
                reportsModels.add(new ReportsModel(R.drawable.ic_photo_check, "Meter Reader wise Photo Checking"));
                recyclerView.setAdapter(new ReportAdapter(reportsModels, this));
                break;
            case "mis":
                textView.setText("MIS");
                // Seven entries match MISAdapter's cases 0 to 6; indexes 1 and 5 both open
                // AdvisablePlusCDF with different flags.
                reportsModels.add(new ReportsModel(R.drawable.ic_efficiency, "Billing Efficiency"));
                reportsModels.add(new ReportsModel(R.drawable.ic_advise, "Advisable Consumers"));
                reportsModels.add(new ReportsModel(R.drawable.ic_mechanical_meter, "Mechanical Meters"));
                reportsModels.add(new ReportsModel(R.drawable.ic_defective_meter, "Defective Meters"));
                reportsModels.add(new ReportsModel(R.drawable.ic_ledger, "Consumer not Ledgerized"));
                reportsModels.add(new ReportsModel(R.drawable.ic_analysis, "CDF Analysis"));
                reportsModels.add(new ReportsModel(R.drawable.ic_ledger, "Consumers Not Traceable"));
                recyclerView.setAdapter(new MISAdapter(reportsModels, this));
                break;
            case "exception":
                textView.setText("Input Exceptions");
                // Reuses the MIS icons, but navigation goes through InputExceptionAdapter, whose
                // cases 0 to 6 follow this order.
                reportsModels.add(new ReportsModel(R.drawable.ic_efficiency, "Zero MF"));
                reportsModels.add(new ReportsModel(R.drawable.ic_advise, "Zero Sanctioned Load"));
                reportsModels.add(new ReportsModel(R.drawable.ic_mechanical_meter, "Zero Average Units"));
                reportsModels.add(new ReportsModel(R.drawable.ic_defective_meter, "Invalid Tariff Code"));
                reportsModels.add(new ReportsModel(R.drawable.ic_ledger, "Invalid Tariff Sub Code"));
                reportsModels.add(new ReportsModel(R.drawable.ic_analysis, "PDCO Consumers"));
                reportsModels.add(new ReportsModel(R.drawable.ic_ledger, "New Consumers"));
                recyclerView.setAdapter(new InputExceptionAdapter(reportsModels, this));
                break;
            case "teamManage":
                textView.setText("Team Management");
                // Three rows for TeamManagementAdapter's cases 0 to 2, all using the same icon.
                reportsModels.add(new ReportsModel(R.drawable.ic_ledger, "View Attrition"));
                reportsModels.add(new ReportsModel(R.drawable.ic_ledger, "Connection Details"));
                reportsModels.add(new ReportsModel(R.drawable.ic_ledger, "Track Meter Reader"));
                recyclerView.setAdapter(new TeamManagementAdapter(reportsModels, this));
                break;
        }
    }
}

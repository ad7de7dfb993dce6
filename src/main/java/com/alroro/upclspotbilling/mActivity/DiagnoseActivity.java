/*
 * Lists locally stored survey or meter-reading records for inspection. onCreate picks the record
 * source from the "data" intent extra and takes the third "@"-separated field of each record as
 * its display text. It then passes both the display texts and the full records to AdaptarDiagnose,
 * along with the same DBHandler; if no record yields a display text it shows a toast instead.
 */
package com.alroro.upclspotbilling.mActivity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mAdaptar.AdaptarDiagnose;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import java.util.ArrayList;

public class DiagnoseActivity extends AppCompatActivity {
    DBHandler dbHandler;
    ArrayList<String> strings;
    RecyclerView readRecyclerVw;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnose);
        readRecyclerVw = findViewById(R.id.readRecyclerVw);
        readRecyclerVw.setLayoutManager(new LinearLayoutManager(this));
        readRecyclerVw.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        context = this;
        strings = new ArrayList<>();
        dbHandler = new DBHandler(context);
        // Any other extra value, compared without case, falls through to the reading records.
        if (getIntent().getStringExtra("data").equalsIgnoreCase("survey")) {
            strings = dbHandler.getAllSurvey();
        } else {
            strings =
                    dbHandler.getReadingUrl();
        }
        ArrayList<String> strings1 = new ArrayList<>();
        for (String data : strings) {
            try {
                // A record such as "x@y@label" yields "label". One with fewer than three fields
                // throws on newData[2], is logged and skipped, so strings1 can hold fewer entries
                // than strings.
                String[] newData = data.split("@");
                strings1.add(newData[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (strings1.size() > 0) {
            readRecyclerVw.setAdapter(new AdaptarDiagnose(context, strings1, strings, getIntent().getStringExtra("data"), dbHandler));
        } else {
            DialogUtil.showToast("No Record Found", context);
        }
    }
}

/*
 * Builds the main menu for the signed-in user and, when a connection exists, sends queued offline
 * records to the server. onCreate fills two lists, menu labels and icon resources, from the stored
 * competence ID and user ID. It then starts one upload task per pending record of each kind held
 * by DBHandler and binds both lists to HomeAdaptar. Back does not leave the menu: it asks to log
 * out, and confirming clears the logged-in flag and opens SignInActivity in a new task.
 */
package com.alroro.upclspotbilling.mActivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mAdaptar.HomeAdaptar;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mDataDownload.UploadAdvanceRead;
import com.alroro.upclspotbilling.mDataDownload.UploadMobileNo;
import com.alroro.upclspotbilling.mDataDownload.UploadReadingData;
import com.alroro.upclspotbilling.mDataDownload.UploadSurveyData;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mPreferences.UploadException;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {
    /**
     * Menu labels and icon resources, both filled in onCreate in matching order and count.
     */
    RecyclerView homeRecycleVw;
    ArrayList<String> strings;
    ArrayList<Integer> imageList;

    /**
     * Logout confirmation builder and dialog; ad is kept as a field so the Cancel handler can
     * dismiss it.
     */
    AlertDialog.Builder builder;
    AlertDialog ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        homeRecycleVw = findViewById(R.id.homeRecycleVw);
        strings = new ArrayList<>();
        imageList = new ArrayList<>();
        homeRecycleVw.setLayoutManager(new LinearLayoutManager(this));

        // Competence IDs 10, 9, 12 and 8 get the full menu whatever the user ID is; the user ID is
        // checked only outside these. Each branch here has a twin in the icon block below that
        // must add the same number of entries in the same order.
        if (PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("10") || PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("9") ||
                PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("12") || PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("8")) {
            // 23 labels; the matching icon branch also adds 23.
            strings.add("Index Consumer");
            strings.add("Meter Reading");
            strings.add("Advance Reading");
            strings.add("New Meter Details");
            strings.add("Update Consumer Mobile No.");
            strings.add("Download Consumer Data");
            strings.add("Download Advance Reading Data");
            strings.add("Print Duplicate Bill");
            strings.add("Print Pending Bill");
            strings.add("Attendance Dashboard");
            strings.add("Issue Receipt");
            strings.add("Print Duplicate Receipt");
            strings.add("Navigate to Consumer");
            strings.add("Summary/Day close");
            strings.add("Check Meter Images");
            strings.add("Setting");
            strings.add("Issue Assets");
            strings.add("Pending Assets");
            strings.add("Questionnaire");
            strings.add("Reports");
            strings.add("MIS");
            strings.add("Input Exception");
            strings.add("Team Management");
        } else {
            // User ID "2" gets the full menu plus "Offline Testing", 24 labels. This check runs
            // before the competence checks that follow.
            if (PreferenceUtil.getInstance(this).getUserId().equalsIgnoreCase("2")) {
                strings.add("Index Consumer");
                strings.add("Meter Reading");
                strings.add("Advance Reading");
                strings.add("New Meter Details");
                strings.add("Update Consumer Mobile No.");
                strings.add("Download Consumer Data");
                strings.add("Download Advance Reading Data");
                strings.add("Print Duplicate Bill");
                strings.add("Print Pending Bill");
                strings.add("Attendance Dashboard");
                strings.add("Issue Receipt");
                strings.add("Print Duplicate Receipt");
                strings.add("Navigate to Consumer");
                strings.add("Summary/Day close");
                strings.add("Check Meter Images");
                strings.add("Setting");
                strings.add("Offline Testing");
                strings.add("Issue Assets");
                strings.add("Pending Assets");
                strings.add("Questionnaire");
                strings.add("Reports");
                strings.add("MIS");
                strings.add("Input Exception");

                strings.add("Team Management");
            } else if (PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("2")) {
                strings.add("Index Consumer");
                strings.add("Meter Reading");
                strings.add("New Meter Details");
                strings.add("Update Consumer Mobile No.");
                strings.add("Download Consumer Data");
                strings.add("Download Advance Reading Data");
                strings.add("Print Duplicate Bill");
                strings.add("Print Pending Bill");
                strings.add("Issue Receipt");
                strings.add("Print Duplicate Receipt");
                strings.add("Navigate to Consumer");
                strings.add("Summary/Day close");
                strings.add("Setting");
                strings.add("View Pending Consumers");
                strings.add("Issue Assets");
                strings.add("Pending Assets");
                strings.add("Questionnaire");
            } else if (PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("3") ||
                    PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("4") ||
                    PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("5") ||
                    PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("6") ||
                    PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("7")) {
                strings.add("Reports");
                strings.add("MIS");
                strings.add("Input Exception");
                strings.add("Team Management");
                strings.add("Check Images");
            }
        }

        // Repeats the conditions of the label block. Each branch adds exactly as many icons as its
        // label branch: 23, 24, 17 or 5.
        if (PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("10") || PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("9") ||
                PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("12") || PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("8")) {
            // Icons are reused across entries; for example, the second to fourth entries (Meter
            // Reading, Advance Reading and New Meter Details) all use meter_reading.
            imageList.add(R.mipmap.survey);
            imageList.add(R.mipmap.meter_reading);
            imageList.add(R.mipmap.meter_reading);
            imageList.add(R.mipmap.meter_reading);
            imageList.add(R.drawable.ic_phon);
            imageList.add(R.mipmap.download_data);
            imageList.add(R.mipmap.download_data);
            imageList.add(R.mipmap.duplicate_bill);
            imageList.add(R.mipmap.pending_consumer);
            imageList.add(R.mipmap.issuereceipt);
            imageList.add(R.mipmap.duplicate_receipt);
            imageList.add(R.mipmap.navigate_consumer);
            imageList.add(R.mipmap.dayclose);
            imageList.add(R.mipmap.navigate_consumer);
            imageList.add(R.mipmap.change_password);
            imageList.add(R.mipmap.navigate_consumer);
            imageList.add(R.mipmap.change_password);
            imageList.add(R.mipmap.duplicate_receipt);
            imageList.add(R.mipmap.dayclose);
            imageList.add(R.mipmap.pending_consumer);
            imageList.add(R.mipmap.pending_consumer);
            imageList.add(R.drawable.ic_exception);
            imageList.add(R.drawable.ic_group);
        } else {
            if (PreferenceUtil.getInstance(this).getUserId().equalsIgnoreCase("2")) {
                imageList.add(R.mipmap.survey);
                imageList.add(R.mipmap.meter_reading);
                imageList.add(R.mipmap.meter_reading);
                imageList.add(R.mipmap.meter_reading);
                imageList.add(R.drawable.ic_phon);
                imageList.add(R.mipmap.download_data);
                imageList.add(R.mipmap.download_data);
                imageList.add(R.mipmap.duplicate_bill);
                imageList.add(R.mipmap.pending_consumer);
                imageList.add(R.mipmap.issuereceipt);
                imageList.add(R.mipmap.duplicate_receipt);
                imageList.add(R.mipmap.navigate_consumer);
                imageList.add(R.mipmap.dayclose);
                imageList.add(R.mipmap.navigate_consumer);
                imageList.add(R.mipmap.change_password);
                imageList.add(R.mipmap.meter_reading);
                imageList.add(R.mipmap.change_password);
                imageList.add(R.mipmap.meter_reading);
                imageList.add(R.mipmap.duplicate_receipt);
                imageList.add(R.mipmap.dayclose);
                imageList.add(R.mipmap.pending_consumer);
                imageList.add(R.mipmap.pending_consumer);
                imageList.add(R.drawable.ic_exception);
                imageList.add(R.drawable.ic_group);
            } else if (PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("2")) {
                imageList.add(R.mipmap.survey);
                imageList.add(R.mipmap.meter_reading);
                imageList.add(R.mipmap.meter_reading);
                imageList.add(R.drawable.ic_phon);
                imageList.add(R.mipmap.download_data);
                imageList.add(R.mipmap.download_data);
                imageList.add(R.mipmap.duplicate_bill);
                imageList.add(R.mipmap.pending_consumer);
                imageList.add(R.mipmap.issuereceipt);
                imageList.add(R.mipmap.duplicate_receipt);
                imageList.add(R.mipmap.navigate_consumer);
                imageList.add(R.mipmap.dayclose);
                imageList.add(R.mipmap.change_password);
                imageList.add(R.mipmap.pending_consumer);
                imageList.add(R.mipmap.change_password);
                imageList.add(R.mipmap.pending_consumer);
                imageList.add(R.mipmap.duplicate_receipt);

            } else if (PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("3") ||
                    PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("4") ||
                    PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("5") ||
                    PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("6") ||
                    PreferenceUtil.getInstance(this).getCompetenceId().equalsIgnoreCase("7")) {
                imageList.add(R.mipmap.duplicate_bill);
                imageList.add(R.mipmap.pending_consumer);
                imageList.add(R.mipmap.issuereceipt);
                imageList.add(R.mipmap.duplicate_receipt);
                imageList.add(R.mipmap.navigate_consumer);
            }
        }
        // Uploads run only when a connection exists. Without one, queued records stay in the
        // database and nothing is sent from here.
        if (CheckInternetUtil.isConnected(this)) {
            DBHandler dbHandler = new DBHandler(this);
            // Each kind is checked with its count method first, so its rows are read only when
            // that kind has something pending.
            if (dbHandler.getCountSurvey()) {
                for (String data : dbHandler.getAllSurvey()) {
                    // Survey rows are "@"-joined fields. Fields 1 and 2 go to the upload task, and
                    // field 0 is not used here.
                    String[] value = data.split("@");
                    // The task is started and not kept; no result is read back in this method.
                    new UploadSurveyData(this, value[1], value[2]).execute();
                }
            }

            if (dbHandler.getReadingCount()) {
                for (String data : dbHandler.getReadingUrl()) {
                    String[] values = data.split("@");
                    // Reading rows pass fields 1, 2 and 6. These are the same records
                    // DiagnoseActivity lists by field 2.
                    new UploadReadingData(this, values[1], values[2], values[6]).execute();
                }
            }

            if (dbHandler.getMobileCount()) {
                for (String data : dbHandler.getMobileList()) {
                    String[] value =data.split("@");
                    // Mobile rows pass fields 0 and 1, unlike the other kinds, which start at
                    // field 1.
                    new UploadMobileNo(this,value[0],value[1]).execute();
                }
            }
            if (dbHandler.getAdvReadCount()){
                for (String data:dbHandler.getAdvReadUrl()){
                    String[] value = data.split("@");
                    new UploadAdvanceRead(this,value[1],value[2]).execute();
                }
            }
            if (dbHandler.getExceptionCount()){
                // Exception rows come back as a cursor. Each row has an "AccountNo" column and a
                // "Data" column holding JSON with Reason, ConsumerID, Phase, Make and Standard.
                Cursor cursor =  dbHandler.getException();
                if (cursor!=null){
                    if (cursor.getCount()>0){
                        // Places the cursor before the first row, so the first moveToNext lands on
                        // row 0 and every row is visited.
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()){
                            // A row whose JSON is malformed or missing a key is logged and
                            // skipped, and the loop carries on with the next row.
                            try {
                                String data =  cursor.getString(cursor.getColumnIndex("Data"));
                                String accountNo =  cursor.getString(cursor.getColumnIndex("AccountNo"));
                                JSONObject jsonObject =  new JSONObject(data);
                                // The second argument is always "0" from here.
                                new UploadException(this,jsonObject.getString("Reason"),"0",accountNo,jsonObject.getString("ConsumerID"),
                                        jsonObject.getString("Phase"),jsonObject.getString("Make"),jsonObject.getString("Standard")).execute();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        cursor.close();
                    }
                }
            }
        }
        // The adapter is set after the uploads are started, and the menu does not wait for them.
        homeRecycleVw.setAdapter(new HomeAdaptar(this, strings, imageList));
        // A "notify" extra with any value opens the pending meter reader screen on top of the
        // menu.
        if (getIntent().hasExtra("notify")) {
            startActivity(new Intent(this, PendingMeterReaderActivity.class));
        }
    }

    /**
     * Back never leaves this screen directly; it asks for a logout confirmation instead.
     */
    @Override
    public void onBackPressed() {
        logout();
    }

    public void logout() {
        builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to Logout?");
        // Ok logs out. Cancel dismisses ad, which is assigned below before show, so it is set by
        // the time either button can be tapped.
        builder.setPositiveButton("Ok", (dialog, which) -> clearStack());
        builder.setNegativeButton("Cancel", (dialog, which) -> ad.dismiss());
        ad = builder.create();
        ad.show();
    }

    private void clearStack() {
        // The stored flag is cleared before this screen finishes. setFlags replaces any other
        // flags on the intent, so only FLAG_ACTIVITY_NEW_TASK applies to the sign-in launch.
        PreferenceUtil.getInstance(this).setLoggedIn(false);
        this.finish();
        Intent intent = new Intent(this, SignInActivity.class);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

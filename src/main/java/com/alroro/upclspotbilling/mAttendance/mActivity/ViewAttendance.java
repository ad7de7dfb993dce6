/*
 * Shows the user's attendance between two dates in a list, asking the server once on opening, with
 * today as both dates, and again each time Show is pressed. The list keeps one shared collection
 * that the adapter reads directly; each reply clears it, fills it only when the first entry has
 * status "1", then tells the adapter to redraw. Other statuses and empty replies show an alert and
 * leave the list empty, while a failed call shows an alert and keeps the rows already shown.
 */
package com.alroro.upclspotbilling.mAttendance.mActivity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mAttendance.mAdapter.AttendanceAdapter;
import com.alroro.upclspotbilling.mAttendance.mHelper.ApiClient;
import com.alroro.upclspotbilling.mAttendance.mHelper.ApiInterface;
import com.alroro.upclspotbilling.mAttendance.mModel.ListItemViewAttendance;
import com.alroro.upclspotbilling.mAttendance.mModel.ModelAttendanceList;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's attendance, one row per day between two dates (dd/MM/yyyy). Opens on today, which is
 * what a user sees right after marking attendance.
 */
public class ViewAttendance extends AppCompatActivity {
    private EditText fromDate, toDate;
    private RecyclerView attendanceList;
    /**
     * The same list object is handed to the adapter, so the reply handling changes it in place and
     * never replaces it.
     */
    private final List<ModelAttendanceList> days = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_attendance);
        fromDate = (EditText) findViewById(R.id.fromDateEdVw);
        toDate = (EditText) findViewById(R.id.toDateEdVw);
        attendanceList = (RecyclerView) findViewById(R.id.attendanceList);
        attendanceList.setLayoutManager(new LinearLayoutManager(this));
        attendanceList.setAdapter(new AttendanceAdapter(days, this));
        findViewById(R.id.btnShow).setOnClickListener(v -> showAttendance());

        // Locale.US keeps the digits ASCII in the dd/MM/yyyy text, whatever the device language.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        fromDate.setText(today);
        toDate.setText(today);
        // Runs the first query as soon as the screen is built, without waiting for a tap on Show.
        showAttendance();
    }

    private void showAttendance() {
        final Dialog dialog = DialogUtil.progressDialog(this);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ListItemViewAttendance> call = apiInterface.getViewAttendance("58", PreferenceUtil.getInstance(this).getUSERID(),
                fromDate.getText().toString().trim(), toDate.getText().toString().trim());
        call.enqueue(new Callback<ListItemViewAttendance>() {
            @Override
            public void onResponse(Call<ListItemViewAttendance> call, Response<ListItemViewAttendance> response) {
                dialog.dismiss();
                // Cleared before the reply is checked, so an error reply leaves an empty list
                // rather than the previous dates' rows.
                days.clear();
                List<ModelAttendanceList> data = response.body() != null ? response.body().getData() : null;
                if (data == null || data.isEmpty()) {
                    DialogUtil.showDialogOK("Alert!", "Unable to fetch attendance, please try again", ViewAttendance.this);
                } else if (data.get(0).getStatus().equals("1")) {
                    days.addAll(data);
                } else {
                    DialogUtil.showDialogOK("Alert!", data.get(0).getResponse(), ViewAttendance.this);
                }
                // Runs after every response, including error ones, so the cleared list is also
                // redrawn.
                attendanceList.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ListItemViewAttendance> call, Throwable t) {
                // Unlike onResponse, a failed call does not clear the list, so the rows from the
                // last successful query remain.
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!", "Unable to fetch attendance, please try again", ViewAttendance.this);
            }
        });
    }
}

/*
 * Shows the user's leaves between the two entered dates, asking the server each time Show is
 * pressed; nothing is loaded until the first tap. Replies fill a list that the adapter shares.
 * Each reply clears that list, refills it when the first entry has status "1", and redraws it;
 * other statuses and empty replies show an alert. A failed call shows an alert and keeps the rows
 * already shown.
 */
package com.alroro.upclspotbilling.mAttendance.mActivity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mAttendance.mAdapter.LeaveAdapter;
import com.alroro.upclspotbilling.mAttendance.mHelper.ApiClient;
import com.alroro.upclspotbilling.mAttendance.mHelper.ApiInterface;
import com.alroro.upclspotbilling.mAttendance.mModel.ModelViewLeave;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's leaves that fall between two dates (dd/MM/yyyy), with their approval.
 */
public class ViewLeave extends AppCompatActivity {
    private EditText fromDate, toDate;
    private RecyclerView leaveList;
    /**
     * Shared with LeaveAdapter, which reads this same list, so it is changed in place and never
     * replaced.
     */
    private final List<ModelViewLeave.MyViewLeave> leaves = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_leave);
        fromDate = (EditText) findViewById(R.id.fromDateEdVw);
        toDate = (EditText) findViewById(R.id.toDateEdVw);
        leaveList = (RecyclerView) findViewById(R.id.leaveList);
        leaveList.setLayoutManager(new LinearLayoutManager(this));
        leaveList.setAdapter(new LeaveAdapter(leaves, this));
        findViewById(R.id.btnShow).setOnClickListener(v -> showLeaves());
    }

    private void showLeaves() {
        final Dialog dialog = DialogUtil.progressDialog(this);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The user id comes from the stored preferences, and both dates are sent trimmed but not
        // checked.
        Call<ModelViewLeave> call = apiInterface.getViewLeave("60", PreferenceUtil.getInstance(this).getUSERID(),
                fromDate.getText().toString().trim(), toDate.getText().toString().trim());
        call.enqueue(new Callback<ModelViewLeave>() {
            @Override
            public void onResponse(Call<ModelViewLeave> call, Response<ModelViewLeave> response) {
                dialog.dismiss();
                // Cleared before the reply is checked, so an error reply shows an empty list
                // rather than older rows.
                leaves.clear();
                List<ModelViewLeave.MyViewLeave> data = response.body() != null ? response.body().getData() : null;
                if (data == null || data.isEmpty()) {
                    DialogUtil.showDialogOK("Alert!", "Unable to fetch leaves, please try again", ViewLeave.this);
                } else if (data.get(0).getStatus().equals("1")) {
                    leaves.addAll(data);
                } else {
                    DialogUtil.showDialogOK("Alert!", data.get(0).getResponse(), ViewLeave.this);
                }
                // Redraws after every response, so a list emptied by an error reply is also shown
                // empty.
                leaveList.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ModelViewLeave> call, Throwable t) {
                // A failed call leaves the list untouched; the previous rows stay visible under
                // the alert.
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!", "Unable to fetch leaves, please try again", ViewLeave.this);
            }
        });
    }
}

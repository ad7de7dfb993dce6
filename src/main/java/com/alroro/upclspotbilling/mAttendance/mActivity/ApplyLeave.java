/*
 * Sends a leave request built from the four fields and the stored user id, then reacts to the
 * server's answer. A progress dialog is shown for the call and dismissed in both callbacks. The
 * first entry of the reply decides the outcome: status "1" shows its message as a toast and closes
 * the screen, any other status shows its message in an alert, and an empty reply or a failed call
 * shows a retry alert.
 */
package com.alroro.upclspotbilling.mAttendance.mActivity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mAttendance.mHelper.ApiClient;
import com.alroro.upclspotbilling.mAttendance.mHelper.ApiInterface;
import com.alroro.upclspotbilling.mAttendance.mModel.ModelApplyLeave;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a leave (dates dd/MM/yyyy, reason, remarks) for approval. The server's answer is shown;
 * on success the screen closes.
 */
public class ApplyLeave extends AppCompatActivity {
    private EditText fromDate, toDate, reason, remarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_leave);
        fromDate = (EditText) findViewById(R.id.fromDateEdVw);
        toDate = (EditText) findViewById(R.id.toDateEdVw);
        reason = (EditText) findViewById(R.id.reasonEdVw);
        remarks = (EditText) findViewById(R.id.remarksEdVw);
        findViewById(R.id.btnApply).setOnClickListener(v -> applyLeave());
    }

    private void applyLeave() {
        // Shown before the call and dismissed in each callback, so it stays up until Retrofit
        // answers.
        final Dialog dialog = DialogUtil.progressDialog(this);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Every field is trimmed; the dates are sent as typed, and the user id comes from the
        // stored preferences.
        Call<ModelApplyLeave> call = apiInterface.getApplyLeave("59", fromDate.getText().toString().trim(),
                toDate.getText().toString().trim(), reason.getText().toString().trim(),
                remarks.getText().toString().trim(), PreferenceUtil.getInstance(this).getUSERID());
        call.enqueue(new Callback<ModelApplyLeave>() {
            @Override
            public void onResponse(Call<ModelApplyLeave> call, Response<ModelApplyLeave> response) {
                dialog.dismiss();
                // A missing body, as Retrofit gives for an error status, is treated the same as an
                // empty list.
                List<ModelApplyLeave.MyApplyLeave> data = response.body() != null ? response.body().getData() : null;
                if (data == null || data.isEmpty()) {
                    DialogUtil.showDialogOK("Alert!", "Unable to apply leave, please try again", ApplyLeave.this);
                } else if (data.get(0).getStatus().equals("1")) {
                    DialogUtil.showToast(data.get(0).getResponse(), ApplyLeave.this);
                    // The screen closes only on success; otherwise it stays open with the entered
                    // values, so the user can change them and send again.
                    finish();
                } else {
                    DialogUtil.showDialogOK("Alert!", data.get(0).getResponse(), ApplyLeave.this);
                }
            }

            @Override
            public void onFailure(Call<ModelApplyLeave> call, Throwable t) {
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!", "Unable to apply leave, please try again", ApplyLeave.this);
            }
        });
    }
}

/*
 * Takes an account number, looks the consumer up in the local database and opens TestReadActivity
 * only if the consumer's status is "1", otherwise showing an alert.
 */
package com.alroro.upclspotbilling.mTesting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

public class TestActivity extends AppCompatActivity {

    EditText accountEdtVw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        accountEdtVw = findViewById(R.id.accountEdtVw);

    }

    public void submit(View v) {
        SearchModel searchModel = null;
        DBHandler handler = new DBHandler(this);
        // With no consumers stored, the tap does nothing, not even a dialog.
        if (handler.getConsumerCount() > 0) {
            searchModel = handler.getConsumerAccountNo(accountEdtVw.getText().toString().trim());
            // A not-found account is detected by a null account number on the returned model.
            if (searchModel.getAccountNo() != null) {
                if (searchModel.getStatus().equalsIgnoreCase("1")) {
                    sendToNextActivity(searchModel);
                } else {
                    DialogUtil.showDialogOK("Alert!", "Consumer Already Billed.", TestActivity.this);
                }
            } else {
                DialogUtil.showDialogOK("Alert!", "Consumer not found.", TestActivity.this);
            }
        }
    }

    private void sendToNextActivity(SearchModel searchModel) {
        // The model travels as a Serializable extra under "data", which TestReadActivity reads
        // back.
        startActivity(new Intent(this, TestReadActivity.class).putExtra("data", searchModel));
    }


}

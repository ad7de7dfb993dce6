/*
 * Shows one receipt that arrives in the launching Intent as a serializable ViewReceiptModel under
 * "data", copying its eight fields into TextViews. The model is also stored in a public static
 * field that every instance shares. Tapping the done image opens BluetoothActivity and forwards
 * the Intent's "from" string as "bill". Going back opens SearchActivity only when "from" equals
 * "receipt", ignoring case, and always finishes this screen.
 */
package com.alroro.upclspotbilling.mIssueRcpt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mModel.ViewReceiptModel;
import com.alroro.upclspotbilling.mPrinter.BluetoothActivity;

public class ViewReceiptActivity extends AppCompatActivity {

    TextView chequeDate, bankName, amount, receiptId, billId, acc_no, mode, chequeNo;
    /**
     * Static, so each onCreate overwrites it and other classes can read it without holding this
     * activity.
     */
    public static ViewReceiptModel model;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_receipt);
        receiptId = findViewById(R.id.receiptId);
        billId = findViewById(R.id.billId);
        acc_no = findViewById(R.id.acc_no);
        mode = findViewById(R.id.mode);
        chequeNo = findViewById(R.id.chequeNo);
        chequeDate = findViewById(R.id.chequeDate);
        bankName = findViewById(R.id.bankName);
        amount = findViewById(R.id.amount);
        context = this;
        // The launching Intent must carry a ViewReceiptModel under "data", because each view below
        // is filled from it.
        model = (ViewReceiptModel) getIntent().getSerializableExtra("data");

        receiptId.setText(model.getReceiptID());
        billId.setText(model.getLTBillID());
        acc_no.setText(model.getAccountNo());
        mode.setText(model.getMode());
        chequeNo.setText(model.getChequeNo());
        chequeDate.setText(model.getChequeDate());
        bankName.setText(model.getBank());
        amount.setText(model.getAmount());


        findViewById(R.id.doneImgVw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The origin string is passed on under the key "bill", so the printing screen
                // receives whatever the caller put in "from".
                startActivity(new Intent(context, BluetoothActivity.class)
                        .putExtra("bill", getIntent().getStringExtra("from")));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Needs the "from" extra to be present; because the comparison ignores case, "Receipt"
        // also matches.
        if (getIntent().getStringExtra("from").equalsIgnoreCase("receipt")) {
            startActivity(new Intent(context, SearchActivity.class));
        }
        // Runs in both cases, so from any other origin the back press only closes this screen.
        finish();
    }
}

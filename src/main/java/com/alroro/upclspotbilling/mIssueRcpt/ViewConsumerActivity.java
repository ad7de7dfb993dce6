/*
 * Shows the consumer and bill details found by SearchActivity and passes the same
 * ReceiptSearchModel on to ReceiptActivity when the done button is tapped. The model arrives under
 * the "data" extra, and each view is filled directly from one of its getters.
 */
package com.alroro.upclspotbilling.mIssueRcpt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mModel.ReceiptSearchModel;

public class ViewConsumerActivity extends AppCompatActivity {

    EditText accountEdtVw, billEdtVw, nameEdtVw, bookEdtVw, grpEdtVw, scNoEdtVw,
            addressEdtVw, offEdtVw, divEdtVw, subDivEdtVw, contactEdtVw, sancEdtVw, amtEdtVw;

    ReceiptSearchModel model;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_consumer);

        accountEdtVw = findViewById(R.id.accountEdtVw);
        billEdtVw = findViewById(R.id.billEdtVw);
        nameEdtVw = findViewById(R.id.nameEdtVw);
        bookEdtVw = findViewById(R.id.bookEdtVw);
        grpEdtVw = findViewById(R.id.grpEdtVw);
        scNoEdtVw = findViewById(R.id.scNoEdtVw);
        addressEdtVw = findViewById(R.id.addressEdtVw);
        offEdtVw = findViewById(R.id.offEdtVw);
        divEdtVw = findViewById(R.id.divEdtVw);
        subDivEdtVw = findViewById(R.id.subDivEdtVw);
        contactEdtVw = findViewById(R.id.contactEdtVw);
        sancEdtVw = findViewById(R.id.sancEdtVw);
        amtEdtVw = findViewById(R.id.amtEdtVw);

        context=this;

        // The Intent must carry the model under "data"; the setText calls below dereference it.
        model= (ReceiptSearchModel) getIntent().getSerializableExtra("data");

        accountEdtVw.setText(model.getAccountNo());
        billEdtVw.setText(model.getLTBillID());
        nameEdtVw.setText(model.getName());
        bookEdtVw.setText(model.getBookNo());
        grpEdtVw.setText(model.getGroupCode());
        scNoEdtVw.setText(model.getSCNo());
        addressEdtVw.setText(model.getAddress1());
        offEdtVw.setText(model.getOfficeCode());
        divEdtVw.setText(model.getDivisionName());
        subDivEdtVw.setText(model.getSubDivisionName());
        // contactEdtVw shows the model's contract demand value.
        contactEdtVw.setText(model.getContractDemand());
        sancEdtVw.setText(model.getSanctionedLoad());
        amtEdtVw.setText(model.getGrossAmount());

        findViewById(R.id.doneImgVw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the unchanged model under the same "data" key that ReceiptActivity
                // reads.
                startActivity(new Intent(context, ReceiptActivity.class).putExtra("data",model));
            }
        });
    }
}

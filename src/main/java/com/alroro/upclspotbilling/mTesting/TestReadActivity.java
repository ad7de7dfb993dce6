/*
 * Test screen for entering a reading for the consumer received from TestActivity and generating
 * its bill. The spinner listeners store the chosen status and meter make in fields, and the two
 * date fields are filled through a date picker. generateBill copies the typed values into a new
 * ReadingModel and into the received SearchModel. If the database reports no bill issued for the
 * account, GenerateBill builds the bill for the model's month and year, and the text it returns is
 * shown in a dialog.
 */
package com.alroro.upclspotbilling.mTesting;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mModel.ReadingModel;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mTabulateBill.GenerateBill;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import java.util.Calendar;

public class TestReadActivity extends AppCompatActivity {

    String[] meterStatus, meterMake;
    Spinner statusSpinner, makeSpinner;
    /**
     * Set only by the spinner listeners and read by generateBill; null until a selection event has
     * fired.
     */
    String status, make;
    EditText currentDate, previousDate, prevReading;
    EditText meterEdtVw, meterKwhEdtVw, meter_readingKVAH_edtVw, meter_mdi_edtVw;
    SearchModel model;
    DBHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_read);

        meterStatus = this.getResources().getStringArray(R.array.meter_status_code);
        meterMake = this.getResources().getStringArray(R.array.non_dlms_list);

        statusSpinner = findViewById(R.id.statusSpinner);
        makeSpinner = findViewById(R.id.makeSpinner);

        meterEdtVw = findViewById(R.id.meterEdtVw);
        meterKwhEdtVw = findViewById(R.id.meterKwhEdtVw);
        meter_readingKVAH_edtVw = findViewById(R.id.meter_readingKVAH_edtVw);
        meter_mdi_edtVw = findViewById(R.id.meter_mdi_edtVw);
        currentDate = findViewById(R.id.currentDate);
        previousDate = findViewById(R.id.previousDate);
        prevReading = findViewById(R.id.prevReading);

        SearchModel search = (SearchModel) getIntent().getSerializableExtra("data");
        model = search;

        handler = new DBHandler(this);

        // Both spinners show the resource arrays directly, so a selected position indexes the same
        // array.
        statusSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, meterStatus));
        makeSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, meterMake));

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the first two status entries pass through as written; any later position is
                // recorded as IDF.
                switch (position) {
                    case 0:
                    case 1:
                        status = meterStatus[position];
                        break;
                    default:
                        status = "IDF";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        makeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                make = meterMake[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        currentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog(currentDate);
            }
        });

        previousDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog(previousDate);
            }
        });

    }

    /**
     * The picker opens on today's date, and its choice overwrites the field's text.
     */
    private void showDateDialog(final EditText editText) {
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, hence the +1; day 7 of month index 2 gives
                // "7/3/" then the year, with no zero padding.
                editText.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
            }
        }, year, month, day).show();
    }


    public void generateBill(View v) {
        ReadingModel readingModel = new ReadingModel();
        readingModel.setCurrentMeterStatus(status);
        readingModel.setMeterMake(make);
        // Readings are passed as raw text; nothing is parsed or checked here.
        readingModel.setCurrentReadingKWH(meterKwhEdtVw.getText().toString());
        readingModel.setCurrentReadingKVAH(meter_readingKVAH_edtVw.getText().toString());
        readingModel.setMaximumDemand(meter_mdi_edtVw.getText().toString());
        // The typed previous date and kWh replace the values that came with the intent before the
        // bill check, so GenerateBill sees them.
        model.setPreviousReadingDate(previousDate.getText().toString());
        model.setPreviousReadingKWH(prevReading.getText().toString());

        GenerateBill generateBill = null;
        // When the check fails, nothing is shown.
        if (handler.isBillNotIssued(model.getAccountNo(), model)) {
            generateBill = new GenerateBill(TestReadActivity.this, readingModel, model,
                    currentDate.getText().toString(), true);
            // The string from getGenerateBill for the model's account, month and year becomes the
            // dialog message.
            DialogUtil.showDialogOK("Alert!", generateBill.getGenerateBill(model.getAccountNo(), model.getBillMonth(), model.getBillYear()), TestReadActivity.this);
        }
    }


}

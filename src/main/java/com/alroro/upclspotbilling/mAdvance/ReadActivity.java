/*
 * Shows a meter-reading form for one consumer and posts the completed reading to a web service.
 * Two models arrive in the launching Intent: a SearchModel with consumer data and a ReadingModel
 * with reading data. onCreate calls init to bind views, prefill fields and lock inputs according
 * to the current meter status and read remark, then bindListener, whose radio-group listeners
 * write coded strings into the shared ReadingModel. Tapping the done image runs validate and, only
 * if it returns true, postMeterReading, which needs a nonzero GPS fix, copies the text fields into
 * the model, stamps the time and billing month/year, and calls submitOnlineData to send the
 * request and show the server's outcome. The GPS tracker started in init is stopped in onDestroy.
 */
package com.alroro.upclspotbilling.mAdvance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mLocation.GPSTracker;
import com.alroro.upclspotbilling.mModel.ReadingModel;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DateUtils;
import com.alroro.upclspotbilling.mUtil.DialogUtil;
import com.alroro.upclspotbilling.mUtil.PrintLog;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Holds the form's views plus two models; the ReadingModel is the single object that listeners,
 * postMeterReading and submitOnlineData all read and write.
 */
public class ReadActivity extends AppCompatActivity {
    Spinner premiseCode;
    EditText accountEdtVw, consumerName_edtVw, address_edtVw, meterEdtVw, meterKwhEdtVw,
            meter_mdi_edtVw, dtnoEdtVw, poleEdtVw,meter_readingKVAH_edtVw,mobile_edtVw;
    RadioGroup phaseGrp, meterTypeRadioGrp, download_radioGrp, standard_radioGrp, optical_radio_grp,
            glass_radio_grp, seal_radio_grp, meter_location_radio_grp, height_radio_grp,
            byepass_radio_grp, service_radio_grp, shunted_radio_grp;
    Context context;
    TextView meterStatus, meter_manuf;
    ImageView doneImgVw, backImgVw;
    GPSTracker gpsTracker;
    SearchModel searchModel;
    ReadingModel model;
    /**
     * Starts as "" and is reset to "" each time the spinner is set up; the spinner listener
     * replaces it with a 1-based position string, and postMeterReading copies it into the model.
     */
    String premises_code = "";
    LinearLayout download_layout, standard_layout, optical_layout;
    /**
     * Captured once in init, so the billing month and year sent reflect when the activity was
     * created, not when the reading is submitted.
     */
    Calendar localCalendar;
    /**
     * Static, so the value is shared across instances and survives between submissions; it stays
     * -1 until a valid battery broadcast is read, and in that case "-1" is sent.
     */
    public static int batteryLevel = -1;
    /**
     * The visibility of this layout decides whether KVAH is validated and whether the typed KVAH
     * or "0" is submitted.
     */
    TextInputLayout meterreadingKVAH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before bindListener, because the listeners use the views and the model
        // that init fills in.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);
        init();
        bindListener();
    }

    /**
     * Binds every view, reads both models from the Intent, prefills the fields, and then applies
     * status and remark rules that disable inputs and preset values before any listener exists.
     */
    private void init() {
        localCalendar = Calendar.getInstance(TimeZone.getDefault());
        accountEdtVw = findViewById(R.id.accountEdtVw);
        consumerName_edtVw = findViewById(R.id.consumerName_edtVw);
        address_edtVw = findViewById(R.id.address_edtVw);
        meterEdtVw = findViewById(R.id.meterEdtVw);
        mobile_edtVw = findViewById(R.id.mobile_edtVw);
        meterKwhEdtVw = findViewById(R.id.meterKwhEdtVw);
        meter_readingKVAH_edtVw= findViewById(R.id.meter_readingKVAH_edtVw);
        meter_mdi_edtVw = findViewById(R.id.meter_mdi_edtVw);
        dtnoEdtVw = findViewById(R.id.dtnoEdtVw);
        poleEdtVw = findViewById(R.id.poleEdtVw);
        phaseGrp = findViewById(R.id.phaseGrp);
        meterTypeRadioGrp = findViewById(R.id.meterTypeRadioGrp);
        download_radioGrp = findViewById(R.id.download_radioGrp);
        standard_radioGrp = findViewById(R.id.standard_radioGrp);
        optical_radio_grp = findViewById(R.id.optical_radio_grp);
        glass_radio_grp = findViewById(R.id.glass_radio_grp);
        seal_radio_grp = findViewById(R.id.seal_radio_grp);
        meter_location_radio_grp = findViewById(R.id.meter_location_radio_grp);
        height_radio_grp = findViewById(R.id.height_radio_grp);
        meterStatus = findViewById(R.id.meterStatus);
        meter_manuf = findViewById(R.id.meter_manuf);
        download_layout = findViewById(R.id.download_layout);
        standard_layout = findViewById(R.id.standard_layout);
        optical_layout = findViewById(R.id.optical_layout);
        premiseCode = findViewById(R.id.premiseCode);
        doneImgVw = findViewById(R.id.doneImgVw);
        meterreadingKVAH = findViewById(R.id.meterreadingKVAH);
        backImgVw = findViewById(R.id.backImgVw);
        byepass_radio_grp = findViewById(R.id.byepass_radio_grp);
        service_radio_grp = findViewById(R.id.service_radio_grp);
        shunted_radio_grp = findViewById(R.id.shunted_radio_grp);
        context = this;
        // Starts location updates as soon as the form opens, so a fix can be gathered while the
        // user fills it in; postMeterReading creates a tracker only if this one is null.
        if (gpsTracker == null) {
            gpsTracker = new GPSTracker(context);
            gpsTracker.startUsingGPS();
        }
        // Both extras are required, because the lines after this one dereference both models
        // without null checks.
        model = (ReadingModel) getIntent().getSerializableExtra("readingData");
        searchModel = (SearchModel) getIntent().getSerializableExtra("consumerData");
        accountEdtVw.setText(searchModel.getAccountNo());
        consumerName_edtVw.setText(searchModel.getName());
        // Joins the four address parts with single spaces, so empty parts leave extra spaces.
        address_edtVw.setText(searchModel.getAddress1() + " " + searchModel.getAddress2() + " " + searchModel.getAddress3() + " " + searchModel.getAddress4());
        meterStatus.setText(model.getCurrentMeterStatus());
        meter_manuf.setText(model.getMeterMake());
        dtnoEdtVw.setText(searchModel.getBookNo());
        poleEdtVw.setText(searchModel.getSCNo());
        // meterDigits must be a numeric string or parseInt throws; for example "6" caps both the
        // KWH and KVAH fields at six characters, and a decimal point counts toward that limit.
        setEditTextMaxLength(Integer.parseInt(searchModel.getMeterDigits()), meterKwhEdtVw);
        setEditTextMaxLength(Integer.parseInt(searchModel.getMeterDigits()), meter_readingKVAH_edtVw);
        // Single phase is the default on both models; the phase listener overwrites the
        // ReadingModel value when the user picks a button.
        searchModel.setPhaseCode("1P");
        meterEdtVw.setText(searchModel.getMeterNo());

        // For status "NA" the reading fields are locked at "0", the location is forced to Inside,
        // every inspection group is disabled and its flag is blanked; validate skips all checks
        // for this status, and postMeterReading later overwrites these flags again.
        if (model.getCurrentMeterStatus().equalsIgnoreCase("NA")) {
            meterKwhEdtVw.setEnabled(false);
            meter_readingKVAH_edtVw.setEnabled(false);
            meter_mdi_edtVw.setEnabled(false);
            meterEdtVw.setEnabled(false);
            meterKwhEdtVw.setText("0");
            meter_readingKVAH_edtVw.setText("0");
            meter_mdi_edtVw.setText("0");
            meterEdtVw.setText("0");
            RadioButton inside_radio = findViewById(R.id.inside_radio);
            inside_radio.setChecked(true);
            inside_radio.setEnabled(false);
            RadioButton outside_radio = findViewById(R.id.outside_radio);
            outside_radio.setChecked(false);
            outside_radio.setEnabled(false);
            model.setMeterLocation("Inside");
            // Each button in a group is disabled separately, because disabling the RadioGroup
            // itself does not disable its child buttons.
            for (int index = 0; index < phaseGrp.getChildCount(); index++) {
                phaseGrp.getChildAt(index).setEnabled(false);
            }
            for (int index = 0; index < meterTypeRadioGrp.getChildCount(); index++) {
                meterTypeRadioGrp.getChildAt(index).setEnabled(false);
            }
            model.setMeterType(searchModel.getMeterType());
            for (int index = 0; index < glass_radio_grp.getChildCount(); index++) {
                glass_radio_grp.getChildAt(index).setEnabled(false);
            }
            model.setIsGlassDirty("");
            for (int index = 0; index < seal_radio_grp.getChildCount(); index++) {
                seal_radio_grp.getChildAt(index).setEnabled(false);
            }
            model.setIsSealBroken("");
            for (int index = 0; index < height_radio_grp.getChildCount(); index++) {
                height_radio_grp.getChildAt(index).setEnabled(false);
            }
            model.setIsMeterHeight("");
            for (int index = 0; index < byepass_radio_grp.getChildCount(); index++) {
                byepass_radio_grp.getChildAt(index).setEnabled(false);
            }
            model.setIsMeterByePass("");
            for (int index = 0; index < service_radio_grp.getChildCount(); index++) {
                service_radio_grp.getChildAt(index).setEnabled(false);
            }
            model.setIsServiceCableCut("");
            for (int index = 0; index < shunted_radio_grp.getChildCount(); index++) {
                shunted_radio_grp.getChildAt(index).setEnabled(false);
            }
            model.setIsMeterShunt("");
        } else if (model.getCurrentMeterStatus().equalsIgnoreCase("IDF")) {
            meterKwhEdtVw.setText("0");
            meter_readingKVAH_edtVw.setText("0");
            meter_mdi_edtVw.setText("0");
            meter_mdi_edtVw.setEnabled(false);
        }

        // These checks run after the status branch, so a remark of "MF" or "MB" adds read-only
        // locking on top of any status rule without changing the field text.
        if(model.getReadRemark().equalsIgnoreCase("MF") || model.getReadRemark().equalsIgnoreCase("MB")){
            meterKwhEdtVw.setEnabled(false);
            meter_readingKVAH_edtVw.setEnabled(false);
            meter_mdi_edtVw.setEnabled(false);
        }

        // For remark "LD" the reading fields are locked and filled with the previous readings, and
        // MDI is set to "0".
        if (model.getReadRemark().equalsIgnoreCase("LD")) {
            meterKwhEdtVw.setEnabled(false);
            meter_readingKVAH_edtVw.setEnabled(false);
            meter_mdi_edtVw.setEnabled(false);
            // A previous KVAH of "0.0" falls back to the previous KWH; a trailing ".0" is
            // stripped, for example KVAH "0.0" with KWH "812.0" shows "812", while "812.05" is
            // kept unchanged because the pattern is anchored at the end.
            if (searchModel.getPreviousReadingKVAH().contains(".")) {
                if (searchModel.getPreviousReadingKVAH().equals("0.0")) {
                    String prevKVAH = searchModel.getPreviousReadingKWH().replaceAll("\\.0$", "");
                    meter_readingKVAH_edtVw.setText(prevKVAH);
                } else {
                    String prevKVAH = searchModel.getPreviousReadingKVAH().replaceAll("\\.0$", "");
                    meter_readingKVAH_edtVw.setText(prevKVAH);
                }
            } else {
                if (searchModel.getPreviousReadingKVAH().equals("0.0")) {
                    meter_readingKVAH_edtVw.setText(searchModel.getPreviousReadingKWH());
                } else {
                    meter_readingKVAH_edtVw.setText(searchModel.getPreviousReadingKVAH());
                }
            }
            // Applies the same trailing ".0" trimming to the previous KWH, for example "1500.0"
            // becomes "1500".
            if (searchModel.getPreviousReadingKWH().contains(".")) {
                String prevKWH = searchModel.getPreviousReadingKWH().replaceAll("\\.0$", "");
                meterKwhEdtVw.setText(prevKWH);
            } else
                meterKwhEdtVw.setText(searchModel.getPreviousReadingKWH());
            meter_mdi_edtVw.setText("0");
        }
        // Sets the model's phase default separately from the SearchModel default above, because
        // submitOnlineData sends the ReadingModel value.
        model.setMeterPhase("1P");
        // The premise spinner is set up last, after the model fields it writes to are ready.
        showPremisesCode();
    }

    /**
     * Replaces the whole filter array with a single LengthFilter, so any input filters already on
     * the field are discarded.
     */
    public void setEditTextMaxLength(int length, EditText editText) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(FilterArray);
    }

    /**
     * The position in this array is the premise code that gets sent: 23 labels map to codes "1"
     * through "23", for example "Hotel" at position 3 becomes "4". Inserting or reordering a label
     * shifts every code after it.
     */
    private void showPremisesCode() {
        String[] premiseCodeArray = {"Normal", "Bank/LIC Office",
                "Nursing Home", "Hotel", "Restaurant", "Guest House", "Banquet Hall", "Big Showroom",
                "Government Office", "Private Office", "Petrol Pump", "Coaching Institute", "Others",
                "Plastic Industry", "Fabricator", "Lathe Machine Shop", "Single Storey Building",
                "Multiple Storey Building", "Single Air Conditioner", "Multiple Air Conditioner",
                "Seems to be OK", "Seems to be High", "Verbal Reading"
        };
        premises_code = "";
        // Uses a custom row layout and places each label in the spin_txtVw TextView inside that
        // row.
        ArrayAdapter<String> aa = new ArrayAdapter(this, R.layout.custom_adapter, R.id.spin_txtVw, premiseCodeArray);
        premiseCode.setAdapter(aa);
        premiseCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // premise codes are 1-based spinner positions
                premises_code = position + 1 + "";
                // Writes the code to the model at once; postMeterReading writes premises_code to
                // the model again before submitting.
                model.setPremiseCode(premises_code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Wires every control to the shared model: each radio group maps its checked id to a coded
     * string, and a cleared group (id -1) falls into the final else branch.
     */
    private void bindListener() {
        // Going back starts a new search screen and finishes this one, so the entered reading is
        // discarded.
        backImgVw.setOnClickListener(view -> {
            startActivity(new Intent(context, SearchActivity.class));
            finish();
        });

        // A cleared or unknown phase selection falls back to "1P" rather than leaving the value
        // blank.
        phaseGrp.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.single_radio == checkedId) {
                model.setMeterPhase("1P");
            } else if (R.id.three_radio == checkedId) {
                model.setMeterPhase("3P");
            } else {
                model.setMeterPhase("1P");
            }
        });

        // Meter type codes are "1" mechanical, "2" electromechanical, "3" electrical and "0" when
        // cleared. clearCheck calls a group's listener with -1 when a button was checked, and
        // those listeners reset the download, standard and optical values in the model.
        meterTypeRadioGrp.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.mech_radio == checkedId) {
                download_radioGrp.clearCheck();
                standard_radioGrp.clearCheck();
                optical_radio_grp.clearCheck();
                download_layout.setVisibility(View.GONE);
                standard_layout.setVisibility(View.GONE);
                optical_layout.setVisibility(View.GONE);
                model.setMeterType("1");
                model.setIsDownload("0");
                model.setStandard("");
                model.setIsOptical("0");
            } else if (R.id.electroMech_radio == checkedId) {
                download_radioGrp.clearCheck();
                standard_radioGrp.clearCheck();
                optical_radio_grp.clearCheck();
                download_layout.setVisibility(View.GONE);
                standard_layout.setVisibility(View.GONE);
                optical_layout.setVisibility(View.GONE);
                model.setMeterType("2");
                model.setIsDownload("0");
                model.setStandard("");
                model.setIsOptical("0");
            } else if (R.id.electrical_radio == checkedId) {
                // The layouts are made visible after the clears, because clearing the download
                // group runs its fallback branch, which hides the standard and optical layouts.
                download_radioGrp.clearCheck();
                standard_radioGrp.clearCheck();
                optical_radio_grp.clearCheck();
                download_layout.setVisibility(View.VISIBLE);
                standard_layout.setVisibility(View.VISIBLE);
                optical_layout.setVisibility(View.VISIBLE);
                model.setMeterType("3");
            } else {
                download_layout.setVisibility(View.GONE);
                model.setMeterType("0");
            }
        });

        // Answering yes clears and shows the standard and optical questions; answering no clears
        // and hides them. In both cases the clears reset the standard value to "" and the optical
        // value to "0".
        download_radioGrp.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.down_yes_radio == checkedId) {
                standard_radioGrp.clearCheck();
                optical_radio_grp.clearCheck();
                standard_layout.setVisibility(View.VISIBLE);
                optical_layout.setVisibility(View.VISIBLE);
                model.setIsDownload("1");
            } else if (R.id.down_no_radio == checkedId) {
                standard_radioGrp.clearCheck();
                optical_radio_grp.clearCheck();
                standard_layout.setVisibility(View.GONE);
                optical_layout.setVisibility(View.GONE);
                model.setIsDownload("0");
            } else {
                standard_layout.setVisibility(View.GONE);
                optical_layout.setVisibility(View.GONE);
                model.setIsDownload("0");
            }
        });

        // Standard is stored as "dlms", "nonDlms", or "" when cleared.
        standard_radioGrp.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.dlms_radio == checkedId) {
                model.setStandard("dlms");
            } else if (R.id.nondlms_radio == checkedId) {
                model.setStandard("nonDlms");
            } else {
                model.setStandard("");
            }
        });

        // The yes/no inspection groups from here on all store "1" for yes and "0" for both no and
        // a cleared selection, so a cleared group cannot be told apart from no in the model;
        // validate is what forces an explicit choice.
        optical_radio_grp.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.optical_yes_radio == checkedId) {
                model.setIsOptical("1");
            } else if (R.id.optical_no_radio == checkedId) {
                model.setIsOptical("0");
            } else {
                model.setIsOptical("0");
            }
        });

        glass_radio_grp.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.glass_yes_radio == checkedId) {
                model.setIsGlassDirty("1");
            } else if (R.id.glass_no_radio == checkedId) {
                model.setIsGlassDirty("0");
            } else {
                model.setIsGlassDirty("0");
            }
        });

        seal_radio_grp.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.seal_yes_radio == checkedId) {
                model.setIsSealBroken("1");
            } else if (R.id.seal_no_radio == checkedId) {
                model.setIsSealBroken("0");
            } else {
                model.setIsSealBroken("0");
            }
        });

        // Location is the only inspection value stored as text: "Outside", "Inside", or "" when
        // cleared.
        meter_location_radio_grp.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.outside_radio == checkedId) {
                model.setMeterLocation("Outside");
            } else if (R.id.inside_radio == checkedId) {
                model.setMeterLocation("Inside");
            } else {
                model.setMeterLocation("");
            }
        });

        height_radio_grp.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.height_yes_radio == checkedId) {
                model.setIsMeterHeight("1");
            } else if (R.id.height_no_radio == checkedId) {
                model.setIsMeterHeight("0");
            } else {
                model.setIsMeterHeight("0");
            }
        });

        byepass_radio_grp.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.byepass_yes_radio == checkedId) {
                model.setIsMeterByePass("1");
            } else if (R.id.byepass_no_radio == checkedId) {
                model.setIsMeterByePass("0");
            } else {
                model.setIsMeterByePass("0");
            }
        });

        service_radio_grp.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.service_yes_radio == checkedId) {
                model.setIsServiceCableCut("1");
            } else if (R.id.service_no_radio == checkedId) {
                model.setIsServiceCableCut("0");
            } else {
                model.setIsServiceCableCut("0");
            }
        });

        shunted_radio_grp.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.shunted_yes_radio == checkedId) {
                model.setIsMeterShunt("1");
            } else if (R.id.shunted_no_radio == checkedId) {
                model.setIsMeterShunt("0");
            } else {
                model.setIsMeterShunt("0");
            }
        });

        // When the KWH field loses focus with text in it, the reading is compared as a float
        // against the previous KWH, for example previous "1500" and entered "1450" opens the
        // confirmation dialog, while "1600" is stored directly. The check is skipped for status NA
        // or IDF and when there is no previous reading.
        meterKwhEdtVw.setOnFocusChangeListener((view, isFocus) -> {
            if (isFocus || meterKwhEdtVw.getText().toString().equalsIgnoreCase("")) {
            } else {
                String kwh = meterKwhEdtVw.getText().toString().trim();
                // a reading below the previous one needs confirmation
                if (!model.getCurrentMeterStatus().equalsIgnoreCase("NA") &&
                        !model.getCurrentMeterStatus().equalsIgnoreCase("IDF") &&
                        !searchModel.getPreviousReadingKWH().equalsIgnoreCase("") &&
                        Float.parseFloat(kwh) < Float.parseFloat(searchModel.getPreviousReadingKWH())) {
                    meterReadingCorrect();
                } else {
                    model.setCurrentReadingKWH(meterKwhEdtVw.getText().toString().trim());
                }
            }
        });

        // Submission happens only after validate passes; validate stops at the first failing
        // check.
        doneImgVw.setOnClickListener(view -> {
            if (validate()) {
                postMeterReading();
            }
        });
    }

    /**
     * Builds the final model from the form and submits it only when GPS can provide a location;
     * otherwise the user gets the GPS alert.
     */
    private void postMeterReading() {
        if (gpsTracker == null) {
            gpsTracker = new GPSTracker(this);
            gpsTracker.startUsingGPS();
        }
        if (gpsTracker.canGetLocation()) {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            // A latitude or longitude of exactly 0.0 is treated as no fix and shows the same GPS
            // alert as disabled location.
            if (latitude != 0.0 && longitude != 0.0) {
                // An empty KWH field is sent as "0", and this overwrites any value the focus
                // listener or the dialog stored earlier.
                if (meterKwhEdtVw.getText().toString().equalsIgnoreCase(""))
                    model.setCurrentReadingKWH("0");
                else
                    model.setCurrentReadingKWH(meterKwhEdtVw.getText().toString());

                // When the KVAH layout is hidden, "0" is sent whatever the field contains.
                if (meterreadingKVAH.getVisibility() == View.VISIBLE)
                    model.setCurrentReadingKVAH(meter_readingKVAH_edtVw.getText().toString());
                else
                    model.setCurrentReadingKVAH("0");

                if (meter_mdi_edtVw.getText().toString().equalsIgnoreCase(""))
                    model.setMaximumDemand("0");
                else
                    model.setMaximumDemand(meter_mdi_edtVw.getText().toString());
                // An empty meter-number field falls back to the meter number from the search
                // result.
                if (meterEdtVw.getText().toString().trim().equalsIgnoreCase(""))
                    model.setMeterNo(searchModel.getMeterNo());
                else
                    model.setMeterNo(meterEdtVw.getText().toString().trim());
                model.setPremiseCode(premises_code);
                model.setLat(String.valueOf(latitude));
                model.setLng(String.valueOf(longitude));
                String time = DateUtils.convertLongDateTimeToString(System.currentTimeMillis());
                model.setMobileStamp(time);
                int calculatedYear, calculatedMonth;
                // Calendar.MONTH is zero-based, so one is added; for example March gives 2, which
                // becomes "3".
                calculatedMonth = localCalendar.get(Calendar.MONTH) + 1;
                calculatedYear = localCalendar.get(Calendar.YEAR);
                model.setBM(String.valueOf(calculatedMonth));
                model.setBY(String.valueOf(calculatedYear));
                // For status "NA" the inspection and meter-detail fields are overwritten with "0"
                // or "", replacing the blanks set in init and any selections made since.
                if (model.getCurrentMeterStatus().equalsIgnoreCase("NA")) {
                    model.setIsDownload("0");
                    model.setIsOptical("0");
                    model.setIsGlassDirty("0");
                    model.setIsSealBroken("0");
                    model.setIsMeterHeight("0");
                    model.setMeterType("0");
                    model.setStandard("");
                    model.setMeterPhase("");
                    model.setMeterMake("");
                    model.setMeterLocation("");
                    model.setIsMeterByePass("0");
                    model.setIsMeterShunt("0");
                    model.setIsServiceCableCut("0");
                }
                // The image bytes are Base64-encoded into the photo field only when an image is
                // present; otherwise the photo field keeps its existing value.
                if (model.getImage() != null) {
                    String photo = Base64.encodeToString(model.getImage(), Base64.DEFAULT);
                    model.setPhoto(photo);
                }
                submitOnlineData(model);
            } else
                DialogUtil.showGPSDisabledAlertToUser(this);
        } else
            DialogUtil.showGPSDisabledAlertToUser(this);
    }

    // Returns the last known level; the receiver updates it asynchronously.
    private String getBatteryPercentage() {

        BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters on its first broadcast, so the receiver updates the level at most
                // once.
                context.unregisterReceiver(this);
                int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false) && rawLevel >= 0 && scale > 0) {
                    // Converts the raw level into a percentage using integer division, for example
                    // level 45 on a scale of 50 gives 90, and 2 on a scale of 3 gives 66.
                    batteryLevel = (rawLevel * 100) / scale;
                }
            }
        };
        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering returns the current state at once,
        // and the value returned below is read from it.
        Intent batteryStatus = registerReceiver(batteryLevelReceiver, batteryLevelFilter);
        if (batteryStatus != null) {
            int rawLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // The presence flag and a nonnegative level are required, and a positive scale avoids
            // division by zero; otherwise batteryLevel keeps its previous value.
            if (batteryStatus.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false) && rawLevel >= 0 && scale > 0) {
                batteryLevel = (rawLevel * 100) / scale;
            }
        }

        PrintLog.d(batteryLevel + "%");
        return batteryLevel + "";

    }

    /**
     * A progress dialog is shown first, and every outcome dismisses it: success, a parse error,
     * request failure, or no connectivity.
     */
    private void submitOnlineData(ReadingModel model) {
        Dialog dialog = DialogUtil.progressDialog(context);
        RequestParams params = new RequestParams();
        // The form data come from the ReadingModel, while the account, feeder, DTR, mobile and
        // pole fields come from the SearchModel, and the reader id comes from stored preferences.
        params.put("method", "75");
        params.put("MobileStamp", model.getMobileStamp());
        // The battery percentage is read at the time the request is built, not at the time the
        // reading was taken.
        params.put("BatteryLevel", getBatteryPercentage());
        params.put("CurrentReadingKWH", model.getCurrentReadingKWH());
        params.put("CurrentReadingKVAH", model.getCurrentReadingKVAH());
        params.put("BM", model.getBM());
        params.put("lat", model.getLat());
        params.put("lng", model.getLng());
        params.put("photo", model.getPhoto());
        params.put("MeterNo", model.getMeterNo());
        params.put("CurrentMeterStatus", model.getCurrentMeterStatus());
        params.put("BY", model.getBY());
        params.put("readremarks", model.getReadRemark());
        params.put("AccountNo", searchModel.getAccountNo());
        params.put("MaximumDemand", model.getMaximumDemand());
        params.put("MeterReaderID", PreferenceUtil.getInstance(context).getUserId());
        params.put("MeterMake", model.getMeterMake());
        params.put("MeterType", model.getMeterType());
        params.put("MeterPhase", model.getMeterPhase());
        params.put("FeederNo", searchModel.getFeederNo());
        params.put("IsDownload", model.getIsDownload());
        params.put("Standard", model.getStandard());
        params.put("IsOptical", model.getIsOptical());
        params.put("IsGlassDirty", model.getIsGlassDirty());
        params.put("IsSealBroken", model.getIsSealBroken());
        params.put("MeterLocation", model.getMeterLocation());
        params.put("IsMeterHeight", model.getIsMeterHeight());
        params.put("PremiseCode", model.getPremiseCode());
        params.put("DTRNo", searchModel.getDTRNo());
        params.put("MobileNo", searchModel.getMobileNo());
        params.put("PoleNo", searchModel.getPoleNo());
        params.put("IsServiceCableCut", model.getIsServiceCableCut());
        params.put("IsMeterShunt", model.getIsMeterShunt());
        params.put("IsMeterByePass", model.getIsMeterByePass());

        // Connectivity is checked before posting; without it the request is never sent.
        if (CheckInternetUtil.isConnected(context)) {
            Constants.getClient().post(context, "https://service.example/mobilelistener.aspx", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    dialog.dismiss();
                    try {
                        // The body is decoded as UTF-8 and must contain a "Data" object; a Status
                        // of "1" means saved, and any other status shows the server's Response
                        // text.
                        String responseString = new String(responseBody, "UTF-8");
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject object = jsonObject.getJSONObject("Data");
                        if (object.getString("Status").equalsIgnoreCase("1")) {
                            DialogUtil.showAdvRead("Reading Saved Successfully.", ReadActivity.this);
                        } else
                            DialogUtil.showDialogOK("Alert!", object.getString("Response"), ReadActivity.this.context);

                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtil.showDialogOK("Alert!", e.getMessage(), ReadActivity.this.context);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Every failure callback shows the same connection message, whatever the
                    // status code.
                    dialog.dismiss();
                    DialogUtil.showDialogOK("Alert!", "No Internet Connection.", ReadActivity.this.context);
                }
            });
        } else {
            dialog.dismiss();
            DialogUtil.showDialogOK("Alert!", "No Internet Connection.", context);
        }
    }

    /**
     * Asks the user to confirm a KWH reading lower than the previous one. The dialog cannot be
     * cancelled, and both buttons store the typed value in the model: Yes clears focus, while No
     * returns focus to the field for editing.
     */
    private void meterReadingCorrect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Info");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setMessage("Please confirm whether the Reading entered by you is Correct?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", (dialog, which) -> {
            dialog.dismiss();
            model.setCurrentReadingKWH(meterKwhEdtVw.getText().toString().trim());
            meterKwhEdtVw.clearFocus();
        });
        builder.setNegativeButton("No", (dialog, which) -> {
            dialog.dismiss();
            model.setCurrentReadingKWH(meterKwhEdtVw.getText().toString().trim());
            meterKwhEdtVw.requestFocus();
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Checks the form in order and returns false at the first problem, after showing either an
     * inline error on the field or a toast. Status "NA" skips every check and returns true.
     */
    private boolean validate() {
        if (!model.getCurrentMeterStatus().equalsIgnoreCase("NA")) {
            if (meterEdtVw.getText().toString().trim().equalsIgnoreCase("")) {
                meterEdtVw.setError("Please Enter Meter no");
                meterEdtVw.requestFocus();
                return false;
            }
            // The length check uses the untrimmed text, so spaces count toward the minimum of four
            // characters.
            if (meterEdtVw.getText().length() < 4) {
                meterEdtVw.setError("Please Enter Valid Meter No");
                meterEdtVw.requestFocus();
                return false;
            }
            if (phaseGrp.getCheckedRadioButtonId() != R.id.single_radio &&
                    phaseGrp.getCheckedRadioButtonId() != R.id.three_radio) {
                DialogUtil.showToast("Please Select Meter Phase", context);
                return false;
            }
            if (meterTypeRadioGrp.getCheckedRadioButtonId() != R.id.mech_radio &&
                    meterTypeRadioGrp.getCheckedRadioButtonId() != R.id.electroMech_radio &&
                    meterTypeRadioGrp.getCheckedRadioButtonId() != R.id.electrical_radio) {
                DialogUtil.showToast("Please Select Meter Type", context);
                return false;
            } else if (meterTypeRadioGrp.getCheckedRadioButtonId() == R.id.electrical_radio) {
                if (download_radioGrp.getCheckedRadioButtonId() != R.id.down_yes_radio &&
                        download_radioGrp.getCheckedRadioButtonId() != R.id.down_no_radio) {
                    DialogUtil.showToast("Please Select Whether Meter is Downloadable?", context);
                    return false;
                } else {
                    if (download_radioGrp.getCheckedRadioButtonId() == R.id.down_yes_radio) {
                        if (standard_radioGrp.getCheckedRadioButtonId() != R.id.dlms_radio &&
                                standard_radioGrp.getCheckedRadioButtonId() != R.id.nondlms_radio) {
                            DialogUtil.showToast("Please Select Meter Standard", context);
                            return false;
                        } else if (optical_radio_grp.getCheckedRadioButtonId() != R.id.optical_yes_radio &&
                                optical_radio_grp.getCheckedRadioButtonId() != R.id.optical_no_radio) {
                            DialogUtil.showToast("Please Select Wheteher Optical cable is Avaliable", context);
                            return false;
                        }
                    }
                }
            }
            // An empty KWH is always rejected; the literal "0" is rejected unless the status is
            // IDF, while other zero forms such as "0.0" pass this check.
            if (meterKwhEdtVw.getText().toString().trim().equalsIgnoreCase("") ||
                    (meterKwhEdtVw.getText().toString().equalsIgnoreCase("0") &&
                            !model.getCurrentMeterStatus().equalsIgnoreCase("IDF"))) {
                meterKwhEdtVw.setError("Please Enter Meter KWH value");
                meterKwhEdtVw.requestFocus();
                return false;
            }
            // KVAH must not be lower than KWH, for example KWH 1200 with KVAH 1150 is rejected; an
            // empty KVAH is allowed only for IDF.
            if (meterreadingKVAH.getVisibility() == View.VISIBLE) {
                if (meter_readingKVAH_edtVw.getText().toString().equalsIgnoreCase("") &&
                        !model.getCurrentMeterStatus().equalsIgnoreCase("IDF")) {
                    meter_readingKVAH_edtVw.setError("Please enter Current Reading KVAH");
                    meter_readingKVAH_edtVw.requestFocus();
                    return false;
                } else {
                    if (!meter_readingKVAH_edtVw.getText().toString().equalsIgnoreCase("") &&
                            Float.parseFloat(meter_readingKVAH_edtVw.getText().toString()) < Float.parseFloat(meterKwhEdtVw.getText().toString())) {
                        meter_readingKVAH_edtVw.setError("Please enter KVAH greater than KWH");
                        meter_readingKVAH_edtVw.requestFocus();
                        return false;
                    }
                }
            }
            // An empty MDI is rejected unless the status is IDF; values above 75 are rejected, so
            // 75 passes and 80 fails.
            if (meter_mdi_edtVw.getText().toString().equalsIgnoreCase("") &&
                    !model.getCurrentMeterStatus().equalsIgnoreCase("IDF")) {
                meter_mdi_edtVw.setError("Please Enter MDI");
                meter_mdi_edtVw.requestFocus();
                return false;
            } else if (Float.parseFloat(meter_mdi_edtVw.getText().toString()) > 75 &&
                    !model.getCurrentMeterStatus().equalsIgnoreCase("IDF")) {
                meter_mdi_edtVw.setError("Please Enter MDI less than 75 KWH");
                meter_mdi_edtVw.requestFocus();
                return false;
            }

            // Each remaining inspection group must have an explicit yes or no checked, because the
            // model stores "0" for a cleared group as well.
            if (glass_radio_grp.getCheckedRadioButtonId() != R.id.glass_yes_radio &&
                    glass_radio_grp.getCheckedRadioButtonId() != R.id.glass_no_radio) {
                DialogUtil.showToast("Please select Glass Code", this);
                return false;
            }
            if (seal_radio_grp.getCheckedRadioButtonId() != R.id.seal_yes_radio &&
                    seal_radio_grp.getCheckedRadioButtonId() != R.id.seal_no_radio) {
                DialogUtil.showToast("Please select Meter Seal Broken", this);
                return false;
            }
            if (meter_location_radio_grp.getCheckedRadioButtonId() != R.id.outside_radio &&
                    meter_location_radio_grp.getCheckedRadioButtonId() != R.id.inside_radio) {
                DialogUtil.showToast("Please select Meter Location", this);
                return false;
            }
            if (height_radio_grp.getCheckedRadioButtonId() != R.id.height_yes_radio &&
                    height_radio_grp.getCheckedRadioButtonId() != R.id.height_no_radio) {
                DialogUtil.showToast("Please select Meter at Height", this);
                return false;
            }
            if (byepass_radio_grp.getCheckedRadioButtonId() != R.id.byepass_yes_radio &&
                    byepass_radio_grp.getCheckedRadioButtonId() != R.id.byepass_no_radio) {
                DialogUtil.showToast("Please select Meter Bye passed", this);
                return false;
            }
            if (service_radio_grp.getCheckedRadioButtonId() != R.id.service_no_radio &&
                    service_radio_grp.getCheckedRadioButtonId() != R.id.service_yes_radio) {
                DialogUtil.showToast("Please select Service cable has a cut", this);
                return false;
            }
            if (shunted_radio_grp.getCheckedRadioButtonId() != R.id.shunted_no_radio &&
                    shunted_radio_grp.getCheckedRadioButtonId() != R.id.shunted_yes_radio) {
                DialogUtil.showToast("Please select Meter Shunted", this);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates started in init or in postMeterReading.
        if (gpsTracker != null) gpsTracker.stopUsingGPS();
    }
}

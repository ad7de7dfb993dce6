/*
 * Runs the meter-reading form for one consumer. It fills the fields from the models passed in the
 * launching intent, then locks or prefills inputs according to the current meter status and read
 * remark. Each radio listener writes its answer straight into the shared ReadingModel as the
 * choice changes. Tapping done runs validate(), then postMeterReading() adds the field values, GPS
 * fix, date parts and photo to that model and passes it to submitNewConnectionData() or
 * submitOnlineData(). When no network is available, submitOnlineData() stores the reading through
 * DBHandler instead, and in the reading flow it builds a bill on the device with GenerateBill; a
 * bill with a positive CurrentFC opens GenerateBillActivity.
 */
package com.alroro.upclspotbilling.mActivity;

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
import android.util.Log;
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
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mLocation.GPSTracker;
import com.alroro.upclspotbilling.mModel.NewConnectionModel;
import com.alroro.upclspotbilling.mModel.ReadingModel;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mTabulateBill.GenerateBill;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DateUtils;
import com.alroro.upclspotbilling.mUtil.DialogUtil;
import com.alroro.upclspotbilling.mUtil.PrintLog;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that captures one meter reading plus the meter inspection answers. Its state lives in the
 * fields below and in the ReadingModel taken from the intent.
 */
public class ReadingActivity extends AppCompatActivity {

    /**
     * Created once in init(), so the bill month and year sent later come from the moment the
     * screen was opened, not from the moment of submission.
     */
    Calendar localCalendar;
    /**
     * The meter-number field and the three reading fields are read again at submit time, so their
     * text, not the model, is what gets validated and sent.
     */
    EditText consumerName_edtVw, address_edtVw, meterEdtVw, mobile_edtVw, accountEdtVw,
            meterKwhEdtVw, meter_readingKVAH_edtVw, meter_mdi_edtVw, dtnoEdtVw, poleEdtVw;
    Context context;
    /**
     * Each group maps its checked button to a string flag on the model in bindListener();
     * validate() then checks the same groups for an explicit choice.
     */
    RadioGroup meterTypeRadioGrp, phaseGrp, download_radioGrp, standard_radioGrp,
            byepass_radio_grp, service_radio_grp, shunted_radio_grp,
            optical_radio_grp, glass_radio_grp,
            seal_radio_grp, meter_location_radio_grp, height_radio_grp;
    TextView meterStatus, meter_manuf;
    LinearLayout download_layout, standard_layout, optical_layout;
    /**
     * ReadingModel from the "readingData" extra. The listeners, init() and postMeterReading() all
     * write into this one object, and it becomes the payload of every submission path.
     */
    ReadingModel model;
    ImageView doneImgVw, backImgVw;
    /**
     * Read only when flow is "new"; it supplies the name, address, account, meter number and
     * location for the new-connection request.
     */
    NewConnectionModel newConnectionModel;
    /**
     * Consumer record from the "consumerData" extra; it supplies previous readings, meter digits,
     * bill month and year, and the feeder, DTR and pole numbers sent with a reading.
     */
    SearchModel searchModel;
    private DBHandler handler;
    /**
     * Copied from the "flow" extra. The code compares it with "new", "reading" and "index"; any
     * other value follows the general reading path.
     */
    private String flow = "";
    Spinner premiseCode;
    /**
     * One-based position of the chosen premise entry, held as a string. It stays empty until the
     * spinner reports a selection.
     */
    String premises_code = "";
    /**
     * The visibility of this layout decides whether KVAH is validated and sent. When the layout is
     * hidden, postMeterReading() sends "0" for KVAH.
     */
    TextInputLayout meterreadingKVAH;
    /**
     * Static, so it is shared by every instance. It stays at -1 until a present battery reports a
     * level, and it keeps the last computed percentage between calls.
     */
    public static int batteryLevel = -1;
    /**
     * Started in init() and stopped in onDestroy(), so a location fix can build up while the form
     * is being filled in.
     */
    GPSTracker gpsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init() has to run before bindListener(), because the listeners use the views and the
        // model that init() assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);
        init();
        bindListener();
    }

    /**
     * Binds every view, loads the three intent models and the flow, then adjusts the form. The
     * status-driven locks come first, then the read-remark locks, and the OCR prefill comes last,
     * so a later rule can override the text or enabled state set by an earlier one.
     */
    private void init() {
        // Captures the current date in the device's default time zone. postMeterReading() derives
        // the BM and BY values from it.
        localCalendar = Calendar.getInstance(TimeZone.getDefault());
        accountEdtVw = (EditText) findViewById(R.id.accountEdtVw);
        consumerName_edtVw = (EditText) findViewById(R.id.consumerName_edtVw);
        address_edtVw = (EditText) findViewById(R.id.address_edtVw);
        meterEdtVw = (EditText) findViewById(R.id.meterEdtVw);
        mobile_edtVw = (EditText) findViewById(R.id.mobile_edtVw);
        meterKwhEdtVw = (EditText) findViewById(R.id.meterKwhEdtVw);
        meter_readingKVAH_edtVw = (EditText) findViewById(R.id.meter_readingKVAH_edtVw);
        meter_mdi_edtVw = (EditText) findViewById(R.id.meter_mdi_edtVw);
        dtnoEdtVw = (EditText) findViewById(R.id.dtnoEdtVw);
        poleEdtVw = (EditText) findViewById(R.id.poleEdtVw);
        phaseGrp = (RadioGroup) findViewById(R.id.phaseGrp);
        meterTypeRadioGrp = (RadioGroup) findViewById(R.id.meterTypeRadioGrp);
        download_radioGrp = (RadioGroup) findViewById(R.id.download_radioGrp);
        standard_radioGrp = (RadioGroup) findViewById(R.id.standard_radioGrp);
        optical_radio_grp = (RadioGroup) findViewById(R.id.optical_radio_grp);
        glass_radio_grp = (RadioGroup) findViewById(R.id.glass_radio_grp);
        seal_radio_grp = (RadioGroup) findViewById(R.id.seal_radio_grp);
        meter_location_radio_grp = (RadioGroup) findViewById(R.id.meter_location_radio_grp);
        height_radio_grp = (RadioGroup) findViewById(R.id.height_radio_grp);
        meterStatus = (TextView) findViewById(R.id.meterStatus);
        meter_manuf = (TextView) findViewById(R.id.meter_manuf);
        download_layout = (LinearLayout) findViewById(R.id.download_layout);
        standard_layout = (LinearLayout) findViewById(R.id.standard_layout);
        optical_layout = (LinearLayout) findViewById(R.id.optical_layout);
        premiseCode = (Spinner) findViewById(R.id.premiseCode);
        doneImgVw = (ImageView) findViewById(R.id.doneImgVw);
        meterreadingKVAH = (TextInputLayout) findViewById(R.id.meterreadingKVAH);
        backImgVw = (ImageView) findViewById(R.id.backImgVw);
        byepass_radio_grp = (RadioGroup) findViewById(R.id.byepass_radio_grp);
        service_radio_grp = (RadioGroup) findViewById(R.id.service_radio_grp);
        shunted_radio_grp = (RadioGroup) findViewById(R.id.shunted_radio_grp);

        // context must be set before GPSTracker and DBHandler are built, because both constructors
        // receive it.
        context = this;
        // The null guard keeps a second tracker from starting if init() runs on an instance that
        // already has one.
        if(gpsTracker==null){
            gpsTracker = new GPSTracker(context);
            gpsTracker.startUsingGPS();
        }
        handler = new DBHandler(context);
        // The launching intent is expected to carry these extras, and flow must not be null,
        // because equalsIgnoreCase is called on it straight away.
        model = (ReadingModel) getIntent().getSerializableExtra("readingData");
        newConnectionModel = (NewConnectionModel) getIntent().getSerializableExtra("newConnectionModel");
        searchModel = (SearchModel) getIntent().getSerializableExtra("consumerData");
        flow = getIntent().getStringExtra("flow");
        // In the "new" flow the identity fields come from the new-connection model and no maximum
        // length is set on the reading fields.
        if (flow.equalsIgnoreCase("new")) {
            accountEdtVw.setText(newConnectionModel.getAccountNo());
            consumerName_edtVw.setText(newConnectionModel.getName());
            address_edtVw.setText(newConnectionModel.getAddress());
            meterStatus.setText(model.getCurrentMeterStatus());
            meter_manuf.setText(model.getMeterMake());
            meterEdtVw.setText(newConnectionModel.getMeterNo());
        } else {
            accountEdtVw.setText(searchModel.getAccountNo());
            consumerName_edtVw.setText(searchModel.getName());
            // The four address parts are joined with single spaces into one line of the address
            // field.
            address_edtVw.setText(searchModel.getAddress1() + " " + searchModel.getAddress2() + " " + searchModel.getAddress3() + " " + searchModel.getAddress4());
            meterStatus.setText(model.getCurrentMeterStatus());
            meter_manuf.setText(model.getMeterMake());
            dtnoEdtVw.setText(searchModel.getBookNo());
            poleEdtVw.setText(searchModel.getSCNo());
            // Limits both reading fields to the consumer's meter digit count; for example, "6"
            // allows at most six characters. getMeterDigits() must hold an integer string, or
            // parseInt throws NumberFormatException.
            setEditTextMaxLength(Integer.parseInt(searchModel.getMeterDigits()), meterKwhEdtVw);
            setEditTextMaxLength(Integer.parseInt(searchModel.getMeterDigits()), meter_readingKVAH_edtVw);
            // Forces the consumer's phase code to "1P" whatever value it arrived with.
            searchModel.setPhaseCode("1P");
            meterEdtVw.setText(searchModel.getMeterNo());
        }
        // Status NA means no reading is taken. Every reading field is locked at "0", the meter
        // location is fixed to Inside, the inspection groups are disabled, and their model flags
        // are blanked; postMeterReading() later replaces these blanks with its own NA defaults.
        if (model.getCurrentMeterStatus().equalsIgnoreCase("NA")) {
            meterKwhEdtVw.setEnabled(false);
            meter_readingKVAH_edtVw.setEnabled(false);
            meter_mdi_edtVw.setEnabled(false);
            meterEdtVw.setEnabled(false);
            meterKwhEdtVw.setText("0");
            meter_readingKVAH_edtVw.setText("0");
            meter_mdi_edtVw.setText("0");
            meterEdtVw.setText("0");

            // These buttons are checked before bindListener() attaches the location listener, so
            // the model value is set directly on the next lines instead of through the listener.
            RadioButton inside_radio = (RadioButton) findViewById(R.id.inside_radio);
            inside_radio.setChecked(true);
            inside_radio.setEnabled(false);
            RadioButton outside_radio = (RadioButton) findViewById(R.id.outside_radio);
            outside_radio.setChecked(false);
            outside_radio.setEnabled(false);
            model.setMeterLocation("Inside");
            for (int i = 0; i < phaseGrp.getChildCount(); i++) {
                phaseGrp.getChildAt(i).setEnabled(false);
            }

            for (int i = 0; i < meterTypeRadioGrp.getChildCount(); i++) {
                meterTypeRadioGrp.getChildAt(i).setEnabled(false);
            }
            // The type group is disabled, so the meter type is copied from the consumer record
            // rather than chosen by the reader.
            model.setMeterType(searchModel.getMeterType());

            for (int i = 0; i < glass_radio_grp.getChildCount(); i++) {
                glass_radio_grp.getChildAt(i).setEnabled(false);
            }
            model.setIsGlassDirty("");

            for (int i = 0; i < seal_radio_grp.getChildCount(); i++) {
                seal_radio_grp.getChildAt(i).setEnabled(false);
            }
            model.setIsSealBroken("");

            for (int i = 0; i < height_radio_grp.getChildCount(); i++) {
                height_radio_grp.getChildAt(i).setEnabled(false);
            }
            model.setIsMeterHeight("");

            for (int i = 0; i < byepass_radio_grp.getChildCount(); i++) {
                byepass_radio_grp.getChildAt(i).setEnabled(false);
            }
            model.setIsMeterByePass("");

            for (int i = 0; i < service_radio_grp.getChildCount(); i++) {
                service_radio_grp.getChildAt(i).setEnabled(false);
            }
            model.setIsServiceCableCut("");

            for (int i = 0; i < shunted_radio_grp.getChildCount(); i++) {
                shunted_radio_grp.getChildAt(i).setEnabled(false);
            }
            model.setIsMeterShunt("");

        } else if (model.getCurrentMeterStatus().equalsIgnoreCase("IDF")) {
            meterKwhEdtVw.setText("0");
            meter_readingKVAH_edtVw.setText("0");
            meter_mdi_edtVw.setText("0");
            meter_mdi_edtVw.setEnabled(false);
        }

        // Remarks MF and MB lock the three reading fields but leave whatever text they already
        // hold.
        if (model.getReadRemark().equalsIgnoreCase("MF") || model.getReadRemark().equalsIgnoreCase("MB")) {
            meterKwhEdtVw.setEnabled(false);
            meter_readingKVAH_edtVw.setEnabled(false);
            meter_mdi_edtVw.setEnabled(false);
        }

        // Remark LD locks the reading fields and fills them from the previous readings instead of
        // taking new ones.
        if (model.getReadRemark().equalsIgnoreCase("LD")) {
            meterKwhEdtVw.setEnabled(false);
            meter_readingKVAH_edtVw.setEnabled(false);
            meter_mdi_edtVw.setEnabled(false);
            // A previous KVAH of "0.0" falls back to the previous KWH. A trailing ".0" is stripped
            // from the value shown, so "1234.0" becomes "1234", while "1234.5" stays as it is.
            if (searchModel.getPreviousReadingKVAH().contains(".")) {
                if (searchModel.getPreviousReadingKVAH().equals("0.0")) {
                    String prevKVAH = searchModel.getPreviousReadingKWH().replaceAll("\\.0$", "");
                    meter_readingKVAH_edtVw.setText(prevKVAH);
                } else {
                    String prevKVAH = searchModel.getPreviousReadingKVAH().replaceAll("\\.0$", "");
                    meter_readingKVAH_edtVw.setText(prevKVAH);
                }
            } else {
                // Without a dot the value cannot equal "0.0", so this branch always shows the
                // previous KVAH unchanged.
                if (searchModel.getPreviousReadingKVAH().equals("0.0")) {
                    meter_readingKVAH_edtVw.setText(searchModel.getPreviousReadingKWH());
                } else {
                    meter_readingKVAH_edtVw.setText(searchModel.getPreviousReadingKVAH());
                }
            }
            // The same ".0" trimming applies to KWH; for example, "987.0" is shown as "987".
            if (searchModel.getPreviousReadingKWH().contains(".")) {
                String prevKWH = searchModel.getPreviousReadingKWH().replaceAll("\\.0$", "");
                meterKwhEdtVw.setText(prevKWH);
            } else {
                meterKwhEdtVw.setText(searchModel.getPreviousReadingKWH());
            }
            meter_mdi_edtVw.setText("0");
        }

        // Phase defaults to "1P" before any button is chosen, which matches the fallback in the
        // phase listener.
        model.setMeterPhase("1P");
        showPremisesCode();
        // When OCR is allowed ("1"), the status is MU and the model already carries a KWH value,
        // that value is shown and locked so it cannot be retyped. getCurrentReadingKWH() must not
        // be null for the trim call.
        if (searchModel.getIsOcrAllowed() != null && searchModel.getIsOcrAllowed().equalsIgnoreCase("1") && model.getCurrentMeterStatus().equalsIgnoreCase("MU") && !model.getCurrentReadingKWH().trim().equalsIgnoreCase("")) {
            meterKwhEdtVw.setEnabled(false);
            meterKwhEdtVw.setText(model.getCurrentReadingKWH());
        }

    }

    /**
     * setFilters replaces the field's whole filter array, so this single LengthFilter becomes the
     * only input filter on the field.
     */
    public void setEditTextMaxLength(int length, EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * Fills the premise spinner and keeps premises_code and the model's premise code in step with
     * the selected item.
     */
    private void showPremisesCode() {
        // The order of this array defines the codes sent, so inserting or reordering an item
        // changes the code of every item after it.
        String[] premCodeArray = {"Normal", "Bank/LIC Office", "Nursing Home", "Hotel", "Restaurant", "Guest House", "Banquet Hall", "Big Showroom", "Government Office", "Private Office", "Petrol Pump", "Coaching Institute", "Others", "Plastic Industry", "Fabricator", "Lathe Machine Shop", "Single Storey Building", "Multiple Storey Building", "Single Air Conditioner", "Multiple Air Conditioner", "Seems to be OK", "Seems to be High", "Verbal Reading"};
        // Reset before the adapter is attached, so only a selection reported by the spinner can
        // fill it.
        premises_code = "";
        premiseCode.setAdapter(new ArrayAdapter<String>(ReadingActivity.this, R.layout.custom_adapter, R.id.spin_txtVw, premCodeArray));
        premiseCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View arg1,
                                       int position, long id) {
                // Converts the zero-based position to a one-based code; for example, "Hotel" at
                // position 3 becomes "4".
                premises_code = "" + (position + 1);
                model.setPremiseCode(premises_code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Wires every interactive view. All handlers write into the same model that postMeterReading()
     * later completes and submits.
     */
    private void bindListener() {

        // Going back starts SearchActivity and finishes this screen, so anything entered so far is
        // dropped.
        backImgVw.setOnClickListener((v) -> {
            startActivity(new Intent(context, SearchActivity.class));
            finish();

        });

        // Any id other than the two known buttons, including a cleared group, falls back to "1P".
        phaseGrp.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.single_radio == checkedId) {
                model.setMeterPhase("1P");
            } else if (R.id.three_radio == checkedId) {
                model.setMeterPhase("3P");
            } else {
                model.setMeterPhase("1P");
            }
        });


        // Meter type codes are "1" mechanical, "2" electromechanical, "3" electrical and "0" none.
        // The two non-electrical choices hide the download, standard and optical layouts and reset
        // their model values, so answers left from an earlier electrical choice are not sent.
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

        // A Yes answer reveals the standard and optical questions. No, or no answer, hides them
        // and clears their checks, and the download flag becomes "1" only on Yes.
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

        // The standard is stored as "dlms" or "nonDlms", and as an empty string when nothing is
        // checked.
        standard_radioGrp.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.dlms_radio == checkedId) {
                model.setStandard("dlms");
            } else if (R.id.nondlms_radio == checkedId) {
                model.setStandard("nonDlms");
            } else {
                model.setStandard("");
            }
        });

        // This group and the yes/no groups below map Yes to "1" and both No and a cleared group to
        // "0", so a cleared group is sent as a No answer.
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

        // Unlike the yes/no groups, the location group sends an empty string when nothing is
        // checked rather than a default.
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

        // When focus leaves KWH outside the "new" flow, the entry is compared with the previous
        // KWH. A lower value, for example 950 against a previous 1000, opens a confirmation
        // instead of storing it. NA, IDF and an empty previous reading skip the comparison, and
        // both values must parse as floats.
        meterKwhEdtVw.setOnFocusChangeListener((v, hasFocus) -> {
            if (!flow.equalsIgnoreCase("new") && !hasFocus) {
                if (!meterKwhEdtVw.getText().toString().equalsIgnoreCase("")) {
                    String currKwh = meterKwhEdtVw.getText().toString().trim();
                    if (!model.getCurrentMeterStatus().equalsIgnoreCase("NA") && !model.getCurrentMeterStatus().equalsIgnoreCase("IDF") && !searchModel.getPreviousReadingKWH().equalsIgnoreCase("") && Float.parseFloat(currKwh) < Float.parseFloat(searchModel.getPreviousReadingKWH())) {
                        meterReadingCorrect();
                    } else {
                        model.setCurrentReadingKWH(meterKwhEdtVw.getText().toString().trim());
                    }
                }
            }
        });

        // Submission happens only after validate() passes. postMeterReading() can still stop if
        // there is no usable GPS fix.
        doneImgVw.setOnClickListener((v) -> {
            if (validate()) {
                postMeterReading();
            }

        });
    }

    /**
     * Asks the reader to confirm a reading lower than the previous one. Either button stores the
     * typed value; Yes moves on, while No puts focus back so the reader can retype, and the check
     * then runs again on the next focus loss.
     */
    private void meterReadingCorrect() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReadingActivity.this);
        alertDialogBuilder.setTitle("Info");
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
        alertDialogBuilder.setMessage("Please confirm whether the Reading entered by you is Correct?");
        // Not cancelable, so the reader must choose Yes or No and the typed value is always
        // recorded.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Yes", (dialog, which) -> {
            dialog.dismiss();
            model.setCurrentReadingKWH(meterKwhEdtVw.getText().toString().trim());
            meterKwhEdtVw.clearFocus();
        });
        alertDialogBuilder.setNegativeButton("No", (dialog, which) -> {
            dialog.dismiss();
            model.setCurrentReadingKWH(meterKwhEdtVw.getText().toString().trim());
            meterKwhEdtVw.requestFocus();
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Completes the model from the form, the GPS fix and the clock, then picks a submission path
     * from the flow. Without a fix it shows the GPS alert and sends nothing.
     */
    private void postMeterReading() {

        // Rebuilds the tracker if it is missing, so the location check below always has an
        // instance.
        if (gpsTracker == null) {
            gpsTracker = new GPSTracker(this);
            gpsTracker.startUsingGPS();
        }
        if (gpsTracker.canGetLocation()) {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            // A coordinate of exactly 0 in either axis is treated as no fix, and the GPS alert is
            // shown instead.
            if(latitude!=0d && longitude!=0d)
            {

                // An empty KWH field is sent as "0" rather than as an empty string.
                if (meterKwhEdtVw.getText().toString().equalsIgnoreCase("")) {
                    model.setCurrentReadingKWH("0");
                } else {
                    model.setCurrentReadingKWH(meterKwhEdtVw.getText().toString());
                }

                // KVAH follows the layout's visibility: the typed text when the layout is visible,
                // otherwise "0".
                if (meterreadingKVAH.getVisibility() == View.VISIBLE) {
                    model.setCurrentReadingKVAH(meter_readingKVAH_edtVw.getText().toString());
                } else {
                    model.setCurrentReadingKVAH("0");
                }

                if (meter_mdi_edtVw.getText().toString().equalsIgnoreCase("")) {
                    model.setMaximumDemand("0");
                } else {
                    model.setMaximumDemand(meter_mdi_edtVw.getText().toString());
                }

                // An empty meter-number field falls back to the meter number in the consumer
                // record.
                if (meterEdtVw.getText().toString().trim().equalsIgnoreCase("")) {
                    model.setMeterNo(searchModel.getMeterNo());
                } else {
                    model.setMeterNo(meterEdtVw.getText().toString().trim());
                }

                // Written again from the field so the model holds the latest spinner value, or an
                // empty string if nothing was selected.
                model.setPremiseCode(premises_code);
                model.setLat(String.valueOf(latitude));
                model.setLng(String.valueOf(longitude));
                // ConsumerID is set only outside the "new" flow; submitOnlineData() later branches
                // on whether it is null.
                if (!flow.equalsIgnoreCase("new")) {
                    model.setConsumerID(searchModel.getConsumerID());
                    model.setACCOUNTNO(searchModel.getAccountNo());
                }

                String mobileStamp = DateUtils.convertLongDateTimeToString(System.currentTimeMillis());
                model.setMobileStamp(mobileStamp);
                // Calendar.MONTH is zero-based, so January gives 0 + 1 = 1. The "index" flow
                // always sends BM as "0".
                int bm = localCalendar.get(Calendar.MONTH) + 1;
                int by = localCalendar.get(Calendar.YEAR);
                if (getIntent().getStringExtra("flow").equalsIgnoreCase("index")) {
                    model.setBM("0");
                } else {
                    model.setBM(String.valueOf(bm));
                }
                model.setBY(String.valueOf(by));

                // For status NA these fixed defaults replace whatever the listeners or init()
                // stored. The blanks set in init() become "0", and the meter number reverts to the
                // consumer record outside the "new" flow.
                if (model.getCurrentMeterStatus().equalsIgnoreCase("NA")) {
                    if (!flow.equalsIgnoreCase("new")) {
                        model.setMeterNo(searchModel.getMeterNo());
                    }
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
                // The captured image bytes are sent as a Base64 string; Base64.DEFAULT breaks the
                // output into lines, so the string contains newline characters.
                if (model.getImage() != null) {
                    String imageStr = Base64.encodeToString(model.getImage(), Base64.DEFAULT);
                    model.setPhoto(imageStr);
                }

                // The "new" flow goes to the new-connection request, and every other flow goes to
                // submitOnlineData().
                if (flow.equalsIgnoreCase("new")) {
                    submitNewConnectionData(model);
                } else {
                    submitOnlineData(model);
                }
            }
            else
            {
                DialogUtil.showGPSDisabledAlertToUser(this);
            }

        } else {
            DialogUtil.showGPSDisabledAlertToUser(this);
        }

    }

    /**
     * Sends or stores a reading along one of two paths, chosen by ConsumerID. A non-null ID builds
     * a METHOD 3 request for a billed reading; a null ID builds a method 75 request that is
     * handled through the DBHandler calls for advance readings. Each path posts when connected and
     * saves locally otherwise.
     */
    private void submitOnlineData(ReadingModel readModel) {

        // Shown before any work starts; the response handlers and the offline branches are
        // responsible for dismissing it.
        Dialog dialog = DialogUtil.progressDialog(context);

        String url = "http://spotbilling.example/mobilelistener.aspx";
        RequestParams param;
        param = new RequestParams();
        // Chooses the METHOD 3 path; postMeterReading() fills ConsumerID from the consumer record
        // outside the "new" flow.
        if (readModel.getConsumerID() != null) {

            param.put("METHOD", "3");
            param.put("MeterReaderID", PreferenceUtil.getInstance(ReadingActivity.this).getUserId());
            param.put("ConsumerID", readModel.getConsumerID());
            param.put("ACCOUNTNO", readModel.getACCOUNTNO());
            param.put("MaximumDemand", readModel.getMaximumDemand());
            param.put("CurrentReadingKWH", readModel.getCurrentReadingKWH());
            param.put("CurrentReadingKVAH", readModel.getCurrentReadingKVAH());
            param.put("Lat", readModel.getLat());
            param.put("lng", readModel.getLng());
            param.put("photo", readModel.getPhoto());
            param.put("BM", readModel.getBM());
            param.put("BY", readModel.getBY());
            param.put("CurrentMeterStatus", readModel.getCurrentMeterStatus());
            // Reads the battery at the moment the request is built, not a value stored on the
            // model.
            param.put("BatteryLevel", getBatteryPercentage());
            param.put("MobileStamp", readModel.getMobileStamp());
            param.put("MeterNo", readModel.getMeterNo());
            param.put("premiseCode", readModel.getPremiseCode());

            param.put("isMeterHeight", readModel.getIsMeterHeight());
            param.put("meterLocation", readModel.getMeterLocation());
            param.put("isSealBroken", readModel.getIsSealBroken());
            param.put("isGlassDirty", readModel.getIsGlassDirty());
            param.put("isOptical", readModel.getIsOptical());
            param.put("standard", readModel.getStandard());
            param.put("isDownload", readModel.getIsDownload());
            param.put("meterType", readModel.getMeterType());
            param.put("meterPhase", readModel.getMeterPhase());
            param.put("meterMake", readModel.getMeterMake());
            // The feeder, DTR and pole numbers come from the consumer record rather than from the
            // editable form fields.
            param.put("FeederNo", searchModel.getFeederNo());
            param.put("DTRNo", searchModel.getDTRNo());
            param.put("PoleNo", searchModel.getPoleNo());
            param.put("IsMeterByePass", readModel.getIsMeterByePass());
            param.put("IsServiceCableCut", readModel.getIsServiceCableCut());
            param.put("IsMeterShunt", readModel.getIsMeterShunt());
            param.put("MobileNo", "");
            param.put("IsDownloaded", "0");
            param.put("ReadRemarks", readModel.getReadRemark());

            // Connectivity decides whether the data is posted now or saved locally with the same
            // fields as JSON.
            if (CheckInternetUtil.isConnected(ReadingActivity.this)) {

                Constants.getClient().post(ReadingActivity.this, url, param, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                        // Dismissed before parsing, so any dialog shown next replaces the progress
                        // indicator.
                        dialog.dismiss();

                        try {
                            String s = new String(arg2, "UTF-8");
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                            String status = jsonObject1.getString("Status");
                            // The server marks success with a Status of "1"; any other status
                            // shows the server's Response text.
                            if (status.equalsIgnoreCase("1")) {
                                // For a fixed bill month and year the reading is saved with a
                                // message only, and no bill screen opens.
                                if (searchModel.getBillMonth().equalsIgnoreCase("1") && searchModel.getBillYear().equalsIgnoreCase("2018")) {
                                    DialogUtil.showReading("Reading Saved Successfully.", ReadingActivity.this);
                                } else {
                                    // In the reading flow the server returns CurrentFC; a positive
                                    // value means a bill was produced, and that value is checked
                                    // before the bill screen opens.
                                    if (flow.equalsIgnoreCase("reading")) {
                                        Log.e("currFC", jsonObject1.getString("CurrentFC") + " ");
                                        if (!jsonObject1.getString("CurrentFC").trim().equalsIgnoreCase("") && Float.parseFloat(jsonObject1.getString("CurrentFC")) > 0) {
                                            // With current status IDF and a previous status of MU,
                                            // NA or NR, only the saved message is shown even
                                            // though CurrentFC is positive.
                                            if (model.getCurrentMeterStatus().equalsIgnoreCase("IDF") && (searchModel.getPreviousMeterStatus().equalsIgnoreCase("MU") || searchModel.getPreviousMeterStatus().equalsIgnoreCase("NA") || searchModel.getPreviousMeterStatus().equalsIgnoreCase("NR"))) {
                                                DialogUtil.showReading("Reading Saved Successfully.", ReadingActivity.this);
                                            } else {
                                                Intent intent = new Intent(context, GenerateBillActivity.class);
                                                // The raw response string is passed on as billData
                                                // for GenerateBillActivity to display.
                                                intent.putExtra("billData", s);
                                                intent.putExtra("searchData", searchModel);
                                                intent.putExtra("readingData", readModel);
                                                intent.putExtra("bill", "generate");
                                                startActivity(intent);
                                            }
                                        } else {
                                            // An empty or non-positive CurrentFC shows a retry
                                            // dialog; pressing OK resubmits the same model through
                                            // this method.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setTitle(null);
                                            builder.setMessage("Something Went Wrong, Please Try Again!");
                                            builder.setPositiveButton("OK", (dialog1, which) -> {
                                                dialog1.dismiss();
                                                submitOnlineData(readModel);
                                            });
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.setCancelable(false);
                                            alertDialog.show();

                                        }
                                    } else {
                                        // Flows other than "reading" confirm the save with
                                        // showRead instead of showReading.
                                        DialogUtil.showRead("Reading Saved Successfully.", ReadingActivity.this);
                                    }
                                }

                            } else {
                                String msg = jsonObject1.getString("Response");
                                DialogUtil.showDialogOK("Alert!", msg, ReadingActivity.this);
                            }

                        } catch (UnsupportedEncodingException | JSONException e) {
                            e.printStackTrace();
                            DialogUtil.showDialogOK("Alert!", "Something Went Wrong, Please Try Again!", ReadingActivity.this);
                        }

                    }

                    // Every HTTP failure, whatever its cause, is reported as "No Internet
                    // Connection."
                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        dialog.dismiss();
                        DialogUtil.showDialogOK("Alert!", "No Internet Connection.", ReadingActivity.this);
                    }
                });
            } else {
                // Offline, the same field set is built as JSON so it can be stored as text in the
                // local database.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("METHOD", "3");
                    jsonObject.put("MeterReaderID", PreferenceUtil.getInstance(ReadingActivity.this).getUserId());
                    jsonObject.put("ConsumerID", readModel.getConsumerID());
                    jsonObject.put("ACCOUNTNO", readModel.getACCOUNTNO());
                    jsonObject.put("MaximumDemand", readModel.getMaximumDemand());
                    jsonObject.put("CurrentReadingKWH", readModel.getCurrentReadingKWH());
                    jsonObject.put("CurrentReadingKVAH", readModel.getCurrentReadingKVAH());
                    jsonObject.put("Lat", readModel.getLat());
                    jsonObject.put("lng", readModel.getLng());
                    jsonObject.put("photo", readModel.getPhoto());
                    jsonObject.put("BM", readModel.getBM());
                    jsonObject.put("BY", readModel.getBY());
                    jsonObject.put("CurrentMeterStatus", readModel.getCurrentMeterStatus());
                    jsonObject.put("BatteryLevel", getBatteryPercentage());
                    jsonObject.put("MobileStamp", readModel.getMobileStamp());
                    jsonObject.put("MeterNo", readModel.getMeterNo());
                    jsonObject.put("premiseCode", readModel.getPremiseCode());

                    jsonObject.put("isMeterHeight", readModel.getIsMeterHeight());
                    jsonObject.put("meterLocation", readModel.getMeterLocation());
                    jsonObject.put("isSealBroken", readModel.getIsSealBroken());
                    jsonObject.put("isGlassDirty", readModel.getIsGlassDirty());
                    jsonObject.put("isOptical", readModel.getIsOptical());
                    jsonObject.put("standard", readModel.getStandard());
                    jsonObject.put("isDownload", readModel.getIsDownload());
                    jsonObject.put("meterType", readModel.getMeterType());
                    jsonObject.put("meterPhase", readModel.getMeterPhase());
                    jsonObject.put("meterMake", readModel.getMeterMake());
                    jsonObject.put("FeederNo", searchModel.getFeederNo());
                    jsonObject.put("DTRNo", searchModel.getDTRNo());
                    jsonObject.put("PoleNo", searchModel.getPoleNo());
                    jsonObject.put("IsMeterByePass", readModel.getIsMeterByePass());
                    jsonObject.put("IsServiceCableCut", readModel.getIsServiceCableCut());
                    jsonObject.put("IsMeterShunt", readModel.getIsMeterShunt());
                    jsonObject.put("MobileNo", "");
                    jsonObject.put("IsDownloaded", "0");
                    jsonObject.put("ReadRemarks", readModel.getReadRemark());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // For the fixed bill month and year, a local record is inserted only if no bill is
                // issued yet, and the consumer is then marked as done.
                if (searchModel.getBillMonth().equalsIgnoreCase("1") && searchModel.getBillYear().equalsIgnoreCase("2018")) {
                    dialog.dismiss();
                    if (handler.isBillNotIssued(readModel.getACCOUNTNO(), searchModel)) {
                        handler.insertBillGenerated(jsonObject.toString(), searchModel, readModel.getMobileStamp());
                        handler.updateConsumerStatus(searchModel.getAccountNo());
                        DialogUtil.showReading("Reading Saved Successfully.", ReadingActivity.this);
                    } else {
                        DialogUtil.showDialogOK("Alert!", "Bill Already Generated", context);
                    }
                } else if (flow.equalsIgnoreCase("reading")) {
                    submitOfflineData(jsonObject.toString(), readModel, dialog);
                } else {
                    dialog.dismiss();
                    DialogUtil.showDialogOK("Alert!", "No Internet Connection.", ReadingActivity.this);
                }
            }

        } else {
            // Path for records without a ConsumerID. Its key names differ from the METHOD 3 path
            // (method, lat, readremarks, AccountNo), and the server expects them spelled exactly
            // as written here.
            String url1 = "http://spotbilling.example/mobilelistener.aspx";
            RequestParams param1;
            param1 = new RequestParams();

            param1.put("method", "75");
            param1.put("MobileStamp", readModel.getMobileStamp());
            param1.put("BatteryLevel", getBatteryPercentage());
            param1.put("CurrentReadingKWH", readModel.getCurrentReadingKWH());
            param1.put("CurrentReadingKVAH", readModel.getCurrentReadingKVAH());
            param1.put("BM", readModel.getBM());
            param1.put("lat", readModel.getLat());
            param1.put("lng", readModel.getLng());
            param1.put("photo", readModel.getPhoto());
            param1.put("MeterNo", readModel.getMeterNo());
            param1.put("CurrentMeterStatus", readModel.getCurrentMeterStatus());
            param1.put("BY", readModel.getBY());
            param1.put("readremarks", readModel.getReadRemark());
            param1.put("AccountNo", searchModel.getAccountNo());
            param1.put("MaximumDemand", readModel.getMaximumDemand());
            param1.put("MeterReaderID", PreferenceUtil.getInstance(context).getUserId());
            param1.put("MeterMake", readModel.getMeterMake());
            param1.put("MeterType", readModel.getMeterType());
            param1.put("MeterPhase", readModel.getMeterPhase());
            param1.put("FeederNo", searchModel.getFeederNo());
            param1.put("IsDownload", readModel.getIsDownload());
            param1.put("Standard", readModel.getStandard());
            param1.put("IsOptical", readModel.getIsOptical());
            param1.put("IsGlassDirty", readModel.getIsGlassDirty());
            param1.put("IsSealBroken", readModel.getIsSealBroken());
            param1.put("MeterLocation", readModel.getMeterLocation());
            param1.put("IsMeterHeight", readModel.getIsMeterHeight());
            param1.put("PremiseCode", readModel.getPremiseCode());
            param1.put("DTRNo", searchModel.getDTRNo());
            // This path sends the consumer's mobile number, while the METHOD 3 path sends an empty
            // string.
            param1.put("MobileNo", searchModel.getMobileNo());
            param1.put("PoleNo", searchModel.getPoleNo());
            param1.put("IsServiceCableCut", readModel.getIsServiceCableCut());
            param1.put("IsMeterShunt", readModel.getIsMeterShunt());
            param1.put("IsMeterByePass", readModel.getIsMeterByePass());
            param1.put("IsDownloaded", "0");

            if (CheckInternetUtil.isConnected(context)) {
                Constants.getClient().post(context, url1, param1, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                        dialog.dismiss();
                        try {
                            String str = new String(arg2, "UTF-8");
                            JSONObject obj = new JSONObject(str);
                            JSONObject object = obj.getJSONObject("Data");
                            String status = object.getString("Status");
                            // On success the consumer is marked through updateAdvConsumer before
                            // the saved message is shown.
                            if (status.equalsIgnoreCase("1")) {
                                handler.updateAdvConsumer(searchModel.getAccountNo());
                                DialogUtil.showRead("Reading Saved Successfully.", ReadingActivity.this);
                            } else {
                                String response = object.getString("Response");
                                DialogUtil.showDialogOK("Alert!", response, context);
                            }
                        } catch (Exception e) {

                            // Any exception during parsing or the database update shows that
                            // exception's message to the reader.
                            e.printStackTrace();
                            DialogUtil.showDialogOK("Alert!", e.getMessage(), context);

                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                        dialog.dismiss();
                        DialogUtil.showDialogOK("Alert!", "No Internet Connection.", context);
                    }
                });
            } else {
                // Offline, the request parameters are stored in their string form, and only when
                // isAdvReadNotTaken confirms this reading is not already held.
                dialog.dismiss();

                // A reading already held for this model is rejected with "Reading Already Taken."
                // and nothing is inserted.
                if (handler.isAdvReadNotTaken(readModel)) {
                    handler.insertAdvanceReading(param1.toString(), searchModel, readModel.getMobileStamp());
                    handler.updateAdvConsumer(searchModel.getAccountNo());
                    DialogUtil.showRead("Reading Saved Successfully.", ReadingActivity.this);
                } else {
                    DialogUtil.showDialogOK("Alert!", "Reading Already Taken.", context);
                }
            }

        }
    }

    /**
     * Posts a METHOD 28 request for a new connection. Identity, meter number and location come
     * from newConnectionModel, and readings and inspection flags come from the passed model. There
     * is no connectivity check, so an offline attempt ends in onFailure.
     */
    private void submitNewConnectionData(ReadingModel model) {

        Dialog dialog = DialogUtil.progressDialog(context);
        String url = "http://spotbilling.example/mobilelistener.aspx";
        RequestParams param;
        param = new RequestParams();
        param.put("METHOD", "28");
        param.put("MobileNo", "");
        param.put("Name", newConnectionModel.getName());
        param.put("Address", newConnectionModel.getAddress());
        // The division code comes from the stored preferences rather than from either model.
        param.put("DivisionCode", PreferenceUtil.getInstance(context).getDivisionCode());
        param.put("MobileStamp", model.getMobileStamp());
        param.put("BatteryLevel", getBatteryPercentage());
        param.put("CurrentReadingKWH", model.getCurrentReadingKWH());
        param.put("CurrentReadingKVAH", model.getCurrentReadingKVAH());
        param.put("BM", model.getBM());
        // Latitude and longitude are taken from newConnectionModel, not from the GPS fix that
        // postMeterReading() stored on the model.
        param.put("Lat", newConnectionModel.getLat());
        param.put("Lng", newConnectionModel.getLng());
        param.put("Photo", model.getPhoto());
        param.put("CurrentMeterStatus", model.getCurrentMeterStatus());
        param.put("BY", model.getBY());
        param.put("MeterNo", newConnectionModel.getMeterNo());
        param.put("AccountNo", newConnectionModel.getAccountNo());
        param.put("MaximumDemand", model.getMaximumDemand());
        param.put("MeterReaderID", PreferenceUtil.getInstance(context).getUserId());
        param.put("MeterMake", model.getMeterMake());
        param.put("MeterType", model.getMeterType());
        param.put("MeterPhase", model.getMeterPhase());
        param.put("IsDownload", model.getIsDownload());
        param.put("Standard", model.getStandard());
        param.put("IsOptical", model.getIsOptical());
        param.put("IsGlassDirty", model.getIsGlassDirty());
        param.put("IsSealBroken", model.getIsSealBroken());
        param.put("MeterLocation", model.getMeterLocation());
        param.put("IsMeterHeight", model.getIsMeterHeight());
        param.put("PremiseCode", model.getPremiseCode());

        Constants.getClient().post(ReadingActivity.this, url, param, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                // Dismissed before parsing; the outcome is then shown in its own dialog.
                dialog.dismiss();

                try {
                    String s = new String(arg2, "UTF-8");
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                    String status = jsonObject1.getString("Status");
                    // Status "1" confirms the save; otherwise the server's Response text is shown.
                    if (status.equalsIgnoreCase("1")) {
                        DialogUtil.showReading("Reading Saved Successfully.", ReadingActivity.this);
                    } else {
                        String msg = jsonObject1.getString("Response");
                        DialogUtil.showDialogOK("Alert!", msg, ReadingActivity.this);
                    }

                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showDialogOK("Alert!", "Something Went Wrong, Please Try Again!", ReadingActivity.this);
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // As on the other paths, any HTTP failure is reported as a missing connection.
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!", "No Internet Connection.", ReadingActivity.this);
            }
        });


    }

    /**
     * Computes the bill on the device for an offline reading. GenerateBill returns either bill
     * JSON or one of two fixed message strings. A bill with a positive CurrentFC is stored
     * together with the reading, then either the saved message or the bill screen follows, with
     * the same IDF rule as the online path.
     */
    private void submitOfflineData(String readDetails, ReadingModel readModel, Dialog dialog) {
        // The check on issued bills runs first, so a consumer who already has a bill never reaches
        // GenerateBill.
        if (handler.isBillNotIssued(readModel.getACCOUNTNO(), searchModel)) {
            GenerateBill generateBill = new GenerateBill(context, readModel);
            String billStr = generateBill.getGenerateBill(searchModel.getAccountNo(), searchModel.getBillMonth(), searchModel.getBillYear());

            // The two fixed strings signal that no bill was produced; any other result is parsed
            // as JSON.
            if (!billStr.equalsIgnoreCase("Bill Cannot Be Generated") && !billStr.equalsIgnoreCase("Bill Already Issued")) {
                try {
                    JSONObject jsonObject = new JSONObject(billStr);
                    // IsDownloaded "0" is added at the top level of the stored bill JSON, beside
                    // Data.
                    jsonObject.put("IsDownloaded", "0");
                    JSONObject dataObject = jsonObject.getJSONObject("Data");
                    // Data must carry a numeric CurrentFC, or the parse throws before anything is
                    // stored.
                    float currentFC = Float.parseFloat(dataObject.getString("CurrentFC"));
                    if (currentFC > 0) {
                        dialog.dismiss();
                        // The raw reading JSON and the bill JSON are stored in one row, and the
                        // consumer is then marked as done.
                        handler.insertReadingGenerated(readDetails, searchModel, readModel.getMobileStamp(), jsonObject.toString());
                        handler.updateConsumerStatus(searchModel.getAccountNo());
                        if (readModel.getCurrentMeterStatus().equalsIgnoreCase("IDF") && (searchModel.getPreviousMeterStatus().equalsIgnoreCase("MU") || searchModel.getPreviousMeterStatus().equalsIgnoreCase("NA") || searchModel.getPreviousMeterStatus().equalsIgnoreCase("NR"))) {
                            DialogUtil.showReading("Reading Saved Successfully.", ReadingActivity.this);
                        } else {
                            Intent intent = new Intent(context, GenerateBillActivity.class);
                            intent.putExtra("billData", jsonObject.toString());
                            intent.putExtra("searchData", searchModel);
                            intent.putExtra("readingData", readModel);
                            intent.putExtra("bill", "generate");
                            startActivity(intent);
                        }
                    } else {
                        // A non-positive CurrentFC stores nothing and asks the reader to try
                        // again.
                        dialog.dismiss();
                        DialogUtil.showDialogOK("Alert!", "Something Went Wrong, Please Try Again!", context);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                dialog.dismiss();
                // The fixed GenerateBill string is shown to the reader as it stands.
                DialogUtil.showDialogOK("Alert!", billStr, context);
            }
        } else {
            dialog.dismiss();
            DialogUtil.showDialogOK("Alert!", "Bill Already Generated", context);
        }

    }

    /**
     * Returns true only when every required input is present. Checks run in a fixed order and stop
     * at the first failure, which either sets an error and focuses that field or shows a toast.
     * Status NA skips all checks, because init() locked and zeroed those inputs.
     */
    private boolean validate() {
        if (!model.getCurrentMeterStatus().equalsIgnoreCase("NA")) {
            if (meterEdtVw.getText().toString().trim().equalsIgnoreCase("")) {
                meterEdtVw.setError("Please Enter Meter no");
                meterEdtVw.requestFocus();
                return false;
            } else if (meterEdtVw.getText().length() < 4) {
                meterEdtVw.setError("Please Enter Valid Meter No");
                meterEdtVw.requestFocus();
                return false;
            } else if (phaseGrp.getCheckedRadioButtonId() != R.id.single_radio && phaseGrp.getCheckedRadioButtonId() != R.id.three_radio) {
                DialogUtil.showToast("Please Select Meter Phase", context);
                return false;
            } else if (meterTypeRadioGrp.getCheckedRadioButtonId() != R.id.mech_radio && meterTypeRadioGrp.getCheckedRadioButtonId() != R.id.electroMech_radio && meterTypeRadioGrp.getCheckedRadioButtonId() != R.id.electrical_radio) {
                DialogUtil.showToast("Please Select Meter Type", context);
                return false;
            } else if (meterTypeRadioGrp.getCheckedRadioButtonId() == R.id.electrical_radio) {
                if (download_radioGrp.getCheckedRadioButtonId() != R.id.down_yes_radio && download_radioGrp.getCheckedRadioButtonId() != R.id.down_no_radio) {
                    DialogUtil.showToast("Please Select Whether Meter is Downloadable?", context);
                    return false;
                } else if (download_radioGrp.getCheckedRadioButtonId() == R.id.down_yes_radio) {
                    if (standard_radioGrp.getCheckedRadioButtonId() != R.id.dlms_radio && standard_radioGrp.getCheckedRadioButtonId() != R.id.nondlms_radio) {
                        DialogUtil.showToast("Please Select Meter Standard", context);
                        return false;
                    } else if (optical_radio_grp.getCheckedRadioButtonId() != R.id.optical_yes_radio && optical_radio_grp.getCheckedRadioButtonId() != R.id.optical_no_radio) {
                        DialogUtil.showToast("Please Select Whether Optical cable is Available", context);
                        return false;
                    }
                }
            }
            // Because && binds tighter than ||, an empty KWH always fails, while "0" fails only
            // when the status is not IDF (init() prefills "0" for IDF).
            if (meterKwhEdtVw.getText().toString().trim().equalsIgnoreCase("") || meterKwhEdtVw.getText().toString().equalsIgnoreCase("0") && !model.getCurrentMeterStatus().equalsIgnoreCase("IDF")) {
                meterKwhEdtVw.setError("Please Enter Meter KWH value");
                meterKwhEdtVw.requestFocus();
                return false;
            } else if (meterreadingKVAH.getVisibility() == View.VISIBLE) {
                if (meter_readingKVAH_edtVw.getText().toString().equalsIgnoreCase("") && !model.getCurrentMeterStatus().equalsIgnoreCase("IDF")) {
                    meter_readingKVAH_edtVw.setError("Please enter Current Reading KVAH");
                    meter_readingKVAH_edtVw.requestFocus();
                    return false;
                }

                if (!meter_readingKVAH_edtVw.getText().toString().equalsIgnoreCase("") && Float.parseFloat(meter_readingKVAH_edtVw.getText().toString()) < Float.parseFloat(meterKwhEdtVw.getText().toString())) {
                    meter_readingKVAH_edtVw.setError("Please enter KVAH greater than KWH");
                    meter_readingKVAH_edtVw.requestFocus();
                    return false;
                }
            }
            // MDI is required unless the status is IDF, and values above 75 are rejected; for
            // example, 80 fails while 75 passes.
            if (meter_mdi_edtVw.getText().toString().equalsIgnoreCase("") && !model.getCurrentMeterStatus().equalsIgnoreCase("IDF")) {
                meter_mdi_edtVw.setError("Please Enter MDI");
                meter_mdi_edtVw.requestFocus();
                return false;
            } else if (Float.parseFloat(meter_mdi_edtVw.getText().toString()) > 75 && !model.getCurrentMeterStatus().equalsIgnoreCase("IDF")) {
                meter_mdi_edtVw.setError("Please Enter MDI less than 75 KWH");
                meter_mdi_edtVw.requestFocus();
                return false;
            } else if (glass_radio_grp.getCheckedRadioButtonId() != R.id.glass_yes_radio && glass_radio_grp.getCheckedRadioButtonId() != R.id.glass_no_radio) {
                DialogUtil.showToast("Please select Glass Code", this);
                return false;
            } else if (seal_radio_grp.getCheckedRadioButtonId() != R.id.seal_yes_radio && seal_radio_grp.getCheckedRadioButtonId() != R.id.seal_no_radio) {
                DialogUtil.showToast("Please select Meter Seal Broken", this);
                return false;
            } else if (meter_location_radio_grp.getCheckedRadioButtonId() != R.id.outside_radio && meter_location_radio_grp.getCheckedRadioButtonId() != R.id.inside_radio) {
                DialogUtil.showToast("Please select Meter Location", this);
                return false;
            } else if (height_radio_grp.getCheckedRadioButtonId() != R.id.height_yes_radio && height_radio_grp.getCheckedRadioButtonId() != R.id.height_no_radio) {
                DialogUtil.showToast("Please select Meter at Height", this);
                return false;
            } else if (byepass_radio_grp.getCheckedRadioButtonId() != R.id.byepass_yes_radio && byepass_radio_grp.getCheckedRadioButtonId() != R.id.byepass_no_radio) {
                DialogUtil.showToast("Please select Meter Bye passed", this);
                return false;
            } else if (service_radio_grp.getCheckedRadioButtonId() != R.id.service_no_radio && service_radio_grp.getCheckedRadioButtonId() != R.id.service_yes_radio) {
                DialogUtil.showToast("Please select Service cable has a cut", this);
                return false;
            } else if (shunted_radio_grp.getCheckedRadioButtonId() != R.id.shunted_no_radio && shunted_radio_grp.getCheckedRadioButtonId() != R.id.shunted_yes_radio) {
                DialogUtil.showToast("Please select Meter Shunted", this);
                return false;
            }
        }
        // Reached either with status NA or after every check above has passed.
        return true;
    }

    /**
     * Returns the battery level as a whole-number percentage string. The sticky battery intent
     * returned by registerReceiver gives an immediate value, computed as level * 100 / scale with
     * integer division; for example, 90 of 200 gives 45, and 1 of 3 gives 33. With no battery
     * present and no earlier value the result is "-1".
     */
    private String getBatteryPercentage() {

        BroadcastReceiver batteryReceiver;
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters itself on the first delivery, so each call leaves at most one
                // short-lived receiver.
                context.unregisterReceiver(this);
                int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
                if (present) {
                    // A negative level or a non-positive scale is ignored, so an earlier
                    // batteryLevel survives, and the division never runs with a zero scale.
                    if (currentLevel >= 0 && scale > 0) {
                        batteryLevel = (currentLevel * 100) / scale;
                    }
                }
            }
        };
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = ReadingActivity.this.registerReceiver(batteryReceiver, batteryFilter);
        // The sticky intent may be null, and a missing battery reports EXTRA_PRESENT as false; in
        // both cases batteryLevel keeps its previous value.
        if (batteryStatus != null && batteryStatus.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false)) {
            int currentLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (currentLevel >= 0 && scale > 0) {
                batteryLevel = (currentLevel * 100) / scale;
            }
        }

        // The sticky intent gives the current value; the receiver also updates batteryLevel asynchronously
        PrintLog.d(batteryLevel + "%");
        // Sent as a string because the request parameters and JSON fields are all string-valued.
        return "" + batteryLevel;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates that init() or postMeterReading() started, if a tracker exists.
        if (gpsTracker != null) gpsTracker.stopUsingGPS();
    }
}

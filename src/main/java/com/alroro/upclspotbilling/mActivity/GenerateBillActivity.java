/*
 * Shows one electricity bill on screen and sends it on to a Bluetooth print screen. onCreate
 * parses the "Data" object of the "billData" JSON extra into String fields and into a static
 * PrintModel. It then completes the print fields from the search and reading extras when the
 * "bill" extra is "generate", or from the JSON itself otherwise, where a meter image URL is
 * downloaded on a background task. init binds the EditTexts and copies the parsed strings into
 * them, so it must run after parsing. A tap on the print layout either refuses, asks for a
 * printer, or calls moveToNextActivity, which picks the print activity from the saved pre-printed
 * flag, printer and language.
 */
package com.alroro.upclspotbilling.mActivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mModel.PrintModel;
import com.alroro.upclspotbilling.mModel.ReadingModel;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mNewAmigo.ConnectBluetoothActivity;
import com.alroro.upclspotbilling.mNiyama.Bluetooth;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mPrinter.BluetoothActivity;
import com.alroro.upclspotbilling.mPrinter.BluetoothPrePrintedActivity;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each bill value is held twice: as a String ending in "1", filled in onCreate, and as an
 * EditText, filled from that String in init.
 */
public class GenerateBillActivity extends AppCompatActivity {
    /**
     * Display widgets looked up in init; they stay null if onCreate leaves through the
     * parse-failure path before init runs.
     */
    EditText OverallMultiplyingFactor, CurrentReadingDate, PreviousReadingDate, PreviousMeterStatus, BillBasis, TotalConsumptionKWH, TotalConsumptionKVAH, BillNo;
    EditText NetFC, NetEC, NetAEC, NetFSA, NetGC, NetED, CurrentDPS, CurrentMeterCode, PreviousDisconnectionDate;
    EditText Address3, Address4, PhaseCode, SanctionedLoad, MeterNo, MeterMultiplier, Make, DueDate, DisconnectionDueDate, NetBillPeriod, CurrentGC;
    EditText CurrentMCG, Address1, Address2, CurrentDP, CurrentVS, CurrentPFS, CurrentSR, NetAmount, AccountNumber, BillDate, DivisionCode, BookNo;
    EditText ConsumerNo, SCNo, ConsumerName, City, CurrentFSA, CurrentFC, CurrentEC, CurrentAEC, CurrentED, PreviousBalance, asdAmt, currentBill;
    /**
     * Parsed copies of the JSON values, read by init and, for CurrentMeterCode1, by
     * moveToNextActivity; ConsumerNo1 stays null when the JSON has no ConsumerNo key.
     */
    String OverallMultiplyingFactor1, CurrentReadingDate1, PreviousReadingDate1, PreviousMeterStatus1, BillBasis1, TotalConsumptionKWH1, TotalConsumptionKVAH1, BillNo1;
    String NetFC1, NetEC1, NetAEC1, NetFSA1, NetGC1, NetED1, CurrentDPS1, CurrentMeterCode1, PreviousDisconnectionDate1;
    String Address31, Address41, PhaseCode1, SanctionedLoad1, MeterNo1, MeterMultiplier1, Make1, DueDate1, DisconnectionDueDate1, NetBillPeriod1, CurrentGC1;
    String CurrentMCG1, Address11, Address21, CurrentDP1, CurrentVS1, CurrentPFS1, CurrentSR1, NetAmount1, AccountNumber1, BillDate1, DivisionCode1, BookNo1;
    String ConsumerNo1, SCNo1, ConsumerName1, City1, CurrentFSA1, CurrentFC1, CurrentEC1, CurrentAEC1, CurrentED1, PreviousBalance1;
    Context context;
    LinearLayout printLayout;
    /**
     * Recreated on every onCreate. It is public static, so it outlives this activity after
     * finish(), while the activities started from moveToNextActivity receive only the "bill"
     * string through their intent.
     */
    public static PrintModel printModel;
    /**
     * The "readingData" extra, or null when the caller sent none; moveToNextActivity applies its
     * IDF check only when this is non-null.
     */
    private ReadingModel readingModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate__bill);
        // A fresh model per bill, so values set by an earlier bill are not carried into this one.
        printModel = new PrintModel();
        context = this;

        readingModel = (ReadingModel) getIntent().getSerializableExtra("readingData");
        try {
            // JSONObject.getString throws JSONException for any missing key, so every key read
            // with getString below is required and one absent key jumps straight to the catch
            // block.
            JSONObject object = new JSONObject(getIntent().getStringExtra("billData"));
             // The bill fields sit inside a nested "Data" object; the outer object is not used
             // after this.
             object=object.getJSONObject("Data");
            // Each value is written both to its String field, for the screen, and to printModel,
            // for printing.
            AccountNumber1 = object.getString("AccountNumber");
            printModel.setAccountNumber(object.getString("AccountNumber"));

            BillDate1 = object.getString("BillDate");
            printModel.setBillDate(object.getString("BillDate"));

            DivisionCode1 = object.getString("DivisionCode");
            printModel.setDivisionCode(object.getString("DivisionCode"));


            BookNo1 = object.getString("BookNo");
            printModel.setBookNo(object.getString("BookNo"));

            // The only optional key in this block: when absent, printModel gets an empty string
            // and ConsumerNo1 is left null.
            if (object.has("ConsumerNo")) {
                ConsumerNo1 = object.getString("ConsumerNo");
                printModel.setConsumerNo(object.getString("ConsumerNo"));
            }
            else
            {
                printModel.setConsumerNo("");
            }

            SCNo1 = object.getString("SCNo");
            printModel.setSCNo(object.getString("SCNo"));

            ConsumerName1 = object.getString("ConsumerName");
            printModel.setConsumerName(object.getString("ConsumerName"));

            Address11 = object.getString("Address1");
            printModel.setAddress1(object.getString("Address1"));

            Address21 = object.getString("Address2");
            printModel.setAddress2(object.getString("Address2"));

            Address31 = object.getString("Address3");
            printModel.setAddress3(object.getString("Address3"));

            Address41 = object.getString("Address4");
            printModel.setAddress4(object.getString("Address4"));

            City1 = object.getString("City");
            printModel.setCity(object.getString("City"));

            PhaseCode1 = object.getString("PhaseCode");
            printModel.setPhaseCode(object.getString("PhaseCode"));

            SanctionedLoad1 = object.getString("SanctionedLoad");
            printModel.setSanctionedLoad(object.getString("SanctionedLoad"));

            MeterNo1 = object.getString("MeterNo");
            printModel.setMeterNo(object.getString("MeterNo"));

            MeterMultiplier1 = object.getString("MeterMultiplier");
            printModel.setMeterMultiplier(object.getString("MeterMultiplier"));

            Make1 = object.getString("Make");
            printModel.setMake(object.getString("Make"));

            OverallMultiplyingFactor1 = object.getString("OverallMultiplyingFactor");
            printModel.setOverallMultiplyingFactor(object.getString("OverallMultiplyingFactor"));

            CurrentReadingDate1 = object.getString("CurrentReadingDate");
            printModel.setCurrentReadingDate(object.getString("CurrentReadingDate"));

            PreviousReadingDate1 = object.getString("PreviousReadingDate");
            printModel.setPreviousReadingDate(object.getString("PreviousReadingDate"));

            DueDate1 = object.getString("DueDate");
            printModel.setDueDate(object.getString("DueDate"));

            DisconnectionDueDate1 = object.getString("DisconnectionDueDate");
            printModel.setDisconnectionDueDate(object.getString("DisconnectionDueDate"));

            NetBillPeriod1 = object.getString("NetBillPeriod");
            printModel.setNetBillPeriod(object.getString("NetBillPeriod"));

            PreviousMeterStatus1 = object.getString("PreviousMeterStatus");
            printModel.setPreviousMeterStatus(object.getString("PreviousMeterStatus"));

            BillBasis1 = object.getString("BillBasis");
            printModel.setBillBasis(object.getString("BillBasis"));

            TotalConsumptionKWH1 = object.getString("TotalConsumptionKWH");
            printModel.setTotalConsumptionKWH(object.getString("TotalConsumptionKWH"));

            TotalConsumptionKVAH1 = object.getString("TotalConsumptionKVAH");
            printModel.setTotalConsumptionKVAH(object.getString("TotalConsumptionKVAH"));

            CurrentFC1 = object.getString("CurrentFC");
            printModel.setCurrentFC(object.getString("CurrentFC"));

            NetFC1 = object.getString("NetFC");
            printModel.setNetFC(object.getString("NetFC"));

            CurrentEC1 = object.getString("CurrentEC");
            printModel.setCurrentEC(object.getString("CurrentEC"));

            NetEC1 = object.getString("NetEC");
            printModel.setNetEC(object.getString("NetEC"));

            CurrentAEC1 = object.getString("CurrentAEC");
            printModel.setCurrentAEC(object.getString("CurrentAEC"));

            NetAEC1 = object.getString("NetAEC");
            printModel.setNetAEC(object.getString("NetAEC"));

            CurrentFSA1 = object.getString("CurrentFSA");
            printModel.setCurrentFSA(object.getString("CurrentFSA"));

            NetFSA1 = object.getString("NetFSA");
            printModel.setNetFSA(object.getString("NetFSA"));

            CurrentDP1 = object.getString("CurrentDP");
            printModel.setCurrentDP(object.getString("CurrentDP"));

            CurrentVS1 = object.getString("CurrentVS");
            printModel.setCurrentVS(object.getString("CurrentVS"));

            CurrentPFS1 = object.getString("CurrentPFS");
            printModel.setCurrentPFS(object.getString("CurrentPFS"));

            CurrentGC1 = object.getString("CurrentGC");
            printModel.setCurrentGC(object.getString("CurrentGC"));

            NetGC1 = object.getString("NetGC");
            printModel.setNetGC(object.getString("NetGC"));

            CurrentSR1 = object.getString("CurrentSR");
            printModel.setCurrentSR(object.getString("CurrentSR"));

            CurrentED1 = object.getString("CurrentED");
            printModel.setCurrentED(object.getString("CurrentED"));

            NetED1 = object.getString("NetED");
            printModel.setNetED(object.getString("NetED"));

            CurrentMCG1 = object.getString("CurrentMCG");
            printModel.setCurrentMCG(object.getString("CurrentMCG"));

            CurrentDPS1 = object.getString("CurrentDPS");
            printModel.setCurrentDPS(object.getString("CurrentDPS"));

            CurrentMeterCode1 = object.getString("CurrentMeterCode");
            printModel.setCurrentMeterCode(object.getString("CurrentMeterCode"));

            BillNo1 = object.getString("BillNo");
            printModel.setBillNo(object.getString("BillNo"));

            PreviousBalance1 = object.getString("PreviousBalance");
            printModel.setPreviousBalance(object.getString("PreviousBalance"));

            PreviousDisconnectionDate1 = object.getString("PreviousDisconnectionDate");
            printModel.setPreviousDisconnectionDate(object.getString("PreviousDisconnectionDate"));

            NetAmount1 = object.getString("NetAmount");
            printModel.setNetAmount(object.getString("NetAmount"));

            // From here on, values go only into printModel and have no screen field of their own.
            printModel.setPostDisconnectionDate(object.getString("PostDisconnectionDate"));

            printModel.setDisconnectionAmount(object.getString("DisconnectionAmount"));

            printModel.setPostDisconnectionAmount(object.getString("PostDisconnectionAmount"));

            printModel.setPowerFactor(object.getString("PowerFactor"));

            printModel.setPreviousReceiptDate(object.getString("PreviousReceiptDate"));

            printModel.setPreviousBillDate(object.getString("PreviousBillDate"));

            printModel.setInterestonACD(object.getString("InterestonACD"));

            printModel.setConsumptionDeposit(object.getString("ConsumptionDeposit"));

            printModel.setFatherName(object.getString("FatherName"));

            printModel.setNetBillMonth(object.getString("NetBillMonth"));

            printModel.setCurrentSurcharge(object.getString("CurrentSurcharge"));

            printModel.setNetFPPCACharge(object.getString("NetFPPCACharge"));

            printModel.setCurrentFPPCACharge(object.getString("CurrentFPPCACharge"));

            printModel.setNetFPPCARefund(object.getString("NetFPPCARefund"));

            printModel.setCurrentFPPCARefund(object.getString("CurrentFPPCARefund"));

            printModel.setFPPCARate(object.getString("FPPCARate"));

            printModel.setFCRate(object.getString("FCRate"));

            printModel.setECRate(object.getString("ECRate"));

            printModel.setAECRate(object.getString("AECRate"));

            printModel.setFSARate(object.getString("FSARate"));

            printModel.setEDRate(object.getString("EDRate"));

            printModel.setGCRate(object.getString("GCRate"));

            // CurrentBill is the one print-only value that init also shows, reading it back
            // through printModel.getCurrentBill().
            printModel.setCurrentBill(object.getString("CurrentBill"));

            printModel.setGrossAmount(object.getString("GrossAmount"));

            printModel.setEmployeeCode(object.getString("EmployeeCode"));

            // The JSON key is ACDInstallment, but it is stored through setAsdInstallment.
            printModel.setAsdInstallment(object.getString("ACDInstallment"));

            printModel.setSubsidyFC(object.getString("SubsidyFC"));

            printModel.setSubsidyEC(object.getString("SubsidyEC"));

            printModel.setSubsidyED(object.getString("SubsidyED"));

            printModel.setSubsidyFPPCACharge(object.getString("SubsidyFPPCACharge"));

            printModel.setSubsidyFPPCARefund(object.getString("SubsidyFPPCARefund"));

            printModel.setSubsidy(object.getString("Subsidy"));
            // NetEAmount and CurrentAFC are optional; when absent their setters are not called, so
            // the model keeps whatever a new PrintModel holds for them.
            if (object.has("NetEAmount")) {
                printModel.setNetEAmount(object.getString("NetEAmount"));
            }
            if (object.has("CurrentAFC")) {
                printModel.setCurrentAFC(object.getString("CurrentAFC"));
            }
            // The "bill" extra chooses the data source. "generate", in any letter case, takes
            // tariff, readings and adjustments from the search and reading extras; any other value
            // reads the same fields from the JSON.
            if (getIntent().getStringExtra("bill").equalsIgnoreCase("generate")) {
                SearchModel searchModel = (SearchModel) getIntent().getSerializableExtra("searchData");
                // This local shadows the readingModel field but reads the same "readingData"
                // extra.
                ReadingModel readingModel = (ReadingModel) getIntent().getSerializableExtra("readingData");
                printModel.setTariffCode(searchModel.getTariffCode());
                printModel.setPreviousReceiptAmount(searchModel.getPreviousReceiptAmount());
                // Replaces the JSON consumer name already stored in printModel. The screen still
                // shows ConsumerName1, which came from the JSON.
                printModel.setConsumerName(searchModel.getName());
                printModel.setReadingKWH(readingModel.getCurrentReadingKWH());
                printModel.setReadingKVAH(readingModel.getCurrentReadingKVAH());
                printModel.setBillGroup(searchModel.getGroupCode());
                printModel.setDivisionName(searchModel.getDivisionName());
                printModel.setSubDivisionName(searchModel.getSubDivisionName());
                printModel.setSubTariffCode(searchModel.getSubTariffCode());
                printModel.setPreviousReadingKWH(searchModel.getPreviousReadingKWH());
                printModel.setPreviousReadingKVAH(searchModel.getPreviousReadingKVAH());
                printModel.setLoadUnit(searchModel.getLoadUnit());
                printModel.setProvisionalFC(searchModel.getProvisionalFC());
                printModel.setProvisionalEC(searchModel.getProvisionalEC());
                printModel.setProvisionalAEC(searchModel.getProvisionalAEC());
                printModel.setProvisionalFSA(searchModel.getProvisionalFSA());
                printModel.setProvisionalED(searchModel.getProvisionalED());
                printModel.setProvisionalGC(searchModel.getProvisionalGC());
                printModel.setAssessedAmount(searchModel.getAssessedAmount());
                printModel.setCompensationAmount(searchModel.getCompensationAmount());
                printModel.setArrearAmount(searchModel.getArrearAmount());
                printModel.setArrearSurcharge(searchModel.getArrearSurcharge());
                printModel.setRetrospectiveAdjustmentAmount(searchModel.getRetrospectiveAdjustmentAmount());
                // The reading's MaximumDemand string is parsed as a float, passed to
                // Constants.round with 2, and stored in its String.valueOf form.
                float mdi = Constants.round(Float.parseFloat(readingModel.getMaximumDemand()), 2);
                printModel.setMdi(String.valueOf(mdi));
                printModel.setGroupCode(searchModel.getGroupCode());

                printModel.setACDDepositable(searchModel.getACDDepositable());

                printModel.setDMDVoilationFlag(searchModel.getDmdVoilationFlag());

                // An image is attached only when the current meter status is not "NA" (ignoring
                // case) and the reading actually carries image bytes.
                if (!readingModel.getCurrentMeterStatus().equalsIgnoreCase("NA")) {
                    if (readingModel.getImage() != null) {
                        printModel.setImageBytes(readingModel.getImage());
                    }
                }
            } else {
                // Same fields as the generate branch, but here each is a required JSON key because
                // getString is used.
                printModel.setTariffCode(object.getString("TariffCode"));
                printModel.setPreviousReceiptAmount(object.getString("PreviousReceiptAmount"));
                printModel.setReadingKWH(object.getString("ReadingKWH"));
                printModel.setReadingKVAH(object.getString("ReadingKVAH"));
                printModel.setBillGroup(object.getString("BillGroup"));
                printModel.setDivisionName(object.getString("DivisionName"));
                printModel.setSubDivisionName(object.getString("SubDivisionName"));
                printModel.setSubTariffCode(object.getString("SubTariffCode"));
                printModel.setPreviousReadingKWH(object.getString("PreviousReadingKWH"));
                printModel.setPreviousReadingKVAH(object.getString("PreviousReadingKVAH"));
                printModel.setLoadUnit(object.getString("LoadUnit"));
                printModel.setProvisionalFC(object.getString("ProvisionalFC"));
                printModel.setProvisionalEC(object.getString("ProvisionalEC"));
                printModel.setProvisionalAEC(object.getString("ProvisionalAEC"));
                printModel.setProvisionalFSA(object.getString("ProvisionalFSA"));
                printModel.setProvisionalED(object.getString("ProvisionalED"));
                printModel.setProvisionalGC(object.getString("ProvisionalGC"));
                printModel.setAssessedAmount(object.getString("AssessedAmount"));
                printModel.setCompensationAmount(object.getString("CompensationAmount"));
                printModel.setArrearAmount(object.getString("ArrearAmount"));
                printModel.setArrearSurcharge(object.getString("ArrearSurcharge"));
                printModel.setRetrospectiveAdjustmentAmount(object.getString("RetrospectiveAdjustmentAmount"));
                float mdi = Constants.round(Float.parseFloat(object.getString("MaximumDemand")), 2);
                printModel.setMdi(String.valueOf(mdi));
                // optString returns an empty string for a missing key, so these two flags are
                // optional, unlike the getString reads around them.
                printModel.setACDDepositable(object.optString("ACDDepositable"));

                printModel.setDMDVoilationFlag(object.optString("DmdVoilationFlag"));
                // GroupCode is filled from the BillGroup key, matching what the generate branch
                // does with the search model's group code.
                if (object.has("BillGroup")) {
                    printModel.setGroupCode(object.getString("BillGroup"));
                }
                // ImgPath must be present. The download starts only when it is non-blank and
                // contains "http"; otherwise no image bytes are set in this branch.
                String img = object.getString("ImgPath");
                if (!img.trim().isEmpty()) {
                    if (img.contains("http")) {
                        ImageBytes imageBytes = new ImageBytes(img);
                        // The download runs asynchronously, so printModel receives the image bytes
                        // only after onCreate has returned. A non-cancellable progress dialog
                        // covers the screen until then.
                        imageBytes.execute();
                    }
                }

            }


        } catch (JSONException e) {
            // A parse failure is logged and the screen is left, so a half-filled model is never
            // printed.
            e.printStackTrace();
            Toast.makeText(context, "Invalid bill data.", Toast.LENGTH_LONG).show();
            // onBackPressed starts the duplicate or search screen and finishes this one. The
            // return skips init and the click listener, so no widget is bound on this path.
            onBackPressed();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // NetAmount is always parsed by this point, since a parse failure leaves the screen above.
        toolbar.setTitle("Rs." + NetAmount1);
        toolbar.setLogo(R.mipmap.ic_launcher);
        setSupportActionBar(toolbar);
        // Must follow the parsing above, because init copies the String fields into the widgets.
        init();

        printLayout.setOnClickListener(v -> {

            // Compares the text currently shown in the two fields, not the parsed strings. A
            // current meter code of IDF together with a previous status of MU blocks printing
            // here, ignoring case.
            if (CurrentMeterCode.getText().toString().equalsIgnoreCase("IDF") && PreviousMeterStatus.getText().toString().equalsIgnoreCase("MU")) {
                DialogUtil.showReading("Printing is not allowed.", GenerateBillActivity.this);
            } else {
                // An empty saved printer name means no printer has been chosen yet, so the chooser
                // dialog is shown first. Otherwise routing happens immediately.
                if (PreferenceUtil.getInstance(this).getPrinter().trim().equalsIgnoreCase("")) {
                    openDialog();
                } else {
                    moveToNextActivity();
                }
            }
        });
    }

    /**
     * A non-cancellable printer chooser. Each radio change saves the choice to preferences at
     * once, and the OK button is the only way out; it continues to moveToNextActivity.
     */
    private void openDialog() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog_printer);
        dialog.setCancelable(false);

        RadioGroup prGrp = dialog.findViewById(R.id.prGrp);
        // Registered before the radio button is pre-checked below, so that pre-check also fires
        // this listener and writes the preference. When no printer was saved, the else branch
        // checks the Balaji button, so pressing OK without touching anything stores "BalajiAmigo".
        prGrp.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.amigo) {
                PreferenceUtil.getInstance(this).setPrinter("Amigo");
            } else if (checkedId == R.id.niyama) {
                PreferenceUtil.getInstance(this).setPrinter("Niyama");
            } else {
                PreferenceUtil.getInstance(this).setPrinter("BalajiAmigo");
            }
        });

        // Marks the saved printer; an empty or unrecognised saved value falls through to the
        // Balaji button.
        if (PreferenceUtil.getInstance(this).getPrinter().equalsIgnoreCase("Amigo")) {
            RadioButton amigo = (RadioButton) dialog.findViewById(R.id.amigo);
            amigo.setChecked(true);
        } else if (PreferenceUtil.getInstance(this).getPrinter().equalsIgnoreCase("Niyama")) {
            RadioButton niyama = (RadioButton) dialog.findViewById(R.id.niyama);
            niyama.setChecked(true);
        } else {
            RadioButton balajiamigo = (RadioButton) dialog.findViewById(R.id.balaji);
            balajiamigo.setChecked(true);
        }

        // Tapping a printer thumbnail opens a larger picture of it through openD, without changing
        // the selection.
        ImageView amigo = dialog.findViewById(R.id.amigoImage);
        ImageView niyama = dialog.findViewById(R.id.niyamaImage);
        ImageView balajiamigo = dialog.findViewById(R.id.balajiamigoImage);
        amigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openD("amigo");
            }
        });
        niyama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openD("niyama");
            }
        });
        balajiamigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openD("balajiamigo");
            }
        });
        Button ok = (Button) dialog.findViewById(R.id.btnOk);
        ok.setOnClickListener(view -> {
            dialog.dismiss();
            // The dialog is dismissed before routing, because moveToNextActivity may finish this
            // activity.
            moveToNextActivity();
        });
        dialog.show();
    }

    /**
     * Shows a picture of the named printer in a cancellable dialog. The name is matched ignoring
     * case, and an unknown name shows the dialog with an empty image.
     */
    private void openD(String printer) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog_image);
        ImageView imageView = dialog.findViewById(R.id.iv);

        if (printer.equalsIgnoreCase("amigo")) {
            imageView.setImageDrawable(context.getDrawable(R.drawable.amigo));
        } else if (printer.equalsIgnoreCase("niyama")) {
            imageView.setImageDrawable(context.getDrawable(R.drawable.niyamaprinter));
        } else {
            if (printer.equalsIgnoreCase("balajiamigo")) {
                imageView.setImageDrawable(context.getDrawable(R.drawable.balajiamigo));
            }
        }
        dialog.show();
    }

    /**
     * Chooses the print screen. With the pre-printed preference on, Amigo with language "Hin" goes
     * to ConnectBluetoothActivity, Niyama with "Hin" goes to Bluetooth, and anything else goes to
     * BluetoothPrePrintedActivity. With it off, every route goes to BluetoothActivity. For
     * example, pre-printed on, printer "Niyama" and language "Eng" leads to
     * BluetoothPrePrintedActivity.
     */
    void moveToNextActivity() {
        if (PreferenceUtil.getInstance(context).isPrePrinted()) {
            // With a reading present, a parsed current meter code of IDF shows an alert and stays
            // on this screen. Without a reading, no meter-code check is made.
            if (readingModel != null) {
                if (!CurrentMeterCode1.equalsIgnoreCase("IDF")) {
                    if (PreferenceUtil.getInstance(this).getPrinter().equalsIgnoreCase("Amigo") && PreferenceUtil.getInstance(this).getLangauage().equalsIgnoreCase("Hin")) {
                        // Every route forwards the same "bill" extra, so the next screen can tell
                        // a generated bill from other modes.
                        startActivity(new Intent(GenerateBillActivity.this, ConnectBluetoothActivity.class).putExtra("bill", getIntent().getStringExtra("bill")));
                    } else if (PreferenceUtil.getInstance(this).getPrinter().equalsIgnoreCase("Niyama") && PreferenceUtil.getInstance(context).getLangauage().equalsIgnoreCase("Hin")) {
                        startActivity(new Intent(GenerateBillActivity.this, Bluetooth.class).putExtra("bill", getIntent().getStringExtra("bill")));
                    } else {
                        startActivity(new Intent(GenerateBillActivity.this, BluetoothPrePrintedActivity.class).putExtra("bill", getIntent().getStringExtra("bill")));
                    }
                    // Finishing here removes this screen from the back stack once the print screen
                    // starts.
                    finish();
                } else {
                    // No activity is started and this screen is not finished, so the user stays on
                    // the bill.
                    DialogUtil.showDialogOK("Alert!", "Bill Cannot be printed.", context);
                }
            } else {
                if (PreferenceUtil.getInstance(this).getPrinter().equalsIgnoreCase("Amigo") && PreferenceUtil.getInstance(this).getLangauage().equalsIgnoreCase("Hin")) {
                    startActivity(new Intent(GenerateBillActivity.this, ConnectBluetoothActivity.class).putExtra("bill", getIntent().getStringExtra("bill")));
                } else if (PreferenceUtil.getInstance(this).getPrinter().equalsIgnoreCase("Niyama") && PreferenceUtil.getInstance(context).getLangauage().equalsIgnoreCase("Hin")) {
                    startActivity(new Intent(GenerateBillActivity.this, Bluetooth.class).putExtra("bill", getIntent().getStringExtra("bill")));
                } else {
                    startActivity(new Intent(GenerateBillActivity.this, BluetoothPrePrintedActivity.class).putExtra("bill", getIntent().getStringExtra("bill")));
                }
                finish();
            }
        } else {
            // Not pre-printed: the same IDF rule applies, but there is only one target activity.
            if (readingModel != null) {
                if (!CurrentMeterCode1.equalsIgnoreCase("IDF")) {

                    startActivity(new Intent(GenerateBillActivity.this, BluetoothActivity.class).putExtra("bill", getIntent().getStringExtra("bill")));

                    finish();
                } else {
                    DialogUtil.showDialogOK("Alert!", "Bill Cannot be printed.", context);
                }
            } else {
                startActivity(new Intent(GenerateBillActivity.this, BluetoothActivity.class).putExtra("bill", getIntent().getStringExtra("bill")));
                finish();
            }
        }
    }

    /**
     * Always starts a new screen instead of returning to the previous one: "duplicate", ignoring
     * case, goes to DuplicateActivity and any other mode goes to SearchActivity. This activity
     * then finishes.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getStringExtra("bill").equalsIgnoreCase("duplicate")) {
            startActivity(new Intent(GenerateBillActivity.this, DuplicateActivity.class));
        } else {
            startActivity(new Intent(GenerateBillActivity.this, SearchActivity.class));
        }
        finish();
    }

    /**
     * Downloads the whole response body at the given URL and returns it as bytes, or null on any
     * exception, which is only logged. It performs network I/O, so it is called from
     * ImageBytes.doInBackground rather than on the main thread.
     */
    private byte[] getByteArrayImage(String url) {

        InputStream is = null;
        try {
            URL imageUrl = new URL(url);


            URLConnection ucon = imageUrl.openConnection();

            is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            // 500 is only the starting capacity; the buffer grows as bytes are appended, so larger
            // images are not truncated.
            ByteArrayBuffer baf = new ByteArrayBuffer(500);

            int current = 0;
            // Reads one byte at a time; read() returns -1 at end of stream, and each value from 0
            // to 255 is narrowed to a byte.
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            return baf.toByteArray();
        } catch (Exception e) {
            Log.d("ImageManager", "Error: " + e);
        } finally {
            // The raw stream is closed whether the read succeeded or failed, and close errors are
            // ignored so they cannot replace the returned result.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Reached only when an exception was caught above.
        return null;
    }

    /**
     * Looks up every widget, then copies the parsed strings into them. It needs setContentView to
     * have run and the parse to have completed.
     */
    private void init() {
        AccountNumber = (EditText) findViewById(R.id.AccountNumber);
        BillDate = (EditText) findViewById(R.id.BillDate);
        DivisionCode = (EditText) findViewById(R.id.DivisionCode);
        BookNo = (EditText) findViewById(R.id.BookNo);
        ConsumerNo = (EditText) findViewById(R.id.ConsumerNo);
        SCNo = (EditText) findViewById(R.id.SCNo);
        ConsumerName = (EditText) findViewById(R.id.ConsumerName);
        City = (EditText) findViewById(R.id.City);
        Address2 = (EditText) findViewById(R.id.Address2);
        Address3 = (EditText) findViewById(R.id.Address3);
        Address4 = (EditText) findViewById(R.id.Address4);
        PhaseCode = (EditText) findViewById(R.id.PhaseCode);
        SanctionedLoad = (EditText) findViewById(R.id.SanctionedLoad);
        MeterNo = (EditText) findViewById(R.id.MeterNo);
        MeterMultiplier = (EditText) findViewById(R.id.MeterMultiplier);
        Make = (EditText) findViewById(R.id.Make);
        OverallMultiplyingFactor = (EditText) findViewById(R.id.OverallMultiplyingFactor);
        CurrentReadingDate = (EditText) findViewById(R.id.CurrentReadingDate);
        PreviousReadingDate = (EditText) findViewById(R.id.PreviousReadingDate);
        DueDate = (EditText) findViewById(R.id.DueDate);
        DisconnectionDueDate = (EditText) findViewById(R.id.DisconnectionDueDate);
        NetBillPeriod = (EditText) findViewById(R.id.NetBillPeriod);
        PreviousMeterStatus = (EditText) findViewById(R.id.PreviousMeterStatus);
        BillBasis = (EditText) findViewById(R.id.BillBasis);
        TotalConsumptionKWH = (EditText) findViewById(R.id.TotalConsumptionKWH);
        TotalConsumptionKVAH = (EditText) findViewById(R.id.TotalConsumptionKVAH);
        CurrentFC = (EditText) findViewById(R.id.CurrentFC);
        NetFC = (EditText) findViewById(R.id.NetFC);
        CurrentEC = (EditText) findViewById(R.id.CurrentEC);
        NetEC = (EditText) findViewById(R.id.NetEC);
        CurrentAEC = (EditText) findViewById(R.id.CurrentAEC);
        NetAEC = (EditText) findViewById(R.id.NetAEC);
        CurrentFSA = (EditText) findViewById(R.id.CurrentFSA);
        NetFSA = (EditText) findViewById(R.id.NetFSA);
        CurrentDP = (EditText) findViewById(R.id.CurrentDP);
        CurrentVS = (EditText) findViewById(R.id.CurrentVS);
        CurrentPFS = (EditText) findViewById(R.id.CurrentPFS);
        CurrentGC = (EditText) findViewById(R.id.CurrentGC);
        NetGC = (EditText) findViewById(R.id.NetGC);
        CurrentSR = (EditText) findViewById(R.id.CurrentSR);
        CurrentED = (EditText) findViewById(R.id.CurrentED);
        NetED = (EditText) findViewById(R.id.NetED);
        CurrentMCG = (EditText) findViewById(R.id.CurrentMCG);
        Address1 = (EditText) findViewById(R.id.Address1);
        CurrentDPS = (EditText) findViewById(R.id.CurrentDPS);
        CurrentMeterCode = (EditText) findViewById(R.id.CurrentMeterCode);
        BillNo = (EditText) findViewById(R.id.BillNo);
        PreviousBalance = (EditText) findViewById(R.id.PreviousBalance);
        PreviousDisconnectionDate = (EditText) findViewById(R.id.PreviousDisconnectionDate);
        // asdAmt and currentBill use the generic findViewById without a cast; currentBill is
        // filled from printModel instead of from a String field.
        asdAmt = findViewById(R.id.asdAmt);
        NetAmount = (EditText) findViewById(R.id.NetAmount);
        currentBill = findViewById(R.id.currentBill);
        printLayout = findViewById(R.id.printLayout);
        AccountNumber.setText(AccountNumber1);
        BillDate.setText(BillDate1);
        DivisionCode.setText(DivisionCode1);
        BookNo.setText(BookNo1);
        // ConsumerNo1 is still null here when the JSON had no ConsumerNo key.
        ConsumerNo.setText(ConsumerNo1);
        SCNo.setText(SCNo1);
        City.setText(City1);
        Address2.setText(Address21);
        Address3.setText(Address31);
        Address4.setText(Address41);
        PhaseCode.setText(PhaseCode1);
        SanctionedLoad.setText(SanctionedLoad1);
        MeterNo.setText(MeterNo1);
        MeterMultiplier.setText(MeterMultiplier1);
        Make.setText(Make1);
        OverallMultiplyingFactor.setText(OverallMultiplyingFactor1);
        CurrentReadingDate.setText(CurrentReadingDate1);
        PreviousReadingDate.setText(PreviousReadingDate1);
        DueDate.setText(DueDate1);
        DisconnectionDueDate.setText(DisconnectionDueDate1);
        NetBillPeriod.setText(NetBillPeriod1);
        PreviousMeterStatus.setText(PreviousMeterStatus1);
        BillBasis.setText(BillBasis1);
        TotalConsumptionKWH.setText(TotalConsumptionKWH1);
        TotalConsumptionKVAH.setText(TotalConsumptionKVAH1);
        CurrentFC.setText(CurrentFC1);
        NetFC.setText(NetFC1);
        CurrentEC.setText(CurrentEC1);
        NetEC.setText(NetEC1);
        CurrentAEC.setText(CurrentAEC1);
        NetAEC.setText(NetAEC1);
        CurrentFSA.setText(CurrentFSA1);
        NetFSA.setText(NetFSA1);
        CurrentDP.setText(CurrentDP1);
        CurrentVS.setText(CurrentVS1);
        CurrentPFS.setText(CurrentPFS1);
        CurrentGC.setText(CurrentGC1);
        NetGC.setText(NetGC1);
        CurrentSR.setText(CurrentSR1);
        CurrentED.setText(CurrentED1);
        NetED.setText(NetED1);
        CurrentMCG.setText(CurrentMCG1);
        Address1.setText(Address11);
        CurrentDPS.setText(CurrentDPS1);
        CurrentMeterCode.setText(CurrentMeterCode1);
        BillNo.setText(BillNo1);
        PreviousBalance.setText(PreviousBalance1);
        PreviousDisconnectionDate.setText(PreviousDisconnectionDate1);
        NetAmount.setText(NetAmount1);
        ConsumerName.setText(ConsumerName1);

        // CurrentBill has no String field, so it is read back from the model filled in onCreate.
        currentBill.setText(printModel.getCurrentBill());
    }

    // Downloads the meter image from the given URL into the print model.
    private class ImageBytes extends AsyncTask<Void, Void, Void> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the main thread, so the
         * dialog spans the whole download.
         */
        ProgressDialog progressDialog;
        String imageUrl;

        ImageBytes(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Image Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * Stores the result in the shared static printModel from the background thread; a failed
         * download stores null image bytes.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            byte[] bytes = getByteArrayImage(imageUrl);
            printModel.setImageBytes(bytes);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismissed whether or not the download succeeded, because doInBackground never throws
            // out of this task.
            progressDialog.dismiss();
            super.onPostExecute(aVoid);
        }
    }
}

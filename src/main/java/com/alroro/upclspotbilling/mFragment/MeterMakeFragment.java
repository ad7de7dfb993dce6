/*
 * Lets a meter reader pick a meter make from a grid, then get the reading either by camera (the
 * OCR activity or a plain photo) or by downloading it over a serial optical cable. The download
 * path runs through three chained dialogs that fill the shared ReadingModel. It then either runs a
 * DLMS/HDLC session through the Gurux client, or drives make-specific non-DLMS byte exchanges
 * whose replies arrive in onReceived and build up in string fields. Parsed values reach
 * showReadingData, which stamps the time and location and passes the model to submitOnlineData.
 * That method posts the reading, or without a network stores it locally and may generate the bill
 * on the device.
 */
package com.alroro.upclspotbilling.mFragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.meterdigitocr.mActivity.CustomCameraActivity;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mActivity.GenerateBillActivity;
import com.alroro.upclspotbilling.mActivity.MdiPhotoActivity;
import com.alroro.upclspotbilling.mAdaptar.GridAdaptar;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mModel.NewConnectionModel;
import com.alroro.upclspotbilling.mModel.ReadingModel;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mPreferences.UploadException;
import com.alroro.upclspotbilling.mTabulateBill.GenerateBill;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DateUtils;
import com.alroro.upclspotbilling.mUtil.DialogUtil;
import com.alroro.upclspotbilling.mUtil.FileCompressor;
import com.alroro.upclspotbilling.mAttendance.LogUtil;
import com.alroro.upclspotbilling.mUtil.PrintLog;
import com.alroro.upclspotbilling.mWorker.ImageUtil;

import cz.msebera.android.httpclient.Header;

import gurux.common.GXCommon;
import gurux.common.IGXMediaListener;
import gurux.common.MediaStateEventArgs;
import gurux.common.PropertyChangedEventArgs;
import gurux.common.ReceiveEventArgs;
import gurux.common.ReceiveParameters;
import gurux.common.TraceEventArgs;
import gurux.common.enums.TraceLevel;
import gurux.dlms.GXDLMSConverter;
import gurux.dlms.GXDLMSException;
import gurux.dlms.GXReplyData;
import gurux.dlms.GXSimpleEntry;
import gurux.dlms.enums.Authentication;
import gurux.dlms.enums.DataType;
import gurux.dlms.enums.ErrorCode;
import gurux.dlms.enums.InterfaceType;
import gurux.dlms.enums.ObjectType;
import gurux.dlms.objects.GXDLMSCaptureObject;
import gurux.dlms.objects.GXDLMSDemandRegister;
import gurux.dlms.objects.GXDLMSObject;
import gurux.dlms.objects.GXDLMSObjectCollection;
import gurux.dlms.objects.GXDLMSProfileGeneric;
import gurux.dlms.objects.GXDLMSRegister;
import gurux.dlms.objects.IGXDLMSBase;
import gurux.dlms.secure.GXDLMSSecureClient;
import gurux.io.BaudRate;
import gurux.io.Parity;
import gurux.io.StopBits;
import gurux.serial.GXPort;
import gurux.serial.GXSerial;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the serial media listener: every GXSerial it opens registers this fragment, so
 * non-DLMS replies and port errors come back through onReceived and onError. State for one
 * download session lives in fields and is reset when the cable dialog's Yes is pressed.
 */
public class MeterMakeFragment extends Fragment implements IGXMediaListener {
    private NewConnectionModel newConnectionModel;
    /**
     * Make names from the non_dlms_list resource; a grid position indexes this array in the click
     * handler, so its order decides which make each tile selects.
     */
    private String[] prgmNameList;


    private static final int[] prgmImages2 = {
            R.mipmap.avon_meter, R.mipmap.genius_meter, R.mipmap.hpl,
            R.mipmap.landis_gyr, R.mipmap.lt, R.mipmap.secure,
            R.mipmap.elymer, R.mipmap.omnigate, R.mipmap.capital_electric_meter, R.mipmap.bentex,
            R.mipmap.allied, R.mipmap.riken, R.mipmap.contimeter,R.mipmap.mahashakti,R.mipmap.jaipur,R.mipmap.common_meter
    };

    /**
     * Milliseconds: the read timeout of the DLMS port and the wait for each receive in
     * readDLMSPacket; the non-DLMS readers use 5000 instead.
     */
    private final int WaitTime = 10000;
    private GridView gridView2;
    /**
     * Fixed to INFO by the constructor; getProfileGenericColumns traces column names only when
     * this ranks above WARNING.
     */
    private final TraceLevel level;
    /**
     * Chosen per make in connectCableDialog; holds the negotiated association and the object list
     * that TaskBackground walks.
     */
    private GXDLMSSecureClient secureClient;
    /**
     * Camera output file from captureImage, replaced by its compressed copy in onActivityResult.
     */
    private File photoUri;
    /**
     * Current port; each non-DLMS reader replaces it with a fresh instance, and
     * showExceptionDialog, readNonLandyis, the Genus reply path and onPostExecute close it.
     */
    private GXSerial serial;
    private DBHandler handler;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Meter-number dialog; reset to null for each session so the Genus reply path opens it only
     * once.
     */
    private Dialog meterDialog;
    Location loc = null;
    /**
     * Stay 0.0 until getLocation's callback gets a location; showReadingData will not submit while
     * either is 0.0.
     */
    Double longitude = 0.0;
    Double latitude = 0.0;
    private ReadingModel model;
    private SearchModel searchModel;
    /**
     * Static, so the last computed percentage is kept between calls and instances; -1 until a
     * battery reading succeeds.
     */
    private static int batteryLevel = -1;
    /**
     * Whole DLMS trace text, sent as the load survey for DLMS reads.
     */
    private String allData = "";
    /**
     * The same trace text with a space after each trace call; doInBackground splits it into lines
     * to find the registers it needs.
     */
    private String dataforserver = "";
    /**
     * Non-DLMS reply buffer: ASCII text for Landis+Gyr and L&T, hex text with '\n' and '@' markers
     * for Genus.
     */
    private String nonDlmsData = "";
    /**
     * Shared one-shot guard: while it is 0, Landis+Gyr parses once and L&T shows its load summary
     * once. The DLMS parse in doInBackground also reads it as a running line position.
     */
    private int count = 0;
    private ProgressDialog progressDialog;
    /**
     * Set once the L&T non-load reading has been parsed, so later chunks do not parse it again.
     */
    private boolean lastNonDlmsValue;
    /**
     * L&T load-survey reply text, filled only after isLoadSent is set.
     */
    private String loadSurvey = "";
    /**
     * Mirrors the load-survey checkbox. It decides whether L&T requests load data and whether
     * Landis+Gyr may parse as soon as C.8.0 appears.
     */
    private boolean isLoadSurvey = false;
    /**
     * True once the L&T load request has been sent; onReceived then routes incoming bytes to
     * loadSurvey instead of nonDlmsData.
     */
    private boolean isLoadSent = false;

    public MeterMakeFragment() {
        level = TraceLevel.INFO;
    }

    /**
     * Builds the grid, starts a one-off location lookup and reads the consumer, reading and
     * new-connection models from the arguments. The click handler later writes into the reading
     * model and reads the search model, so both come from these arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_meter_make, container, false);

        prgmNameList = getResources().getStringArray(R.array.non_dlms_list);

        gridView2 = view.findViewById(R.id.gridView2);
        gridView2.setAdapter(new GridAdaptar(getActivity(), prgmNameList, prgmImages2));
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // Asked only once here. The answer arrives asynchronously and fills latitude and longitude
        // if permissions were already granted.
        getLocation();
        handler = new DBHandler(getActivity());
        if (getArguments() != null) {
            searchModel = (SearchModel) getArguments().getSerializable("consumerModel");
            model = (ReadingModel) getArguments().getSerializable("readData");
            newConnectionModel = (NewConnectionModel) getArguments().getSerializable("newConnectionModel");

        }

        // Records the chosen make, then routes it. The OCR camera is used when online, OCR is
        // allowed ('1') and status is MU. Otherwise the six downloadable makes with status MU get
        // the download dialog, and every other case gets the plain camera.
        gridView2.setOnItemClickListener((parent, view1, position, id) -> {
                    final String meterManuf = prgmNameList[position];
                    // The make is stored before routing, so every later path, including error
                    // reports and the submitted request, carries it.
                    model.setMeterMake(meterManuf);
                    if (Constants.isInternetAvailable(getActivity()) && "1".equalsIgnoreCase(searchModel.getIsOcrAllowed()) &&
                            model.getCurrentMeterStatus().equalsIgnoreCase("MU")) {
                        // A SIM is required before the OCR camera opens; without one only an alert
                        // is shown, though the make stays set on the model.
                        if (Constants.isSimInserted(getActivity())) {
                            if (Constants.isInternetAvailable(getActivity())) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("consumerid", searchModel.getConsumerID());
                                    // "tdc" "1" (a disconnected consumer, as GenerateBill reads the disconnection date) prefills
                                    // the manual reading with the previous one
                                    String dcDate = searchModel.getDisconnectionDate().trim();
                                    jsonObject.put("tdc", dcDate.equals("") || dcDate.equalsIgnoreCase("NA") ? "0" : "1");
                                    jsonObject.put("prevReading", searchModel.getPreviousReadingKWH());
                                    jsonObject.put("serialNo", searchModel.getMeterNo());
                                    jsonObject.put("AcNo", searchModel.getAccountNo());
                                    // Request code 500 sends the OCR result to onActivityResult,
                                    // which reads readingFinal or actualReading, meterSerial and
                                    // imagePath from it.
                                    Intent intent = new Intent(getActivity(), CustomCameraActivity.class);
                                    intent.putExtra("data", jsonObject.toString());
                                    startActivityForResult(intent, 500);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                DialogUtil.showDialogOK("Alert!", "Please Turn On Internet", getActivity());
                            }
                        } else {
                            DialogUtil.showDialogOK("Alert!", "Please insert SIM in Handset", getActivity());
                        }
                    } else {
                        System.out.println("meterManuf =" + meterManuf + " Meter Status:" + model.getCurrentMeterStatus());
                        // These six names are the only path into showDownloadableDialog, and so
                        // the only makes that can reach the serial-reading code in
                        // connectCableDialog.
                        if (meterManuf.equalsIgnoreCase("Avon") || meterManuf.equalsIgnoreCase("Genus") || meterManuf.equalsIgnoreCase("HPL") ||
                                meterManuf.equalsIgnoreCase("Landis+Gyr") || meterManuf.equalsIgnoreCase("L&T") || meterManuf.equalsIgnoreCase("Secure")) {
                            //Downloadable
                            if (model.getCurrentMeterStatus().equalsIgnoreCase("MU")) {
                                showDownloadableDialog();
                            } else {
                                captureImage();
                            }
                        } else {
                            captureImage();
                        }

                    }
                }
        );
        return view;
    }


    /**
     * First of three chained dialogs. Yes marks the reading as downloaded and moves on to the
     * probe question; No falls back to a photo. It cannot be cancelled, so one of the two choices
     * must be taken.
     */
    private void showDownloadableDialog() {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_downloadable);
        TextView yesTxtVw = dialog.findViewById(R.id.yesTxtVw);
        TextView noTxtVw = dialog.findViewById(R.id.noTxtVw);
        yesTxtVw.setOnClickListener(v -> {
            dialog.dismiss();
            model.setIsDownload("1");
            showOpticalProbeDialog();
        });
        noTxtVw.setOnClickListener(v -> {
            dialog.dismiss();
            captureImage();
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Records whether an optical probe is used, as '1' or '0'; only Yes goes on to the cable
     * setup, and No leads to the camera.
     */
    private void showOpticalProbeDialog() {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_opticalprobe);
        TextView yesTxtVw = dialog.findViewById(R.id.yesTxtVw);
        TextView noTxtVw = dialog.findViewById(R.id.noTxtVw);
        yesTxtVw.setOnClickListener(v -> {
            dialog.dismiss();
            model.setIsOptical("1");
            connectCableDialog();
        });
        noTxtVw.setOnClickListener(v -> {
            dialog.dismiss();
            model.setIsOptical("0");
            captureImage();
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Collects phase, standard, premise and the load-survey choice into the model. On Yes it opens
     * the first serial port and starts either the DLMS session or the make-specific non-DLMS
     * exchange; No falls back to a photo.
     */
    private void connectCableDialog() {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup2);
        TextView yesTxtVw = dialog.findViewById(R.id.yesTxtVw);
        TextView noTxtVw = dialog.findViewById(R.id.noTxtVw);

        RadioGroup phaseGrp = dialog.findViewById(R.id.phaseGrp);
        RadioButton single_radio = dialog.findViewById(R.id.single_radio);
        RadioButton three_radio = dialog.findViewById(R.id.three_radio);

        RadioGroup standard_radioGrp = dialog.findViewById(R.id.standard_radioGrp);
        RadioButton dlms_radio = dialog.findViewById(R.id.dlms_radio);
        RadioButton nondlms_radio = dialog.findViewById(R.id.nondlms_radio);

        CheckBox loadCheck = dialog.findViewById(R.id.loadCheck);

        Spinner spinner = dialog.findViewById(R.id.bill_detail_txtPremisesCode);
        String[] premisesTypes = {"House", "Shop", "Showroom", "Factory",
                "Bank", "Govt Office", "Private Office", "Hospital/Nursing Home",
                "Petrol Pump", "Hotel", "Guest House", "Restaurant", "Marriage Hall", "Others"};
        ArrayAdapter<String> premisesAdapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_adapter, R.id.spin_txtVw, premisesTypes);
        spinner.setAdapter(premisesAdapter);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Premise codes are 1-based positions in premisesTypes: House gives '1' and Others
                // gives '14'.
                model.setPremiseCode(String.valueOf(pos + 1));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        standard_radioGrp.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.dlms_radio) {
                model.setStandard("dlms");
            } else if (checkedId == R.id.nondlms_radio) {
                model.setStandard("nondlms");
            }
        });


        phaseGrp.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.single_radio) {
                model.setMeterPhase("1P");
            } else if (checkedId == R.id.three_radio) {
                model.setMeterPhase("3P");
            }
        });


        // Kept in step with the checkbox while the dialog is open; Yes reads the checkbox again
        // anyway before starting.
        loadCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (loadCheck.isChecked()) {
                isLoadSurvey = true;
            } else {
                isLoadSurvey = false;
            }
        });


        yesTxtVw.setOnClickListener(v -> {
            // validate checks only phase and standard; premise and load survey are optional.
            if (validate(single_radio, three_radio, dlms_radio, nondlms_radio)) {
                dialog.dismiss();
                // Clears everything left from a previous attempt, so onReceived's guards and
                // buffers start fresh for this session.
                nonDlmsData = "";
                loadSurvey = "";
                count = 0;
                lastNonDlmsValue = false;
                isLoadSent = false;
                isLoadSurvey = loadCheck.isChecked();
                // Lets the Genus reply path open the meter-number dialog again for this session.
                meterDialog = null;
                // This progress dialog is shared with TaskBackground and the non-DLMS readers,
                // which change its message and dismiss it.
                progressDialog = ProgressDialog.show(getActivity(), "", "Opening the serial port...");
                LogUtil.logText(getActivity(), "AccountNo - " + model.getACCOUNTNO() +
                        " | Meter Make - " + model.getMeterMake() + " | Meter Standard - " + model.getStandard());
                // For non-DLMS makes this instance only lists the ports; each reader creates and
                // opens its own GXSerial on the first port.
                serial = new GXSerial(getActivity());
                List<GXPort> list = new ArrayList<>(Arrays.asList(serial.getPorts()));
                // An empty port list means no cable or adapter is attached, so only the
                // attach-cable alert is shown.
                if (!list.isEmpty()) {
                    try {
                        if (model.getStandard().equalsIgnoreCase("dlms")) {
                            // Each client uses logical-name referencing, client address 32, server
                            // address 1 and low-level authentication over HDLC; only the password
                            // differs per make. Because the dialog chain is reached only for the
                            // six listed makes, one case always matches.
                            switch (model.getMeterMake()) {
                                case "Genus":
                                    secureClient = new GXDLMSSecureClient(true,
                                            32,
                                            1,
                                            Authentication.LOW,
                                            "1A2B3C4D",
                                            InterfaceType.HDLC);
                                    break;
                                case "Landis+Gyr":
                                    secureClient = new GXDLMSSecureClient(true,
                                            32,
                                            1,
                                            Authentication.LOW,
                                            "11111111",
                                            InterfaceType.HDLC);
                                    break;
                                case "HPL":
                                    secureClient = new GXDLMSSecureClient(true,
                                            32,
                                            1,
                                            Authentication.LOW,
                                            "1111111111111111",
                                            InterfaceType.HDLC);
                                    break;
                                case "L&T":
                                    secureClient = new GXDLMSSecureClient(true,
                                            32,
                                            1,
                                            Authentication.LOW,
                                            "lnt1",
                                            InterfaceType.HDLC);
                                    break;
                                case "Avon":
                                    secureClient = new GXDLMSSecureClient(true,
                                            32,
                                            1,
                                            Authentication.LOW,
                                            "Hello",
                                            InterfaceType.HDLC);
                                    break;
                                case "Secure":
                                    secureClient = new GXDLMSSecureClient(true,
                                            32,
                                            1,
                                            Authentication.LOW,
                                            "ABCD0001",
                                            InterfaceType.HDLC);
                                    break;
                            }

                            // DLMS line settings are 9600 baud, 8 data bits, no parity and one
                            // stop bit, always on the first listed port.
                            serial.addListener(this);
                            serial.setPort(list.get(0));
                            serial.setBaudRate(BaudRate.BAUD_RATE_9600);
                            serial.setDataBits(8);
                            serial.setParity(Parity.NONE);
                            serial.setStopBits(StopBits.ONE);
                            serial.setReadTimeout(WaitTime);
                            serial.open();
                            // The 2 s delay runs on the main thread before the handshake starts.
                            // The handshake itself runs on a worker thread, because readDLMSPacket
                            // blocks on serial receives.
                            new Handler().postDelayed(() -> {
                                progressDialog.setMessage("Sending SNRM and AARQ Request...");
                                // Taken on the main thread before the worker starts, so the worker
                                // can post its results back through this activity.
                                Activity activity = getActivity();
                                new Thread(() -> {
                                try {
                                    // Meter type '3' is set for every downloaded make, DLMS or
                                    // not.
                                    model.setMeterType("3");
                                    if (!list.isEmpty()) {
                                        GXReplyData reply = new GXReplyData();
                                        // The order matters. SNRM and its UA set up the HDLC link,
                                        // AARQ and its AARE open the association, and the optional
                                        // application-association step finishes authentication
                                        // before any object can be read.
                                        byte[] data = secureClient.snrmRequest();
                                        if (data.length != 0) {
                                            readDLMSPacket(data, reply);
                                            secureClient.parseUAResponse(reply.getData());
                                            // AARQ may span several frames; reply is cleared
                                            // before each one, so only the last reply is parsed as
                                            // the AARE.
                                            for (byte[] aarq : secureClient.aarqRequest()) {
                                                reply.clear();
                                                readDLMSPacket(aarq, reply);
                                            }
                                            secureClient.parseAareResponse(reply.getData());

                                            if (secureClient.getIsAuthenticationRequired()) {
                                                reply.clear();
                                                for (byte[] it : secureClient.getApplicationAssociationRequest()) {
                                                    readDLMSPacket(it, reply);
                                                }

                                                secureClient.parseApplicationAssociationResponse(reply.getData());

                                            }

                                            reply.clear();
                                            // TaskBackground is an AsyncTask, which has to be
                                            // started from the main thread; hence the hop back
                                            // through runOnUiThread.
                                            activity.runOnUiThread(() -> new TaskBackground(activity, progressDialog).execute());

                                        }
                                    } else {
                                        activity.runOnUiThread(() -> showExceptionDialog(null, "Please attach cable with meter and mobile"));
                                    }

                                } catch (Exception e) {
                                    // Any handshake exception, including rejected authentication,
                                    // ends in showExceptionDialog, which matches its message
                                    // against known texts to pick the user advice.
                                    activity.runOnUiThread(() -> showExceptionDialog(e, e.getMessage()));
                                }
                                }).start();
                            }, 2000);
                        } else {
                            // Non-DLMS: Genus, Landis+Gyr and L&T have byte-level readers here;
                            // Avon, HPL and Secure have none and go straight to the camera.
                            switch (model.getMeterMake()) {
                                case "Genus":
                                    if (!list.isEmpty()) {

                                        model.setMeterType("3");

                                        nonGenus(list);
                                    } else {
                                        showExceptionDialog(null, "Please attach cable with meter and mobile");
                                    }

                                    break;

                                case "Landis+Gyr":
                                    if (!list.isEmpty()) {

                                        model.setMeterType("3");

                                        nonDlmsLandisGyr(list);
                                    } else {
                                        showExceptionDialog(null, "Please attach the cable with phone and meter");
                                    }

                                    break;
                                case "Avon":
                                    progressDialog.dismiss();
                                    captureImage();
                                    break;
                                case "HPL":
                                    progressDialog.dismiss();
                                    captureImage();
                                    break;
                                case "L&T":
                                    if (!list.isEmpty()) {
                                        model.setMeterType("3");
                                        nonDlmsLT(list);
                                    } else {
                                        showExceptionDialog(null, "Please attach the cable with phone and meter");
                                    }

                                    break;
                                case "Secure":
                                    progressDialog.dismiss();
                                    captureImage();
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // Covers failures in port setup and open on both branches;
                        // showExceptionDialog also dismisses the progress dialog and closes the
                        // port.
                        showExceptionDialog(e, e.getMessage());
                    }
                } else {
                    progressDialog.dismiss();
                    showAlert();
                }

            }
        });
        noTxtVw.setOnClickListener(v -> {
            dialog.dismiss();
            captureImage();
        });
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Shared fallback alert: used when no port is found and when showExceptionDialog has only a
     * message and no exception.
     */
    public void showAlert() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Error")
                .setMessage("Please attach the cable with phone and meter")
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Genus non-DLMS read made of four request frames sent at 200 ms intervals. The first reply
     * supplies four bytes from which the two key bytes of the second request are derived; the
     * third and fourth requests are fixed. All replies build up as hex in nonDlmsData through
     * onReceived. The '@' appended before the fourth request tells onReceived that the sequence is
     * complete.
     */
    private void nonGenus(List<GXPort> list) {
        nonDlmsData = "";
        try {
            serial = new GXSerial(getActivity());
            serial.addListener(this);
            serial.setPort(list.get(0));
            serial.setBaudRate(BaudRate.BAUD_RATE_9600);
            serial.setDataBits(8);
            serial.setParity(Parity.NONE);
            serial.setStopBits(StopBits.ONE);
            // 5 s read timeout, the value every non-DLMS reader uses instead of WaitTime.
            serial.setReadTimeout(5000);
            serial.open();
            progressDialog.setMessage("Please Wait...");

            // Each frame is a leading 01, then the payload, then a checksum computed over the
            // payload only.
            String txt = "3f 55 4B 50 4C ff ff ff";
            String checksum = Constants.calculate_checksum(txt);
            String data = "01 3f 55 4B 50 4C ff ff ff " + checksum;
            serial.send(GXCommon.hexToBytes(data), null);
            new Handler().postDelayed(() -> {
                try {
                    // onReceived stores hex text; removing spaces makes the fixed offsets below
                    // count two characters per byte.
                    String cleanedData = nonDlmsData.replaceAll(" ", "");

                    Log.e("data", nonDlmsData);
                    // Keeps the text after the last '45' in the reply and takes its first four
                    // bytes. Fewer than eight hex characters makes substring throw, which lands in
                    // the catch below together with the collected data.
                    String tmpData = cleanedData.split("45")[(cleanedData.split("45")).length - 1];
                    tmpData = tmpData.replaceAll(" ", "");
                    tmpData = tmpData.substring(0, 8);
                    String firstByte = tmpData.substring(0, 2);
                    String secondByte = tmpData.substring(2, 4);
                    String thirdByte = tmpData.substring(4, 6);
                    String fourthByte = tmpData.substring(6, 8);
                    String hex = Constants.addHex(fourthByte, thirdByte, secondByte);
                    // A result of three hex digits is cut back to its last two; for example '1A3'
                    // becomes 'A3'.
                    if (hex.length() > 2) {
                        hex = hex.substring(1, 3);
                    }
                    Log.e("Hex", hex + "," + thirdByte);

                    // First key byte: bytes 4, 3 and 2 go through addHex, then xorHex with byte 3,
                    // then addHexTwo with byte 1, each result cut to two digits, and finally
                    // nibbleSwap.
                    String xorData = Constants.xorHex(hex, thirdByte);
                    String finalData = Constants.addHexTwo(xorData, firstByte);
                    if (finalData.length() > 2) {
                        finalData = finalData.substring(1, 3);
                    }
                    finalData = Constants.nibbleSwap(GXCommon.hexToBytes(finalData)).toUpperCase();

                    // Second key byte repeats the same steps with bytes 1 and 2 and bytes 3 and 4
                    // swapped in their roles.
                    String hex1 = Constants.addHex(fourthByte, thirdByte, firstByte);
                    if (hex1.length() > 2) {
                        hex1 = hex1.substring(1, 3);
                    }
                    String xorData1 = Constants.xorHex(hex1, fourthByte);
                    String finalData1 = Constants.addHexTwo(xorData1, secondByte);
                    if (finalData1.length() > 2) {
                        finalData1 = finalData1.substring(1, 3);
                    }
                    finalData1 = Constants.nibbleSwap(GXCommon.hexToBytes(finalData1));

                    // The checksum covers '4245', the two derived bytes and the ff padding, which
                    // are the bytes sent after the leading 01.
                    String txt_secondReading = "4245" + finalData + "" + finalData1 + "ffffffff";
                    String checksum_secondReading = Constants.calculate_checksum(txt_secondReading);
                    String data_secondReading = "01 42 45 " + finalData + "" + finalData1 + "ff ff ff ff " + checksum_secondReading;
                    // Newlines separate the replies in nonDlmsData for logging; showNonDlmsGenus
                    // splits on the '@06' marker instead.
                    nonDlmsData = nonDlmsData + "\n";
                    // Its reply is not read here; onReceived appends it to nonDlmsData like every
                    // other chunk.
                    serial.send(GXCommon.hexToBytes(data_secondReading));
                    new Handler().postDelayed(() -> {
                        try {
                            String txt_thirdReading = "7201cbffffffffff";
                            String checksum_thirdReading = Constants.calculate_checksum(txt_thirdReading);
                            String data_thirdReading = "01 72 01 cb ff ff ff ff ff " + checksum_thirdReading;
                            nonDlmsData = nonDlmsData + "\n";
                            serial.send(GXCommon.hexToBytes(data_thirdReading));

                            new Handler().postDelayed(() -> {
                                try {
                                    String txt_fourReading = "7201cdffffffffff";
                                    String checksum_fourReading = Constants.calculate_checksum(txt_fourReading);
                                    String data_fourReading = "01 72 01 cd ff ff ff ff ff " + checksum_fourReading;
                                    // '@' is added before the fourth request goes out, so the very
                                    // next received chunk triggers the completion path in
                                    // onReceived.
                                    nonDlmsData = nonDlmsData + "\n@";
                                    serial.send(GXCommon.hexToBytes(data_fourReading));

                                } catch (Exception e4) {
                                    e4.printStackTrace();
                                    showExceptionDialog(e4, e4.getMessage());
                                }

                            }, 200);


                        } catch (Exception e3) {
                            e3.printStackTrace();
                            showExceptionDialog(e3, e3.getMessage());
                        }

                    }, 200);


                } catch (Exception e1) {
                    e1.printStackTrace();
                    // Adding nonDlmsData to the message puts the raw reply into the error report
                    // and the log.
                    showExceptionDialog(e1, e1.getMessage() + nonDlmsData);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
            showExceptionDialog(e, e.getMessage());
        }
    }


    /**
     * Opens the port at 300 baud, 7 data bits, even parity. It sends the '/?!' request, then after
     * 2 s a fixed byte sequence, then 300 ms later switches the local port to 19200 baud for the
     * reply. Parsing happens in onReceived; this method only checks 2 s later that something
     * arrived.
     */
    private void nonDlmsLandisGyr(List<GXPort> list) {

        try {
            serial = new GXSerial(getActivity());
            serial.addListener(this);
            serial.setPort(list.get(0));
            serial.setBaudRate(BaudRate.BAUD_RATE_300);
            serial.setDataBits(7);
            serial.setParity(Parity.EVEN);
            serial.setStopBits(StopBits.ONE);
            serial.setReadTimeout(5000);
            serial.open();
            progressDialog.setMessage("Retrieving Data from Meter...");
            // The exchange starts 1 s after the port opens; the sleeps below run on the main
            // thread that posted this handler.
            new Handler().postDelayed(() -> {
                try {
                    serial.send("/?!\r\n".getBytes("ASCII"), null);
                    Thread.sleep(2000);
                    serial.send(GXCommon.hexToBytes("06 30 30 30 0D 0A"), null);
                    Thread.sleep(300);
                    // Must come after the bytes above, because the reply that follows is read at
                    // the higher rate.
                    serial.setBaudRate(BaudRate.BAUD_RATE_19200);
                    new Handler().postDelayed(() -> {
                        // An empty buffer 2 s after the baud switch means nothing was received,
                        // and it is reported as a missing cable.
                        if (nonDlmsData.trim().equalsIgnoreCase("")) {
                            serial.close();
                            progressDialog.dismiss();
                            showExceptionDialog(null, "Please connect Universal cable with meter and mobile too.");
                        }
                    }, 2000);

                } catch (Exception e) {
                    showExceptionDialog(e, e.getMessage());
                }
            }, 1000);
        } catch (Exception e) {
            showExceptionDialog(e, e.getMessage());
        }


    }

    /**
     * Requests the L&T reading at 9600 baud, 8N1. It sends a '::::' prefix now, then 100 ms later
     * a series of short writes 100 ms apart ending with 'B'. Replies arrive in onReceived, which
     * parses them once a '!' appears and calls nonLTLoadSurvey when load survey is ticked.
     */
    private void nonDlmsLT(List<GXPort> list) {
        try {
            serial = new GXSerial(getActivity());
            serial.addListener(this);
            serial.setPort(list.get(0));
            serial.setBaudRate(BaudRate.BAUD_RATE_9600);
            serial.setDataBits(8);
            serial.setParity(Parity.NONE);
            serial.setStopBits(StopBits.ONE);
            serial.setReadTimeout(5000);
            serial.open();
            progressDialog.setMessage("Retrieving Data from Meter(Current)...");
            // The prefix goes out immediately and the rest of the request follows 100 ms later.
            serial.send("::::".getBytes("ASCII"), null);

            new Handler().postDelayed(() -> {
                try {
                    serial.send("/?!\r".getBytes("ASCII"), null);
                    System.out.println("Sending serial = " + serial);
                    Thread.sleep(100);
                    serial.send("\n".getBytes("ASCII"), null);
                    Thread.sleep(100);
                    serial.send(GXCommon.hexToBytes("06"));
                    Thread.sleep(100);
                    serial.send("053".getBytes("ASCII"), null);
                    Thread.sleep(100);
                    serial.send("\r".getBytes("ASCII"), null);
                    Thread.sleep(100);
                    serial.send("\n".getBytes("ASCII"), null);
                    Thread.sleep(100);
                    serial.send("B".getBytes("ASCII"), null);
                    Thread.sleep(100);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 100);


        } catch (Exception e) {
            showExceptionDialog(e, e.getMessage());
        }

    }

    /**
     * Same sequence as nonDlmsLT on the already open port, ending with 'L' instead of 'B'.
     * onReceived sets isLoadSent just before calling this, so the reply lands in loadSurvey.
     */
    private void nonLTLoadSurvey() {
        try {
            progressDialog.setMessage("Retrieving Data from Meter(Load)...");
            serial.send("::::".getBytes("ASCII"), null);
            new Handler().postDelayed(() -> {
                try {
                    serial.send("/?!\r".getBytes("ASCII"), null);
                    System.out.println("Sending serial = " + serial);
                    Thread.sleep(100);
                    serial.send("\n".getBytes("ASCII"), null);
                    Thread.sleep(100);
                    serial.send(GXCommon.hexToBytes("06"));
                    Thread.sleep(100);
                    serial.send("053".getBytes("ASCII"), null);
                    Thread.sleep(100);
                    serial.send("\r".getBytes("ASCII"), null);
                    Thread.sleep(100);
                    serial.send("\n".getBytes("ASCII"), null);
                    Thread.sleep(100);
                    serial.send("L".getBytes("ASCII"), null);
                    Thread.sleep(100);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 100);


        } catch (Exception e) {
            showExceptionDialog(e, e.getMessage());
        }
    }

    /**
     * Central error handler. It stops the progress dialog and the port, then reports the error
     * with account, consumer, make, phase and standard: uploaded when online, stored in the local
     * DB otherwise. It logs the error and picks a user message by matching known exception texts.
     * Without an exception it shows only the generic cable alert.
     */
    private void showExceptionDialog(Exception e, String message) {
        progressDialog.dismiss();
        if (serial != null)
            serial.close();
        // Progress is dismissed and the port closed first, so the error dialog shows over a
        // stopped session.
        if (CheckInternetUtil.isConnected(getActivity())) {
            if (e != null) {
                // UploadException gets the exception's message when there is one, and the caller's
                // text otherwise.
                new UploadException(getActivity(), e.getMessage(), "1", searchModel.getAccountNo(), searchModel.getConsumerID(), model.getMeterPhase(), model.getMeterMake(), model.getStandard()).execute();
            } else {
                new UploadException(getActivity(), message, "1", searchModel.getAccountNo(), searchModel.getConsumerID(), model.getMeterPhase(), model.getMeterMake(), model.getStandard()).execute();
            }
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("AccountNo", searchModel.getAccountNo());
                object.put("ConsumerID", searchModel.getConsumerID());
                object.put("Phase", model.getMeterPhase());
                object.put("Make", model.getMeterMake());
                object.put("Standard", model.getStandard());
                if (e != null) {
                    object.put("Reason", e.getMessage());
                } else {
                    object.put("Reason", message);
                }
                // Stored under the consumer's account number, with the same fields the upload
                // would carry.
                handler.insertException("", object.toString(), searchModel.getAccountNo());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        if (e != null) {
            LogUtil.logText(getActivity(), e.toString());
        } else {
            LogUtil.logText(getActivity(), message);
        }
        if (e != null) {
            // A null message becomes empty so the contains checks below cannot throw.
            String errMsg = e.getMessage() != null ? e.getMessage() : "";
            // Each branch matches a fragment of a library or runtime exception message; if that
            // text changes, the error falls through to the generic showError dialog.
            if (errMsg.contains("getUInt8")) {
                DialogUtil.showDialogOK("Alert!", "Meter Memory is full. Please restart Energy meter and then retry.", getActivity());
            } else if (errMsg.contains("Connection is permanently rejected  Authentication failure.")) {
                DialogUtil.showDialogOK("Alert!", "Please check Meter Make is correct selected and try again.", getActivity());
            } else if (errMsg.contains("length=0; regionStart=0; regionLength=8") ||
                    errMsg.contains("length=0; index=8")) { //Error for Universal Probe
                DialogUtil.showDialogOK("Alert!", "Please Press Push Button of Meter and Connect Universal Probe to Continue.", getActivity());
            } else {
                showError(e);
            }
        } else {
            showAlert();
        }
    }

    private void showError(Exception e) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Error")
                .setMessage(e.getMessage())
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Phase is checked before standard, so only the first missing choice is reported, as a toast.
     */
    private boolean validate(RadioButton single_radio, RadioButton three_radio, RadioButton dlms_radio, RadioButton nondlms_radio) {
        if (!(single_radio.isChecked()) && !(three_radio.isChecked())) {
            DialogUtil.showToast("Please Select Phase of Meter.*", getActivity());
            return false;
        } else if (!(dlms_radio.isChecked()) && !(nondlms_radio.isChecked())) {
            DialogUtil.showToast("Please Select Standard of Meter.*", getActivity());
            return false;
        }
        return true;
    }

    /*
     * Create new Image File for Capturing Image.
     *
     * */

    private void captureImage() {
        try {
            // Request code 100 sends the result to onActivityResult, which reads photoUri, so
            // photoUri must be set here before the camera returns.
            photoUri = ImageUtil.captureImage(getActivity(), 100);
            LogUtil.logText(getActivity(), photoUri + " -photocaptured");
        } catch (Exception e) {
            DialogUtil.showDialogOK("Alert!", "Please turn ON Permissions to access Phone Camera and stop Security/Antivirues Software and then retry.", getActivity());
            e.printStackTrace();
        }
    }


    /**
     * Two result paths, both ending in MdiPhotoActivity with the models, the coordinates and the
     * 'flow' argument. Code 500 is the OCR camera with its own image path; code 100 is the plain
     * camera, whose file is compressed first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String photopath = "";
        if (requestCode == 500) {
            if (resultCode == Activity.RESULT_OK) {
                String readingFinal = data.getStringExtra("readingFinal");
                String meterSerial = data.getStringExtra("meterSerial");
                String readingType = data.getStringExtra("ReadingType");
                String message = data.getStringExtra("Message");
                String status = data.getStringExtra("Status");
                String actualReading = data.getStringExtra("actualReading");
                String actionTaken = data.getStringExtra("actionTaken");
                String imagepath = data.getStringExtra("imagePath");
                // An empty OCR reading falls back to actualReading; readingFinal must be present
                // because trim is called on it.
                if (!readingFinal.trim().equalsIgnoreCase("")) {
                    model.setCurrentReadingKWH(readingFinal);
                } else {
                    model.setCurrentReadingKWH(actualReading);
                }
                model.setMeterNo(meterSerial);
                startActivity(new Intent(getActivity(), MdiPhotoActivity.class)
                        .putExtra("consumerData", searchModel)
                        .putExtra("readingData", model)
                        .putExtra("newConnectionModel", newConnectionModel)
                        .putExtra("photopath", imagepath).putExtra("from", "metermake")
                        .putExtra("lati", latitude)
                        .putExtra("longi", longitude)
                        .putExtra("flow",getArguments().getString("flow")));
            }
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // A null photoUri means captureImage failed or an earlier cancel cleared it.
                if (photoUri != null) {
                    FileCompressor mCompressor = new FileCompressor(getActivity());
                    try {
                        // Compression replaces photoUri; if it fails the user is asked for a new
                        // photo and nothing is opened.
                        photoUri = mCompressor.compressToFile(photoUri);
                        photopath = photoUri.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtil.showDialogOK("Alert!", "Please Capture Image Again", getActivity());
                        return;
                    }
                    startActivity(new Intent(getActivity(), MdiPhotoActivity.class).putExtra("consumerData", searchModel).
                            putExtra("readingData", model).
                            putExtra("newConnectionModel", newConnectionModel).
                            putExtra("photopath", photopath).
                            putExtra("from", "metermake")
                            .putExtra("lati", latitude)
                            .putExtra("longi", longitude)
                            .putExtra("flow",getArguments().getString("flow")));

                } else {
                    DialogUtil.showDialogOK("Alert!", "Please Capture Image Again", getActivity());
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                photoUri = null;
                DialogUtil.showToast("Image Capture Cancelled", getActivity());
            }
        }
    }

    /**
     * Needs both fine and coarse permission. Without them nothing is requested and the coordinates
     * stay 0.0, which later stops submission with the GPS alert.
     */
    public void getLocation() {

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Uses only the cached last location; no new fix is requested, and a null result
            // leaves the coordinates unchanged.
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                Log.e("location: ", location.toString());
                                loc = location;


                                latitude = loc.getLatitude();
                                longitude = loc.getLongitude();
                            } else {
                                Log.e("location: ", "null");
                            }
                        }
                    });

        } else {
            Log.e("location: ", "location: ERROR");

        }

    }

    /**
     * Sends one request and collects a full DLMS reply into reply. A send is repeated when nothing
     * comes back; the fourth failed receive throws. It then keeps receiving until
     * secureClient.getData reports a complete packet. A REJECTED error waits 1 s and runs the
     * whole exchange again, and any other nonzero error becomes a GXDLMSException.
     */
    private void readDLMSPacket(byte[] data, GXReplyData reply) throws Exception {
        // Empty input returns without touching reply; readDataBlock's streaming case passes null
        // here.
        if (data == null || data.length == 0) {
            return;
        }
        // Error is reset first so a value left from an earlier exchange on the same reply is not
        // taken as this one's.
        reply.setError((short) 0);
        Byte eop = (byte) 0x7E;
        ReceiveParameters<byte[]> p = new ReceiveParameters<byte[]>(byte[].class);
        p.setAllData(true);
        p.setEop(eop);
        // Frames end at the HDLC flag 0x7E; a receive asks for at least five bytes and waits the
        // same 10 s as the port timeout.
        p.setCount(5);
        p.setWaitTime(WaitTime);
        // Holding the media's synchronous lock makes replies come back through receive() here
        // rather than being delivered to onReceived.
        synchronized (serial.getSynchronous()) {
            boolean succeeded = false;
            int cnt = 0;
            do {
                serial.send(data, null);
                // Only applies when no end-of-packet byte is set, in which case each receive waits
                // for a single byte.
                if (p.getEop() == null) {
                    p.setCount(1);
                }
                succeeded = serial.receive(p);
                if (!succeeded) {
                    //Give up after three resends.
                    if (cnt == 3) {
                        throw new RuntimeException("Failed to receive reply from the device in given time."
                                + GXCommon.bytesToHex(p.getReply()));
                    }
                    ++cnt;
                    Log.i("gurux.dlms", "Data send failed. Try to resend " + cnt + "/3");
                }
            } while (!succeeded);
            // The counter restarts, so the continuation loop gets its own allowance of failures.
            cnt = 0;
            //Loop until whole DLMS packet is received.
            while (!secureClient.getData(p.getReply(), reply)) {
                if (p.getEop() == null) {
                    p.setCount(1);
                }
                // A failed receive counts toward the limit of three; an echoed request means the
                // meter did not take it, so it is sent again.
                if (!serial.receive(p)) {
                    //If echo.
                    if (reply.isEcho()) {
                        serial.send(data, null);
                    }
                    ++cnt;
                    if (cnt == 3) {
                        throw new Exception("Failed to receive reply from the device in given time2."
                                + GXCommon.bytesToHex(p.getReply()));
                    }
                    Log.i("gurux.dlms", "Data send failed. Try to resend " + cnt + "/3");
                }
            }
        }
        // Zero means success. REJECTED retries with no limit for as long as the meter keeps
        // rejecting; any other code is thrown.
        if (reply.getError() != 0) {
            if (reply.getError() == ErrorCode.REJECTED.getValue()) {
                Thread.sleep(1000);
                readDLMSPacket(data, reply);
            } else {
                throw new GXDLMSException(reply.getError());
            }
        }
    }

    @Override
    public void onMediaStateChange(Object sender, MediaStateEventArgs e) {

    }

    /**
     * Port errors reported by GXSerial. showExceptionDialog dismisses the progress dialog as well,
     * so the check here only avoids a repeated dismiss.
     */
    @Override
    public void onError(Object sender, Exception e) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        showExceptionDialog(e, e.getMessage());
    }

    /**
     * Chunks arrive piecemeal, so each branch appends to a buffer and acts only when a terminator
     * or marker shows the reply is complete. The branch is picked by the selected make, and
     * one-shot flags keep each parse from running twice.
     */
    @Override
    public void onReceived(Object sender, ReceiveEventArgs e) {
        if (model.getMeterMake().equalsIgnoreCase("Landis+Gyr")) {
            nonDlmsData = nonDlmsData + new String((byte[]) e.getData());
            Log.w("data", new String((byte[]) e.getData()));

            // Without load survey, the C.8.0 line is enough to parse; otherwise parsing waits for
            // '!'. count stops later chunks from starting a second parse.
            if (nonDlmsData.contains("C.8.0") && !isLoadSurvey && count == 0) {
                count++;
                readNonLandyis();
            } else if (nonDlmsData.contains("!") && count == 0) {
                count++;
                readNonLandyis();
            }
        } else if (model.getMeterMake().equalsIgnoreCase("L&T")) {
            // Before the load request text goes to nonDlmsData, and after it to loadSurvey;
            // nonDlmsData then no longer grows.
            if (isLoadSent) {
                loadSurvey = loadSurvey + new String((byte[]) e.getData());
            } else {
                nonDlmsData = nonDlmsData + new String((byte[]) e.getData());
            }

            // Three stages. A reading finished without load survey is parsed and shown. A reading
            // finished with load survey is parsed, then load data is requested. Load data finished
            // is stored and the summary shown once.
            if (nonDlmsData.contains("!") && !isLoadSurvey && !lastNonDlmsValue) {
                lastNonDlmsValue = true;
                readNonLTNonLoad();
                progressDialog.dismiss();
                Log.w("Full string", nonDlmsData);

            } else if (nonDlmsData.contains("!") && isLoadSurvey && !isLoadSent) {
                readNonLT();
                Log.w("Full string load", nonDlmsData);
                isLoadSent = true;
                nonLTLoadSurvey();
            } else if (isLoadSent && loadSurvey.contains("!")) {
                Log.w("Full Load Survey = ", loadSurvey);
                // The L&T load data reaches the model here, which is why showReadingData does not
                // overwrite the load survey for L&T.
                model.setLoadSurvey(loadSurvey);
                progressDialog.dismiss();
                if (count == 0) {
                    count++;
                    showReadingData();
                }

            }
            Log.e("last cmd", new String((byte[]) e.getData()));
        } else if (model.getMeterMake().equalsIgnoreCase("Genus")) {
            // Genus bytes are stored as hex text, which showNonDlmsGenus later reads by character
            // offsets.
            String data = GXCommon.bytesToHex((byte[]) e.getData());
            nonDlmsData = nonDlmsData + data;
            Log.e("result", nonDlmsData);
            // '@' was added by nonGenus before the last request, so its presence means the final
            // reply has started. The 500 ms delay lets the rest arrive before the port closes.
            if (nonDlmsData.contains("@")) {
                Log.e("enter", nonDlmsData);
                new Handler().postDelayed(() -> {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    serial.close();
                    // Every chunk after '@' schedules this; the null check allows only one
                    // meter-number dialog.
                    if (meterDialog == null) {
                        takeMeterNumber();
                    }
                }, 500);
            }

            // Fallback: each chunk schedules a dismiss 20 s later in case the completion path
            // never runs.
            new Handler().postDelayed(() -> {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }, 20000);
        }
    }

    /**
     * Closes the port, then takes meter number, kWh and MDI from the reply lines by character
     * positions around the brackets. KVAH is always set to '0' here.
     */
    private void readNonLandyis() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        serial.close();

        String[] lines = nonDlmsData.split("\r\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.contains("C.1")) {
                // Keeps the text after '(' up to, but not including, the character just before
                // ')'; for example 'C.1(1234X)' gives '1234'.
                String meterNo = line.substring(line.indexOf("(") + 1, line.indexOf(")") - 1);
                model.setMeterNo(meterNo.trim());
            } else if (line.contains("1.8.0") && !line.contains("1.8.0.")) {
                String kwh = line.substring(line.indexOf("(") + 1, line.indexOf(")") - 3);
                model.setCurrentReadingKWH(kwh.trim());
            } else if (line.contains("1.4.0")) {
                // The MDI value ends three characters before the first ';', so this line needs a
                // ';' after its '('.
                String mdi = line.substring(line.indexOf("(") + 1, line.indexOf(";") - 3);
                model.setMaximumDemand(mdi.trim());
            }
        }
        model.setCurrentReadingKVAH("0");

        showReadingData();
    }

    /**
     * Parses the L&T current-reading reply into the model without showing anything. It is used
     * before the load-survey request, so the summary appears only after the load data arrives.
     */
    private void readNonLT() {
        String[] lines = nonDlmsData.split("\n");
        Log.e("Data", nonDlmsData);
        int count = 0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // Only the first 'H(' line sets the meter number; the local count shadows the field of
            // the same name.
            if (line.startsWith("H(") && count == 0) {
                count++;
                String meterNo = line.substring(line.indexOf("(") + 1, line.indexOf(")"));
                Log.w("s1", meterNo.trim());
                model.setMeterNo(meterNo.trim());
            } else if (line.contains("JI")) {
                String kwhdata = line.substring(line.indexOf("(") + 1, line.indexOf(")"));
                // The raw value is divided by 10: 'JI(12345)' gives 1234.5.
                float kwh = Float.parseFloat(kwhdata) / 10;
                Log.w("s2", kwhdata.trim());
                model.setCurrentReadingKWH(String.valueOf(kwh));
            } else if (line.contains("L(")) {
                Log.e("LT", line);

                String data = line.substring(line.indexOf("(") + 1, line.indexOf(")")).trim();
                String[] mdiParts = data.split(" ");
                // The first space-separated field is divided by 100: 'L(250 x)' gives 2.5.
                float mdi = Float.parseFloat(mdiParts[0].trim()) / 100;
                model.setMaximumDemand(String.valueOf(mdi));
                System.out.println("MDI = " + mdi);
            }
            // Runs for every line; split always returns at least one line, so KVAH always ends up
            // '0'.
            model.setCurrentReadingKVAH("0");
        }
    }

    /**
     * Same parsing as readNonLT for the no-load-survey case, followed by the summary through
     * showReadingDataNonLt.
     */
    private void readNonLTNonLoad() {
        String[] lines = nonDlmsData.split("\n");
        Log.e("Data", nonDlmsData);
        int count = 0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.startsWith("H(") && count == 0) {
                count++;
                String meterNo = line.substring(line.indexOf("(") + 1, line.indexOf(")"));
                Log.w("s1", meterNo.trim());
                model.setMeterNo(meterNo.trim());
            } else if (line.contains("JI")) {
                String kwhdata = line.substring(line.indexOf("(") + 1, line.indexOf(")"));
                float kwh = Float.parseFloat(kwhdata) / 10;
                Log.w("s2", kwhdata.trim());
                model.setCurrentReadingKWH(String.valueOf(kwh));
            } else if (line.contains("L(")) {
                Log.e("LT", line);

                String data = line.substring(line.indexOf("(") + 1, line.indexOf(")")).trim();
                String[] mdiParts = data.split(" ");
                float mdi = Float.parseFloat(mdiParts[0].trim()) / 100;
                model.setMaximumDemand(String.valueOf(mdi));
                System.out.println("MDI = " + mdi);
            }
            model.setCurrentReadingKVAH("0");
        }
        showReadingDataNonLt();
    }

    /**
     * Asks for the meter number when the meter did not supply one. Non-DLMS Genus goes on to parse
     * its buffered replies; every other case goes to the summary.
     */
    private void takeMeterNumber() {
        meterDialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        meterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        meterDialog.setContentView(R.layout.dialog_meter_no);
        TextView yesTxtVw = meterDialog.findViewById(R.id.yesTxtVw);
        EditText meterNo = meterDialog.findViewById(R.id.meterNo_edtVw);
        yesTxtVw.setOnClickListener(v -> {
            if (meterNo.getText().toString().equalsIgnoreCase("") && meterNo.getText().length() == 0) {
                meterNo.setError("Please Enter Meter No");
                meterNo.requestFocus();
            } else {
                meterDialog.dismiss();
                // The typed value replaces whatever meter number the model held.
                model.setMeterNo(meterNo.getText().toString());
                if (model.getStandard().equalsIgnoreCase("nondlms") && model.getMeterMake().equalsIgnoreCase("Genus")) {
                    showNonDlmsGenus();
                } else {
                    showReadingData();
                }
            }
        });
        meterDialog.setCancelable(false);
        meterDialog.show();
    }

    private void showNonDlmsGenus() {
        Log.e("Reading NonDLMS Genus", nonDlmsData);
        if (nonDlmsData != null && !nonDlmsData.equalsIgnoreCase("")) {
            String data[] = nonDlmsData.replaceAll(" ", "").split("@06");
            String reading1 = data[0];

            String firstData_KWH = reading1.toLowerCase().split("02cb")[1].replaceAll(" ", "");
            // Three bytes starting at hex offset 14: '0004D2' is 1234, which gives 123.4 kWh after
            // the /10 below.
            String kwh_data = firstData_KWH.substring(14, 20);
            int kwh_reading = Integer.parseInt(kwh_data, 16);

            String data_mdi = data[1];
            // Two bytes at hex offsets 6 to 10: '04D2' is 1234, which gives an MDI of 1.234 after
            // /1000.
            String mdiData = data_mdi.toLowerCase().substring(6, 10);
            int mdi_reading = Integer.parseInt(mdiData, 16);
            float mdi = (float) mdi_reading / 1000;

            float kwh = (Float.parseFloat(String.valueOf(kwh_reading)) / 10);
            model.setCurrentReadingKWH(String.valueOf(kwh));
            model.setCurrentReadingKVAH("0");
            model.setMaximumDemand(String.valueOf(mdi));
            showReadingData();
        } else {
            DialogUtil.showDialogOK("Alert!", "Data parsing failed. Please try again.", getActivity());
        }
    }

    /**
     * Last step before submission. A missing MDI goes to showMdiDialog, which comes back here once
     * one is entered. Otherwise the values are shown. OK requires a location, clears the photo and
     * inspection fields, stamps time and position, picks the load-survey text by standard and
     * submits.
     */
    private void showReadingData() {
        if (model.getMaximumDemand() == null || model.getMaximumDemand().equalsIgnoreCase("")) {
            showMdiDialog();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Reading has been taken Successfully")
                    .setMessage("KWH : " + model.getCurrentReadingKWH() + "\nKVAH : " + model.getCurrentReadingKVAH() + "\nMDI : " + model.getMaximumDemand() + "\nMeter No : " + model.getMeterNo())
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {

                        dialog.dismiss();
                        // 0.0 means getLocation never produced a location, so the user is sent to
                        // the GPS alert instead of submitting.
                        if (latitude != 0.0 && longitude != 0.0) {
                            model.setPhoto("");
                            model.setIsGlassDirty("");
                            model.setIsSealBroken("");
                            model.setIsMeterHeight("");
                            model.setMeterLocation("");
                            model.setConsumerID(searchModel.getConsumerID());
                            String mStamp = DateUtils.convertLongDateTimeToString(System.currentTimeMillis());
                            model.setMobileStamp(mStamp);
                            model.setLat(String.valueOf(latitude));
                            model.setLng(String.valueOf(longitude));
                            // The literal text 'null' also counts as a missing MDI.
                            if (model.getMaximumDemand() == null ||
                                    model.getMaximumDemand().equalsIgnoreCase("") || model.getMaximumDemand().equalsIgnoreCase("null")) {
                                showMdiDialog();
                            } else {
                                // DLMS sends the full trace and non-DLMS sends the raw reply
                                // buffer, except L&T, whose load survey was already set from
                                // loadSurvey in onReceived.
                                if (model.getStandard().equalsIgnoreCase("dlms")) {
                                    model.setLoadSurvey(allData);
                                } else {
                                    if (model.getStandard().equalsIgnoreCase("nondlms")
                                            && !model.getMeterMake().equalsIgnoreCase("L&T")) {
                                        model.setLoadSurvey(nonDlmsData);
                                    }
                                }
                                submitOnlineData(model);
                            }
                        } else {
                            DialogUtil.showGPSDisabledAlertToUser(getActivity());
                        }
                    })
                    .setIcon(android.R.drawable.ic_menu_save)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Like showReadingData but without the MDI check first, so an L&T reading with no 'L(' line
     * reaches the MDI dialog only after OK.
     */
    private void showReadingDataNonLt() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Reading has been taken Successfully")
                .setMessage("KWH : " + model.getCurrentReadingKWH() + "\nKVAH : " + model.getCurrentReadingKVAH() + "\nMDI : " + model.getMaximumDemand() + "\nMeter No : " + model.getMeterNo())
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {

                    dialog.dismiss();
                    if (latitude != 0.0 && longitude != 0.0) {
                        model.setPhoto("");
                        model.setIsGlassDirty("");
                        model.setIsSealBroken("");
                        model.setIsMeterHeight("");
                        model.setMeterLocation("");
                        model.setConsumerID(searchModel.getConsumerID());
                        String mStamp = DateUtils.convertLongDateTimeToString(System.currentTimeMillis());
                        model.setMobileStamp(mStamp);
                        model.setLat(String.valueOf(latitude));
                        model.setLng(String.valueOf(longitude));
                        if (model.getMaximumDemand() == null ||
                                model.getMaximumDemand().equalsIgnoreCase("") || model.getMaximumDemand().equalsIgnoreCase("null")) {
                            showMdiDialog();
                        } else {
                            if (model.getStandard().equalsIgnoreCase("dlms")) {
                                model.setLoadSurvey(allData);
                            } else {
                                if (model.getStandard().equalsIgnoreCase("nondlms")
                                        && !model.getMeterMake().equalsIgnoreCase("L&T")) {
                                    model.setLoadSurvey(nonDlmsData);
                                }
                            }
                            submitOnlineData(model);
                        }
                    } else {
                        DialogUtil.showGPSDisabledAlertToUser(getActivity());
                    }
                })
                .setIcon(android.R.drawable.ic_menu_save)
                .setCancelable(false)
                .show();
    }

    @Override
    public void onPropertyChanged(Object sender, PropertyChangedEventArgs e) {

    }

    /**
     * Reads every object of the association on a background thread and traces the values into
     * allData and dataforserver. It then takes kWh, kVAh, MDI and meter number from that trace
     * text. onPostExecute closes the port and picks the next dialog.
     */
    private class TaskBackground extends AsyncTask<Void, Void, Void> {
        /**
         * Normally the session's dialog from connectCableDialog; a new one is created only if
         * null.
         */
        ProgressDialog progressDialog;
        Context context;
        /**
         * Holds a failure from doInBackground for onPostExecute to report on the main thread.
         */
        Exception exception;
        /**
         * Summary text built while parsing; onPostExecute uses its emptiness to tell whether
         * anything was found.
         */
        String dataString;

        TaskBackground(Context context, ProgressDialog progressDialog) {
            this.context = context;
            this.progressDialog = progressDialog;
            dataString = "";
        }

        /**
         * Runs on the main thread before doInBackground; it reuses the session's progress dialog
         * and only changes its text.
         */
        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Retrieving Data from Meter...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            progressDialog.setMessage("Retrieving Data from Meter...");
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                readAllObjects();
                // Each trace call ends with '\n' and dataforserver adds a space after it, so these
                // lines start with that space; matching therefore uses contains.
                String[] strArray = dataforserver.split("\n");

                for (int i = 0; i < strArray.length; i++) {
                    String str = strArray[i];
                    // The cable dialog reset count to 0, and it goes up once per line below, so
                    // count + 3 is the line three after the header, where the index-2 value is
                    // expected. The meter-number object uses two lines.
                    if (str.contains("Reading GXDLMSRegister 1.0.1.8.0.255")) {
                        Log.e("Data", str);
                        String index = strArray[count + 3];
                        if (index.contains("Index: 2")) {
                            String[] values = index.split("Value: ");
                            // showValue formats doubles with locale grouping, so commas are
                            // removed: '12,345' parses to 12345, and /1000 gives 12.345.
                            final String forDouble = values[1].replaceAll(",", "");
                            float kwh = Float.parseFloat(forDouble) / 1000;
                            model.setCurrentReadingKWH(String.valueOf(kwh));
                            dataString = dataString + "KWH  - " + kwh + "\n";
                        } else {
                            model.setCurrentReadingKWH("0");
                            dataString = dataString + "KWH  - 0" + "\n";
                        }
                    } else if (str.contains("Reading GXDLMSRegister 1.0.9.8.0.255")) {
                        String index = strArray[count + 3];
                        if (index.contains("Index: 2")) {
                            String[] values = index.split("Value: ");
                            final String forDouble = values[1].replaceAll(",", "");
                            float kvah = Float.parseFloat(forDouble) / 1000;
                            model.setCurrentReadingKVAH(String.valueOf(kvah));
                            dataString = dataString + "KVAH  - " + kvah + "\n";
                        } else {
                            model.setCurrentReadingKVAH("0");
                            dataString = dataString + "KVAH  - 0" + "\n";
                        }
                    } else if (str.contains("Reading GXDLMSExtendedRegister 1.0.1.6.0.255")) {
                        String index = strArray[count + 3];
                        if (index.contains("Index: 2")) {
                            String[] values = index.split("Value: ");
                            final String forDouble = values[1].replaceAll(",", "");
                            float mdi = Float.parseFloat(forDouble) / 1000;
                            model.setMaximumDemand(String.valueOf(mdi));
                            dataString = dataString + "MDI : " + mdi + "\n";
                        } else {
                            model.setMaximumDemand("");
                            dataString = dataString + "MDI : " + "\n";
                        }
                    } else if (str.contains("Reading GXDLMSData 0.0.96.1.0.255")) {
                        String index = strArray[count + 2];
                        if (index.contains("Index: 2")) {
                            String[] values = index.split("Value: ");
                            model.setMeterNo(values[1].trim());
                            dataString = dataString + "Manuf. Number : " + values[1].trim();
                        } else {
                            model.setMeterNo("");
                            dataString = dataString + "Manuf. Number : " + "\n";
                        }
                    }
                    count++;
                }
            } catch (Exception e) {
                e.printStackTrace();
                exception = e;
            }
            return null;
        }

        /**
         * The order matters: the association view fills the client's object list that the other
         * steps walk, and scalers are read before values so register values come out scaled.
         */
        public void readAllObjects() throws Exception {
            System.out.println("Reading association view");
            getAssociationView();
            readScalerAndUnits();
            getProfileGenericColumns();
            getReadOut();
        }

        /**
         * Reads every readable attribute of each non-profile object; a failing attribute is traced
         * as an error and the rest continue.
         */
        private void getReadOut() {
            for (GXDLMSObject it : secureClient.getObjects()) {
                if (!(it instanceof IGXDLMSBase)) {
                    System.out.println("Unknown Interface: " + it.getObjectType().toString());
                } else {
                    // Profile generics are skipped here; only their columns are read, in
                    // getProfileGenericColumns.
                    if (it instanceof GXDLMSProfileGeneric) {
                        continue;
                    }
                    trace("-------- Reading " + it.getClass().getSimpleName() + " " + it.getName().toString() + " " + it.getDescription() + "\n");
                    // Each value is traced as 'Index: n Value: v' by showValue, the line format
                    // the parse in doInBackground looks for.
                    for (int pos : ((IGXDLMSBase) it).getAttributeIndexToRead(true)) {
                        try {
                            Object val = read(it, pos);
                            showValue(pos, val);
                        } catch (Exception ex) {
                            trace("Error! Index: " + pos + " " + ex.getMessage() + "\n");
                            trace(ex + "\n");
                        }
                    }
                }
            }
        }

        /**
         * Turns byte arrays into hex, doubles into locale-formatted numbers, and lists or other
         * arrays into comma-separated text before tracing.
         */
        private void showValue(int pos, Object val) {
            if (val instanceof byte[]) {
                val = GXCommon.bytesToHex((byte[]) val);
            } else if (val instanceof Double) {
                NumberFormat formatter = NumberFormat.getNumberInstance();
                val = formatter.format(val);
            } else if (val instanceof List) {
                StringBuilder sb = new StringBuilder();
                for (Object it : (List<Object>) val) {
                    if (sb.length() != 0) {
                        sb.append(", ");
                    }
                    if (it instanceof byte[]) {
                        sb.append(GXCommon.bytesToHex((byte[]) it));
                    } else {
                        sb.append(it);
                    }
                }
                val = sb.toString();
            } else if (val != null && val.getClass().isArray()) {
                StringBuilder sb = new StringBuilder();
                for (int pos2 = 0; pos2 != Array.getLength(val); ++pos2) {
                    if (sb.length() != 0) {
                        sb.append(", ");
                    }
                    Object it = Array.get(val, pos2);
                    if (it instanceof byte[]) {
                        sb.append(GXCommon.bytesToHex((byte[]) it));
                    } else {
                        sb.append(it);
                    }
                }
                val = sb.toString();
            }
            trace("Index: " + pos + " Value: " + val + "\n");
        }

        /**
         * Reads attribute 3, the capture objects, of every profile generic so its columns are
         * known; a failure is traced and the loop goes on.
         */
        private void getProfileGenericColumns() {
            for (GXDLMSObject it : secureClient.getObjects().getObjects(ObjectType.PROFILE_GENERIC)) {
                trace("Profile Generic " + it.getName() + "Columns:\n");
                GXDLMSProfileGeneric pg = (GXDLMSProfileGeneric) it;

                try {
                    read(pg, 3);
                    // level is fixed at INFO, which ranks above WARNING, so the column names are
                    // always traced.
                    if (level.ordinal() > TraceLevel.WARNING.ordinal()) {
                        StringBuilder sb = new StringBuilder();
                        boolean first = true;
                        for (Map.Entry<GXDLMSObject, GXDLMSCaptureObject> col : pg.getCaptureObjects()) {
                            if (!first) {
                                sb.append(" | ");
                            }
                            sb.append(col.getKey().getName());
                            sb.append(" ");
                            String str = col.getKey().getDescription();
                            if (str != null) {
                                sb.append(str);
                            }
                            first = false;
                        }
                        trace(sb + "\n");
                    }
                } catch (Exception ex) {
                    trace("Err! Failed to read columns:" + ex.getMessage() + "\n");
                }
            }
        }

        /**
         * Appends to both trace buffers; dataforserver also gets a space after each call.
         */
        void trace(String txt) {
            allData += txt;
            dataforserver += txt + " ";
        }

        /**
         * Reads attribute 3 of registers and attribute 4 of demand registers, so later values come
         * back scaled. It tries one combined request when MULTIPLE_REFERENCES was negotiated; on
         * failure that flag is removed, so the one-by-one loop below runs instead.
         */
        private void readScalerAndUnits() {
            GXDLMSObjectCollection objs = secureClient.getObjects().getObjects(new ObjectType[]{
                    ObjectType.REGISTER,
                    ObjectType.DEMAND_REGISTER,
                    ObjectType.EXTENDED_REGISTER});
            //If device can handle multiple items at once
            try {
                if (secureClient.getNegotiatedConformance().contains(gurux.dlms.enums.Conformance.MULTIPLE_REFERENCES)) {
                    List<Map.Entry<GXDLMSObject, Integer>> list = new ArrayList<Map.Entry<GXDLMSObject, Integer>>();
                    for (GXDLMSObject it : objs) {
                        if (it instanceof GXDLMSRegister) {
                            list.add(new GXSimpleEntry<GXDLMSObject, Integer>(it, 3));
                        }
                        if (it instanceof GXDLMSDemandRegister) {
                            list.add(new GXSimpleEntry<GXDLMSObject, Integer>(it, 4));
                        }
                    }
                    readList(list);
                }
            } catch (Exception ex) {
                //Failed to read all data at once.
                secureClient.getNegotiatedConformance().remove(gurux.dlms.enums.Conformance.MULTIPLE_REFERENCES);
            }
            if (!secureClient.getNegotiatedConformance().contains(gurux.dlms.enums.Conformance.MULTIPLE_REFERENCES)) {
                //Read values one by one.
                for (GXDLMSObject it : objs) {
                    // Failures for single objects are ignored, so one bad object does not stop the
                    // rest.
                    try {
                        if (it instanceof GXDLMSRegister) {
                            read(it, 3);
                        } else if (it instanceof GXDLMSDemandRegister) {
                            read(it, 4);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }

        /**
         * Values come back in request order and are matched to the list entries by position.
         */
        public void readList(List<Map.Entry<GXDLMSObject, Integer>> list) throws Exception {
            byte[][] data = secureClient.readList(list);
            GXReplyData reply = new GXReplyData();
            readDataBlock(data, reply);
            secureClient.updateValues(list, Arrays.asList(reply.getValue()));
        }

        /**
         * Sends only the first request frame. The reply's type is recorded for an attribute whose
         * type is still NONE, and updateValue stores the converted value and returns it.
         */
        public Object read(GXDLMSObject item, int attributeIndex) throws Exception {
            byte[][] data = secureClient.read(item.getName(), item.getObjectType(), attributeIndex);
            GXReplyData reply = new GXReplyData();
            readDataBlock(data[0], reply);
            // Update data type on read.
            if (item.getDataType(attributeIndex) == DataType.NONE) {
                item.setDataType(attributeIndex, reply.getValueType());
            }
            return secureClient.updateValue(item, attributeIndex, reply.getValue());
        }

        /**
         * reply is cleared before each frame so values from different frames do not mix.
         */
        void readDataBlock(byte[][] data, GXReplyData reply) throws Exception {
            for (byte[] it : data) {
                reply.clear();
                readDataBlock(it, reply);
            }
        }

        /**
         * Reads the object list from the meter; parseObjects with true adds the objects to the
         * client's collection, and the converter fills the OBIS descriptions used in trace
         * headers.
         */
        private void getAssociationView() throws Exception {
            GXReplyData reply = new GXReplyData();
            readDataBlock(secureClient.getObjectsRequest(), reply);
            // Parse reply.
            GXDLMSObjectCollection objs = secureClient.parseObjects(reply.getData(), true);
            GXDLMSConverter converter = new GXDLMSConverter();
            converter.updateOBISCodeInformation(objs);
        }

        /**
         * Follows a segmented reply: while more data is flagged, it asks for the next block with
         * receiverReady. In streaming mode it passes null, on which readDLMSPacket returns without
         * sending.
         */
        private void readDataBlock(byte[] data, GXReplyData reply) throws Exception {
            if (data == null || data.length == 0) {
                return;
            }
            readDLMSPacket(data, reply);
            while (reply.isMoreData()) {
                byte[] replyData = null;
                if (reply.isStreaming()) {
                    replyData = null;
                } else {
                    replyData = secureClient.receiverReady(reply);
                }
                readDLMSPacket(replyData, reply);
            }
        }

        /**
         * Runs on the main thread. No kWh, no kVAh and no exception is a plain failure. A missing
         * meter number with some data asks the user for it. No data or no kWh reports the
         * exception or a generic error. Anything else shows the summary.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            serial.close();
            super.onPostExecute(aVoid);

            Log.e("Data", dataString);
            if (model.getCurrentReadingKWH() == null && model.getCurrentReadingKVAH() == null && exception == null) {
                DialogUtil.showDialogOK("Alert!", "Data Downloading was not successful. Please try again.", context);
            } else {
                if (model.getMeterNo() == null && dataString != null && !dataString.equalsIgnoreCase("")) {
                    takeMeterNumber();
                } else if (dataString == null || dataString.equalsIgnoreCase("") || model.getCurrentReadingKWH() == null) {
                    if (exception != null) {
                        showExceptionDialog(exception, exception.getMessage());
                    } else {
                        DialogUtil.showDialogOK("Alert!", "Something went wrong. Please try again", context);
                    }
                } else {
                    showReadingData();
                }
            }

        }
    }

    @Override
    public void onTrace(Object sender, TraceEventArgs e) {

    }

    /**
     * Two request shapes: with a consumer ID it sends a METHOD 3 regular reading, otherwise a
     * method 75 advance reading. Online requests are posted and Data.Status '1' means saved.
     * Offline, readings are stored locally and, in the reading flow, billed on the device.
     */
    private void submitOnlineData(final ReadingModel model1) {
        final Dialog dialog = DialogUtil.progressDialog(getContext());

        RequestParams params = new RequestParams();
        if (model1.getConsumerID() != null) {
            params.put("METHOD", "3");
            params.put("MeterReaderID", PreferenceUtil.getInstance(getContext()).getUserId());
            params.put("ConsumerID", model1.getConsumerID());
            params.put("ACCOUNTNO", searchModel.getAccountNo());
            params.put("MaximumDemand", model1.getMaximumDemand());
            params.put("CurrentReadingKWH", model1.getCurrentReadingKWH());
            params.put("CurrentReadingKVAH", model1.getCurrentReadingKVAH());
            params.put("Lat", model1.getLat());
            params.put("lng", model1.getLng());
            params.put("photo", model1.getPhoto());
            params.put("BM", searchModel.getBillMonth());
            params.put("BY", searchModel.getBillYear());
            params.put("CurrentMeterStatus", model1.getCurrentMeterStatus());
            // getBatteryPercentage registers a receiver on every call; each receiver unregisters
            // itself on its first broadcast.
            params.put("BatteryLevel", getBatteryPercentage());
            params.put("MobileStamp", model1.getMobileStamp());
            params.put("MeterNo", model1.getMeterNo());
            params.put("premiseCode", model1.getPremiseCode());
            params.put("isMeterHeight", model1.getIsMeterHeight());
            params.put("meterLocation", model1.getMeterLocation());
            params.put("isSealBroken", model1.getIsSealBroken());
            params.put("isGlassDirty", model1.getIsGlassDirty());
            params.put("isOptical", model1.getIsOptical());
            params.put("standard", model1.getStandard());
            params.put("isDownload", model1.getIsDownload());
            params.put("meterType", model1.getMeterType());
            params.put("meterPhase", model1.getMeterPhase());
            params.put("meterMake", model1.getMeterMake());
            params.put("FeederNo", searchModel.getFeederNo());
            params.put("DTRNo", searchModel.getDTRNo());
            params.put("PoleNo", searchModel.getPoleNo());
            // Online sends fixed '0' for bypass, cable cut and shunt, while the offline object
            // below copies the model's values.
            params.put("IsMeterByePass", "0");
            params.put("IsServiceCableCut", "0");
            params.put("IsMeterShunt", "0");
            params.put("MobileNo", searchModel.getMobileNo());
            params.put("ReadRemarks", model1.getReadRemark());
            params.put("loadSurvey", model1.getLoadSurvey());
            params.put("IsDownloaded", "1");
            LogUtil.logText(getActivity(), params.toString());

            if (CheckInternetUtil.isConnected(getContext())) {
                Constants.getClient().post(getActivity(), "http://meterreading.example/mobilelistener.aspx", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dialog.dismiss();
                        try {
                            String response = new String(responseBody, "UTF-8");
                            LogUtil.logText(getActivity(), response);
                            JSONObject object = new JSONObject(response);
                            JSONObject jsonObject = object.getJSONObject("Data");

                            if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                                // For one fixed bill month and year the reading is only saved; for
                                // other periods the reading flow opens the bill screen with the
                                // server response.
                                if (searchModel.getBillMonth().equalsIgnoreCase("1") && searchModel.getBillYear().equalsIgnoreCase("2018")) {
                                    DialogUtil.showReading("Reading Saved Successfully.", getActivity());
                                } else {
                                    if (getArguments().getString("flow").equalsIgnoreCase("reading")) {
                                        startActivity(new Intent(getContext(), GenerateBillActivity.class)
                                                .putExtra("billData", response)
                                                .putExtra("searchData", searchModel)
                                                .putExtra("readingData", model1)
                                                .putExtra("bill", "generate"));
                                    } else {
                                        DialogUtil.showRead("Reading Saved Successfully.", getActivity());
                                    }
                                }
                            } else {
                                DialogUtil.showDialogOK("Alert!", jsonObject.getString("Response"), getActivity());
                            }
                        } catch (UnsupportedEncodingException | JSONException e) {
                            e.printStackTrace();
                            DialogUtil.showDialogOK("Alert!", e.getMessage(), getActivity());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        dialog.dismiss();
                        DialogUtil.showDialogOK("Alert!", "No Internet Connection.", getActivity());
                    }
                });

            } else {
                final JSONObject offlineObject = new JSONObject();
                try {
                    offlineObject.put("METHOD", "3");
                    offlineObject.put("MeterReaderID", PreferenceUtil.getInstance(getActivity()).getUserId());
                    offlineObject.put("ConsumerID", model1.getConsumerID());
                    // Offline takes the account and bill period from the reading model, while the
                    // online request takes them from searchModel.
                    offlineObject.put("ACCOUNTNO", model.getACCOUNTNO());
                    offlineObject.put("MaximumDemand", model1.getMaximumDemand());
                    offlineObject.put("CurrentReadingKWH", model1.getCurrentReadingKWH());
                    offlineObject.put("CurrentReadingKVAH", model1.getCurrentReadingKVAH());
                    offlineObject.put("Lat", model1.getLat());
                    offlineObject.put("lng", model1.getLng());
                    offlineObject.put("photo", model1.getPhoto());
                    offlineObject.put("BM", model1.getBM());
                    offlineObject.put("BY", model1.getBY());
                    offlineObject.put("CurrentMeterStatus", model1.getCurrentMeterStatus());
                    offlineObject.put("BatteryLevel", getBatteryPercentage());
                    offlineObject.put("MobileStamp", model1.getMobileStamp());
                    offlineObject.put("MeterNo", model1.getMeterNo());
                    offlineObject.put("premiseCode", model1.getPremiseCode());
                    offlineObject.put("isMeterHeight", model1.getIsMeterHeight());
                    offlineObject.put("meterLocation", model1.getMeterLocation());
                    offlineObject.put("isSealBroken", model1.getIsSealBroken());
                    offlineObject.put("isGlassDirty", model1.getIsGlassDirty());
                    offlineObject.put("isOptical", model1.getIsOptical());
                    offlineObject.put("standard", model1.getStandard());
                    offlineObject.put("isDownload", model1.getIsDownload());
                    offlineObject.put("meterType", model1.getMeterType());
                    offlineObject.put("meterPhase", model1.getMeterPhase());
                    offlineObject.put("meterMake", model1.getMeterMake());
                    offlineObject.put("FeederNo", searchModel.getFeederNo());
                    offlineObject.put("DTRNo", searchModel.getDTRNo());
                    offlineObject.put("PoleNo", searchModel.getPoleNo());
                    offlineObject.put("IsMeterByePass", model1.getIsMeterByePass());
                    offlineObject.put("IsServiceCableCut", model1.getIsServiceCableCut());
                    offlineObject.put("IsMeterShunt", model1.getIsMeterShunt());
                    offlineObject.put("MobileNo", searchModel.getMobileNo());
                    offlineObject.put("ReadRemarks", model1.getReadRemark());
                    offlineObject.put("loadSurvey", model1.getLoadSurvey());
                    offlineObject.put("IsDownloaded", "1");
                    LogUtil.logText(getActivity(), offlineObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // In that fixed period a reading is stored as bill-generated only once;
                // isBillNotIssued refuses a second one.
                if (searchModel.getBillMonth().equalsIgnoreCase("1") && searchModel.getBillYear().equalsIgnoreCase("2018")) {
                    dialog.dismiss();
                    if (handler.isBillNotIssued(model1.getACCOUNTNO(), searchModel)) {
                        handler.insertBillGenerated(offlineObject.toString(), searchModel, model1.getMobileStamp());
                        handler.updateConsumerStatus(searchModel.getAccountNo());
                        DialogUtil.showReading("Reading Saved Successfully.", getActivity());
                    } else {
                        DialogUtil.showDialogOK("Alert!", "Bill Already Generated", getActivity());
                    }

                } else {
                    // Only the reading flow can bill offline; other flows need the network.
                    if (getArguments().getString("flow").equalsIgnoreCase("reading")) {
                        submitOfflineData(offlineObject.toString(), model1, dialog);
                    } else {
                        dialog.dismiss();
                        DialogUtil.showDialogOK("Alert!", "No Internet Connection.", getActivity());
                    }
                }
            }

        } else {
            // Advance reading: these parameter keys are capitalised differently from the METHOD 3
            // request.
            params.put("method", "75");
            params.put("MobileStamp", model1.getMobileStamp());
            params.put("BatteryLevel", getBatteryPercentage());
            params.put("CurrentReadingKWH", model1.getCurrentReadingKWH());
            params.put("CurrentReadingKVAH", model1.getCurrentReadingKVAH());
            params.put("BM", model1.getBM());
            params.put("lat", model1.getLat());
            params.put("lng", model1.getLng());
            params.put("photo", model1.getPhoto());
            params.put("MeterNo", model1.getMeterNo());
            params.put("CurrentMeterStatus", model1.getCurrentMeterStatus());
            params.put("BY", model1.getBY());
            params.put("readremarks", model1.getReadRemark());
            params.put("AccountNo", searchModel.getAccountNo());
            params.put("MaximumDemand", model1.getMaximumDemand());
            params.put("MeterReaderID", PreferenceUtil.getInstance(getActivity()).getUserId());
            params.put("MeterMake", model1.getMeterMake());
            params.put("MeterType", model1.getMeterType());
            params.put("MeterPhase", model1.getMeterPhase());
            params.put("FeederNo", searchModel.getFeederNo());
            params.put("IsDownload", model1.getIsDownload());
            params.put("Standard", model1.getStandard());
            params.put("IsOptical", model1.getIsOptical());
            params.put("IsGlassDirty", model1.getIsGlassDirty());
            params.put("IsSealBroken", model1.getIsSealBroken());
            params.put("MeterLocation", model1.getMeterLocation());
            params.put("IsMeterHeight", model1.getIsMeterHeight());
            params.put("PremiseCode", model1.getPremiseCode());
            params.put("DTRNo", searchModel.getDTRNo());
            params.put("MobileNo", searchModel.getMobileNo());
            params.put("PoleNo", searchModel.getPoleNo());
            params.put("IsServiceCableCut", model1.getIsServiceCableCut());
            params.put("IsMeterShunt", model1.getIsMeterShunt());
            params.put("IsMeterByePass", model1.getIsMeterByePass());
            params.put("IsDownloaded", "1");
            LogUtil.logText(getActivity(), params.toString());
            if (CheckInternetUtil.isConnected(getActivity())) {
                Constants.getClient().post(getActivity(), "http://meterreading.example/mobilelistener.aspx", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dialog.dismiss();

                        try {
                            String response = new String(responseBody, "UTF-8");
                            LogUtil.logText(getActivity(), response);
                            JSONObject object = new JSONObject(response);
                            JSONObject jsonObject = object.getJSONObject("Data");
                            if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                                handler.updateAdvConsumer(searchModel.getAccountNo());
                                DialogUtil.showRead("Reading Saved Successfully.", getActivity());
                            } else {
                                DialogUtil.showDialogOK("Alert!", jsonObject.getString("Response"), getActivity());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogUtil.showDialogOK("Alert!", e.getMessage(), getActivity());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        dialog.dismiss();
                        DialogUtil.showDialogOK("Alert!", "No Internet Connection.", getActivity());
                    }
                });
            } else {
                dialog.dismiss();
                // Stores params as text once per reading; isAdvReadNotTaken refuses a second
                // offline attempt.
                if (handler.isAdvReadNotTaken(model1)) {
                    handler.insertAdvanceReading(params.toString(), searchModel, model1.getMobileStamp());
                    handler.updateAdvConsumer(searchModel.getAccountNo());
                    DialogUtil.showRead("Reading Saved Successfully.", getActivity());
                } else {
                    DialogUtil.showDialogOK("Alert!", "Reading Already Taken.", getActivity());
                }
            }
        }
    }

    /**
     * Reads the sticky battery broadcast that registerReceiver returns and scales the level to a
     * percentage; for example 180 of a scale of 200 gives 90. If no intent is returned or no
     * battery is present, the last stored value is returned, which starts at -1.
     */
    private String getBatteryPercentage() {
        BroadcastReceiver batteryInfoReciever = new BroadcastReceiver() {
            @SuppressWarnings("deprecation")
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);

                int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int level = -1;
                if (intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false)) {
                    if (currentLevel >= 0 && scale > 0) {
                        level = (currentLevel * 100) / scale;
                        batteryLevel = level;
                    }
                }
            }
        };
        IntentFilter batteryFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = getActivity().registerReceiver(batteryInfoReciever, batteryFilter);
        if (batteryStatus != null) {
            int currentLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (batteryStatus.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false) && currentLevel >= 0 && scale > 0) {
                batteryLevel = (currentLevel * 100) / scale;
            }
        }
        PrintLog.d(batteryLevel + "%");
        return batteryLevel + "";
    }

    /**
     * Generates the bill text on the device. The fixed texts 'Bill Cannot Be Generated' and 'Bill
     * Already Issued' mean failure and are shown as the alert. Any other text is stored with the
     * reading, marks the consumer, and opens the bill screen.
     */
    private void submitOfflineData(String offlineData, ReadingModel model1, Dialog dialog) {
        if (handler.isBillNotIssued(model1.getACCOUNTNO(), searchModel)) {
            String billpaper = new GenerateBill(getActivity(), model1).getGenerateBill(searchModel.getAccountNo(), searchModel.getBillMonth(), searchModel.getBillYear());
            if (!(billpaper.equalsIgnoreCase("Bill Cannot Be Generated")) && !billpaper.equalsIgnoreCase("Bill Already Issued")) {
                dialog.dismiss();
                handler.insertReadingGenerated(offlineData, searchModel, model1.getMobileStamp(), billpaper);
                handler.updateConsumerStatus(searchModel.getAccountNo());
                startActivity(new Intent(getActivity(), GenerateBillActivity.class).putExtra("billData", billpaper)
                        .putExtra("searchData", searchModel).putExtra("readingData", model1).
                                putExtra("bill", "generate"));
            } else {
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!", billpaper, getActivity());
            }
        } else {
            dialog.dismiss();
            DialogUtil.showDialogOK("Alert!", "Bill Already Generated", getActivity());
        }

    }


    /**
     * Requires a non-empty MDI, stores it, and calls showReadingData again, which now passes its
     * MDI check and shows the summary.
     */
    private void showMdiDialog() {
        Log.w("Dialog", "Show");
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.mdi_layout);
        TextView yesTxtVw = dialog.findViewById(R.id.yesTxtVw);
        final EditText mdi = dialog.findViewById(R.id.mdi_edtVw);
        yesTxtVw.setOnClickListener(v -> {
            if (mdi.getText().toString().equalsIgnoreCase("") && mdi.getText().length() == 0) {
                mdi.setError("Please Enter MDI of Meter");
                mdi.requestFocus();
            } else {
                dialog.dismiss();
                model.setMaximumDemand(mdi.getText().toString());
                showReadingData();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }


}

/*
 * Lets the user pick a division, a meter reader in that division and a from/to date range, then
 * asks the server for that reader's tracking record and opens MapsActivity with it. Division names
 * load on creation through getDivisionList and showDivision. Choosing a division maps its name
 * back to an office code in division and loads that division's readers through
 * fetchMeterReaderList and showMR. Choosing a reader maps its name back to an id in strMR. Both
 * date fields write dd/MM/yyyy strings, and the search button checks everything with validate,
 * converts the dates to MM/dd/yyyy and calls getTakcingData only when a connection is reported.
 */
package com.alroro.upclspotbilling.mReports;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mModel.DivisionModel;
import com.alroro.upclspotbilling.mModel.MeterReaderModel;
import com.alroro.upclspotbilling.mReports.mModel.TrackMRModel;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackMRFilter extends AppCompatActivity {
    TextInputEditText fromDate, toDate;
    private MaterialSpinner sp_division, sp_MR;
    /**
     * Division rows from the method=4 request, filled once on creation and used to turn a spinner
     * name back into an office code.
     */
    private ArrayList<DivisionModel> models;
    private ArrayAdapter<String> adapter;
    /**
     * Reader rows for the current division; a new list replaces it on each fetch, and it stays
     * null until a division is first chosen.
     */
    private ArrayList<MeterReaderModel> mrlist;
    /**
     * division stays empty until a division is chosen; strMR is set back to empty after every
     * reader list load so an id from the previous division is not sent.
     */
    private String division = "", strMR;
    private Context context;
    DatePickerDialog datePickerDialog;
    Button btnSearch;
    /**
     * Used only by validate to parse the stored dd/MM/yyyy strings back into dates.
     */
    private SimpleDateFormat ddmmyyyyformat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * fromDateselected and toDateselected hold the picker output as dd/MM/yyyy; from_date and
     * to_date hold the MM/dd/yyyy forms sent to the server.
     */
    String fromDateselected, toDateselected, from_date, to_date;
ProgressBar pbProcessing;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_track_mrfilter);
        context = this;

        btnSearch = findViewById(R.id.btnSearch);
        pbProcessing = findViewById(R.id.pbProcessing);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMRFilter.this.finish();
            }
        });

        ((TextView) findViewById(R.id.text)).setText("Track Meter Reader");


        sp_division = (MaterialSpinner) findViewById(R.id.sp_division);
        sp_MR = (MaterialSpinner) findViewById(R.id.sp_MR);

        fromDate = findViewById(R.id.fromDate);
        toDate = findViewById(R.id.toDate);
        models = new ArrayList<DivisionModel>();
        getDivisionList();

        // One Calendar is shared by both pickers, so each picker opens on the date last chosen in
        // either field.
        final Calendar myCalendar = Calendar.getInstance();
        // Pads day and month to two digits, so day 7 becomes "07".
        final DecimalFormat mDecimalFormat = new DecimalFormat("00");

        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Calendar months start at zero, hence the +1: monthOfYear 2 and
                        // dayOfMonth 7 give "07/03/" followed by the year.
                        fromDateselected = mDecimalFormat.format(myCalendar.get(Calendar.DAY_OF_MONTH)) + "/" + mDecimalFormat.format(myCalendar.get(Calendar.MONTH) + 1) + "/" + myCalendar.get(Calendar.YEAR);
                        fromDate.setText(fromDateselected);

                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }
        });

        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Same dd/MM/yyyy format as the from date, so both strings can be parsed
                        // with one pattern.
                        toDateselected = mDecimalFormat.format(myCalendar.get(Calendar.DAY_OF_MONTH)) + "/" + mDecimalFormat.format(myCalendar.get(Calendar.MONTH) + 1) + "/" + myCalendar.get(Calendar.YEAR);
                        toDate.setText(toDateselected);

                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }
        });

        sp_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {

                // Position 0 is read as no division chosen; the code is cleared but the reader
                // list already loaded is left as it is.
                if (sp_division.getSelectedItemPosition() == 0) {
                    division = "";
                } else {
                    // The adapter holds only names, so the code is found by comparing the selected
                    // text with each trimmed office name; every match sets the code and starts a
                    // reader fetch, and the last match wins.
                    for (int j = 0; j < models.size(); j++) {
                        if (sp_division.getSelectedItem().toString().equals(models.get(j)
                                .getOfficeName().trim())) {
                            division = models.get(j).getOfficeCode();

                            fetchMeterReaderList();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_MR.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {

                // Position 0 is read as no reader chosen, which validate later rejects.
                if (sp_MR.getSelectedItemPosition() == 0) {
                    strMR = "";
                } else {
                    // Same name-to-id lookup as for divisions, over the reader list loaded for the
                    // current division.
                    for (int j = 0; j < mrlist.size(); j++) {
                        if (sp_MR.getSelectedItem().toString().equals(mrlist.get(j)
                                .getMeterReaderName().trim())) {
                            strMR = mrlist.get(j).getMeterReaderId();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSearch= findViewById(R.id.btnSearch);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(validate()){
                    // the server expects MM/dd/yyyy dates
                    SimpleDateFormat formatter1 = new SimpleDateFormat("dd/MM/yyyy");
                    try {
                        // A picked "07/03/" date comes out as "03/07/" with the same year, because
                        // the day and month swap places.
                        Date from_date1 = formatter1.parse(fromDateselected);
                        Date to_date1 = formatter1.parse(toDateselected);
                        SimpleDateFormat formatter2 = new SimpleDateFormat("MM/dd/yyyy");
                        from_date = formatter2.format(from_date1);
                        to_date = formatter2.format(to_date1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                     // The request is sent only when a connection is reported; otherwise an info
                     // dialog is shown and nothing is stored for later.
                     if (CheckInternetUtil.isConnected(context)) {
                        getTakcingData();
                    }

                    else {
                        DialogUtil.showDialogOK("Info!", "Internet Not Available", context);
                    }
                }


            }
        });

    }

    /**
     * Sends a method 72 GET with the reader id and both dates. The progress bar is shown and the
     * search button disabled until either callback runs, so repeat taps cannot start a second
     * request meanwhile. Only the first element of "Data" is read: Status "1" builds a
     * TrackMRModel from it and opens MapsActivity, any other status shows the server's "Response"
     * text.
     */
    private void getTakcingData() {
        pbProcessing.setVisibility(View.VISIBLE);
        btnSearch.setEnabled(false);

        RequestParams params = new RequestParams();
        params.put("method", "72");
        params.put("userid",strMR);
        params.put("fromdate", from_date);
        params.put("todate", to_date);

        // params.toString() yields the URL-encoded query string that is appended after the "?".
        String url = "http://meter-service.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ", url);

        Constants.getClient().get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                pbProcessing.setVisibility(View.GONE);
                btnSearch.setEnabled(true);

                String responseString = "";
                try {
                    responseString = new String(response, "UTF-8");
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONArray results = jsonObject.getJSONArray("Data");
                    // Only the first result is used, even if the array holds more entries.
                    JSONObject resultObject = results.getJSONObject(0);
                    String status = resultObject.getString("Status");
                    if (status.equalsIgnoreCase("1")) {

                        TrackMRModel trackMRModel=new TrackMRModel();
                        trackMRModel.setLAT(resultObject.getString("LAT"));
                        trackMRModel.setLNG(resultObject.getString("LNG"));
                        trackMRModel.setAccountNumber(resultObject.getString("AccountNumber"));
                        trackMRModel.setStamp(resultObject.getString("Stamp"));
                        trackMRModel.setBillNo(resultObject.getString("BillNo"));
                        trackMRModel.setConsumerName(resultObject.getString("ConsumerName"));
                        trackMRModel.setAddress(resultObject.getString("Address"));

                        Intent intent = new Intent(context, MapsActivity.class);
                        // Passed as the extra "data", the key the map screen has to read the model
                        // back under.
                        intent.putExtra("data", trackMRModel);
                        startActivity(intent);

                    } else {
                        DialogUtil.showDialogOK("Alert!", resultObject.getString("Response"), TrackMRFilter.this);
                    }
                } catch (Exception e) {
                    // Any decoding or JSON error shows its message followed by the raw response;
                    // isFinishing keeps the dialog off an activity that is closing.
                    e.printStackTrace();
                    if (!((Activity) context).isFinishing()) DialogUtil.showDialogOK("Error", e.getMessage()+responseString, context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                pbProcessing.setVisibility(View.GONE);
                btnSearch.setEnabled(true);
                // The throwable may be null, so its text is appended only when present.
                if (!((Activity) context).isFinishing()) {
                    if (e != null)
                        DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again." + e.toString(), context);
                    else
                        DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again.", context);
                }
            }
        });
    }

    /**
     * Loads all divisions with method=4 behind a modal progress dialog that both callbacks
     * dismiss. Each row's trimmed code and name are appended to models, and the spinner adapter is
     * set only when at least one row arrived. Any parse error shows "No Data Found", and a failed
     * request shows "No Internet Connection".
     */
    private void getDivisionList() {
        final Dialog dialog = DialogUtil.progressDialog(context);
        String URI = "http://meter-service.example/mobilelistener.aspx?method=4";

        Constants.getClient().get(this, URI, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                try {

                    String responseString = new String(bytes, "UTF-8");
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONArray resultArray = jsonObject.getJSONArray("Data");

                    for (int j = 0; j < resultArray.length(); j++) {
                        JSONObject object = resultArray.getJSONObject(j);
                        DivisionModel model = new DivisionModel();
                        model.setOfficeCode(object.getString("OfficeCode").trim());
                        model.setOfficeName(object.getString("OfficeName").trim());

                        // Rows are appended, not replaced, so repeated calls would add duplicates;
                        // it is called once from onCreate.
                        models.add(model);
                    }

                    if (models.size() > 0) {
                        showDivision();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!((Activity) context).isFinishing())
                        DialogUtil.showDialogOK("Alert!", "No Data Found", TrackMRFilter.this);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
                if (!((Activity) context).isFinishing())
                    DialogUtil.showDialogOK("Info!", "No Internet Connection", TrackMRFilter.this);
            }
        });
    }

    /**
     * Loads readers for the chosen office code and keeps only rows whose Status is "1". The list
     * is replaced before the request, so the old readers are gone even if the request fails. On
     * success the reader id is cleared and the spinner is rebound, which drops any earlier reader
     * choice.
     */
    private void fetchMeterReaderList() {
        mrlist = new ArrayList<>();
        final Dialog dialog = DialogUtil.progressDialog(context);

        // The office code is joined into the query by plain concatenation, so it is not
        // URL-encoded.
        String URI = "http://meter-service.example/mobilelistener.aspx?method=24&officecode=" + division;

        Constants.getClient().get(this, URI, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                try {

                    String responseString = new String(bytes, "UTF-8");
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONArray resultArray = jsonObject.getJSONArray("Data");

                    for (int j = 0; j < resultArray.length(); j++) {
                        JSONObject object = resultArray.getJSONObject(j);
                        if (object.getString("Status").trim().equals("1")) {

                            MeterReaderModel model = new MeterReaderModel();
                            model.setMeterReaderId(object.getString("MeterReaderID").trim());
                            model.setMeterReaderName(object.getString("MeterReader").trim());

                            mrlist.add(model);
                        }
                    }

                    strMR = "";
                    // Must run after mrlist is filled, because the reader spinner listener looks
                    // names up in that list.
                    showMR();

                } catch (Exception e) {
                    e.printStackTrace();
                    if (!((Activity) context).isFinishing())
                        DialogUtil.showDialogOK("Alert!", "No Data Found", TrackMRFilter.this);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
                if (!((Activity) context).isFinishing())
                    DialogUtil.showDialogOK("Info!", "No Internet Connection", TrackMRFilter.this);
            }
        });
    }

    /**
     * Trims and sorts division names ignoring case, so "beta" and "Alpha" show as "Alpha", "beta".
     * The sort runs after every add, and the final list is fully sorted. Spinner positions
     * therefore do not follow the order of models, which is why selection is matched by name.
     */
    private void showDivision() {
        List<String> list = new ArrayList<>();
        for (DivisionModel model : models) {
            list.add(model.getOfficeName().trim());
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {

                    return o1.compareToIgnoreCase(o2);
                }
            });
        }
        sp_division.setAdapter(new ArrayAdapter<String>(this, R.layout.custom_adapter, R.id.spin_txtVw, list));
    }

    /**
     * Same case-insensitive sorted name list as showDivision, built from mrlist; selection is
     * matched back by name for the same reason.
     */
    private void showMR() {
        List<String> list = new ArrayList<>();
        for (MeterReaderModel model : mrlist) {
            list.add(model.getMeterReaderName().trim());
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {

                    return o1.compareToIgnoreCase(o2);
                }
            });
        }
        sp_MR.setAdapter(new ArrayAdapter<String>(this, R.layout.custom_adapter, R.id.spin_txtVw, list));
    }


    /**
     * Checks run in order and stop at the first failure with a dialog: from date empty, to date
     * empty, from date not before now, to date not before now, from date after to date, no
     * division, no reader. Equal dates pass, since after() is false for them. Today passes because
     * the parsed date is midnight, which is before the current time.
     */
    private boolean validate() {

        if (fromDate.length() <= 0) {
            DialogUtil.showDialogOK("Info !", "Please Select From Date !",
                    context);
            return false;
        } else if (toDate.length() <= 0) {
            DialogUtil.showDialogOK("Info !", "Please Select To Date !",
                    context);
            return false;
        } else {

            try {
                Date datefrom = ddmmyyyyformat.parse(fromDateselected);
                Date dateto = ddmmyyyyformat.parse(toDateselected);

                // Compares against the moment of the check, so any day up to and including today
                // is accepted.
                if (!datefrom.before(Calendar.getInstance().getTime())) {
                    DialogUtil.showDialogOK("Info !",
                            "From Date should be less than or equal to Current Date !", context);
                    return false;
                } else if (!dateto.before(Calendar.getInstance().getTime())) {
                    DialogUtil.showDialogOK("Info !",
                            "To Date should be less than or equal to Current Date !", context);
                    return false;
                } else if (datefrom.after(dateto)) {
                    {
                        DialogUtil.showDialogOK("Info !",
                                "To Date should be greater than or equal to From Date !",
                                context);
                        return false;
                    }
                }
            } catch (ParseException e1) {
                // If either string fails to parse, the date checks are skipped and only the
                // spinner checks decide.
                e1.printStackTrace();
            }
        }

        // Position 0 is read as no choice in both spinners.
        if (sp_division.getSelectedItemPosition() == 0) {
            DialogUtil.showDialogOK("Info !", "Please select Division", context);

            return false;
        }
        else if (sp_MR.getSelectedItemPosition() == 0) {
            DialogUtil.showDialogOK("Info !", "Please select Meter Reader", context);

            return false;
        }


          return true;
    }


}

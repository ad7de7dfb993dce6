/*
 * Shows mechanical meter records for a division and month passed in the launching intent, fetched
 * from a remote listener and listed in a RecyclerView. On start it requests the whole month, whose
 * first and last days fromToDate computes. The two date pickers are limited to that month, and the
 * View button validates the chosen range, turns it from day-first into month-first form and
 * fetches again. isClick records that a user range has been chosen, so later fetches skip the
 * month default. The search bar filters the last fetched list on each keystroke and swaps in an
 * adapter holding only the matches.
 */
package com.alroro.upclspotbilling.mReports.Mis_Details.mActivity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.Mis_Details.mAdapter.MachenicalMeterAdapter;
import com.alroro.upclspotbilling.mReports.mModel.MechenicalMeterModel;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MechanicalMeters extends AppCompatActivity {

    /**
     * Holds this activity; the HTTP callbacks cast it back to Activity to check whether it is
     * finishing before showing a dialog.
     */
    private Context context;
    private ProgressBar pbProcessing;
    /**
     * Full result of the last fetch, replaced with an empty list when each request starts; the
     * search filter always reads from this list, never from the filtered adapter.
     */
    private ArrayList<MechenicalMeterModel> machenicalMeterList;
    private MachenicalMeterAdapter machenicalMeterAdapter;
    private RecyclerView recyclerView;
    /**
     * Read from the intent extras on every fetch; month is 1-based text and year is numeric text,
     * both parsed in fromToDate.
     */
    String month, year, division;
    TextView textView;
    TextInputEditText fromDate, toDate;
    /**
     * Day-first strings (dd/MM/yyyy) chosen in the pickers, kept alongside the text fields for
     * validate and the View button to parse.
     */
    String fromDateselected, toDateselected;
    /**
     * Month-first range (MM/dd/yyyy) sent to the server and used as picker bounds; fromToDate and
     * the View button both overwrite it.
     */
    String strFromdate, strTodate;
    /**
     * Set once the View button starts a fetch, so getMachenicalMeters keeps the user's range
     * instead of resetting it to the whole month.
     */
    boolean isClick = false;
    /**
     * Day-first format shared by validate and the View button to parse the picker strings.
     */
    private SimpleDateFormat ddmmyyyyformat = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        context = this;
        pbProcessing = findViewById(R.id.pbProcessing);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((TextView) findViewById(R.id.text)).setText("Mechanical Meters");

        // The date row and View button are visible only on this screen of the shared layout.
        findViewById(R.id.lldates).setVisibility(View.VISIBLE);
        fromDate = findViewById(R.id.fromDate);
        toDate = findViewById(R.id.toDate);

        // One calendar is shared by both pickers, so each dialog opens on the date last picked in
        // either of them.
        Calendar myCalendar = Calendar.getInstance();
        // Pads day and month to two digits, e.g. 5 becomes "05".
        final DecimalFormat mDecimalFormat = new DecimalFormat("00");

        fromDate.setOnClickListener(view -> {
            DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // Calendar months are 0-based, hence the +1: picking 5 March 2024 gives
                    // monthOfYear 2 and the string "05/03/2024".
                    fromDateselected = mDecimalFormat.format(myCalendar.get(Calendar.DAY_OF_MONTH))
                            + "/" + mDecimalFormat.format((myCalendar.get(Calendar.MONTH) + 1))
                            + "/" + myCalendar.get(Calendar.YEAR);
                    fromDate.setText(fromDateselected);
                }
            },
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));

            // Restores strFromdate and strTodate to the month bounds before they are parsed as
            // picker limits; this overwrites any user range, which is why the View button
            // recomputes them from the picked strings.
            fromToDate();
            try {
                // The month bounds are month-first, so they are parsed with the matching pattern
                // to get millisecond limits for the picker.
                SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy");
                long strt = f.parse(strFromdate).getTime();
                long stp = f.parse(strTodate).getTime();
                dpd.getDatePicker().setMinDate(strt);
                dpd.getDatePicker().setMaxDate(stp);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            dpd.show();
        });

        toDate.setOnClickListener(view -> {
            DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    toDateselected = mDecimalFormat.format(myCalendar.get(Calendar.DAY_OF_MONTH))
                            + "/" + mDecimalFormat.format((myCalendar.get(Calendar.MONTH) + 1))
                            + "/" + myCalendar.get(Calendar.YEAR);
                    toDate.setText(toDateselected);
                }
            },
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));

            fromToDate();
            try {
                SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy");
                long strt = f.parse(strFromdate).getTime();
                long stp = f.parse(strTodate).getTime();
                dpd.getDatePicker().setMinDate(strt);
                dpd.getDatePicker().setMaxDate(stp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dpd.show();
        });

        Button btnView = findViewById(R.id.btnView);
        btnView.setVisibility(View.VISIBLE);
        // Nothing is fetched unless validate passes; an invalid range only shows a dialog.
        btnView.setOnClickListener(view -> {
            if (validate()) {
                Date fDate = null, tDate = null;
                try {
                    // Converts the day-first picker strings to the month-first form the request
                    // uses, e.g. "05/03/2024" becomes "03/05/2024".
                    fDate = ddmmyyyyformat.parse(fromDateselected);
                    tDate = ddmmyyyyformat.parse(toDateselected);
                    SimpleDateFormat ddmmformat = new SimpleDateFormat("MM/dd/yyyy");
                    strFromdate = ddmmformat.format(fDate);
                    strTodate = ddmmformat.format(tDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (CheckInternetUtil.isConnected(context)) {
                    // Must be set before the call so getMachenicalMeters does not replace the
                    // range just computed with the month default.
                    isClick = true;
                    getMachenicalMeters();
                } else {
                    DialogUtil.showDialogOK("Info!", "Please Turn On Internet", context);
                }


            }
        });

        findViewById(R.id.btnBack).setOnClickListener(view -> {
            finish();
        });

        // The first fetch runs with isClick false, so it uses the full month from the intent; it
        // also loads month and year, which the pickers later need in fromToDate.
        getMachenicalMeters();
        filterData();
    }

    /**
     * Checks that both fields have text, that neither date is after now and that From is not after
     * To, showing a dialog for the first rule that fails. A picked date parses to midnight, so
     * today counts as before now and passes. If parsing throws, the trace is printed and the
     * method returns true.
     */
    private boolean validate() {
        if (fromDate.length() > 0) {
            if (toDate.length() > 0) {
                try {
                    Date fDate = ddmmyyyyformat.parse(fromDateselected);
                    Date tDate = ddmmyyyyformat.parse(toDateselected);

                    if (fDate.before(Calendar.getInstance().getTime())) {
                        if (tDate.before(Calendar.getInstance().getTime())) {
                            if (fDate.after(tDate)) {
                                DialogUtil.showDialogOK("Info !", "To Date should be greater than or equal to From Date !", context);
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            DialogUtil.showDialogOK("Info !", "To Date should be less than or equal to Current Date !", context);
                            return false;
                        }
                    } else {
                        DialogUtil.showDialogOK("Info !", "From Date should be less than or equal to Current Date !", context);
                        return false;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                DialogUtil.showDialogOK("Info !", "Please Select To Date !", context);
            }
        } else {
            DialogUtil.showDialogOK("Info !", "Please Select From Date !", context);
        }

        return false;
    }

    // Sets strFromdate and strTodate to the first and last day of the given month.
    private void fromToDate() {
        // Builds day 1 of the intent month; the month extra is 1-based, so 1 is subtracted. A
        // missing or non-numeric extra throws NumberFormatException, which the ParseException
        // handler here does not catch.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
        // Number of days in that month, e.g. 29 for February 2024.
        int maxDays = calendar.getActualMaximum(Calendar.DATE);

        SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        // The date goes through its default string form and is parsed back with the US-locale
        // pattern before being formatted month-first.
        String dt = String.valueOf(calendar.getTime());
        SimpleDateFormat dffromat = new SimpleDateFormat("MM/dd/yyyy");

        try {
            Date FT = formatter.parse(dt);
            strFromdate = dffromat.format(FT);
            // Moving from day 1 by maxDays - 1 lands on the last day: February 2024 gives
            // 02/01/2024 to 02/29/2024.
            calendar.add(Calendar.DATE, maxDays - 1);
            FT = formatter.parse(String.valueOf(calendar.getTime()));
            strTodate = dffromat.format(FT);
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
    }

    private void filterData() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        ImageView btnSearch = findViewById(R.id.Search), btnSearch2 = findViewById(R.id.btnSearch2);
        EditText edtText = findViewById(R.id.edtText);
        textView = findViewById(R.id.text);
        // Closing the search clears the text, which fires afterTextChanged with an empty query;
        // every string contains "", so the full list is put back in a fresh adapter.
        btnSearch2.setOnClickListener(view -> {
            edtText.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            btnSearch.setVisibility(View.VISIBLE);
            edtText.setText("");
            machenicalMeterAdapter.notifyDataSetChanged();
            btnSearch2.setVisibility(View.GONE);
        });

        btnSearch.setOnClickListener(view -> {
            textView.setVisibility(View.GONE);
            edtText.setVisibility(View.VISIBLE);
            btnSearch.setVisibility(View.GONE);
            edtText.requestFocus();
            btnSearch2.setVisibility(View.VISIBLE);
        });

        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The query is lowercased, but only name, address and meter reader are lowercased
                // before matching; the other fields are compared in their stored case.
                String text = editable.toString().toLowerCase();
                ArrayList<MechenicalMeterModel> meterModels = new ArrayList<>();
                for (int i = 0; i < machenicalMeterList.size(); i++) {
                    if (machenicalMeterList.get(i).getName().toLowerCase().contains(text)
                            || machenicalMeterList.get(i).getBookNo().contains(text)
                            || machenicalMeterList.get(i).getGroupCode().contains(text)
                            || machenicalMeterList.get(i).getAccountNo().contains(text)
                            || machenicalMeterList.get(i).getSCNo().contains(text)
                            || machenicalMeterList.get(i).getReadingDate().contains(text)
                            || machenicalMeterList.get(i).getAddress1().toLowerCase().contains(text)
                            || machenicalMeterList.get(i).getSanctionedLoad().contains(text)
                            || machenicalMeterList.get(i).getMeterReader().toLowerCase().contains(text)) {
                        meterModels.add(machenicalMeterList.get(i));
                    }
                }

                // A new adapter is built on each keystroke from the matches, so deleting
                // characters widens the results again.
                machenicalMeterAdapter = new MachenicalMeterAdapter(meterModels, MechanicalMeters.this);
                recyclerView.setAdapter(machenicalMeterAdapter);
            }
        });
    }

    private void getMachenicalMeters() {
        month = getIntent().getStringExtra("month");
        year = getIntent().getStringExtra("year");
        division = getIntent().getStringExtra("division");

        // Only the first fetch, before any View press, falls back to the whole intent month.
        if (!isClick) fromToDate();

        machenicalMeterList = new ArrayList<>();

        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("method", "46");
        params.put("DivisionCode", division);
        params.put("FromDate", strFromdate);
        params.put("toDate", strTodate);
        params.put("Month", month);
        params.put("Year", year);

        // The parameters are appended as the query string of a GET request and logged verbosely.
        String url = "http://spotbilling.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ", url);

        Constants.getClient().get(MechanicalMeters.this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The progress bar is hidden before parsing, so it also disappears when parsing
                // fails.
                pbProcessing.setVisibility(View.GONE);

                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");
                    // Expects an object with a "Data" array; an empty array makes getJSONObject(0)
                    // throw, which reaches the catch below.
                    JSONArray jArray = (new JSONObject(response)).getJSONArray("Data");
                    JSONObject object = jArray.getJSONObject(0);
                    // Status is read only from the first element; when it is "1" every element,
                    // the first included, is turned into a row.
                    if (object.getString("Status").equalsIgnoreCase("1")) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObject = jArray.getJSONObject(i);
                            MechenicalMeterModel model = new MechenicalMeterModel();
                            model.setAccountNo(jObject.getString("AccountNo"));
                            model.setAddress1(jObject.getString("Address1"));
                            model.setBookNo(jObject.getString("BookNo"));
                            model.setGroupCode(jObject.getString("GroupCode"));
                            model.setLat(jObject.getString("Lat"));
                            model.setLng(jObject.getString("Lng"));
                            model.setMeterReader(jObject.getString("MeterReader"));
                            model.setName(jObject.getString("Name"));
                            model.setPhoto(jObject.getString("Photo"));
                            model.setReadingDate(jObject.getString("ReadingDate"));
                            model.setSanctionedLoad(jObject.getString("SanctionedLoad"));
                            model.setSCNo(jObject.getString("SCNo"));
                            machenicalMeterList.add(model);
                        }

                        machenicalMeterAdapter = new MachenicalMeterAdapter(machenicalMeterList, MechanicalMeters.this);
                        recyclerView.setAdapter(machenicalMeterAdapter);
                    } else {
                        // On any other status the first element's Response text is shown and the
                        // list stays empty.
                        DialogUtil.showDialogOK(object.getString("Response"), MechanicalMeters.this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The dialog is skipped when the activity is closing, so it is not shown over
                    // a window that is going away; the message joins the exception text with the
                    // raw response.
                    if (!((Activity) context).isFinishing()) {
                        DialogUtil.showDialogOK(e.getMessage() + response, MechanicalMeters.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pbProcessing.setVisibility(View.GONE);
                // Appends the error's text when one is given; otherwise the plain retry message is
                // shown.
                if (!((Activity) context).isFinishing()) {
                    if (error != null) {
                        DialogUtil.showDialogOK("Not able to process request. Please try again." + error.toString(), MechanicalMeters.this);

                    } else {
                        DialogUtil.showDialogOK("Not able to process request. Please try again.", MechanicalMeters.this);
                    }
                }

            }
        });
    }
}

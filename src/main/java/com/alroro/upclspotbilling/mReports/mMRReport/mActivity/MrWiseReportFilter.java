/*
 * Collects the filters for the meter-reader-wise exception report and starts MRWiseReport with
 * them as intent extras. On creation it loads the division list from the server, fills the month
 * and year spinners, and binds two date fields whose pickers are bounded to the chosen month. The
 * chosen month, year and division are kept in strMonth, strYear and division, and changing the
 * month or year clears both dates. The search button validates the dates and selections, converts
 * the dates from dd/MM/yyyy to MM/dd/yyyy and passes everything on, with the group code read from
 * a hidden field.
 */
package com.alroro.upclspotbilling.mReports.mMRReport.mActivity;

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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mModel.DivisionModel;
import com.alroro.upclspotbilling.mReports.mModel.MRReportModel;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MrWiseReportFilter extends AppCompatActivity {

    private Context context;
    private EditText txtGroupCode;
    /**
     * Divisions in server response order; used to map a chosen name back to its office code.
     */
    private ArrayList<DivisionModel> models;
    /**
     * Office code of the selected division, or empty when spinner position 0 is selected.
     */
    private String division = "";
    private ArrayList<String> yearList;
    /**
     * Shared by both date fields; each click replaces it, and fromToDate bounds whichever instance
     * is current.
     */
    DatePickerDialog datePickerDialog;
    private MaterialSpinner sp_division, sp_Month, sp_Year;
    private String[] monthList = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec",};
    /**
     * Month number as text, "1" to "12", taken from the spinner position; empty until a month is
     * picked.
     */
    private String strMonth = "";
    private String strYear = "";

    TextInputEditText fromDate, toDate;
    /**
     * The two ...selected strings hold the picked dates as dd/MM/yyyy. from_date and to_date hold
     * MM/dd/yyyy text, first as month bounds written by fromToDate and then as the values sent on
     * search.
     */
    String fromDateselected, toDateselected, from_date, to_date;
    private String strGroupCode = "";
    private ArrayAdapter<String> adapter;
    /**
     * Parses the dd/MM/yyyy strings built by the date pickers.
     */
    private SimpleDateFormat ddmmyyyyformat = new SimpleDateFormat("dd/MM/yyyy");
    private ArrayList<MRReportModel> mrReportList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mr_wise_report_filter);
        context  = MrWiseReportFilter.this;

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView textView = (TextView)findViewById(R.id.text);
        textView.setText("Meter Reader wise Exception");

        txtGroupCode = (EditText)findViewById(R.id.txtGroupCode);
        // Hidden, so the user cannot type a group code, but its text is still read and sent on
        // search.
        txtGroupCode.setVisibility(View.GONE);

        sp_division = (MaterialSpinner) findViewById(R.id.sp_division);
        sp_Month = (MaterialSpinner) findViewById(R.id.sp_Month);
        sp_Year = (MaterialSpinner) findViewById(R.id.sp_Year);
        fromDate = (TextInputEditText) findViewById(R.id.fromDate);
        toDate = (TextInputEditText) findViewById(R.id.toDate);

        // Loads divisions asynchronously; the division spinner is filled only when the reply
        // arrives with at least one entry.
        getDivisionList();
        // One calendar is shared by both pickers and updated on each pick, so a new picker opens
        // on the date last picked in either field.
        Calendar myCalendar = Calendar.getInstance();
        // Pads the day and month to two digits, e.g. 5 becomes "05".
        final DecimalFormat mDecimalFormat = new DecimalFormat("00");

        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The month and year must be set first, because fromToDate parses them as integers
                // to bound the picker.
                if (strMonth.equals("")){
                    DialogUtil.showToast("Please Select Month", context);
                }else if (strYear.equals("")){
                    DialogUtil.showToast("Please Select Year", context);
                }else {

                    datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener()

                    {

                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, month);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // Calendar months are zero-based, hence the plus one. Picking day 5 of
                            // month index 2 gives "05/03/" followed by the year.
                            fromDateselected = mDecimalFormat.format(myCalendar.get(Calendar.DAY_OF_MONTH)) + "/"
                                    + mDecimalFormat.format(myCalendar.get(Calendar.MONTH) + 1) + "/"
                                    + myCalendar.get(Calendar.YEAR);

                            fromDate.setText(fromDateselected);
                        }

                    }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                    // Must run after the dialog is built, since it sets limits on
                    // datePickerDialog, and before show.
                    fromToDate();
                    datePickerDialog.show();
                }
            }
        });

        // Same flow as the from-date field, but the pick goes to toDateselected and the to-date
        // field.
        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (strMonth.equals("")){
                    DialogUtil.showToast("Please Select Month", context);
                }else if (strYear.equals("")){
                    DialogUtil.showToast("Please Select Year", context);
                }else {

                    datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener()

                    {

                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, month);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            toDateselected = mDecimalFormat.format(myCalendar.get(Calendar.DAY_OF_MONTH)) + "/"
                                    + mDecimalFormat.format(myCalendar.get(Calendar.MONTH) + 1) + "/"
                                    + myCalendar.get(Calendar.YEAR);

                            toDate.setText(toDateselected);
                        }

                    }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                    fromToDate();
                    datePickerDialog.show();
                }
            }
        });

        // The same adapter field is reused for the months and then for the years.
        adapter = new ArrayAdapter<String>(this, R.layout.custom_adapter, R.id.spin_txtVw, monthList);
        sp_Month.setAdapter(adapter);

        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        yearList = new ArrayList<String>();
        int yearOption = 2018;
        yearList.add(String.valueOf(2018));

        // years from 2018 up to the current year
        do {
            // Adds one year per pass until the current year is reached. For a current year three
            // past 2018, the list holds four entries, from 2018 through that year.
            yearOption++;
            yearList.add(String.valueOf(yearOption));
        } while (thisYear != yearOption);

        adapter = new ArrayAdapter<String>(this, R.layout.custom_adapter, R.id.spin_txtVw, yearList);
        sp_Year.setAdapter(adapter);

        sp_Year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 counts as no choice and leaves strYear as it was; validate rejects it
                // on search.
                if (sp_Year.getSelectedItemPosition() != 0) {

                    strYear = sp_Year.getSelectedItem().toString();
                }
                // Both dates are cleared because the pickers are bounded to the chosen month and
                // year, so an earlier pick may fall outside the new choice.
                fromDate.setText("");
                toDate.setText("");

                Log.e("year", strYear);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        sp_Month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Sets strMonth to the selected position when it lies between 1 and 12, e.g.
                // position 4 gives "4". Position 0 leaves strMonth unchanged.
                for (int monthIndex = 1; monthIndex <= monthList.length; monthIndex++) {

                    if (sp_Month.getSelectedItemPosition() == monthIndex) {

                        strMonth = String.valueOf(monthIndex);

                    }
                }
                fromDate.setText("");
                toDate.setText("");

                Log.e("month", strMonth);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        sp_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 clears the division. Any other choice is matched by name, because the
                // spinner lists the names sorted rather than in models order.
                if (sp_division.getSelectedItemPosition() == 0) {
                    division = "";

                } else {
                    for (int index = 0; index < models.size(); index++) {

                        // If two offices share a trimmed name, the later one in models wins.
                        if(sp_division.getSelectedItem().toString().equals(models.get(index).getOfficeName().trim())){
                            division = models.get(index).getOfficeCode();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strGroupCode = txtGroupCode.getText().toString().trim();

                if (validate()){
                    // MRWiseReport sends these values as FromDate and todate, so the picked
                    // dd/MM/yyyy strings are reformatted as MM/dd/yyyy. For example, "05/03/" plus
                    // a year becomes "03/05/" plus that year. On a parse error, from_date and
                    // to_date keep whatever they last held.
                    Date fromdate = null, todate = null;
                    try {
                        fromdate = ddmmyyyyformat.parse(fromDateselected);
                        todate = ddmmyyyyformat.parse(toDateselected);
                        SimpleDateFormat mmddyyyyformat = new SimpleDateFormat("MM/dd/yyyy");

                        from_date = mmddyyyyformat.format(fromdate);
                        to_date = mmddyyyyformat.format(todate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                        // The extra keys match the ones MRWiseReport reads.
                        Intent intent = new Intent(context, MRWiseReport.class);
                        intent.putExtra("month", strMonth);
                        intent.putExtra("year", strYear);
                        intent.putExtra("division", division);
                        intent.putExtra("fromDate", from_date);
                        intent.putExtra("toDate", to_date);
                        intent.putExtra("groupCode", strGroupCode);

                        startActivity(intent);

                }
            }
        });
    }

    // Limits the date picker to the selected month and year
    private void fromToDate() {

        // Needs strMonth and strYear to hold numbers; the click handlers check only that they are
        // non-empty. It sets the calendar to day 1 of that month, with the time of day unchanged,
        // and takes the month's length.
        Calendar c = Calendar.getInstance();

        c.set(Integer.parseInt(strYear), Integer.parseInt(strMonth) - 1, 1);
        int daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        // Round-trips the calendar time through its text form and MM/dd/yyyy, which drops the time
        // of day, so the bounds fall at the start of the day. For month 2 of a leap year,
        // daysOfMonth is 29, the calendar moves 28 days forward, and the bounds become 02/01 and
        // 02/29 of that year.
        String firstDate = String.valueOf(c.getTime());
        SimpleDateFormat changeFormat = new SimpleDateFormat("MM/dd/yyyy");
        try {
            from_date = changeFormat.format(simpleDateFormat.parse(firstDate));
            c.add(Calendar.DAY_OF_MONTH, daysOfMonth - 1);
            to_date = changeFormat.format(simpleDateFormat.parse(String.valueOf(c.getTime())));

            long minDate = (changeFormat.parse(from_date)).getTime();
            long maxDate = (changeFormat.parse(to_date)).getTime();

            // Restricts the current picker to the days of the chosen month.
            datePickerDialog.getDatePicker().setMinDate(minDate);
            datePickerDialog.getDatePicker().setMaxDate(maxDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the office list with method 4 behind a progress dialog that both callbacks dismiss.
     */
    private void getDivisionList() {
        final Dialog dialog = DialogUtil.progressDialog(context);
        Constants.getClient().get(this, "https://reports.example/mobilelistener.aspx?method=4", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                try {
                    String response = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(response);

                    models = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        DivisionModel divisionModel = new DivisionModel();
                        divisionModel.setOfficeCode(jsonObject.getString("OfficeCode"));
                        divisionModel.setOfficeName(jsonObject.getString("OfficeName"));

                        models.add(divisionModel);
                    }
                    // With an empty list the division spinner is not filled.
                    if (models.size() > 0) {
                        showDivision();
                    }
                } catch (Exception e) {
                    // Any failure while decoding or parsing is reported as no data found.
                    e.printStackTrace();
                    if(!((Activity) context).isFinishing())
                        DialogUtil.showDialogOK("No Data Found", MrWiseReportFilter.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                if(!((Activity) context).isFinishing())
                    DialogUtil.showDialogOK("Please check Internet Connection", MrWiseReportFilter.this);
            }
        });
    }

    private void showDivision() {
        ArrayList<String> divisionList = new ArrayList<String>();

        for (DivisionModel model : models) {
            divisionList.add(model.getOfficeName().trim());

            // The sort runs inside the loop, so the list is re-sorted after each name is added.
            // The result is all trimmed names in case-insensitive order, which is why spinner
            // positions do not follow models.
            Collections.sort(divisionList, new Comparator<String>() {
                @Override
                public int compare(String object1,String object2) {
                    return object1.compareToIgnoreCase(object2);
                }
            });
        }

        sp_division.setAdapter(new ArrayAdapter<String>(this, R.layout.custom_adapter, R.id.spin_txtVw, divisionList));

    }

    /**
     * Returns true only when both dates are set and valid and a division, month and year are
     * chosen; otherwise it shows a dialog for the first problem found. Each date must fall before
     * the present moment, so today passes, and the from-date must not be after the to-date, so
     * equal dates pass. A parse error is only logged, and the spinner checks still run.
     */
    private boolean validate() {

        if (fromDate.length() <= 0) {
            DialogUtil.showDialogOK("Info !", "Please Select From Date !", context);
            return false;
        } else if (toDate.length() <= 0) {
            DialogUtil.showDialogOK("Info !", "Please Select To Date !", context);
            return false;
        } else{
            Date fromdate = null, todate = null;

            try {

                fromdate = ddmmyyyyformat.parse(fromDateselected);
                todate = ddmmyyyyformat.parse(toDateselected);

                if (fromdate.before(Calendar.getInstance().getTime())) {
                    if (todate.before(Calendar.getInstance().getTime())) {
                        if(fromdate.after(todate)){
                            DialogUtil.showDialogOK("Info !", "To Date should be greater than or equal to From Date !", context);
                            return false;
                        }
                    } else {
                        DialogUtil.showDialogOK("Info !", "To Date should be less than or equal to Current Date !", context);
                        return false;
                    }
                } else {
                    DialogUtil.showDialogOK("Info !", "From Date should be less than or equal to Current Date !", context);
                    return false;
                }
            } catch (ParseException e1) {
                e1.printStackTrace();
            }


        }

        // Position 0 of each spinner counts as unselected.
        if (sp_division.getSelectedItemPosition() == 0) {
            DialogUtil.showDialogOK("Info !", "Please Select Division", context);
            return false;
        } else if (sp_Month.getSelectedItemPosition() == 0) {
            DialogUtil.showDialogOK("Info !", "Please Select Month", context);
            return false;
        }else if (sp_Year.getSelectedItemPosition() == 0) {
            DialogUtil.showDialogOK("Info !", "Please Select Year", context);
            return false;
        }
        return true;
    }
}

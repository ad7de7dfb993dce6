/*
 * Lets the user pick a division, month, year and a from/to date range inside that month, then
 * opens a supervisor-wise or meter-reader-wise photo check screen with those choices. onCreate
 * wires the spinners and date fields, while getDivisionList fetches offices over HTTP and
 * showDivision fills the division spinner with their sorted names. Month and year must be chosen
 * before either date field opens a picker, because fromToDate reads strMonth and strYear to limit
 * the picker to that month. Changing month or year clears both date fields. The search button runs
 * validate, turns the dates from dd/MM/yyyy into MM/dd/yyyy and passes everything on as intent
 * extras.
 */
package com.alroro.upclspotbilling.mReports.mDivisionReport.mActivity;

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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mModel.DivisionModel;
import com.alroro.upclspotbilling.mReports.mMRReport.mActivity.MRWisePhotoCheck;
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

public class PhotoCheckFilter extends AppCompatActivity {
    private Context context;
    private MaterialSpinner sp_division,sp_Month,sp_Year;
    /**
     * Holds the office code of the chosen division, not its name; an empty string means no
     * division is chosen.
     */
    private String division="";
    private ArrayList<DivisionModel> models;
    private ArrayAdapter<String> adapter;
    private String[] monthList;
    /**
     * Month as its number in text, "1" to "12", and year as text such as "2024"; both stay empty
     * until a spinner position other than 0 is picked.
     */
    private ArrayList<MRReportModel> mrReportList;
    private ArrayList<String> yearList;

    private String strMonth="", strYear="";
    /**
     * One dialog field shared by both date fields; each click replaces it, and fromToDate sets
     * limits on whichever dialog is current.
     */
    DatePickerDialog datePickerDialog;
    TextInputEditText fromDate, toDate;
    private SimpleDateFormat ddmmyyyyformat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * The two "selected" fields hold dd/MM/yyyy text from the pickers, while from_date and to_date
     * hold MM/dd/yyyy text sent to the next screen.
     */
    String fromDateselected, toDateselected, from_date, to_date;

    public PhotoCheckFilter() {
        monthList= new String[]{"Jan", "Feb", "Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec" };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mr_wise_report_filter);

        context=this;
       findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               finish();
           }
       });

        // The flag extra picks both the title here and the screen the search button opens.
        String flag=getIntent().getStringExtra("flag");

        TextView text =findViewById(R.id.text);
        if (flag.equals("supervisor")){
            text.setText("Supervisor wise Photo Checking");
        }
        if (flag.equals("mr")){
            text.setText("Meter Reader wise Photo Checking");
        }
        findViewById(R.id.txtGroupCode).setVisibility(View.GONE);


        sp_division =findViewById(R.id.sp_division);
        sp_Month =findViewById(R.id.sp_Month);
        sp_Year =findViewById(R.id.sp_Year);
        fromDate =findViewById(R.id.fromDate);
        toDate =findViewById(R.id.toDate);

        getDivisionList();

        // One calendar shared by both pickers, so each picker opens on the last date chosen in
        // either field, or on today at first.
        final Calendar myCalendar = Calendar.getInstance();
        final DecimalFormat mDecimalFormat=new DecimalFormat("00");

        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fromToDate parses strMonth and strYear as integers, so the picker only opens
                // once both are set.
                if(strMonth.equals("")){
                    DialogUtil.showToast("Please Select Month", context);
                }else if(strYear.equals("")){
                    DialogUtil.showToast("Please Select Year", context);
                }else {
                    datePickerDialog= new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // DecimalFormat "00" pads day and month to two digits, and the month
                            // gets one added because Calendar months start at 0, e.g. 5 March 2024
                            // becomes "05/03/2024".
                            fromDateselected = ""+mDecimalFormat.format(myCalendar.get(Calendar.DAY_OF_MONTH))+"/"+mDecimalFormat.format(myCalendar.get(Calendar.MONTH)+1)+"/"+myCalendar.get(Calendar.YEAR);
                            fromDate.setText(fromDateselected);
                        }
                    },myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                    // Must run after the dialog is created and before it is shown, since it sets
                    // min and max dates on this dialog's picker.
                    fromToDate();
                    datePickerDialog.show();
                }
            }
        });

        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(strMonth.equals("")){
                    DialogUtil.showToast("Please Select Month", context);
                }else if(strYear.equals("")){
                    DialogUtil.showToast("Please Select Year", context);
                }else {
                    datePickerDialog= new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, monthOfYear);
                            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            toDateselected = ""+mDecimalFormat.format(myCalendar.get(Calendar.DAY_OF_MONTH))+"/"+mDecimalFormat.format(myCalendar.get(Calendar.MONTH)+1)+"/"+myCalendar.get(Calendar.YEAR);
                            toDate.setText(toDateselected);
                        }
                    },myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                    fromToDate();
                    datePickerDialog.show();
                }
            }
        });

        adapter=new ArrayAdapter<>(this,R.layout.custom_adapter,R.id.spin_txtVw, monthList);
        sp_Month.setAdapter(adapter);

        int currentYear= Calendar.getInstance().get(Calendar.YEAR);
        yearList=new ArrayList<>();
        yearList.add(String.valueOf(2018));
        // Adds each year after 2018 up to the current year, e.g. in 2024 the list is 2018 to 2024,
        // seven entries.
        int year=2018;
        do {
            year++;
            yearList.add(String.valueOf(year));
        }while (currentYear!=year);

        adapter=new ArrayAdapter<>(this,R.layout.custom_adapter,R.id.spin_txtVw, yearList);
        sp_Year.setAdapter(adapter);

        sp_Year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as no choice, so strYear keeps its previous value.
                if (sp_Year.getSelectedItemPosition() != 0) {
                    strYear=sp_Year.getSelectedItem().toString();
                }

                // Clearing the dates forces a new pick inside the new month and year.
                fromDate.setText("");
                toDate.setText("");

                Log.e("year", strYear);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        sp_Month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps positions 1 to 12 onto month numbers 1 to 12; position 0 matches nothing
                // and leaves strMonth unchanged.
                for (int i = 1; i <= monthList.length; i++) {
                    if (sp_Month.getSelectedItemPosition()==i){
                        strMonth=String.valueOf(i);
                    }
                }

                fromDate.setText("");
                toDate.setText("");

                Log.e("month", strMonth);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        sp_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (sp_division.getSelectedItemPosition()==0){
                    division="";
                }else {
                    // The spinner shows only sorted names, so the code is found by matching the
                    // name against each trimmed office name; with duplicate names the last match
                    // wins.
                    for (int i = 0; i < models.size(); i++) {
                        if (sp_division.getSelectedItem().toString().equals(models.get(i).getOfficeName().trim())) {
                            division = models.get(i).getOfficeCode();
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
                if (validate()){
                    // Turns the picked dd/MM/yyyy dates into MM/dd/yyyy, e.g. "05/03/2024" becomes
                    // "03/05/2024", overwriting the values fromToDate stored.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    try {
                        Date date1 = sdf.parse(fromDateselected);
                        Date Date2 = sdf.parse(toDateselected);
                        sdf= new SimpleDateFormat("MM/dd/yyyy");
                        from_date = sdf.format(date1);
                        to_date = sdf.format(Date2);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Intent mWisePhoto = null;
                    if (flag.equals("supervisor")) {
                        mWisePhoto =new Intent(PhotoCheckFilter.this, SupervisorWisePhotoCheck.class);
                    }else if (flag.equals("mr")){
                        mWisePhoto =new Intent(PhotoCheckFilter.this, MRWisePhotoCheck.class);
                        // Only the meter reader screen gets a supervisorId, fixed at "0".
                        mWisePhoto.putExtra("supervisorId","0");
                    }

                    mWisePhoto.putExtra("month",strMonth);
                    mWisePhoto.putExtra("year",strYear);
                    mWisePhoto.putExtra("division",division);
                    mWisePhoto.putExtra("fromDate", from_date);
                    mWisePhoto.putExtra("toDate", to_date);
                    startActivity(mWisePhoto);
                }
            }
        });
    }

    /**
     * Limits the current picker to the chosen month. It sets the calendar to day 1 of that month,
     * writes its time as text and parses it back to get from_date, then adds days-in-month minus
     * one to reach the last day, e.g. February 2024 has 29 days, so day 1 plus 28 gives
     * 02/29/2024. Both dates are parsed again from MM/dd/yyyy, giving midnight times, and used as
     * the picker's min and max.
     */
    private void fromToDate(){
        Calendar cal = Calendar.getInstance();
        // Calendar months start at 0, so month "3" becomes index 2.
        cal.set(Integer.parseInt(strYear), Integer.parseInt(strMonth)-1, 1);
        // Holds the number of days in the chosen month, despite its name.
        int min=cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        //setting start date from calender and converting to "MM/dd/yyyy" format
        SimpleDateFormat mSdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        String date_ = String.valueOf(cal.getTime());
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy");
        try {
            from_date = outputFormat.format(mSdf.parse(date_));

            //setting end date
            cal.add(Calendar.DATE, min-1);
            to_date = outputFormat.format(mSdf.parse(String.valueOf(cal.getTime())));

            //converting to milliseconds
            long minDateMillis = outputFormat.parse(from_date).getTime();
            long maxDateMillis = outputFormat.parse(to_date).getTime();

            //set min/max for calender for from and to date
            datePickerDialog.getDatePicker().setMinDate(minDateMillis);
            datePickerDialog.getDatePicker().setMaxDate(maxDateMillis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog, fetches the office list asynchronously and dismisses the dialog in
     * both the success and failure callbacks.
     */
    private void getDivisionList(){
        // progress dialog while loading
        final Dialog dialog=DialogUtil.progressDialog(context);

        Constants.getClient().get(PhotoCheckFilter.this,"http://billing.example/mobilelistener.aspx?method=4", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                try {
                    String response= new String(responseBody,"UTF-8");
                    JSONObject object =new JSONObject(response);
                    // Replaces any earlier list; each item in the "Data" array needs both
                    // OfficeCode and OfficeName, or the JSON exception ends parsing and the catch
                    // below runs.
                    models =new ArrayList<>();
                    JSONArray dataArray=object.getJSONArray("Data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject modelObj=  dataArray.getJSONObject(i);
                        DivisionModel model =new DivisionModel();
                        model.setOfficeCode(modelObj.getString("OfficeCode"));
                        model.setOfficeName(modelObj.getString("OfficeName"));
                        models.add(model);
                    }
                    // An empty list leaves the division spinner without an adapter.
                    if (models.size()>0){
                        showDivision();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Skips the dialog when the activity is already finishing, since a dialog
                    // cannot be shown over a closing window.
                    if (!((Activity)context).isFinishing()) {
                        DialogUtil.showDialogOK("No Data Found", PhotoCheckFilter.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                if (!((Activity)context).isFinishing()) {
                    DialogUtil.showDialogOK("Please check Internet Connection", PhotoCheckFilter.this);
                }
            }
        });
    }

    private void showDivision() {
        ArrayList<String> strings =new ArrayList<>();
        // Sorts the whole list after each addition, so the final order is case-insensitive
        // alphabetical, e.g. "alpha", "Beta", "gamma".
        for (DivisionModel model:models) {
            strings.add(model.getOfficeName().trim());
            Collections.sort(strings, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareToIgnoreCase(o2);
                }
            });
        }

        ArrayAdapter<String> adapter =new ArrayAdapter<>(this, R.layout.custom_adapter ,R.id.spin_txtVw,strings);
        sp_division.setAdapter(adapter);
    }

    /**
     * Checks run in order and stop at the first failure, showing its message: both dates filled
     * in, each date strictly before the current moment, from not after to, then month and year
     * positions not 0. A date picked as today passes because the parsed date falls at midnight,
     * before now.
     */
    private boolean  validate(){

        if (fromDate.length() <= 0) {
            DialogUtil.showDialogOK("Info !","Please Select From Date !",context);
            return false;
        }else if (toDate.length() <= 0) {
            DialogUtil.showDialogOK("Info !","Please Select To Date !",context);
            return false;
        }
        else{
            try {
                Date from_new_Date = ddmmyyyyformat.parse(fromDateselected);
                Date to_new_Date = ddmmyyyyformat.parse(toDateselected);
                // Compares against the time when validate runs, not the start of the day.
                if(!from_new_Date.before(Calendar.getInstance().getTime())) {
                    DialogUtil.showDialogOK("Info !","From Date should be less than or equal to Current Date !",context);
                    return false;
                }
                if(!to_new_Date.before(Calendar.getInstance().getTime())) {
                    DialogUtil.showDialogOK("Info !","To Date should be less than or equal to Current Date !",context);
                    return false;
                }
                if(from_new_Date.after(to_new_Date)) {
                    DialogUtil.showDialogOK("Info !","To Date should be greater than or equal to From Date !",context);
                    return false;
                }
            }
            catch(ParseException e)
            {e.printStackTrace();}
        }


        if (sp_Month.getSelectedItemPosition() == 0) {
            DialogUtil.showDialogOK("Info !","Please Select Month",context);
            return false;
        } else if (sp_Year.getSelectedItemPosition() == 0) {
            DialogUtil.showDialogOK("Info !","Please Select Year",context);
            return false;
        }
        else {
            return true;
        }
    }
}

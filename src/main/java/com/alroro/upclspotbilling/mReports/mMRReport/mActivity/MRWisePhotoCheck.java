/*
 * Fetches per-meter-reader photo-checking counts for a division, month, year, date range and
 * supervisor taken from the intent, and shows them in a RecyclerView with a live text filter.
 * onCreate reads the extras, starts getPhotoCheckData and then wires filterData. The request fills
 * the shared mrPhotoCheckModels list and sets an adapter over it. Each edit in the search box
 * builds a filtered copy and swaps in a new adapter, leaving the full list untouched.
 */
package com.alroro.upclspotbilling.mReports.mMRReport.mActivity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mMRReport.mAdapter.MRPhotoCheckAdapter;
import com.alroro.upclspotbilling.mReports.mModel.MRPhotoCheckModel;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MRWisePhotoCheck extends AppCompatActivity {

    private ProgressBar pbProcessing;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Created in getPhotoCheckData before the request is sent, so the filter sees an empty list
     * rather than null until data arrives.
     */
    private ArrayList<MRPhotoCheckModel> mrPhotoCheckModels;
    /**
     * month, year and divison come from the intent and are handed to every adapter, including the
     * filtered ones.
     */
    String month, year;
    String divison;
    String supervisorId;
    MRPhotoCheckAdapter mrPhotoCheckAdapter;
    TextView textView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);

        context = this;

        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        divison = getIntent().getStringExtra("division");
        supervisorId = getIntent().getStringExtra("supervisorId");

        textView = findViewById(R.id.text);
        textView.setText("Meter Reader wise Photo Checking");

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MRWisePhotoCheck.this.finish();
            }
        });

        pbProcessing = (ProgressBar) findViewById(R.id.pbProcessing);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Must run before filterData so mrPhotoCheckModels exists when the first keystroke
        // arrives.
        getPhotoCheckData();

        filterData();
    }

    private void filterData() {

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final ImageView btnSearch = (ImageView) findViewById(R.id.Search);
        final ImageView btnSearch2 = (ImageView) findViewById(R.id.btnSearch2);
        final EditText edtText = (EditText) findViewById(R.id.edtText);

        // Closing the search clears the text. That fires afterTextChanged with an empty string,
        // and contains("") is true for every row, so the full list is shown again.
        btnSearch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtText.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                edtText.setText("");
                mrPhotoCheckAdapter.notifyDataSetChanged();
                btnSearch2.setVisibility(View.GONE);
            }
        });

        // Opening the search swaps the title for the input box and shows the close button.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setVisibility(View.GONE);
                edtText.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.GONE);
                edtText.requestFocus();
                btnSearch2.setVisibility(View.VISIBLE);
            }
        });

        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only the query and MRName are lowercased. The other fields are matched as they
                // are, so a number typed in the box matches counts or mobile numbers containing
                // those digits.
                String text = String.valueOf(s).toLowerCase();
                final ArrayList<MRPhotoCheckModel> filteredList = new ArrayList<>();
                for (int i = 0; i < mrPhotoCheckModels.size(); i++) {
                    if (mrPhotoCheckModels.get(i).getMRName().toLowerCase().contains(text)
                            || mrPhotoCheckModels.get(i).getMobileNo().contains(text)
                            || mrPhotoCheckModels.get(i).getTotalBilled().contains(text)
                            || mrPhotoCheckModels.get(i).getTotalChecked().contains(text)
                            || mrPhotoCheckModels.get(i).getToBeVerified().contains(text)
                            || mrPhotoCheckModels.get(i).getApproved().contains(text)
                            || mrPhotoCheckModels.get(i).getDisApproved().contains(text)
                            || mrPhotoCheckModels.get(i).getPercApproved().contains(text)) {
                        filteredList.add(mrPhotoCheckModels.get(i));
                    }
                }

                // Each keystroke builds a new adapter over the filtered copy. mrPhotoCheckModels
                // itself is never changed, so widening the query restores rows.
                mrPhotoCheckAdapter = new MRPhotoCheckAdapter(filteredList, MRWisePhotoCheck.this, divison, month, year);
                recyclerView.setAdapter(mrPhotoCheckAdapter);
            }
        });
    }

    private void getPhotoCheckData() {

        // These locals hold the same intent values as the fields of the same names and are what
        // the adapter built in the callback receives.
        final String year = getIntent().getStringExtra("year");
        final String month = getIntent().getStringExtra("month");

        mrPhotoCheckModels = new ArrayList<>();

        pbProcessing.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();
        // method 43 selects this report on the shared listener URL. Every other value is passed
        // straight from the intent extras.
        params.put("method", "43");
        params.put("Month", month);
        params.put("Year", year);
        params.put("DivisionCode", getIntent().getStringExtra("division"));
        params.put("FromDate", getIntent().getStringExtra("fromDate"));
        params.put("toDate", getIntent().getStringExtra("toDate"));
        params.put("supervisorid", getIntent().getStringExtra("supervisorId"));

        // RequestParams renders as a query string, so every parameter is appended to the URL.
        String URL = "http://billing.example/mobilelistener.aspx?" + params;
        Log.v("URL : ", URL);
        Constants.getClient().get(this, URL, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                pbProcessing.setVisibility(View.GONE);
                String stResponse = "";

                try {
                    stResponse = new String(responseBody, "UTF-8");
                    JSONObject jo = new JSONObject(stResponse);

                    JSONArray ja = jo.getJSONArray("Data");
                    // The Status of the first element decides the whole response. On "1", the
                    // first element is also read as a data row along with the rest.
                    JSONObject jo1 = ja.getJSONObject(0);

                    if (jo1.getString("Status").equalsIgnoreCase("1")) {
                        for (int i = 0; i < ja.length(); i++) {

                            MRPhotoCheckModel model;
                            JSONObject jo2 = ja.getJSONObject(i);
                            model = new MRPhotoCheckModel();
                            model.setApproved(jo2.getString("Approved"));
                            model.setDisApproved(jo2.getString("DisApproved"));
                            model.setMobileNo(jo2.getString("MobileNo"));
                            model.setMRName(jo2.getString("MRName"));
                            model.setPercApproved(jo2.getString("PercApproved"));
                            model.setToBeVerified(jo2.getString("ToBeVerified"));
                            model.setTotalBilled(jo2.getString("TotalBilled"));
                            model.setTotalChecked(jo2.getString("TotalChecked"));
                            model.setMRID(jo2.getString("MRID"));
                            // Rows are appended to the list created before the request, which the
                            // filter later reads.
                            MRWisePhotoCheck.this.mrPhotoCheckModels.add(model);
                        }

                        mrPhotoCheckAdapter = new MRPhotoCheckAdapter(mrPhotoCheckModels, MRWisePhotoCheck.this, divison, month, year);
                        recyclerView.setAdapter(mrPhotoCheckAdapter);
                    } else {
                        // On any other status, the first element's Response text is shown instead
                        // of data.
                        DialogUtil.showDialogOK(jo1.getString("Response"), MRWisePhotoCheck.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (!((Activity) MRWisePhotoCheck.this.context).isFinishing()) {

                        // The message joins the exception text with the raw response. stResponse
                        // stays "" if decoding itself failed.
                        DialogUtil.showDialogOK(ex.getMessage() + stResponse, MRWisePhotoCheck.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                pbProcessing.setVisibility(View.GONE);
                if (!((Activity) MRWisePhotoCheck.this.context).isFinishing()) {
                    // error may be null, so its text is appended only when present.
                    if (error != null) {
                        DialogUtil.showDialogOK("Not able to process request. Please try again." + error.toString(), MRWisePhotoCheck.this);
                    } else {
                        DialogUtil.showDialogOK("Not able to process request. Please try again.", MRWisePhotoCheck.this);
                    }
                }
            }
        });
    }
}

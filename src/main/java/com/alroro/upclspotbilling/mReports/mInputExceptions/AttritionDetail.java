/*
 * Fetches and lists attrition details for one division and period. onCreate sets up the back
 * button, the title and a vertical RecyclerView, reads the month, year and division extras, then
 * calls getAttritionDetails. That method sends the extras as a GET query and fills a fresh list
 * from the JSON "Data" array. An AttritionDetailAdapter is built and attached only after every
 * element parses. A non-"1" status, a parse error or a network failure shows a dialog instead, and
 * no adapter is attached.
 */
package com.alroro.upclspotbilling.mReports.mInputExceptions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mReports.mModel.AttritionDetailsModel;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttritionDetail extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Context context;
    private ProgressBar pbProcessing;
    /**
     * Rebuilt on each fetch and handed to the adapter by reference.
     */
    ArrayList<AttritionDetailsModel> attritionList;
    AttritionDetailAdapter attritionDetailAdapter;

    /**
     * Filled from the launching intent; AttritionReportAdapter puts the office code under
     * "division".
     */
    String month, year, division;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);

        context = this;

        pbProcessing = findViewById(R.id.pbProcessing);


        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txtProcessName = (TextView) findViewById(R.id.text);
        txtProcessName.setText("Attrition Details");

        //Setting RecyclerView for displaying the attrition list
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Fixed size lets RecyclerView skip re-measuring itself when its items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // These are read before getAttritionDetails runs, because the request is built from these
        // fields.
        month=getIntent().getStringExtra("month");
        year=getIntent().getStringExtra("year");
        division=getIntent().getStringExtra("division");

        getAttritionDetails();
    }


    private void getAttritionDetails() {
        // A new list on each call, so a repeated fetch does not append to earlier rows.
        attritionList = new ArrayList<>();

        pbProcessing.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("method", "67");
        params.put("Month", month);
        params.put("Year", year);
        params.put("divisioncode", division);

        // params.toString() renders the key=value pairs joined by &, which are appended after the
        // ? and also logged.
        String URL = "http://billing.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ", URL);

        AsyncHttpClient client = Constants.getClient();
        // Callbacks run on the thread that created the handler, here the UI thread, so they may
        // change views directly.
        client.get(this, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                pbProcessing.setVisibility(View.GONE);
                String sResponse = "";
                try {
                    sResponse = new String(responseBody, "UTF-8");

                    JSONObject jsonObject = new JSONObject(sResponse);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    // The first element carries the Status flag, and on failure the Response
                    // message, for the whole reply.
                    JSONObject jsonObjectStatus = jsonArray.getJSONObject(0);
                    if (jsonObjectStatus.getString("Status").equalsIgnoreCase("1")) {

                        // The loop starts at 0, so the status element is also read as a detail row
                        // and must hold all seven keys. Any missing key throws a JSONException
                        // into the catch below, and no adapter is set.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObjAttritionDetails = jsonArray.getJSONObject(i);

                            AttritionDetailsModel model = new AttritionDetailsModel();
                            model.setAStatus(jsonObjAttritionDetails.getString("AStatus"));
                            model.setBilledinCurrentMonth(jsonObjAttritionDetails.getString("BilledinCurrentMonth"));
                            model.setBilledinLastMonth(jsonObjAttritionDetails.getString("BilledinLastMonth"));
                            model.setLastWorkingDate(jsonObjAttritionDetails.getString("LastWorkingDate"));
                            model.setMobileNo(jsonObjAttritionDetails.getString("MobileNo"));
                            model.setMRID(jsonObjAttritionDetails.getString("MRID"));
                            model.setMRName(jsonObjAttritionDetails.getString("MRName"));

                            attritionList.add(model);
                        }

                        attritionDetailAdapter = new AttritionDetailAdapter(attritionList, AttritionDetail.this);
                        recyclerView.setAdapter(attritionDetailAdapter);

                    } else {
                        String msg = jsonObjectStatus.getString("Response");
                        DialogUtil.showDialogOK("Alert!", msg, AttritionDetail.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A dialog cannot attach to a finishing activity's window, so the error shows
                    // only while the activity is alive. The raw response is appended to the
                    // message to show what failed to parse.
                    if (!((Activity) context).isFinishing())
                        DialogUtil.showDialogOK("Error", e.getMessage() + sResponse, AttritionDetail.this.context);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                pbProcessing.setVisibility(View.GONE);
                // error can be null, so its text is appended only when present.
                if (!((Activity) context).isFinishing())
                    if (error != null)
                        DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again." + error.toString(), AttritionDetail.this.context);
                    else
                        DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again.", AttritionDetail.this.context);
            }
        });

    }
}

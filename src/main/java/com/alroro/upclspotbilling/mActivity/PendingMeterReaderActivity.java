/*
 * Fetches the books with pending meter readings for the signed-in user from the billing server and
 * lists them. onCreate connects a RecyclerView to an adapter that shares `arrList`, then sends the
 * request only when a connection is reported. The response handler fills that same list and
 * notifies the adapter, so rows appear only after the callback. The summary layout stays hidden
 * until at least one record with Status "1" arrives.
 */
package com.alroro.upclspotbilling.mActivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mAdaptar.PendingMeterReaderAdapter;
import com.alroro.upclspotbilling.mModel.PendingModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingMeterReaderActivity extends AppCompatActivity {

    Context context;
    private RecyclerView recyclerView;
    /**
     * Passed by reference to the adapter; the callback adds rows to this instance, so replacing it
     * would leave the adapter showing a different list.
     */
    private ArrayList<PendingModel> arrList;
    private PendingMeterReaderAdapter adapter;
    TextView totalPendingCount;
    LinearLayout pendingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_pending_meter_reader);

        ((ImageView) findViewById(R.id.doneImgVw)).setVisibility(View.GONE);
        pendingLayout= findViewById(R.id.pendingLayout);
        // Stays hidden on an empty, failed or all-non-"1" response; only a matching record makes
        // it visible.
        pendingLayout.setVisibility(View.GONE);

        context=this;
        recyclerView = findViewById(R.id.recycler_view);

        totalPendingCount=findViewById(R.id.total_pending_count);
        arrList = new ArrayList<>();
        adapter = new PendingMeterReaderAdapter(this, arrList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        // With no connection no request is made and the list stays empty.
        if(CheckInternetUtil.isConnected(context)){
            getPendingDetailsFromServer();
        }else {
            DialogUtil.showDialogOK("Alert!","Please turn on Internet Connection",context);
        }

    }

    private void getPendingDetailsFromServer() {

        final Dialog dialog = DialogUtil.progressDialog(context);
        // The user id comes from stored preferences and is appended to the query as is.
        String url = "http://billing.example/mobilelistener.aspx?method=25&userid="+PreferenceUtil.getInstance(context).getUserId();
        Constants.getClient().get(context,url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Dismissed before parsing so the progress dialog closes even when parsing throws.
                dialog.dismiss();
                try {

                    String responseStr = new String(responseBody,"UTF-8");
                    JSONObject jsonObject = new JSONObject(responseStr);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");

                    // Declared outside the loop so that afterwards it holds the last record,
                    // matching or not, for the message below; it stays null when Data is empty.
                    JSONObject object = null;
                    for(int i = 0;i<jsonArray.length();i++) {
                        object = jsonArray.getJSONObject(i);

                        // Records whose Status is anything but "1" are skipped and add no row.
                        if (object.getString("Status").equalsIgnoreCase("1")) {

                            String totalPending = object.getString("TotalPending");
                            String bookNo = object.getString("BookNo");
                            String pending = object.getString("Pending");

                            pendingLayout.setVisibility(View.VISIBLE);

                            // Each matching record overwrites this, so the last matching record's
                            // TotalPending is what shows.
                            totalPendingCount.setText(totalPending);

                            PendingModel item = new PendingModel();

                            item.setBookNo(bookNo);
                            item.setPending(pending);

                            arrList.add(item);

                        }

                    }

                    adapter.notifyDataSetChanged();
                    // No pending entries: show the server's message from the last record
                    if(arrList.size()<=0){
                        DialogUtil.showDialogOK("Alert!",object != null ? object.getString("Response") : "No pending records found",context);
                    }

                } catch (Exception e) {
                    // Reached on non-JSON text, a missing "Data" array or a missing field, and
                    // shows the exception message.
                    e.printStackTrace();
                    DialogUtil.showDialogOK("Alert!",e.getMessage(),context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!","Unable to fetch pending details. Please try again.",context);
            }
        });

    }

}

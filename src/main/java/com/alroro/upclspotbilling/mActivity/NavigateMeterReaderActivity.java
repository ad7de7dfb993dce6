/*
 * Shows, in a RecyclerView, the consumers of a book fetched from server method 26 for the
 * logged-in user. onCreate sets up an empty list and adapter, then makes the request only when a
 * connection is available. Entries in the response's Data array whose Status is "1" become
 * NavigateModel rows. After the loop the adapter is refreshed, and if no row was added an alert
 * shows the last entry's Response, or "No record found" when Data is empty.
 */
package com.alroro.upclspotbilling.mActivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mAdaptar.NavigateMeterReaderAdapter;
import com.alroro.upclspotbilling.mModel.NavigateModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavigateMeterReaderActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private NavigateMeterReaderAdapter adapter;
    /**
     * Shared with the adapter. It is filled in place, and then the adapter is notified.
     */
    private ArrayList<NavigateModel> arrList;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_navigate_meter_reader);
        // The done icon in the shared layout is not used on this screen.
        findViewById(R.id.doneImgVw).setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recycler_view);
        context=NavigateMeterReaderActivity.this;
        arrList=new ArrayList<>();
        adapter = new NavigateMeterReaderAdapter(this, arrList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        if(CheckInternetUtil.isConnected(context))
            getPendingDetailsFromServer();
        else
            DialogUtil.showDialogOK("Alert!","Please turn on Internet Connection",context);

    }
    private void getPendingDetailsFromServer(){
        Dialog dialog= DialogUtil.progressDialog(context);
        String url="http://spotbilling.example/mobilelistener.aspx?method=26";
        RequestParams params=new RequestParams();
        params.put("userid",String.valueOf(PreferenceUtil.getInstance(context).getUserId()));
        // The book number comes from the "book" extra. If the extra is missing, String.valueOf
        // sends the text "null".
        params.put("bookno",String.valueOf(getIntent().getStringExtra("book")));
        Constants.getClient().get(context, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
               // The dialog is dismissed before parsing, so it also closes when parsing throws.
               dialog.dismiss();
                try {
                    String jsonRes=new String(responseBody,"UTF-8");
                    JSONObject jsonObject=new JSONObject(jsonRes);
                    JSONArray dataArray = jsonObject.getJSONArray("Data");
                    // Holds the last entry read, so its Response can explain an empty result. It
                    // stays null when Data has no entries.
                    JSONObject dataObject=null;
                    for(int i = 0; i < dataArray.length(); i++) {
                        dataObject = dataArray.getJSONObject(i);
                        // Status is compared as text, so only "1" adds a row and other values are
                        // skipped.
                        if (dataObject.getString("Status").equalsIgnoreCase("1")) {
                            String AccountNo = dataObject.getString("AccountNo");
                            String Name = dataObject.getString("Name");
                            String BookNo = dataObject.getString("BookNo");
                            String Address = dataObject.getString("Address1");
                            String lat = dataObject.getString("Lat");
                            String lng = dataObject.getString("Lng");
                            NavigateModel obj = new NavigateModel();
                            obj.setBookNo(BookNo);
                            obj.setName(Name);
                            obj.setAccountNo(AccountNo);
                            obj.setAddress(Address);
                            obj.setLat(lat);
                            obj.setLng(lng);
                            arrList.add(obj);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // For example, three entries all with Status "0" leave the list empty, and the
                    // alert shows the third entry's Response.
                    if(arrList.size()<=0)
                        DialogUtil.showDialogOK("Alert!",dataObject!=null?dataObject.getString("Response"):"No record found",context);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any missing key or malformed JSON is shown to the user as the exception
                    // message.
                    DialogUtil.showDialogOK("Alert!",e.getMessage(),context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!","Unable to fetch details from server",context);
            }
        });
    }
}

/*
 * Collects the details for a new connection, checks them, and needs both internet and a non-zero
 * GPS fix before moving on. On success the values go into a NewConnectionModel, which is passed to
 * MeterStatusActivity in the "new" flow with a placeholder SearchModel. GPSTracker is started in
 * onCreate and stopped in onDestroy. registerConsumer sends the same fields, plus the user id and
 * division code, to server method 27 as a GET request.
 */
package com.alroro.upclspotbilling.mActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mLocation.GPSTracker;
import com.alroro.upclspotbilling.mModel.NewConnectionModel;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMeterActivity extends AppCompatActivity {
    EditText accNo,meterNo,name,address,mobile;
    Context context;
    GPSTracker gpsTracker;
    /**
     * The coordinates read when Done is pressed. registerConsumer also sends them.
     */
    double lat,lng;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_meter);
        name=findViewById(R.id.name);
        accNo=findViewById(R.id.acc_no);
        meterNo=findViewById(R.id.meter_no);
        address=findViewById(R.id.address);
        mobile=findViewById(R.id.mobile);
        context=NewMeterActivity.this;
        // Starting tracking here gives the tracker time to get a fix before Done is pressed.
        if(gpsTracker==null){
            gpsTracker=new GPSTracker(context);
            gpsTracker.startUsingGPS();
        }
        findViewById(R.id.doneImgVw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    if(CheckInternetUtil.isConnected(context)){
                        if(gpsTracker==null){
                            gpsTracker=new GPSTracker(context);
                            gpsTracker.startUsingGPS();
                        }
                        // Field checks come first, then connectivity, then the GPS fix, each with
                        // its own message.
                        if(gpsTracker.canGetLocation()) {
                            lat = gpsTracker.getLatitude();
                            lng = gpsTracker.getLongitude();

                            // Zero in either coordinate counts as no fix. For example, lat 30.3
                            // with lng 0.0 is rejected and the GPS alert is shown.
                            if(lat!=0&&lng!=0){
                                NewConnectionModel model=new NewConnectionModel();
                                model.setMobileNo(mobile.getText().toString());
                                model.setAccountNo(accNo.getText().toString());
                                model.setMeterNo(meterNo.getText().toString());
                                model.setAddress(address.getText().toString());
                                model.setName(name.getText().toString());
                                model.setLat(String.valueOf(lat));
                                model.setLng(String.valueOf(lng));
                                Intent intent=new Intent(context,MeterStatusActivity.class);
                                intent.putExtra("newConnectionModel",model);
                                SearchModel consumer=new SearchModel();
                                // An empty previous status means MeterStatusActivity's "NA", "MU"
                                // and "NR" checks never block, and its calls on this value do not
                                // hit null.
                                consumer.setPreviousMeterStatus("");
                                intent.putExtra("consumerData",consumer);
                                // The flow value is passed on by MeterStatusActivity to its
                                // fragment and to MdiPhotoActivity.
                                intent.putExtra("flow","new");
                                startActivity(intent);
                                finish();
                            }else
                                DialogUtil.showGPSDisabledAlertToUser(NewMeterActivity.this);

                        }else
                            DialogUtil.showGPSDisabledAlertToUser(NewMeterActivity.this);
                    }else
                        DialogUtil.showDialogOK("Alert","Please check your internet connection",context);
                }
            }
        });
    }
    /**
     * Checks the fields in a fixed order and stops at the first failure, setting an error on that
     * field and focusing it. For example, an account of "12345" passes the blank check but fails
     * the length check.
     */
    public boolean validate() {
        if (accNo.getText().toString().trim().equalsIgnoreCase("")) {
            accNo.setError("Please Enter Account No");
            accNo.requestFocus();
            return false;
        } else if (accNo.getText().toString().length()<11) {
            accNo.setError("Please Enter Valid Account no");
            accNo.requestFocus();
            return false;
        }
        else if (meterNo.getText().toString().trim().equalsIgnoreCase("")) {
            meterNo.setError("Please Enter Meter Number");
            meterNo.requestFocus();
            return false;
        }
        else if (meterNo.getText().toString().length()<3) {
            meterNo.setError("Please Enter Valid Meter Number");
            meterNo.requestFocus();
            return false;
        }
        else if (name.getText().toString().equalsIgnoreCase("")) {
            name.setError("Please Enter Your Name.");
            name.requestFocus();
            return false;
        }
        else if (address.getText().toString().equalsIgnoreCase("")) {
            address.setError("Please Enter valid address");
            address.requestFocus();
            return false;
        }
        else if (mobile.getText().toString().equalsIgnoreCase("")) {
            mobile.setError("Please Enter Mobile No.");
            mobile.requestFocus();
            return false;
        }
        else if (mobile.getText().toString().length() != 10) {
            mobile.setError("Enter Valid Mobile No.");
            mobile.requestFocus();
            return false;
        }

        return true;
    }
/**
 * Builds the request from the current field text and from the lat and lng last set when Done was
 * pressed.
 */
private void registerConsumer(){
    Dialog dialog=DialogUtil.progressDialog(this);
  String url= "http://spotbilling.example/mobilelistener.aspx?method=27";
    RequestParams params=new RequestParams();
    params.put("MobileNo",mobile.getText().toString());
    params.put("MeterReaderID",String.valueOf(PreferenceUtil.getInstance(context).getUserId()));
    params.put("AccountNo",accNo.getText().toString());
    params.put("MeterNo",meterNo.getText().toString());
    params.put("Address",address.getText().toString());
    params.put("name",name.getText().toString());
    params.put("DivisionCode",String.valueOf(PreferenceUtil.getInstance(context).getDivisionCode()));
    params.put("lat",String.valueOf(lat));
    params.put("lng",String.valueOf(lng));
    Constants.getClient().get(this, url, params, new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            dialog.dismiss();
            try {
                String responce=new String(responseBody,"UTF-8");
                JSONObject jsonObject=new JSONObject(responce);
                // Here Data is a single object, unlike the array returned by method 26.
                jsonObject=jsonObject.getJSONObject("Data");
                // Status "1" shows Response as a plain message. Any other value shows it under an
                // "Alert" title.
                if(jsonObject.getString("Status").equalsIgnoreCase("1")){
                    DialogUtil.showDialogOK(jsonObject.getString("Response"),NewMeterActivity.this);
                }else{
                    DialogUtil.showDialogOK("Alert",jsonObject.getString("Response"),context);
                }
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A failed request only closes the progress dialog and shows nothing to the user.
            dialog.dismiss();
        }
    });
}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates when the screen is destroyed, since they were started in
        // onCreate.
        if (gpsTracker != null) gpsTracker.stopUsingGPS();
    }
}

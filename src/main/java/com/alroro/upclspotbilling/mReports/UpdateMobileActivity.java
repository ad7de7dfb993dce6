/*
 * Takes a consumer account number, checks it, and looks up the consumer's name, address and mobile
 * number before opening UpdateMobile with them. With a connection, the lookup goes to the server
 * as method 73 with the user id and account. Without one, it reads the local database through
 * DBHandler. Both paths pass the same four extras, with the address built by joining the address
 * lines and city with single spaces.
 */
package com.alroro.upclspotbilling.mReports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class UpdateMobileActivity extends AppCompatActivity {
    private Context context;
    private EditText accountEdtVw;
    private ImageView doneImgVw;
    private ProgressBar pbProcessing;
    /**
     * Local database access, used only for the offline lookup.
     */
    private DBHandler handler;
    private String account = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_update_mobile);
        context = UpdateMobileActivity.this;
        pbProcessing= findViewById(R.id.pbProcessing);
        handler =new DBHandler(context);
        init();
    }

    private void init() {
        accountEdtVw = findViewById(R.id.accountEdtVw);
        doneImgVw=findViewById(R.id.doneImgVw);
        doneImgVw.setVisibility(View.VISIBLE);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView textView=(TextView)findViewById(R.id.text);
        textView.setText("Update Mobile");

        // Pre-filled with the account number stored in preferences.
        accountEdtVw.setText(PreferenceUtil.getInstance(context).getAccountno());
        doneImgVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first; the connection check then chooses between the server path
                // and the local lookup.
                if (validate()) {
                    if (CheckInternetUtil.isConnected(context))
                        searchConsumer(); // Search consumer details from server
                    else {
                        account = accountEdtVw.getText().toString().trim();
                        // The offline lookup uses the trimmed text, but the "account" extra below
                        // passes the field's raw text. A null name on the returned model counts as
                        // no such account.
                        SearchModel model = handler.getConsumerAccountNo(account);
                        if (model.getName() != null) {
                            // Address parts are joined with spaces and empty parts are not
                            // checked, so a blank line leaves two spaces in a row.
                            String address = model.getAddress1() + " " + model.getAddress2() + " " + model.getAddress3()+" "+model.getAddress4()+" "+model.getCity();
                            Intent intent = new Intent(context, UpdateMobile.class);
                            intent.putExtra("name", model.getName());
                            intent.putExtra("address", address);
                            intent.putExtra("account", accountEdtVw.getText().toString());
                            intent.putExtra("mobile", model.getMobileNo());
                            startActivity(intent);
                        } else
                            DialogUtil.showDialogOK("Alert", "Acoount does not exists", context);
                    }
                }
            }
        });
    }
    /**
     * The done icon is disabled while the request runs and re-enabled in both callbacks, so repeat
     * taps cannot start a second lookup while one is pending.
     */
    private void searchConsumer() {
        pbProcessing.setVisibility(View.VISIBLE);
        doneImgVw.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("method","73");
        params.put("userid", PreferenceUtil.getInstance(context).getUserId());
        params.put("accountno", accountEdtVw.getText().toString());
        String url= "http://service.example/mobilelistener.aspx?"+params.toString();
        Log.v("URL : ",url);
        Constants.getClient().get(this,url,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                pbProcessing.setVisibility(View.GONE);
                doneImgVw.setEnabled(true);
                String str="";
                try {
                    str = new String(response, "UTF-8");
                    JSONObject json=new JSONObject(str);
                    // Here "Data" is a single object, not an array. Status "1" means the account
                    // was found, and its fields are copied into the intent.
                    JSONObject object=json.getJSONObject("Data");
                    if (object.getString("Status").equalsIgnoreCase("1")){
                        String address=object.getString("Address1")+" "+object.getString("Address2")+" "+object.getString("Address3")+" "+object.getString("Address4")+" "+object.getString("City");
                        Intent intent = new Intent(context, UpdateMobile.class);
                        intent.putExtra("name",object.getString("Name"));
                        intent.putExtra("address",address);
                        intent.putExtra("account",accountEdtVw.getText().toString());
                        // The mobile number is trimmed; the name is passed as received.
                        intent.putExtra("mobile",object.getString("MobileNo").trim());
                        startActivity(intent);
                    }
                    else {
                        // Any other status shows the server's Response text.
                        DialogUtil.showDialogOK("Alert!",object.getString("Response"),UpdateMobileActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The guard keeps a late response from opening a dialog on a closing activity.
                    // The raw body follows the error message.
                    if (!((Activity) context).isFinishing()) {
                        DialogUtil.showDialogOK("Error", e.getMessage()+str, context);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Restores the spinner and the button, then shows a retry message, with the error
                // text appended when an error object is given.
                pbProcessing.setVisibility(View.GONE);
                doneImgVw.setEnabled(true);
                if (!((Activity) context).isFinishing()) {
                    if (e!=null){
                        DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again."+e.toString(), context);
                    }else {
                        DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again.", context);
                    }
                }
            }
        });

    }
    /**
     * Rejects an empty entry and one shorter than 11 characters, focusing the field with an error
     * in each case. The empty test trims but the length test does not, so ten digits with a
     * trailing space count as 11 characters and pass.
     */
    private boolean validate() {
        String checkAcc = accountEdtVw.getText().toString().trim();
        if (checkAcc.equalsIgnoreCase("")) {
            accountEdtVw.setError("Please Enter Account No");
            accountEdtVw.requestFocus();
            return false;
        } else if (accountEdtVw.getText().toString().length() < 11) {
            accountEdtVw.setError("Please Enter Valid Account no");
            accountEdtVw.requestFocus();
            return false;
        }
        return true;
    }
}

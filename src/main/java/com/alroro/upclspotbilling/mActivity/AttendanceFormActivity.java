/*
 * Lets a signed-in user pick an office from a circle, division and sub-division hierarchy loaded
 * from the server, then mark attendance with a photo and GPS position. onCreate loads the
 * hierarchy through getCircleList, which fills three cascading spinners; each spinner selection
 * overwrites the shared officeID. The first press of btn_next (status "0") asks the server for its
 * date and time, stores the coordinates and opens the camera. The camera result reaches
 * onActivityResult and then displayImage, which shows the photo, Base64-encodes it on a background
 * thread into encodeImg and sets status to "1". The next press posts officeID, lat, longi and
 * encodeImg through saveSdoDetails, and on success returns to HomeActivity.
 */
package com.alroro.upclspotbilling.mActivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mLocation.GPSTracker;
import com.alroro.upclspotbilling.mModel.CircleModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;
import com.alroro.upclspotbilling.mUtil.FileCompressor;
import com.alroro.upclspotbilling.mWorker.ImageUtil;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceFormActivity extends AppCompatActivity {
    /**
     * status chooses what btn_next does ("0" means capture, "1" means submit). officeID holds the
     * ID from whichever spinner selection callback ran last, and it is the office sent on submit.
     */
    String sdo_code="",status="0",officeID="";
    GPSTracker tracker;
    LinearLayout subDivLayout,divLayout;
    /**
     * The coordinates are kept as strings because they go straight into request parameters. They
     * stay "0.0" until getDateTimeServer sees a non-zero fix.
     */
    String lat="0.0",longi="0.0";
    Context con;
    Button btn_submit,btn_next;
    private ArrayList<CircleModel> list;
    /**
     * encodeImg receives the Base64 JPEG from the background thread in displayImage and is read by
     * saveSdoDetails.
     */
    String circleId,encodeImg;
    LinearLayout layout_display,layout_input;
    TextView lbl_details,textMsg;
    private Spinner cirSpin,divSpin,subSpin;
    private RadioGroup optionRadGrp;
    ImageView markedPhoto;
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // The keyboard is closed through the window token of the focused view, or of a throwaway
        // view when nothing has focus. Flag 0 asks for no special hide behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attendance_form);
        con = this;
        // Tracking starts as soon as the screen opens so a fix can build up before the user
        // presses next. It is stopped in onDestroy.
        tracker = new GPSTracker(this);
        tracker.startUsingGPS();
        textMsg = findViewById(R.id.textMsg);
        lbl_details = findViewById(R.id.lbl_details);
        markedPhoto = findViewById(R.id.markedPhoto);
        btn_submit = findViewById(R.id.btn_submit);
        btn_next   = findViewById(R.id.btn_next);
        layout_input = findViewById(R.id.layout_input);
        layout_display = findViewById(R.id.layout_display);
        optionRadGrp = findViewById(R.id.optionRadGrp);
        cirSpin = findViewById(R.id.cirSpin);

        divLayout = findViewById(R.id.divLayout);
        subDivLayout = findViewById(R.id.subDivLayout);
        divSpin = findViewById(R.id.divSpin);
        subSpin = findViewById(R.id.subSpin);
        list = new ArrayList<>();
        // The hierarchy is requested only once, here. If the device is offline, the spinners stay
        // empty because nothing in this screen asks again later.
        if(CheckInternetUtil.isConnected(con)) {
            getCircleList();
        }else{
            DialogUtil.showDialogOK("Alert!","No Internet Connection",con);
        }
        // The radio buttons only show or hide the division and sub-division rows. They never write
        // officeID, so the office sent is whatever the spinner callbacks last stored.
        optionRadGrp.setOnCheckedChangeListener((radioGroup, id) -> {
            if (id == R.id.cirRdBtn) {
                divLayout.setVisibility(View.GONE);
                subDivLayout.setVisibility(View.GONE);
            }else if (id == R.id.divRdBtn) {
                divLayout.setVisibility(View.VISIBLE);
                subDivLayout.setVisibility(View.GONE);
            }else if (id == R.id.subRdBtn) {
                divLayout.setVisibility(View.VISIBLE);
                subDivLayout.setVisibility(View.VISIBLE);
            }
        });

        // Submit only swaps the input panel for the display panel. It makes no network call.
        btn_submit.setOnClickListener(view->{
            layout_input.setVisibility(View.GONE);
            layout_display.setVisibility(View.VISIBLE);

        });

        // "0": photo not taken yet, "1": photo taken and ready to submit
        btn_next.setOnClickListener(view->{
            // Each branch checks connectivity first. In state "0" it also checks that location is
            // available, otherwise it opens the tracker's settings prompt instead of calling the
            // server.
            switch(status){
                case "0":
                    if(CheckInternetUtil.isConnected(con)) {
                        if(tracker.canGetLocation()) {
                            getDateTimeServer();
                        }else{
                            tracker.showSettingsAlert();
                        }
                    }
                    else{
                        AttendanceFormActivity.this.Intererror();
                    }
                    break;
                case "1":
                    if (CheckInternetUtil.isConnected(con)) {
                        saveSdoDetails();
                    }else{
                        DialogUtil.showDialogOK("Alert!","Please turn on Internet Connection",con);
                    }
                break;
            }
        });
    }

    /**
     * Sends request method 4 with type 3 and turns the "Data" array into CircleModel objects with
     * nested division and sub-division lists, then hands them to the circle spinner. The progress
     * dialog is dismissed on both success and failure.
     */
    private void getCircleList(){
        final Dialog dialog = DialogUtil.progressDialog(con);
        Constants.getClient().get(con, "http://spotbilling.example/mobilelistener.aspx?method=4&type=3", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                try {
                    String result = new String(responseBody, StandardCharsets.UTF_8);
                    JSONObject jObj = new JSONObject(result);
                    JSONArray jsonArray = jObj.getJSONArray("Data");
                    // Only the first element's Status decides whether the whole array is parsed. A
                    // "Status":"0" in the first entry shows its "Response" and discards the rest.
                    JSONObject object = jsonArray.getJSONObject(0);
                    if (object.getString("Status").equalsIgnoreCase("1")) {
                        list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // Gson maps only the flat fields of each entry. The "Divisions" and
                            // "SubDivisions" arrays are then walked by hand and attached through
                            // setModels and setList.
                            CircleModel worksModel = new Gson().fromJson(obj.toString(), CircleModel.class);
                            JSONArray divArray = obj.getJSONArray("Divisions");
                            ArrayList<CircleModel.DivModel> divList = new ArrayList<>();
                            for(int k = 0; k<divArray.length(); k++){
                                JSONObject object1 = divArray.getJSONObject(k);
                                CircleModel.DivModel model = new Gson().fromJson(object1.toString(), CircleModel.DivModel.class);
                                JSONArray subArray = object1.getJSONArray("SubDivisions");
                                ArrayList<CircleModel.SubDivisionModel> subList = new ArrayList<>();
                                for (int j = 0; j<subArray.length(); j++){
                                    JSONObject object2 = subArray.getJSONObject(j);
                                    CircleModel.SubDivisionModel model1 = new Gson().fromJson(object2.toString(), CircleModel.SubDivisionModel.class);
                                    // Sub-divisions whose SubDivID is null are dropped. For
                                    // example, a division whose only entry is {"SubDivID":null}
                                    // ends up with an empty list, so the sub-division spinner
                                    // shows nothing for it.
                                    if(model1.getSubDivID()!=null){
                                        subList.add(model1);
                                    }
                                }
                                model.setList(subList);
                                divList.add(model);
                            }
                            worksModel.setModels(divList);
                            list.add(worksModel);
                        }
                        // The spinner is filled only when at least one circle was parsed, so an
                        // empty "Data" success leaves it empty.
                        if (list.size() > 0) {
                            setCircleSpinner();
                        }

                    }
                    else {
                        DialogUtil.showDialogOK("Alert!", object.getString("Response"), con);

                    }

                } catch (JSONException e) {
                    // A missing key such as "Divisions" stops the parse part way. list then keeps
                    // the circles already added, but no spinner is built and only a toast with the
                    // error text appears.
                    e.printStackTrace();
                    DialogUtil.showToast(e.getMessage(), con);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                dialog.dismiss();
                DialogUtil.showToast(error.getMessage(), con);
            }
        });
    }
    /**
     * Names are added in list order, so spinner position i always matches list.get(i) in the
     * listener below.
     */
    private void setCircleSpinner(){
        ArrayList<String> nameList = new ArrayList<>();
        for (CircleModel model : list) {
            nameList.add(model.getCircle());
        }
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(con, R.layout.custom_adapter, R.id.spin_txtVw, nameList);
        cirSpin.setAdapter(adp1);
        cirSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a circle stores its ID and then rebuilds the division spinner. The new
                // adapter's selection callback can then replace officeID with a division ID, and
                // the sub-division spinner can replace that in turn.
                officeID = list.get(i).getCircleID();
                ArrayList<CircleModel.DivModel> models = list.get(i).getModels();
                setDivisionSpinner(models);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * The listener captures this models list, so positions refer to the circle that was selected
     * when the adapter was built.
     */
    private void setDivisionSpinner(ArrayList<CircleModel.DivModel> models){
        ArrayList<String> nameList = new ArrayList<>();
        for (CircleModel.DivModel model : models) {
            nameList.add(model.getDivName());
        }
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(con, R.layout.custom_adapter, R.id.spin_txtVw, nameList);
        divSpin.setAdapter(adp1);
        divSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // officeID becomes the division ID before the sub-division spinner is rebuilt for
                // this division.
                officeID = models.get(i).getDivID();
                ArrayList<CircleModel.SubDivisionModel> subDivisions = models.get(i).getList();
                setSubDivSpinner(subDivisions);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * This is the deepest level. Its selection callback writes a sub-division ID into officeID and
     * starts no further cascade.
     */
    private void setSubDivSpinner(ArrayList<CircleModel.SubDivisionModel> subDivisions){
        ArrayList<String> nameList = new ArrayList<>();
        for (CircleModel.SubDivisionModel model : subDivisions) {
            nameList.add(model.getSubDivName());
        }
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(con, R.layout.custom_adapter, R.id.spin_txtVw, nameList);
        subSpin.setAdapter(adp1);
        subSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                officeID = subDivisions.get(i).getSubDivID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Reads the installed package's versionCode from the package manager. It is appended to the
     * date and time request in getDateTimeServer.
     */
    private int getVersionCode(){
        PackageInfo pInfo = null;

        PackageManager packageManager = this.getPackageManager();
        String packageName = this.getPackageName();
        try {
            pInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int verCode = pInfo.versionCode;
        return verCode;
    }
    private void getDateTimeServer(){
        // Request method 56 carries the app's version code. The server's Status decides whether
        // capture may go ahead or its "Response" is shown instead.
        String url = "http://spotbilling.example/mobilelistener.aspx?method=56&versionCode="+getVersionCode();
        Constants.getClient().get(con, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                AlertDialog.Builder builder;

                try {
                    String result = new String(responseBody, StandardCharsets.UTF_8);
                    JSONObject jObj = new JSONObject(result);
                    JSONArray jsonArray = jObj.getJSONArray("Data");
                    JSONObject object = jsonArray.getJSONObject(0);
                    if (object.getString("Status").equalsIgnoreCase("1")) {
                        // The server's date and time are stored in preferences before the photo is
                        // taken, so they come from the server and not from the device clock.
                        PreferenceUtil.getInstance(getApplicationContext()).setDATE(jsonArray.getJSONObject(0).getString("Date"));
                        PreferenceUtil.getInstance(getApplicationContext()).setTIME(jsonArray.getJSONObject(0).getString("Time"));

                        // The tracker is recreated and restarted if it is missing, before its
                        // coordinates are read.
                        if(tracker==null){
                            tracker = new GPSTracker(con);
                            tracker.startUsingGPS();
                        }
                        // An exact 0.0 on either axis counts as no fix. For example, latitude 0.0
                        // with longitude 78.4 is rejected with the toast, and the camera does not
                        // open.
                        if(tracker!=null && tracker.getLatitude()!=0.0 && tracker.getLongitude()!=0.0){
                            lat   = String.valueOf(tracker.getLatitude());
                            longi = String.valueOf(tracker.getLongitude());
                            // captureImage returns the File the camera writes to. The result comes
                            // back to onActivityResult under REQUEST_IMAGE_CAPTURE (101).
                            imageToUploadUri = ImageUtil.captureImage(AttendanceFormActivity.this, REQUEST_IMAGE_CAPTURE);
                        }
                        else {
                            Toast.makeText(con,"Unable to fetch location, Please try after sometime.",Toast.LENGTH_LONG).show();
                        }

                    } else {

                        builder = new AlertDialog.Builder(con);
                        builder.setTitle("Alert!");
                        builder.setMessage(jsonArray.getJSONObject(0).getString("Response"));
                        builder.setCancelable(false).setNegativeButton("ok", (dialogInterface, i) -> dialogInterface.cancel());
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                    }

                } catch (Exception e) {
                      // Parse errors here only print a stack trace. The user sees no message, and
                      // status stays "0".
                      e.printStackTrace();
                                        }
            }

            // A network failure shows the raw error text in a dialog the user must dismiss.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            error.printStackTrace();

                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(con);
                builder.setTitle("Alert!");
                builder.setMessage("" + error.toString());
                builder.setCancelable(false).setNegativeButton("ok", (dialogInterface, i) -> dialogInterface.cancel());
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }
    private void Intererror() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(con);
        builder.setTitle("Alert!");
        builder.setMessage("" + "Please Turn On Internet");
        builder.setCancelable(false).setNegativeButton("ok", (dialogInterface, i) -> dialogInterface.cancel());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Sends request method 82 with sdo_code and the user ID, then handles each entry in "Data".
     * Status "1" sets officeID and the details label and switches to the display panel, "9" opens
     * the store prompt, and any other value shows the entry's "Response".
     */
    private void getSdoDetails(){
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");
        pd.setCancelable(false);
        pd.show();
        String url = "http://spotbilling.example/mobilelistener.aspx?method=82&OfficeCode="+sdo_code+ "&userid="+PreferenceUtil.getInstance(con).getUserId();
         Constants.getClient().get(AttendanceFormActivity.this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                pd.dismiss();
                try{
                    String result   = new String(responseBody, StandardCharsets.UTF_8);
                    JSONObject jObj = new JSONObject(result);
                    JSONArray jArr  = jObj.getJSONArray("Data");
                    for(int i=0; i<jArr.length();i++) {
                        JSONObject jsonObject = jArr.getJSONObject(i);

                        if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                            officeID                   = jsonObject.getString("OfficeID");
                            String subDivName          = jsonObject.getString("SubDivName");
                            String subDivCode          = jsonObject.getString("SubDivCode");
                            lbl_details.setText("Sub Division Code:  "+subDivCode+"\nSub Division Name:  "+subDivName);
                            layout_input.setVisibility(View.GONE);
                            layout_display.setVisibility(View.VISIBLE);
                        }
                        else if(jsonObject.getString("Status").equalsIgnoreCase("9")){
                            showAlertDownload(jsonObject.getString("Response"),con);
                        }

                        else {
                            DialogUtil.showDialogOK("Alert!",jsonObject.getString("Response"),con);
                        }
                    }
                }
                catch(Exception e){
                    // Any exception, including a malformed response, is printed and nothing else
                    // happens. The progress dialog has already been dismissed above.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pd.dismiss();
                error.printStackTrace();
                DialogUtil.showDialogOK("Alert!","Please Check Internet Connection",con);
            }
        });
    }
    /**
     * Posts attendance as form fields with method 83 to the listener URL. It uses its own client
     * with 50-second connect and read timeouts, not the shared Constants client.
     */
    private void saveSdoDetails(){
        RequestParams params = new RequestParams();
        params.put("method","83");
        params.put("Userid",PreferenceUtil.getInstance(this).getUSERID());
        params.put("Officeid",officeID);
        params.put("Lat",lat);
        params.put("Lng",longi);
        // encodeImg is filled by the thread started in displayImage. Submission reads whatever
        // value that field holds at the moment of the call.
        params.put("photo",encodeImg);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(50000);
        client.setTimeout(50000);
        // One retry is allowed, with 5000 ms between attempts.
        client.setMaxRetriesAndTimeout(1,5000);

        client.addHeader("Accept-Encoding", "gzip");
        client.post(AttendanceFormActivity.this, "http://spotbilling.example/mobilelistener.aspx", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try{
                    String res = new String(responseBody, StandardCharsets.UTF_8);
                    JSONObject _jObj = new JSONObject(res);
                    JSONArray _jArr = _jObj.getJSONArray("Data");
                    JSONObject obj = _jArr.getJSONObject(0);
                    if(obj.getString("Status").equalsIgnoreCase("1")){
                        // On success the newest gallery image is deleted, a toast is shown and the
                        // activity finishes, so Back does not return to this form.
                        DeletePicTaken();
                        DialogUtil.showToast(obj.getString("Response"),AttendanceFormActivity.this);
                        Intent intent = new Intent(con,HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else{
                        DialogUtil.showDialogOK("Alert!",obj.getString("Response"),AttendanceFormActivity.this);
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
               error.printStackTrace();
                // The dialog is skipped when the activity is finishing, because a dialog cannot be
                // attached to a window that is going away.
                if(!isFinishing()){
                    DialogUtil.showDialogOK("Alert"," Unable to Mark Attendance, please try again",AttendanceFormActivity.this);
                }
            }
        });

    }
    /**
     * The OK button first tries the market: URI for this package. If no installed app handles that
     * scheme, ActivityNotFoundException is thrown and the Play Store web URL is opened instead.
     */
    void showAlertDownload(String message,Context context){
        android.app.AlertDialog alertDialog;
        alertDialog = new android.app.AlertDialog.Builder(context).create();
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.setTitle("Info");
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", (dialog, which) -> {
            final String appPackageName = context.getPackageName();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });
        alertDialog.show();
    }

    /**
     * This request code links captureImage to the matching case in onActivityResult.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 101;
    /**
     * Despite the name, this is a File. It holds the camera output path and is later replaced by
     * the compressed copy.
     */
    private  File imageToUploadUri;
    /**
     * status becomes "1" at the start, so the next press of btn_next goes to submission. The photo
     * is then compressed, decoded, shown, and encoded for upload.
     */
    public void displayImage() {
        markedPhoto.setVisibility(View.VISIBLE);
        textMsg.setVisibility(View.GONE);
        layout_input.setVisibility(View.GONE);
        status = "1";
        FileCompressor mCompressor = new FileCompressor(this);
        try {
            // If compression throws, imageToUploadUri keeps pointing at the uncompressed camera
            // file.
            imageToUploadUri = mCompressor.compressToFile(imageToUploadUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String strPath = imageToUploadUri.getPath();
        FileInputStream in = null;
        try {
            in = new FileInputStream(strPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // decodeStream returns null both for a null stream and for undecodable data. Both cases
        // lead to the toast below.
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(bitmap!=null) {
            // Canvas needs a mutable bitmap, so a mutable ARGB_8888 copy is made from the decoded
            // image.
            Bitmap bmOverlay = Bitmap.createBitmap(bitmap).copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bmOverlay);
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setTextSize(20);
            Paint.Align align = paint.getTextAlign();
            markedPhoto.setImageBitmap(bmOverlay);
            // Encode the displayed photo to Base64 off the UI thread for upload
            Thread thread = new Thread(() -> {
                // The bitmap is read back from the ImageView's drawable and compressed to JPEG at
                // quality 80. Base64.DEFAULT inserts line breaks into the encoded text.
                Bitmap bitmap1 = ((BitmapDrawable) markedPhoto.getDrawable()).getBitmap();
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 80, bao);
                byte[] ba = bao.toByteArray();
                encodeImg = Base64.encodeToString(ba, Base64.DEFAULT);
            });
            thread.start();
        }
        else{
            DialogUtil.showToast("Unable to click image, please try again.",AttendanceFormActivity.this);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case REQUEST_IMAGE_CAPTURE:
                if (resultCode == Activity.RESULT_OK )
                {
                    try
                    {
                        displayImage();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if(resultCode == Activity.RESULT_CANCELED)
                {
                    Toast.makeText(con,"Image not Captured",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * Queries the external MediaStore images sorted by _ID in descending order and deletes the
     * file of the first row, the image with the highest ID. It does not compare that path with
     * imageToUploadUri, and the delete result is not checked.
     */
    private void DeletePicTaken() {
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID + " DESC");

        if (cursor.moveToFirst()) {
            String imageLocation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            File imageFile = new File(imageLocation);
            boolean deleted = imageFile.delete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates that were started in onCreate.
        if (tracker != null) tracker.stopUsingGPS();
    }
}

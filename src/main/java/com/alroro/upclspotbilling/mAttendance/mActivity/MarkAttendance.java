/*
 * Takes a captured photo path and coordinates from the launching intent, compresses the photo, and
 * stamps the date, time and coordinates onto a copy in red. It shows that copy and encodes it to
 * Base64 on a background thread. The tick menu item measures the distance to the base location
 * stored in preferences: under 300 m it uploads at once if online, and farther away it asks the
 * user first. uploadAttendance waits for the encoding thread, posts the form, and on a success
 * status stores the photo path, schedules LocationWorker and opens ViewAttendance. Submit and the
 * cancel prompt share one 1000 ms debounce clock, mLastClickTime.
 */
package com.alroro.upclspotbilling.mAttendance.mActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mAttendance.LogUtil;
import com.alroro.upclspotbilling.mAttendance.mHelper.DataBaseHelper;
import com.alroro.upclspotbilling.mAttendance.mLayout.LocationWorker;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.DialogUtil;
import com.alroro.upclspotbilling.mUtil.FileCompressor;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkAttendance extends AppCompatActivity {

    private static final String IMAGE_DIRECTORY = "/CustomImage";
    private Context context;
    private Bitmap bitmap, mutableBitmap, dbBitmap;
    private ActionBar actionBar;
    private ImageView markedPhoto;
    private ProgressBar pbProcessing;
    private Dialog dialog1;
    private Button yesButton, noButton;
    private TextView textName;
    /**
     * latitude and longitude are overwritten from the intent in onCreate, so the "0.0" defaults
     * only last until then; encoded, realPath and dbPicPath start unset here.
     */
    private String realPath,encoded ="",latitude ="0.0",longitude ="0.0",aid,dbPicPath;
    /**
     * strDate and strTime hold the month-first date and time from the last upload attempt;
     * encodeImg is written by encodeThread and read after join() in uploadAttendance.
     */
    public String strDate,strTime,empName,encodeImg,date,date2,fullTime,time;
    public String userId;

    private Uri trfrURI;
    private File imageToUploadUri;
    private String capturedPath;
    /**
     * Started only when the photo decodes; while it stays null, uploadAttendance does not wait and
     * posts encodeImg unset.
     */
    private Thread encodeThread;
    FileCompressor mCompressor;


    /**
     * Reads the MediaStore DATA column from the first row that the resolver returns for the URI.
     * The cursor is closed in finally, so it is released even when the column lookup throws.
     */
    private static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Builds a rotated copy through a Matrix; createBitmap with filter true smooths the resampled
     * pixels, and the source bitmap is left untouched.
     */
    private static Bitmap rotateImage(Bitmap source, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * A scale of -1 on an axis mirrors along it, so horizontal=true, vertical=false flips left to
     * right; both true gives the same image as a 180 degree turn.
     */
    public static Bitmap flip(Bitmap src, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_attendance);

        markedPhoto = (ImageView) findViewById(R.id.markedPhoto);
        pbProcessing = (ProgressBar) findViewById(R.id.pbProcessing);
        textName = (TextView) findViewById(R.id.textName);


        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);


        // Path of the captured photo as taken; capturedPath keeps this original path for
        // DeletePicTaken, even after imageToUploadUri is replaced by the compressed file.
        String path = getIntent().getStringExtra("photouri");
        capturedPath = path;

        imageToUploadUri = new File(path);

        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");

        mCompressor = new FileCompressor(this);

        // On IOException the assignment is skipped, so imageToUploadUri still points at the
        // uncompressed original and the rest of onCreate decodes that file.
        try {
            imageToUploadUri = mCompressor.compressToFile(imageToUploadUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String dF = imageToUploadUri.getPath().toString();


        FileInputStream fis = null;
        try {
            fis = new FileInputStream(dF);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Bitmap bmp = BitmapFactory.decodeStream(fis);
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(bmp != null){
            // Decoded bitmaps are immutable and a Canvas needs a mutable one, so the image is
            // copied as ARGB_8888 with mutable set to true before drawing.
            mutableBitmap = bmp.createBitmap(bmp).copy(Bitmap.Config.ARGB_8888, true);
            Canvas _canvas = new Canvas(mutableBitmap);


            Paint _paint = new Paint();
            _paint.setColor(Color.RED);
            _paint.setTextSize(20);
            _paint.getTextAlign();

            // Date, time and name come from preferences rather than the clock, so the stamp and
            // the uploaded timestamp reflect whatever was stored there before this screen opened.
            date = PreferenceUtil.getInstance(MarkAttendance.this).getDATE();
            time = PreferenceUtil.getInstance(MarkAttendance.this).getTIME();
            empName = PreferenceUtil.getInstance(MarkAttendance.this).getEMPNAME();


            textName.setText("Hello " +empName);

            // Preferences hold the time without seconds, so ":00" is appended; for example "09:30"
            // becomes "09:30:00", which matches the HH:mm:ss parse in uploadAttendance.
            fullTime = time+":00";

            _canvas.drawText(date + ", " + fullTime, 10, 30, _paint);
            _canvas.drawText(latitude, 10, 50, _paint);
            _canvas.drawText(longitude, 10, 70, _paint);

            markedPhoto.setImageBitmap(mutableBitmap);

            // Encoding runs off the UI thread so the screen appears without waiting for JPEG
            // compression; it reads the stamped bitmap back from the ImageView.
            encodeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = ((BitmapDrawable) markedPhoto.getDrawable()).getBitmap();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // JPEG quality 80, then Base64 DEFAULT, which wraps the encoded text into
                    // lines.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    encodeImg = Base64.encodeToString(byteArray, Base64.DEFAULT);
                }
            });
            encodeThread.start();
        } else {
            LogUtil.logText(getApplicationContext(),"Unable To Create Bitmap.");
            DialogUtil.showToast("Unable to click image, please try again.",MarkAttendance.this);
        }
    }

    public static final String KEY_TASK_DESC = "key_task_desc";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tick, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the values formatted in uploadAttendance; they are null if no upload has been
        // attempted yet.
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putString("date", strDate);
        savedInstanceState.putString("time", strTime);


    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        strDate = savedInstanceState.getString("date");
        strTime = savedInstanceState.getString("time");

    }

    /**
     * Shared by submit and cancelDialog, so tapping submit within 1000 ms of opening the cancel
     * prompt, or the reverse, is ignored.
     */
    private long mLastClickTime = 0;

    //tick button press
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow goes through the same confirmation as the back key instead of
            // finishing directly.
            case android.R.id.home:
                cancelDialog();
                break;
            case R.id.btnSubmit:


                // The base coordinates are stored as strings in preferences and parsed on every
                // tap; the same distance is computed again below for the upload or the prompt.
                if (getDistanceBetweenTwoPoints(Double.parseDouble(PreferenceUtil.getInstance(context).getBASELAT()),
                        Double.parseDouble(PreferenceUtil.getInstance(context).getBASELNG()),
                        Double.parseDouble(latitude), Double.parseDouble(longitude)) < 300) {

                    // preventing double, using threshold of 1000 ms

                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        // A repeat within one second returns false without resetting the timer;
                        // this debounce applies only on the within-300 m path.
                        return false;
                    }

                    mLastClickTime = SystemClock.elapsedRealtime();

                    // Check internet connection
                    if (CheckInternetUtil.isConnected(context)) {

                        pbProcessing.setVisibility(View.VISIBLE);
                        // The distance is passed as-is and rounded to two decimals inside
                        // uploadAttendance.
                        uploadAttendance(getDistanceBetweenTwoPoints(Double.parseDouble(PreferenceUtil.getInstance(context).getBASELAT()),
                                Double.parseDouble(PreferenceUtil.getInstance(context).getBASELNG()),
                                Double.parseDouble(latitude), Double.parseDouble(longitude)));
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                        // set title
                        alertDialogBuilder.setTitle("Alert!");

                        // set dialog message
                        alertDialogBuilder
                                .setMessage("Please Turn On Internet")
                                .setCancelable(false)
                                .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();
                    }

                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    // Computed once here so the message and the "Yes" upload use the same value;
                    // this path has no connectivity check or debounce before uploading.
                    double distance = getDistanceBetweenTwoPoints(Double.parseDouble(PreferenceUtil.getInstance(context).getBASELAT()),Double.parseDouble(PreferenceUtil.getInstance(context).getBASELNG()),Double.parseDouble(latitude), Double.parseDouble(longitude));
                    // set title
                    alertDialogBuilder.setTitle("Alert!");

                    // set dialog message
                    alertDialogBuilder
                            .setMessage("You are " + distance + "meters away from your base location. Do you want want to mark attendance from current location?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    uploadAttendance(distance);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }
                break;
            default:
                // Items not handled here go to the default handling; handled ones fall through to
                // return true, marking the event consumed.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    //Method for calculate distance from current location to Base location
    private double getDistanceBetweenTwoPoints(double lat1, double lon1, double lat2, double lon2) {

        // distanceBetween writes the distance in meters into index 0 and the initial bearing into
        // index 1, so the array needs at least two slots.
        float distance[] = new float[2];
        Location.distanceBetween(lat1, lon1, lat2, lon2, distance);
        return distance[0];
    }

    @Override
    public void onBackPressed() {
        cancelDialog();
    }

    //cancel the mark attendance request
    private void cancelDialog() {

        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        // A new dialog is built on each call; the transparent window background lets the
        // custom_logout layout supply its own shape.
        dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Not cancelable, so touching outside does nothing; only the buttons or the back key
        // listener below close it.
        dialog1.setCancelable(false);
        dialog1.setContentView(R.layout.custom_logout);
        TextView textinput = (TextView) dialog1.findViewById(R.id.textinput);
        textinput.setText("Do You Really Want To Cancel Mark Attendance ?");
        yesButton = (Button) dialog1.findViewById(R.id.yesButton);
        noButton = (Button) dialog1.findViewById(R.id.noButton);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                LogUtil.logText(getApplicationContext(),"Cancel Attendance from mark attendance");
                // Finishing without uploading leaves the captured and compressed files on disk.
                finish();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();

            }
        });
        dialog1.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog1.dismiss();
                }
                // Returning false leaves the back event unconsumed after dismissing the dialog.
                return false;
            }
        });
        dialog1.show();
    }

    /**
     * Looks up MediaStore rows whose DATA equals the original capture path and deletes the file
     * named in the newest match. It removes the file on disk only; the MediaStore row itself is
     * not deleted here.
     */
    private void DeletePicTaken() {
        String[] projection = { MediaStore.Images.ImageColumns._ID, // The columns we want
                MediaStore.Images.Media.DATA };
        String selection = MediaStore.Images.Media.DATA + "=?"; // Only the captured photo
        String[] selectionArgs = { capturedPath };
        final String orderBy =MediaStore.Images.ImageColumns._ID + " DESC";
        // Rows are sorted by _ID descending, so the first row is the most recently added entry
        // for the captured photo in external storage.
        Cursor imageCursor =managedQuery( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,// Which columns to return
                selection,// Which rows to return (the captured photo)
                selectionArgs,// Selection arguments (captured path)
                orderBy);
        // Order-by clause (newest image first)
        if(imageCursor.moveToFirst()){
            String data=imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            File file=new File(data);
            file.delete();
        }
    }

    private void uploadAttendance(final double distance) {
        Log.e("before" ,distance +" -");
        // Locale.US fixes '.' as the decimal separator and the pattern has no grouping, so
        // 1234.5678 becomes "1234.57" and 300.0 becomes "300".
        DecimalFormat df = new DecimalFormat("###########.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(2);
        String out_put_value = df.format(distance);
        Log.e("after" ,out_put_value + " -  " + new BigDecimal(distance).toPlainString());
        userId = PreferenceUtil.getInstance(MarkAttendance.this).getUSERID();

        // Parses the stored day-first date with fullTime, then reformats month-first for the
        // request; the day and month swap places and the time is unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(this.date + " " + fullTime);
            sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
            // The spinner turned on by the caller is hidden again because no request is sent on
            // this path.
            pbProcessing.setVisibility(View.GONE);
            DialogUtil.showToast("Unable to Mark Attendance, please try again", MarkAttendance.this);
            return;
        }
        String dateTime = sdf.format(date);

        // The formatted string is "date time" with one space, so index 0 is the month-first date
        // and index 1 is HH:mm:ss.
        strDate = dateTime.split(" ")[0];
        strTime = dateTime.split(" ")[1];
        RequestParams params = new RequestParams();
        params.put("method", "57");
        params.put("Userid", userId);
        params.put("Date", strDate);
        params.put("Time", strTime);
        params.put("Lat", latitude);
        params.put("Lng", longitude);
        if (encodeThread != null) {
            try {
                // Blocks the UI thread until the Base64 string is ready, so the photo parameter is
                // filled whenever encoding was started. On interruption the flag is restored and
                // the post goes ahead with whatever encodeImg holds.
                encodeThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        params.put("photo", encodeImg);
        params.put("Distance", out_put_value);

        AsyncHttpClient client = new AsyncHttpClient();
        // Connect and response timeouts are 50 seconds each, with one retry after 5 seconds, so a
        // dead server can keep the spinner up for several minutes.
        client.setConnectTimeout(50000);
        client.setTimeout(50000);
        client.setMaxRetriesAndTimeout(1, 5000);
        client.addHeader("Accept-Encoding", "gzip");

        pbProcessing.setVisibility(View.VISIBLE);

        client.post(MarkAttendance.this, "https://attendance.example/mobilelistener.aspx", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                pbProcessing.setVisibility(View.GONE);
                try {
                    String data = null;
                    // The body is read as UTF-8 and expected to be an object whose "Data" array
                    // holds the result in element 0; any deviation throws and lands in the catch
                    // below.
                    data = new String(responseBody, "UTF-8");
                    Log.e("response11", data + " -" );
                    LogUtil.logText(context,data);
                    final JSONObject jsonObject = (new JSONObject(data)).getJSONArray("Data").getJSONObject(0);

                    // Status "1" means success and is compared case-insensitively. On success the
                    // captured photo's gallery entry is removed, the ViewAttendance screen opens
                    // and this one finishes.
                    if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                        DeletePicTaken();
                        // The photo is queued under its AID; LocationWorker, run every 15 minutes
                        // from now on, posts the position and uploads the queue (method 29).
                        aid = jsonObject.getString("AID");
                        // Stores the path of the compressed file, not the original capture, with
                        // the AID returned by the server and a value of 1.
                        new DataBaseHelper(context).insertData(aid, imageToUploadUri.getPath(), 1);
                        // KEEP leaves an already scheduled LocationWorker running on its current
                        // schedule instead of restarting it.
                        WorkManager.getInstance(context).enqueueUniquePeriodicWork("LocationWorker", ExistingPeriodicWorkPolicy.KEEP,
                                new PeriodicWorkRequest.Builder(LocationWorker.class, 15, TimeUnit.MINUTES).build());
                        // Wrapped in its own catch of Throwable so a failure here never stops the
                        // toast and the move to ViewAttendance.
                        try {
                            File file = new File(realPath);
                            if(file.exists()){
                                file.delete();
                            }
                        }catch (Throwable e){e.printStackTrace();}
                        try {
                            DialogUtil.showToast(jsonObject.getString("Response"),MarkAttendance.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(context, ViewAttendance.class);
                        startActivity(intent);
                        finish();
                    } else
                        DialogUtil.showDialogOK("Alert!",jsonObject.getString("Response"),MarkAttendance.this);

                    // Runs for both outcomes, including after finish() on success, since finish()
                    // does not stop this method.
                    LogUtil.logText(MarkAttendance.this,jsonObject.getString("Response"));

                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtil.logText(MarkAttendance.this,"Parsing Exception");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pbProcessing.setVisibility(View.GONE);

                LogUtil.logText(MarkAttendance.this,error.getMessage());
                // The dialog is skipped once the activity is finishing, because showing a dialog
                // for a closing activity can fail.
                if(!isFinishing()) DialogUtil.showDialogOK("Alert","Unable to Mark Attendance, please try again",MarkAttendance.this);
            }
        });
    }
}

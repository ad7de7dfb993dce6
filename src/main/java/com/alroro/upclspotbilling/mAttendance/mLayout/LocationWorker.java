/*
 * Runs as a WorkManager job that reports the device position and resends pending attendance
 * photos. doWork first starts an asynchronous location fetch: a cached last fix is used when
 * present, otherwise one high-accuracy update is requested, and "-10" for both coordinates is
 * posted when fine-location permission is missing or location is off. Every fix goes through
 * handleLocation to uploadLocation, which posts through Retrofit. doWork then reloads each pending
 * database row by id and hands it to uploadPhoto, which posts the photo and, on an accepted
 * answer, sets the row's status to 2 and deletes the local image file. The static dataBaseHelper
 * is shared by all these steps, and showNotification is a standalone static helper.
 */
package com.alroro.upclspotbilling.mAttendance.mLayout;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.mAttendance.AppUtil;
import com.alroro.upclspotbilling.mAttendance.DashBoard;
import com.alroro.upclspotbilling.mAttendance.LogUtil;
import com.alroro.upclspotbilling.mAttendance.mHelper.ApiClient;
import com.alroro.upclspotbilling.mAttendance.mHelper.ApiInterface;
import com.alroro.upclspotbilling.mAttendance.mHelper.DataBaseHelper;
import com.alroro.upclspotbilling.mAttendance.mModel.LocationModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.Constants;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each run of doWork reads and updates the shared database helper and the location fields below,
 * and it starts callbacks that may finish after doWork has returned.
 */
public class LocationWorker extends Worker {
    private Context mContext;
    
    /**
     * Static, yet replaced by every constructor call, so all instances and their pending callbacks
     * use the helper made by the most recently built worker.
     */
    private static DataBaseHelper dataBaseHelper;
    
    /**
     * Built in fetchLocation by createLocationRequest and read later by the completion listener,
     * so fetchLocation must set it before any update request is made.
     */
    private LocationRequest mLocationRequest;
    
    /**
     * Assigned in fetchLocation and used again by mLocationCallback to remove the update request
     * once the first result arrives.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    
    /**
     * The id used to look up and create the notification channel, and the value returned to
     * showNotification on Android O and later.
     */
    private static final String CHANNEL_ID = "PhotoChannel";
    
    public LocationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.mContext = context;
        dataBaseHelper = new DataBaseHelper(mContext);
    }
    
    /**
     * Any mode other than LOCATION_MODE_OFF counts as enabled. If the setting is missing, the
     * exception is printed and the method reports location as disabled.
     */
    private static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }
    
    /**
     * Posts a notification titled "HRMS" with the given message. Channels exist only from Android
     * O, so on older releases the builder gets an empty channel id.
     */
    public static void showNotification(Context context, int id, String message) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            channelId = createNotificationChannel(notificationManager);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
    
        // Tapping the notification opens DashBoard in a new task and clears any existing task
        // first.
        Intent resultIntent = new Intent(context, DashBoard.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
                                                                      0 /* Request code */,
                                                                      resultIntent , 0);
        
        Notification notification = mBuilder.setContentTitle("HRMS")
                .setContentText(message)
                                            .setSmallIcon(com.alroro.upclspotbilling.R.mipmap.ic_launcher)
                                            .setPriority(Notification.PRIORITY_DEFAULT) // deprecated in API 26, still used below 26
                                            .setContentIntent(resultPendingIntent)
                                            .setCategory(Notification.CATEGORY_SERVICE)
                                            .build();
        // A notification with the same id replaces the earlier one instead of adding a second.
        notificationManager.notify(id, notification);
    }
    
    @TargetApi(Build.VERSION_CODES.O)
    private static String createNotificationChannel(NotificationManager notificationManager) {
        String channelName = "PhotoChannel";
        String channelDescription = "PhotoChannel";
        int channelPriority = NotificationManager.IMPORTANCE_HIGH; // set the importance level
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, channelPriority);
        // The importance is passed both to the constructor and to this setter, and both give the
        // same value.
        notificationChannel.setImportance(channelPriority); // to set the importance level
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // A channel that already exists is left as it is. Changes to the name, importance or
        // visibility above therefore reach only devices where the channel has not been created
        // yet.
        if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return CHANNEL_ID;
    }
    
    @NonNull
    @Override
    public Result doWork() {
        try {
            LogUtil.logText(mContext, "Start Worker");
            Log.d("UPCL", "Start worker");
            // Only starts the location lookup and returns at once. The location upload finishes on
            // its own callbacks, independently of the photo loop below.
            fetchLocation();
            
            
            // The list serves only as a source of ids. Each row is loaded again through
            // getPendingById before it is sent.
            List<ContentValues> imageData = dataBaseHelper.getAllPendingData();
            for (ContentValues contentValues : imageData) {
                // A failure on one row is logged and the loop moves on, so one bad record does not
                // block the rest.
                try {
                    long aid = contentValues.getAsLong("id");
                    ContentValues res = dataBaseHelper.getPendingById(mContext, aid);
                    uploadPhoto(res);
                } catch (Exception e) {
                    LogUtil.logText(getApplicationContext(), "LW: Image upload error : " + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e("UPCL", e.getMessage(), e);
            LogUtil.logText(mContext, e.getMessage());
        }
        
        return Result.success();
    }
    
    /**
     * A null location is logged and nothing is sent. Otherwise the fix is logged as "lat,lng" and
     * uploaded with the user id stored in preferences.
     */
    private void handleLocation(Location location) {
        if (location != null) {
            String latLng = location.getLatitude() + "," + location.getLongitude();
            Log.e("UPCL", latLng);
            LogUtil.logText(mContext, latLng);
            uploadLocation(PreferenceUtil.getInstance(mContext).getUSERID(), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        } else {
            LogUtil.logText(mContext, "Location not fetched");
        }
    }
    
    /**
     * The call is asynchronous: this method returns before the server answers. The result is only
     * logged and nothing is stored, so a lost location is never resent.
     */
    private void uploadLocation(String id, String lat, String lng) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<LocationModel> call = apiInterface.postLocation("31", id, lat, lng);
        call.enqueue(new Callback<LocationModel>() {
            @Override
            public void onResponse(Call<LocationModel> call, Response<LocationModel> response) {
                try {
                    if (response.isSuccessful()) {
                        // A null body or a null list throws here, and the catch below logs it. A
                        // non-successful HTTP response is ignored without any log entry.
                        List<LocationModel.LocData> locData = response.body().getLocData();
                        for (int i = 0; i < locData.size(); i++) {
                            // Each entry with status "1" is logged as a success, with the server
                            // response and the coordinates sent. Any other status logs only the
                            // server response.
                            if (locData.get(i).getStatus().trim().equals("1")) {
                                String dataToShow = locData.get(i).getResponse() + ", " + lat + ", " + lng;
                                Log.d("success", dataToShow);
                    
                                LogUtil.logText(mContext, PreferenceUtil.getInstance(mContext).getUSERID() + "LW: upload location " + dataToShow);
                    
                    
                            } else {
                                Log.d("Error", locData.get(i).getResponse());
                            }
                        }
                        
                    }
                } catch (Exception e) {
                    Log.e("UPCL", e.getMessage(), e);
                    LogUtil.logText(mContext, PreferenceUtil.getInstance(mContext).getUSERID() + "LW: upload location " + e.getMessage());
                }
            }
        
            @Override
            public void onFailure(Call<LocationModel> call, Throwable t) {
                try {
                    LogUtil.logText(mContext, PreferenceUtil.getInstance(mContext).getUSERID() + "LW: upload location " + t.getMessage());
            
                    Log.e("Error", String.valueOf(t.getMessage()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
    }
    
    /**
     * Used only when there is no cached fix. It asks for updates every 10 s, at most every 5 s,
     * with high accuracy; in practice the callback stops after its first result.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
    
    private void fetchLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
        createLocationRequest();
        // Without fine-location permission, "-10" is sent for both latitude and longitude in place
        // of real coordinates, so the server still gets a report for this run.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.logText(getApplicationContext(), "Permission not granted");
            uploadLocation(PreferenceUtil.getInstance(mContext).getUSERID(), "-10", "-10");
            return;
        }
        
        mFusedLocationClient.getLastLocation()
                            .addOnCompleteListener(new OnCompleteListener<Location>() {
                                @Override
                                public void onComplete(@NonNull Task<Location> task) {
                                    // The cached last fix is used only when the task succeeded and
                                    // actually returned a location. A null result (no cached fix)
                                    // falls through to a live request.
                                    if (task.isSuccessful() && task.getResult() != null) {
                                        Location mLastLocation = task.getResult();
                                        handleLocation(mLastLocation);
                                    } else {
                                        // Permission is checked again before requesting live
                                        // updates. If it is no longer granted at this point,
                                        // nothing is sent.
                                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                            return;
                                        }
                                        // With location services on, a live update is requested.
                                        // With them off, the "-10" pair is sent, just as when
                                        // permission is missing.
                                        boolean enabled = isLocationEnabled(mContext);
                                        if (enabled) {
                                            LogUtil.logText(mContext, "Request for location" + PreferenceUtil.getInstance(mContext).getUSERID());
                                            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
                                            
                                        } else {
                                            LogUtil.logText(mContext, "Location not enabled" + PreferenceUtil.getInstance(mContext).getUSERID());
                                            uploadLocation(PreferenceUtil.getInstance(mContext).getUSERID(), "-10", "-10");
                                        }
                                    }
                                }
                            });
    }
    
    
    /**
     * Handles the first live fix the same way as a cached one, then unregisters itself. Each
     * request therefore produces at most one upload.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            LogUtil.logText(mContext, "Location result found");
            Location mLastLocation = locationResult.getLastLocation();
            handleLocation(mLastLocation);
            try {
                if (mLocationCallback != null) {
                    LogUtil.logText(mContext, "Removing updates");
                    // If removal throws, the error is only logged and the location has already
                    // been handed to handleLocation.
                    mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                }
            } catch (Throwable e) {
                LogUtil.logText(mContext, "LW: Error removing updates" + e.getMessage());
            }
        }
    };
    
    /**
     * Sends one pending photo row as a form post. On an accepted answer, the row is marked with
     * status 2 and the local file is deleted; any other outcome leaves both unchanged.
     */
    private void uploadPhoto(ContentValues res) {
        
        try {
            // An empty ContentValues means no row was found for that id, so there is nothing to
            // send.
            if (res.size() == 0) {
                Log.e("error", "no data");
                return;
            }
            String photo = res.getAsString("image");
            // Keeps the original stored value, because photo may be replaced by its Base64 form
            // below and the deletion later needs the path.
            String localPath = photo;
            
            // Values containing "alroro" are treated as local file paths: the image is loaded and
            // re-encoded as JPEG at quality 90, then as Base64. Any other value is sent unchanged
            // as the photo field.
            if (photo.toLowerCase().contains("alroro")) {
                Bitmap bitmap = AppUtil.loadImageFromStorage(mContext, photo);
                
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                photo = Base64.encodeToString(byteArray, Base64.DEFAULT);
            }
            
            String userid = PreferenceUtil.getInstance(getApplicationContext()).getUSERID();
            RequestParams requestParams = new RequestParams();
            requestParams.put("method", "29");
            requestParams.put("aid", res.getAsString("aid"));
            requestParams.put("Userid", userid);
            requestParams.put("photo", photo);
            
            
            // The worker's thread has no Looper: the handler must not ask for one (the sync client
            // answers on this thread).
            Constants.getSyncClient().post(getApplicationContext(), "http://attendance.example/mobilelistener.aspx", requestParams, new AsyncHttpResponseHandler(true) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    try {
                        // The answer is expected to be JSON with a "Data" array, and only its
                        // first element's "Status" is read. Bad JSON or an empty array throws and
                        // is only logged, so the row stays as it was.
                        String response = new String(bytes, "UTF-8");
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        JSONObject dataObject = (JSONObject) jsonArray.get(0);
                        if (dataObject.getString("Status").equalsIgnoreCase("1")) {
                            LogUtil.logText(getApplicationContext(), "LW: Photo uploaded..");
                            // The local file is deleted only after the status update succeeds. If
                            // the update fails, both the row and the image stay in place for a
                            // later attempt.
                            if (res.size() > 0) {
                                ContentValues updateContent = new ContentValues();
                                updateContent.put("status", 2);
                                
                                if (dataBaseHelper.updateData(updateContent, res.getAsLong("id"))) {
                                    if (localPath.toLowerCase().contains("alroro")) {
                                        try {
                                            File fdelete = new File(localPath);
                                            if (fdelete.exists()) {
                                                fdelete.delete();
                                            }
                                        } catch (Exception e) {
                                            LogUtil.logText(mContext, e.getMessage() + localPath);
                                            Log.e("UPCL", e.getMessage(), e);
                                        }
                                    }
                                }
                            }
                        } else if (dataObject.getString("Status").equalsIgnoreCase("2")) {
                            String response2 = dataObject.getString("Response");
                            if ("Invalid Attendance ID".equalsIgnoreCase(response2)) {
                                if (res.size() > 0) {
                                    LogUtil.logText(getApplicationContext(), "Uploading Pending Failed of AID : " + res.getAsLong("id"));
                                    ContentValues updateContent = new ContentValues();
                                    updateContent.put("status", 2);
                                    if (dataBaseHelper.updateData(updateContent, res.getAsLong("id"))) {
                                        if (localPath.toLowerCase().contains("alroro")) {
                                            try {
                                                File fdelete = new File(localPath);
                                                if (fdelete.exists()) {
                                                    fdelete.delete();
                                                }
                                            } catch (Exception e) {
                                                LogUtil.logText(mContext, e.getMessage() + localPath);
                                                Log.e("UPCL", e.getMessage(), e);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        
                    } catch (Exception e) {
                        Log.e("UPCL", String.valueOf(e.getMessage()));
                    }
                }
                
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.logText(mContext, "LW: " + error.getMessage());
                    Log.e("UPCL", String.valueOf(error.getMessage()));
                }
            });
            
        } catch (Exception e) {
            LogUtil.logText(mContext, e.getMessage());
            Log.e("UPCL", e.getMessage(), e);
        }
    }
}

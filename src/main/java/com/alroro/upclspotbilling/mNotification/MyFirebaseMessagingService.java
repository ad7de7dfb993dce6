/*
 * Turns incoming push messages into a launch of CustomAlarm, carrying a title, a body and a third
 * string as extras. A data payload takes priority over a notification payload. If handling throws,
 * the data map is parsed again as JSON as a fallback. Each new token is stored as the device ID in
 * PreferenceUtil.
 */
package com.alroro.upclspotbilling.mNotification;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseMessageService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.d(TAG, "From: " + remoteMessage.getFrom());

            String payalod = "";
            // The return means a message carrying both payloads is handled only once, through its
            // data fields.
            if (remoteMessage.getData().size() > 0) {
                Log.d(TAG, "Message data payload: " + remoteMessage.getData());
               payalod = remoteMessage.getData().get("contentTitle");

                String message = remoteMessage.getData().get("message");
                // Data messages pass an empty third argument; the notification path passes the
                // click action instead.
                sendNotification(message,payalod,"");
                return;
            }


            if (remoteMessage.getNotification() != null) {
                Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
                payalod = remoteMessage.getNotification().getTitle();
                sendNotification(remoteMessage.getNotification().getBody(),payalod,remoteMessage.getNotification().getClickAction());
            }
        }catch (Exception e) {
            e.printStackTrace();
            try {
                // The fallback rebuilds a JSON object from the data map's string form and reads
                // contentTitle and message; any failure here is only logged.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                String payalod = json.getString("contentTitle");
                sendNotification(json.getString("message"),payalod,"");
            } catch (Exception ex) {
                Log.e(TAG,"Exception: "+ex.getMessage());
            }
        }
    }

    /**
     * Passes the third argument on as the TrueOrFalse extra, which CustomAlarm forwards to
     * TimeAlarm below API 26.
     */
    private void sendNotification(String messageBody,String title,String TrueOrFalse) {

        Intent intent = new Intent(MyFirebaseMessagingService.this, CustomAlarm.class);
        // A service is not an activity context, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title",title);
        intent.putExtra("messageBody",messageBody);
        intent.putExtra("TrueOrFalse",TrueOrFalse);
        startActivity(intent);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PreferenceUtil.getInstance(getApplicationContext()).setDeviceId(token);
    }
}

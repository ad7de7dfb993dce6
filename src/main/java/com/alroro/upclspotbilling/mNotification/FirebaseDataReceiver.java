/*
 * Logs every extra of an incoming broadcast, and keeps the values whose keys match the
 * notification title and body in two fields.
 */
package com.alroro.upclspotbilling.mNotification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {

    /**
     * Both start empty, and each holds the last matching value seen by this receiver instance.
     */
    String title = "";
    String messageBody = "";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("FirebaseDataReceiver", "I'm in!!!");

        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                Log.e("FirebaseDataReceiver", "Key: " + key + " Value: " + value);
                // Keys are matched without regard to case.
                if (key.equalsIgnoreCase("gcm.notification.title"))
                    title = value.toString();
                else if (key.equalsIgnoreCase("gcm.notification.body"))
                    messageBody = value.toString();


            }
        }

    }
}

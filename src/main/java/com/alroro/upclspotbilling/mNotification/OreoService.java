/*
 * Runs as a foreground service. It creates the high-importance channel "11111" and calls
 * startForeground with notification ID 1, both in onCreate and again on every start command. It
 * also registers a TimeAlarm instance on the application context for the service's lifetime and
 * unregisters it in onDestroy. The channel and builder constructors used here exist only from API
 * 26.
 */
package com.alroro.upclspotbilling.mNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class OreoService extends Service {


    private static final String TAG = "ForegroundService";
    private static final String CHANNEL_ID = "11111";
    private static final String CHANNEL_NAME = "ForegroundServiceChannel";
    /**
     * Created and registered in onCreate; onDestroy unregisters this same instance.
     */
    private TimeAlarm timeAlarm;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        NotificationChannel serviceChannel = new NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
        );

        NotificationManager manager = getSystemService(NotificationManager.class);
        // Creating a channel whose ID already exists is allowed, so repeating this in
        // onStartCommand does not fail.
        manager.createNotificationChannel(serviceChannel);

        // Ties the service to ongoing notification ID 1, which has no content beyond its channel.
        startForeground(1, new Notification.Builder(getApplicationContext(), CHANNEL_ID).build());
        timeAlarm=new TimeAlarm();

        // Registered on the application context, so the unregister call in onDestroy must use that
        // same context.
        getApplicationContext().registerReceiver(timeAlarm, new IntentFilter());

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationChannel serviceChannel = new NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
        );

        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(serviceChannel);

        // Called again for each start request, under the same notification ID 1.
        startForeground(1, new Notification.Builder(getApplicationContext(), CHANNEL_ID).build());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        getApplicationContext().unregisterReceiver(timeAlarm);
        super.onDestroy();
    }
}

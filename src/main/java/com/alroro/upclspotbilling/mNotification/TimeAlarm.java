/*
 * Handles each broadcast, such as those from CustomAlarm's repeating alarm below API 26, by
 * posting an ongoing reminder with a fixed title and the messageBody extra. The reminder plays the
 * raw alarm sound, and tapping it opens CustomAlarm. On API 26 and above it also creates a
 * high-importance channel named after the title extra and assigns it to the builder. It posts
 * under ID 0, so each broadcast replaces the previous reminder instead of adding another.
 */
package com.alroro.upclspotbilling.mNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alroro.upclspotbilling.R;

public class TimeAlarm extends BroadcastReceiver {
    /**
     * Rebuilt on every onReceive, so it only holds the PendingIntent from the most recent
     * broadcast.
     */
    PendingIntent contentIntent ;



    @Override
    public void onReceive(Context context, Intent intent) {

        Uri uriSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.good_morning);

        // FLAG_ONE_SHOT with request code 0, the same target and request code CustomAlarm uses for
        // its own alarm on API 26 and above.
        contentIntent=PendingIntent.getActivity(context, 0, new Intent(context, CustomAlarm.class), PendingIntent.FLAG_ONE_SHOT);

        // The builder starts without a channel ID; one is added below, but only on API 26 and
        // above.
        NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(context)
                .setLargeIcon((Bitmap) null)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("UPCL Pending Consumers")
                .setContentText(intent.getStringExtra("messageBody"))
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setOngoing(true)
                .setAutoCancel(true)
                .setSound(uriSound)
                .setOnlyAlertOnce(false)
                .setContentIntent(contentIntent);

        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        NotificationManager mNotificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();

            String channelId = context.getString(R.string.default_notification_channel_id);
            CharSequence name = intent.getStringExtra("title");
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);

            channel.setDescription(intent.getStringExtra("messageBody"));
            // Runs on every broadcast; if the channel already exists, its name and description are
            // updated instead of a new channel being made.
            mNotificationManager.createNotificationChannel(channel);
            mBuilder.setOngoing(true);
            mBuilder.setChannelId(channelId);
        }
        // The fixed ID 0 makes each new broadcast overwrite the earlier notification, and
        // CustomAlarm's cancelAll clears it.
        mNotificationManager.notify(0, mBuilder.build());

    }
}

/*
 * Plays a looping alarm sound from the raw resources as soon as this activity opens, then arms a
 * repeating alarm that fires every 6000 ms starting now. On API 26 and above the alarm relaunches
 * this activity, and an ongoing reminder notification (ID 1211) is posted. Below API 26 the alarm
 * sends a broadcast to TimeAlarm, passing on the title, messageBody and TrueOrFalse extras that
 * started this activity. The stop button cancels that alarm, stops the sound and clears
 * notifications, then goes to PendingMeterReaderActivity or SignInActivity depending on login
 * state. Order matters: am must be set before setRepeatingAlarm runs, and the stop handler relies
 * on the pendingIntent that setRepeatingAlarm stores.
 */
package com.alroro.upclspotbilling.mNotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mActivity.PendingMeterReaderActivity;
import com.alroro.upclspotbilling.mActivity.SignInActivity;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;

public class CustomAlarm extends AppCompatActivity {

    /**
     * Holds this activity and is assigned first in onCreate, because the sound setup,
     * setRepeatingAlarm and the stop handler all read it.
     */
    Context context;
    AlarmManager am;
    /**
     * Set only by setRepeatingAlarm; the stop button cancels this same instance, so it must be the
     * one passed to am.setRepeating.
     */
    PendingIntent pendingIntent;
    MediaPlayer mpintro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_alarm);
        context=this;


        // Because of setLooping(true), the sound keeps playing until the stop button or onDestroy
        // stops it.
        mpintro = MediaPlayer.create(CustomAlarm.this,Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.good_morning));
        mpintro.setLooping(true);
        mpintro.start();
        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling stops further repeats; without it the alarm would keep reopening this
                // activity or rebroadcasting to TimeAlarm.
                am.cancel(pendingIntent);

                mpintro.stop();

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Clears every notification posted by this app, which covers ID 1211 from here and
                // ID 0 from TimeAlarm.
                notificationManager.cancelAll();
                   if(PreferenceUtil.getInstance(context).isLoggedIn()){
                        Intent i = new Intent(context, PendingMeterReaderActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    }else{
                        Intent in = new Intent(context, SignInActivity.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The flag is passed as the string "true", not a boolean extra.
                        in.putExtra("notify","true");
                        context.startActivity(in);
                    }

                // Finishing the activity triggers onDestroy, which releases the player.
                finish();
            }
        });
        // Must come before setRepeatingAlarm, which calls am.setRepeating.
        am = (AlarmManager)getSystemService(ALARM_SERVICE);
        setRepeatingAlarm();
    }

    /**
     * Builds the alarm's target on the version branch, stores it in pendingIntent and schedules it
     * with a first trigger at the current time and a 6000 ms interval.
     */
    public void setRepeatingAlarm() {
        if (Build.VERSION.SDK_INT >= 26) {

            Uri uriSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.good_morning);
            Intent intent = new Intent(context, CustomAlarm.class);
            // The alarm's target is this activity itself, with request code 0.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            String channelId = "com.alroro.upclspotbilling";
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setLargeIcon((Bitmap) null)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getIntent().getStringExtra("title"))
                    .setContentText(getIntent().getStringExtra("messageBody"))
                    .setCategory(NotificationCompat.CATEGORY_REMINDER)
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setSound(uriSound)
                    .setOnlyAlertOnce(false)
                    .setContentIntent(pendingIntent);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = notificationBuilder.build();
            notification.flags = Notification.FLAG_ONGOING_EVENT;

            CharSequence name = getIntent().getStringExtra("title");
            String description = getIntent().getStringExtra("messageBody");
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel takes its name from the title extra and its description from
            // messageBody, but it is only created when the ID is missing, so the values from the
            // first run persist.
            NotificationChannel mChannel = new NotificationChannel(context.getString(R.string.default_notification_channel_id), name, importance);
            mChannel.setDescription(description);

            if (notificationManager.getNotificationChannel(context.getString(R.string.default_notification_channel_id)) == null) {
                notificationManager.createNotificationChannel(mChannel);
            }


            // Replaces the channel ID given to the builder's constructor with the default channel
            // ID, so the notification is posted on the channel ensured above.
            notificationBuilder.setChannelId(context.getString(R.string.default_notification_channel_id));
            int notificationId = 1211;
            notificationManager.notify(notificationId, notificationBuilder.build());
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 6000L, pendingIntent);
        }else{
            Intent intent = new Intent(this, TimeAlarm.class);
            intent.putExtra("title",getIntent().getStringExtra("title"));
            intent.putExtra("messageBody",getIntent().getStringExtra("messageBody"));
            intent.putExtra("TrueOrFalse",getIntent().getStringExtra("TrueOrFalse"));
            // FLAG_CANCEL_CURRENT drops any earlier pending broadcast, so TimeAlarm receives the
            // extras from this launch.
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 6000L, pendingIntent);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check, together with clearing the field after release, keeps the player from
        // being stopped or released twice.
        if(mpintro!=null) {
            mpintro.stop();
            mpintro.release();
            mpintro = null;
        }
    }
}

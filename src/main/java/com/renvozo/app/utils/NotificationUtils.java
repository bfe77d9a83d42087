/*
 * Creates the app's notification channels and builds notifications for them. The constructor
 * creates two channels as soon as an instance exists, using a custom raw sound for one. On Android
 * O and later getAndroidChannelNotification builds a notification bound to the first channel;
 * getAndroidNotification builds a compat notification that sets sound, vibration and colour on the
 * notification itself. The NotificationManager is fetched lazily and cached.
 */
package com.renvozo.app.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.renvozo.app.R;

public class NotificationUtils extends ContextWrapper {

    /**
     * Cached by getManager; use that method rather than this field, which is null until the first
     * call.
     */
    private NotificationManager mManager;

    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    /**
     * Field initializers run after super(base) returns and before the constructor body, so
     * getPackageName works here and soundUri is ready when createChannels runs.
     */
    Uri soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.celophane_sound);

    public static final String ANDROID_CHANNEL_ID = "com.renvozo.app.ANDROID";
    public static final String ANDROID_CHANNEL_NAME = "com.renvozo.appANDROID CHANNEL";

    public static final String IOS_CHANNEL_ID = "com.renvozo.app.IOS";
    public static final String IOS_CHANNEL_NAME = "com.renvozo.appIOS CHANNEL";


    /**
     * Each instance re-creates both channels; Android ignores re-creating an existing channel ID
     * apart from updating its name and description.
     */
    public NotificationUtils(Context base) {
        super(base);
        createChannels();
    }

    /**
     * Does nothing below Android O, where channels do not exist.
     */
    public void createChannels() {

        // create android channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Once a channel with this ID exists on a device, its importance, sound and vibration
            // can no longer be changed from code, so new settings need a new channel ID.
            NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            // Sets whether notifications posted to this channel should display notification lights
            androidChannel.enableLights(true);
            // Sets whether notification posted to this channel should vibrate.
            androidChannel.enableVibration(true);
            // Sets the notification light color for notifications posted to this channel
            androidChannel.setLightColor(Color.GREEN);
            // Sets the vibration pattern for notifications posted to this channel. **This will
            // automatically set "enableVibration(true)" on the channel.
            androidChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            // PRIVATE hides the content on a secure lock screen, while the second channel uses
            // PUBLIC and shows it in full.
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // Sets whether notifications posted to this channel can appear as badges
            androidChannel.setShowBadge(true);
            // A channel sound requires AudioAttributes; USAGE_NOTIFICATION plays it through the
            // notification stream.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            androidChannel.setSound(soundUri, audioAttributes);
            getManager().createNotificationChannel(androidChannel);

            // create ios channel
            NotificationChannel iosChannel = new NotificationChannel(IOS_CHANNEL_ID, IOS_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            iosChannel.enableLights(true);
            iosChannel.enableVibration(true);
            iosChannel.setLightColor(Color.GRAY);
            iosChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // No setSound call, so this channel keeps the system default notification sound.
            getManager().createNotificationChannel(iosChannel);
        }
    }

    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * Returns null below Android O, so callers there must use getAndroidNotification instead; on O
     * and later the channel's settings decide sound and importance, and setPriority has no effect.
     */
    public Notification.Builder getAndroidChannelNotification(String title, String body, PendingIntent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new Notification.BigTextStyle().bigText(body))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setAutoCancel(true)
                    .setContentIntent(intent)
                    .setPriority(Notification.PRIORITY_HIGH);
        }
        return null;
    }

    /**
     * Concatenating with "" turns a null title or body into the text null, while bigText receives
     * body unchanged; sound, vibration and priority set here take effect on versions without
     * channels.
     */
    public NotificationCompat.Builder getAndroidNotification(String title, String body, PendingIntent intent) {
        return new NotificationCompat.Builder(this)
                .setContentTitle("" + title)
                .setContentText("" + body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(this, R.color.msfl_blue))
                .setSound(soundUri)
                .setVibrate(new long[]{0, 1000, 500, 1000})
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(intent); //set intent
    }

}

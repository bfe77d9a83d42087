/*
 * Receives Firebase messaging tokens and pushes and offers each push to Smartech first. It builds
 * its own notification only when Smartech does not claim the push. For those pushes it parses the
 * "msg" data field, adds the payload to a stored list, prepends the text to stored text, and posts
 * one notification under a fixed id that opens XmppSideMenuActivityWithDrawer.
 */
package com.renvozo.app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.ui.XmppSideMenuActivityWithDrawer;
import com.renvozo.app.utils.NotificationUtils;
import com.pritanor.android.Smartech;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushNotificationService extends FirebaseMessagingService {
    final String TAG = "TAG ::" + PushNotificationService.class.getSimpleName();

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        Log.e(TAG, "onNewToken:: token received");

        // Each refreshed token is forwarded to Smartech; nothing else in this class keeps it.
        Smartech.getInstance(new WeakReference<>(this)).setDevicePushToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Smartech gets the data map's toString form and returns true when it handles the push;
        // only a false result reaches the app's own handling.
        boolean isNetcorePush = Smartech.getInstance(new WeakReference<>(getApplicationContext())).handlePushNotification(remoteMessage.getData().toString());

        if (!isNetcorePush) {
            firebaseMessage(remoteMessage);
        }
    }

    private void firebaseMessage(RemoteMessage remoteMessage) {
        if (remoteMessage == null)
            return;
        Log.v(TAG, "Message ===> " + remoteMessage.getData());

        try {
            Log.i(TAG, "Received message");

            // The "msg" value is itself a JSON string carrying "msg" (the text shown) and "mid".
            // If parsing fails, the error text is shown and msid stays empty, so a notification
            // still appears.
            String str = remoteMessage.getData().get("msg");

            String msgStr = "";
            String msid = "";

            if (str != null) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    msgStr = jsonObject.getString("msg");
                    msid = jsonObject.getString("mid");
                } catch (Exception e) {
                    msgStr = "Message recive failed " + e.toString();
                }

                Log.e(TAG, "1  " + msgStr);

            } else {
                Log.e(TAG, "2   NULL");
                // With no "msg" key, a fixed resource string is shown and str stays null.
                msgStr = getString(R.string.fcm_message);
            }

            // A mid equal to "4,0", ignoring case, posts nothing; any other value goes on,
            // including the empty default.
            if (!msid.equalsIgnoreCase("4,0")) {
                sendNotification(this, msgStr, str, msid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void sendNotification(Context context, String msgStr, String str, String msid) {
        try {
            // This runs before the static fields below are read, and setNotificationData runs only
            // after both have been updated.
            ConstantData.getNotificationData(context);

            // Newest text goes first: after messages A and then B, the text reads "B\nA\n"
            // followed by whatever was held before.
            ConstantData.NOTIFICATIONTEXT = msgStr + "\n" + ConstantData.NOTIFICATIONTEXT;

            JSONArray jsonArray = new JSONArray();

            try {
                jsonArray = new JSONArray(ConstantData.NOTIFICATIONARRAY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If str is null or not JSON, an empty object is appended instead, so each call adds
            // exactly one array entry.
            JSONObject jointobject = new JSONObject();

            try {
                jointobject = new JSONObject(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonArray.put(jointobject);

            ConstantData.NOTIFICATIONARRAY = jsonArray.toString();
            ConstantData.setNotificationData(context);

            String localbigtext = ConstantData.NOTIFICATIONTEXT;

            // Once the stored array holds two or more entries, MID becomes "more notification"
            // instead of this message's own mid.
            if (jsonArray.length() > 1) {
                msid = "more notification";
            }

            NotificationUtils mNotificationUtils = new NotificationUtils(this);
            Intent intent = new Intent(context, XmppSideMenuActivityWithDrawer.class);
            intent.putExtra("MID", msid);

            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code comes from the current time, so each PendingIntent is distinct
            // rather than an update of an earlier one, and FLAG_ONE_SHOT lets it fire once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_ONE_SHOT);


            // Android O and later post through the channel builder and older versions through
            // NotificationCompat. Both branches use id 1000, so each new notification replaces the
            // previous one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder nb = mNotificationUtils.getAndroidChannelNotification(getResources().getString(R.string.app_name), msgStr, pendingIntent);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    nb.setColor(ContextCompat.getColor(getApplicationContext(), R.color.msfl_blue));
                    nb.setSmallIcon(R.drawable.ic_stat_ic_app_logo);
                } else {
                    nb.setSmallIcon(R.mipmap.ic_launcher);
                }
                mNotificationUtils.getManager().notify(1000, nb.build());
            } else {

                NotificationCompat.Builder nb = mNotificationUtils.getAndroidNotification(getResources().getString(R.string.app_name), msgStr, pendingIntent);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    nb.setColor(ContextCompat.getColor(getApplicationContext(), R.color.msfl_blue));
                    nb.setSmallIcon(R.drawable.ic_stat_ic_app_logo);
                } else {
                    nb.setSmallIcon(R.mipmap.ic_launcher);
                }
                mNotificationUtils.getManager().notify(1000, nb.build());
            }

            // The locks are taken only while the screen is off. The bright lock with
            // ACQUIRE_CAUSES_WAKEUP turns the screen on and the partial lock keeps the CPU
            // running; both time out after 10000 ms.
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (!pm.isScreenOn()) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
                wl.acquire(10000);
                PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");

                wl_cpu.acquire(10000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

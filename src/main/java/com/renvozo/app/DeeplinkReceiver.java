/*
 * Handles a broadcast whose extras may carry a link to open and a custom payload. A link in
 * clickDeepLinkPath is opened in an ACTION_VIEW activity only when it is non-empty and a valid
 * URL, while the value in clickCustomPayload is only logged. Shared flags in ConstantData choose
 * between opening at once and opening after a delay, and loadURL clears them once the link is
 * launched.
 */
package com.renvozo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

public class DeeplinkReceiver extends BroadcastReceiver {

    final String TAG = "TAG ::" + DeeplinkReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an intent without extras is ignored with no log output.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {


                if (extras.containsKey("clickDeepLinkPath")) {
                    String spath = extras.getString("clickDeepLinkPath");
                    Log.e(TAG, "onReceive:: Deeplink >>>>>  " + spath);

                    // Empty strings and strings URLUtil rejects as URLs are dropped after the log
                    // line above.
                    if (spath != null && !TextUtils.isEmpty(spath) && URLUtil.isValidUrl(spath)) {
                        Log.e(TAG, "onReceive:: ConstantData.isAppInBackground >>>>>  " + ConstantData.isAppInBackground);
                        Log.e(TAG, "onReceive:: ConstantData.isAppKilled >>>>>  " + ConstantData.isAppKilled);
                        // When either flag is set the launch waits 1500 ms on a Handler bound to
                        // the receiving thread; otherwise it starts at once.
                        if (ConstantData.isAppInBackground || ConstantData.isAppKilled) {
                            new Handler().postDelayed(() -> loadURL(context, spath), 1500);
                        } else {
                            loadURL(context, spath);
                        }
                    }
                } else {
                    Log.v(TAG, "onReceive:: does not have deeplink path.");
                }


                // The payload is read and logged only; nothing else uses it.
                if (extras.containsKey("clickCustomPayload")) {
                    String customPayloadvalue = extras.getString("clickCustomPayload");
                    Log.e(TAG, "onReceive:: customPayloadvalue >>>>>  " + customPayloadvalue);
                } else {
                    Log.v(TAG, "onReceive:: does not have custom payload.");
                }

            }
        }
    }

    private void loadURL(Context context, String spath) {
        Intent intentLink = new Intent(Intent.ACTION_VIEW, Uri.parse(spath));
        // The context given to a receiver is not an Activity, so starting an activity from it
        // needs a new task.
        intentLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentLink);
        // Clearing both flags makes the next link open without delay until something sets them
        // again.
        ConstantData.isAppInBackground = false;
        ConstantData.isAppKilled = false;
    }

}

/*
 * Reacts to a received broadcast by asking ConnectivityManager whether the mobile or Wi-Fi network
 * is connected or still connecting. If either one is, it starts XmppService. Otherwise it pushes
 * the state "Disconnected" through XmppService's static setter and logs the result. Any Exception
 * or Error raised during the check is caught and printed, so nothing is thrown back out of
 * onReceive.
 */
package com.renvozo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.renvozo.app.communication.XmppService;

/**
 * This broadcast receiver receives call when internet connection is changed
 */
public class InternetConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isMobileConnected = false;
            boolean isWifiConnected = false;
            // getNetworkInfo can return null for a network type the device lacks, so each result
            // is null-checked below; two nulls count as offline.
            NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) {
                isMobileConnected = true;
            }
            if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
                isWifiConnected = true;
            }
            // isConnectedOrConnecting is true during a connection attempt too, so one link that is
            // only coming up is enough to start the service.
            if (isMobileConnected || isWifiConnected) {
                Log.i("NET", "connecte By mobile " + isMobileConnected + " & By wifi " + isWifiConnected);
                context.startService(new Intent(context, XmppService.class));
            } else {
                // Has its own try block, so a failure in the static setter still lets the offline
                // log line below run.
                try {
                    XmppService.setStateListener_LoginUser("Disconnected");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("NET", "not connecte By mobile " + isMobileConnected + " & By wifi " + isWifiConnected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }
}

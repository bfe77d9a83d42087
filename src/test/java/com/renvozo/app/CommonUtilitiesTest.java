package com.renvozo.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilitiesTest {

    @Test
    public void displayMessageReachesReceiversOfTheDisplayAction() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> shown = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shown.add(intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
            }
        }, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));

        CommonUtilities.displayMessage(app, "statement ready");
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("statement ready"), shown);
    }
}

/*
 * Tests how the app shows the pushes it receives and how tapping one opens the app, and how the
 * push token is passed to the push library. PushHost delivers a data message, shown() lists the
 * tray, and tapped() sends a notification's content intent and returns the activity intent that
 * results. That intent then starts XmppSideMenuActivityWithDrawer, which stores the sub-menu id in
 * the static ConstantData.SUBMENUID_BY_NOTIFICATION and later opens the fragment. Because that
 * field is static, each test leaves it empty when done.
 */
package com.renvozo.app.notification;

import static com.renvozo.app.notification.PushHost.app;
import static com.renvozo.app.notification.PushHost.deliver;
import static com.renvozo.app.notification.PushHost.shown;
import static com.renvozo.app.ui.SignInHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.ui.NextLevelMenuFragment;
import com.renvozo.app.ui.SignInHelper;
import com.renvozo.app.ui.XmppSideMenuActivityWithDrawer;
import com.renvozo.app.utils.NotificationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's own pushes ("msg" with its text and "mid"), and its push token. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest {

    @Test
    public void pushesStackAndTheirTapOpensTheSubMenuTheirMidNames() throws Exception {
        // Pushes are handled for a signed-in user, so each test signs in before any push is
        // delivered.
        SignInHelper.signIn("CLIENT2", "Client@456");
        deliver("msg", "{\"msg\":\"Receipt of 5,000 posted\",\"mid\":\"1,32\"}");

        Notification notification = shown().get(0);
        assertEquals(NotificationUtils.ANDROID_CHANNEL_ID, notification.getChannelId());
        assertEquals(app().getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Receipt of 5,000 posted", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat_ic_app_logo, notification.getSmallIcon().getResId());
        // The tap carries the push's whole "mid" value in the MID extra.
        Intent opened = tapped(notification);
        assertEquals("1,32", opened.getStringExtra("MID"));
        XmppSideMenuActivityWithDrawer main = Robolectric.buildActivity(XmppSideMenuActivityWithDrawer.class, opened).setup().get();
        // The activity keeps only the part of the mid after the comma, "32", as the pending
        // sub-menu id.
        waitUntil("the push's sub-menu", () -> "32".equals(ConstantData.SUBMENUID_BY_NOTIFICATION));
        // Runs three seconds of main-looper time, which lets a delayed fragment switch happen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Fragment open = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(open instanceof NextLevelMenuFragment);
        // Once the sub-menu has opened, the pending id is cleared.
        assertEquals("", ConstantData.SUBMENUID_BY_NOTIFICATION);

        app().getSystemService(NotificationManager.class).cancelAll();
        // A push whose mid is "4,0" posts no notification.
        deliver("msg", "{\"msg\":\"Chat from your dealer\",\"mid\":\"4,0\"}");
        assertEquals(0, shown().size());
        // Two pushes in a row leave one notification showing the latest text. Its tap carries
        // "more notification" as MID instead of either push's mid.
        deliver("msg", "{\"msg\":\"Ledger updated\",\"mid\":\"1,33\"}");
        deliver("msg", "{\"msg\":\"Contract note ready\",\"mid\":\"1,36\"}");
        assertEquals(1, shown().size());
        assertEquals("Contract note ready", shown().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("more notification", tapped(shown().get(0)).getStringExtra("MID"));
    }

    /** The sub-menu list that a push opened is left before its sub-menu opens: nothing opens, and the push's sub-menu waits. */
    @Test
    public void aPushsSubMenuListLeftAtOnceOpensNothing() throws Exception {
        SignInHelper.signIn("CLIENT2", "Client@456");
        deliver("msg", "{\"msg\":\"Ledger updated\",\"mid\":\"1,33\"}");
        XmppSideMenuActivityWithDrawer main = Robolectric.buildActivity(XmppSideMenuActivityWithDrawer.class, tapped(shown().get(0))).setup().get();
        waitUntil("the push's sub-menu", () -> "33".equals(ConstantData.SUBMENUID_BY_NOTIFICATION));
        // Leaving before the delayed switch means no fragment is opened, and the pending id stays
        // "33".
        main.OnBackPress();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(null, main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        assertEquals("33", ConstantData.SUBMENUID_BY_NOTIFICATION);
        // Clears the static field so the next test starts without a pending sub-menu.
        ConstantData.SUBMENUID_BY_NOTIFICATION = "";
    }

    private static Intent tapped(Notification notification) throws Exception {
        // Sends the notification's content intent; the activity it starts is then read from the
        // application's record of started activities.
        PushHost.tap(notification.contentIntent);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void theTokenReachesSmartechWhichKeepsThePreviousOneAsOld() {
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        PushNotificationService service = Robolectric.buildService(PushNotificationService.class).create().get();
        // Two tokens arrive in turn: the latest one becomes the current token in the push
        // library's preferences, and the one before it is kept as the old token.
        service.onNewToken("token-a");
        service.onNewToken(token);

        SharedPreferences smartech = app().getSharedPreferences("smt_preferences", 0);
        assertEquals(token, smartech.getString("push_token_current", null));
        assertEquals("token-a", smartech.getString("fcm_push_token_old", null));
    }
}

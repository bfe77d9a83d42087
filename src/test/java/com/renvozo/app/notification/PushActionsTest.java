/*
 * Checks what follows when a user acts on a push. An action button or body tap leads the app to
 * open the push's link as an ACTION_VIEW activity, and the library updates the stored inbox row.
 * Click and dismiss broadcasts reach a local receiver. The test seeds an inbox row for act-1,
 * registers the receiver, and delivers three pushes. It fires their action, content and delete
 * PendingIntents through PushHost.tap. openedLink lets looper time pass and then reads the
 * activities the app started.
 */
package com.renvozo.app.notification;

import static com.renvozo.app.notification.PushHost.app;
import static com.renvozo.app.notification.PushHost.deliverSmartech;
import static com.renvozo.app.notification.PushHost.shown;
import static com.renvozo.app.notification.PushHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pritanor.android.database.DatabaseManager;
import com.pritanor.android.network.models.InboxResponse;
import com.pritanor.android.notification.models.SMTNotificationData;

import com.renvozo.app.ConstantData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Taps and dismissals of a Smartech push: the app opens the link, the library records them, the inbox hears them. */
@RunWith(RobolectricTestRunner.class)
public class PushActionsTest {

    @Test
    public void tapsOpenTheirLinksThroughTheAppAndAreRecordedAndHeardByTheInbox() throws Exception {
        DatabaseManager database = DatabaseManager.DatabaseManagerCompanion.getInstance(new WeakReference<>(app()));
        InboxResponse.EventItem row = new InboxResponse.EventItem();
        row.setTrid("act-1");
        row.setPayload("{\"trid\":\"act-1\",\"title\":\"Ledger\"}");
        row.setStatus("sent");
        // The row starts as sent, so the later clicked status proves the action tap updated it.
        database.saveInboxItem(row);
        List<String> inboxHeard = new ArrayList<>();
        IntentFilter events = new IntentFilter("com.smartech.EVENT_PN_CLICKED");
        events.addAction("com.smartech.EVENT_PN_DISMISSED");
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SMTNotificationData parcel = intent.getParcelableExtra("notificationParcel");
                // The first 22 characters are com.smartech.EVENT_PN_, so
                // com.smartech.EVENT_PN_CLICKED becomes CLICKED and the entry reads "CLICKED
                // act-2".
                inboxHeard.add(intent.getAction().substring(22) + " " + parcel.getMTrid());
            }
        }, events);

        deliverSmartech("{\"trid\":\"act-1\",\"title\":\"Ledger\",\"message\":\"April ledger is ready\",\"deeplink\":\"https://portal.example/ledger\","
                + "\"customPayload\":{\"screen\":\"ledger\"},\"actionButtons\":[{\"actionName\":\"Pay now\",\"actionDeeplink\":\"https://portal.example/pay\"}]}");
        Notification ledger = shown("Ledger");
        assertEquals("Pay now", ledger.actions[0].title.toString());
        // Set to true first so the check after the tap shows the tap path resets it.
        ConstantData.isAppKilled = true;
        tap(ledger.actions[0].actionIntent);
        assertEquals("https://portal.example/pay", openedLink());
        assertFalse(ConstantData.isAppKilled);
        assertEquals("clicked", database.getNotificationsById("act-1").getMStatus());
        // Tapping the action button also removes the notification from the tray.
        assertNull(shown("Ledger"));

        deliverSmartech("{\"trid\":\"act-2\",\"title\":\"Margin\",\"message\":\"Top up by 3 pm\",\"deeplink\":\"https://portal.example/margin\"}");
        tap(shown("Margin").contentIntent);
        assertEquals("https://portal.example/margin", openedLink());
        assertEquals(Boolean.TRUE, database.isNotificationRead("act-2"));

        deliverSmartech("{\"trid\":\"act-3\",\"title\":\"Circular\",\"message\":\"Holiday on Friday\"}");
        tap(shown("Circular").deleteIntent);
        // Only the body tap on act-2 and the dismissal of act-3 are heard, in that order; the
        // action button tap on act-1 adds no entry here.
        assertEquals(List.of("CLICKED act-2", "DISMISSED act-3"), inboxHeard);
    }

    /** The link the app's DeeplinkReceiver opened (it waits 1.5 s while the app comes up). */
    private static String openedLink() {
        // Two seconds of main-looper time is more than the receiver's 1.5 s wait, so its delayed
        // start has run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String link = null;
        // Drains every recorded started activity so later calls begin empty; the last ACTION_VIEW
        // wins, and the result is null if there was none.
        for (Intent started; (started = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) {
                link = started.getDataString();
            }
        }
        return link;
    }
}

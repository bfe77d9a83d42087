/*
 * Calls two public parts of the notification library that the app does not use yet, against
 * Robolectric's notification manager and the app's push service. The first test makes a channel
 * group and a channel through the library's channel manager and checks what the platform stored.
 * It then routes a push there by its channelId and deletes both. The second test checks that the
 * profile checker reports a change only when the map differs from the last one it saw. Both get
 * library singletons from a WeakReference to the application.
 */
package com.renvozo.app.notification;

import static com.renvozo.app.notification.PushHost.app;
import static com.renvozo.app.notification.PushHost.deliverSmartech;
import static com.renvozo.app.notification.PushHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;

import com.pritanor.android.notification.channel.NotificationChannelManager;
import com.pritanor.android.notification.channel.SMTNotificationChannel;
import com.pritanor.android.profile.UserProfileChecker;
import com.renvozo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/** The library's calls that the app may make and doesn't yet: notification channels and the profile check. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPublicCallsTest {

    @Test
    public void channelsMadeThroughTheLibraryCarryPushesUntilDeleted() {
        NotificationChannelManager channels = NotificationChannelManager.InstanceFactory.getInstance(new WeakReference<>(app()));
        channels.createChannelGroup("reports", "Reports");
        // The sound is given as a file name; the assertion on the platform channel shows it is
        // resolved to the app's raw resource of that name.
        channels.createChannel(new SMTNotificationChannel.Builder("research", "Research", NotificationManager.IMPORTANCE_DEFAULT)
                .setChannelDescription("Research notes").setChannelGroupId("reports").setNotificationSound("celophane_sound.mp3").build());

        NotificationChannel research = app().getSystemService(NotificationManager.class).getNotificationChannel("research");
        assertEquals("reports", research.getGroup());
        // The expected URI is built from R.raw.celophane_sound, so the test needs that raw
        // resource in the app.
        assertEquals(Uri.parse("android.resource://com.renvozo.app/" + R.raw.celophane_sound), research.getSound());
        // While the channel exists, getValidChannelId returns the id unchanged.
        assertEquals("research", channels.getValidChannelId("research"));
        deliverSmartech("{\"trid\":\"chn-1\",\"title\":\"Sector note\",\"message\":\"Autos\",\"channelId\":\"research\"}");
        // The push names research as its channelId, so it lands there instead of the default
        // channel.
        assertEquals("research", shown("Sector note").getChannelId());

        channels.deleteChannel("research");
        // Once the channel is deleted the same id falls back to smtDefault, and the next line
        // shows that fallback channel exists with high importance.
        assertEquals("smtDefault", channels.getValidChannelId("research"));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, app().getSystemService(NotificationManager.class).getNotificationChannel("smtDefault").getImportance());
        channels.deleteChannelGroup("reports");
        assertTrue(channels.getChannelGroups().isEmpty());
        // The platform no longer knows the research channel after both deletions.
        assertNull(app().getSystemService(NotificationManager.class).getNotificationChannel("research"));
    }

    @Test
    public void profileCountsAsChangedOnlyWhenItsDataDiffers() {
        UserProfileChecker checker = UserProfileChecker.Companion.getInstance(new WeakReference<>(app()));
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("city", "Pune");

        // Nothing was seen before, so the first map counts as changed. The same map again returns
        // false. Changing city from Pune to Mumbai makes it true again.
        assertTrue(checker.hasProfileChanged(profile));
        assertFalse(checker.hasProfileChanged(profile));
        profile.put("city", "Mumbai");
        assertTrue(checker.hasProfileChanged(profile));
    }
}

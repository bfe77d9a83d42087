/*
 * Drives the library's PushAmp polling end to end. device() starts the app and seeds shared
 * preferences with a guid, the polling base URL and the last request time. deliverScheduled sends
 * a push with a future scheduledDate and runs the recorded JobIntentService work, which leads to
 * the unique work smt_push_amp. Because WorkManager runs work on the calling thread, the tests can
 * read the stored settings and that work's state directly. The class-wide RecordingJobScheduler
 * shadow is what lets runJobs find the enqueued jobs.
 */
package com.renvozo.app.notification;

import static com.renvozo.app.notification.PushHost.app;
import static com.renvozo.app.notification.PushHost.deliverSmartech;
import static com.renvozo.app.notification.PushHost.runJobs;
import static com.renvozo.app.notification.PushHost.shown;
import static com.renvozo.app.ui.SignInHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * PushAmp: the polling that a scheduled push starts asks the back office for the pushes stored for this
 * device since its last poll, and shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushHost.RecordingJobScheduler.class)
public class PushAmpTest {

    /** A device (guid) that last polled on 2024-01-01, with the library pointed at the back office's PushAmp. */
    private static SharedPreferences device(String guid) {
        PushHost.startApp();
        // commit() writes at once, so the library sees the guid when the scheduled push is
        // handled; each test uses its own guid.
        app().getSharedPreferences("smt_device", 0).edit().putString("smt_guid", guid).commit();
        SharedPreferences settings = app().getSharedPreferences("smt_preferences", 0);
        // Points the PushAmp requests at the test host and sets the last poll time the request
        // starts from.
        settings.edit().putString("SMT_BASE_URL_PUSHAMP", "https://api.example/").putString("smt_pa_request_time", "1704067200").commit();
        return settings;
    }

    /** A scheduled push: handling it starts the library's work, PushAmp polling included. */
    private static void deliverScheduled(String trid) throws Exception {
        deliverSmartech("{\"trid\":\"" + trid + "\",\"title\":\"Results day\",\"scheduledDate\":\"2099-01-02 09:00:00\"}");
        // Delivery only enqueues JobIntentService work; nothing happens until runJobs runs it.
        runJobs();
    }

    private static List<WorkInfo> polling() throws Exception {
        // get() blocks on the future, which the synchronous executors have already completed.
        return WorkManager.getInstance(app()).getWorkInfosForUniqueWork("smt_push_amp").get();
    }

    @Test
    public void pollShowsThePushesStoredSinceTheLastPoll() throws Exception {
        SharedPreferences settings = device("device-pa-1");
        deliverScheduled("amp-1");

        waitUntil("the pushes since the last poll", () -> shown("Ledger updated") != null && shown("New research note") != null);
        // Of the pushes expected here, only the old circular is left out of the tray.
        assertNull(shown("Old circular"));
        // The poll leaves paInterval 30 in the settings; 0 would mean the key was never written.
        assertEquals(30, settings.getInt("paInterval", 0));
        assertEquals(WorkInfo.State.ENQUEUED, polling().get(0).getState());
    }

    @Test
    public void pushAmpTurnedOffStopsPolling() throws Exception {
        SharedPreferences settings = device("device-pa-2");
        deliverScheduled("amp-2");

        // paEnabled defaults to true here, so a missing key counts as enabled and the wait ends
        // only once false is stored.
        waitUntil("PushAmp turned off", () -> !settings.getBoolean("paEnabled", true));
        assertEquals(WorkInfo.State.CANCELLED, polling().get(0).getState());
        deliverScheduled("amp-3");
        // A second scheduled push does not re-enqueue polling: the unique work still has one entry
        // and it stays cancelled.
        assertEquals(1, polling().size());
        assertEquals(WorkInfo.State.CANCELLED, polling().get(0).getState());
    }
}

/*
 * Delivers pushes that carry a scheduledDate and a ttl through deliverSmartech, then checks when
 * each notification appears, using Robolectric's AlarmManager shadow and PushHost.shown. Each
 * delivery writes its two epoch-millisecond instants as UTC "yyyy-MM-dd HH:mm:ss" text and then
 * runs pending jobs. A test then fires the recorded alarm by hand, which idles the main looper and
 * runs jobs again, or it lets real time pass. Every test starts from PushHost.startApp, and the
 * class config installs PushHost.RecordingJobScheduler as a shadow.
 */
package com.renvozo.app.notification;

import static com.renvozo.app.notification.PushHost.app;
import static com.renvozo.app.notification.PushHost.deliverSmartech;
import static com.renvozo.app.notification.PushHost.runJobs;
import static com.renvozo.app.notification.PushHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Pushes with a schedule: kept, and shown at their time by their alarm or their work, unless their TTL has passed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushHost.RecordingJobScheduler.class)
public class ScheduledPushTest {
    /**
     * Truncated to a whole second because date() drops milliseconds. If now kept its milliseconds,
     * the instant written into the payload would differ from now + 3_600_000, and the first test's
     * exact trigger-time assertion would fail.
     */
    private final long now = System.currentTimeMillis() / 1000 * 1000;

    @Before
    public void start() {
        PushHost.startApp();
    }

    private static String date(long millis) {
        // The pattern has no zone and no milliseconds, so any two instants within the same second
        // format to the same text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Pins the text to UTC so it does not change with the JVM's default zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(millis);
    }

    private static void deliverScheduled(String trid, String title, long at, long ttl) throws Exception {
        // When no collapse key is given, the payload carries an empty one.
        deliverScheduled(trid, title, at, ttl, "");
    }

    private static void deliverScheduled(String trid, String title, long at, long ttl, String collapse) throws Exception {
        // The payload is built by concatenation with no escaping, so trid, title and collapse must
        // not contain quotes or backslashes. Both scheduledDate and ttl are absolute instants: ttl
        // marks when the push expires, not a duration.
        deliverSmartech("{\"trid\":\"" + trid + "\",\"title\":\"" + title + "\",\"message\":\"Scheduled\",\"collapse\":\"" + collapse + "\","
                + "\"scheduledDate\":\"" + date(at) + "\",\"ttl\":\"" + date(ttl) + "\"}");
        // Runs whatever the delivery handed to the job scheduler, so that work is done before the
        // caller looks at alarms or shown notifications.
        runJobs();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf(app().getSystemService(AlarmManager.class));
    }

    /** The alarm goes off: its broadcast reaches the app, whose work the platform then runs. */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarms().fireAlarm(alarm);
        // The alarm's broadcast is posted to the main looper, so the looper is idled before
        // runJobs can run the work that the broadcast starts.
        ShadowLooper.idleMainLooper();
        runJobs();
    }

    @Test
    public void scheduledPushIsShownWhenItsAlarmGoesOff() throws Exception {
        // Scheduled one hour ahead and expiring two hours ahead, so the alarm fires inside the
        // TTL.
        deliverScheduled("sch-1", "IPO opens", now + 3_600_000, now + 7_200_000);

        // Nothing is shown at delivery; the push waits for its scheduled time.
        assertNull(shown("IPO opens"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The alarm is set for exactly the scheduled instant, to the millisecond, which holds only
        // because now is a whole second.
        assertEquals(now + 3_600_000, alarm.getTriggerAtMs());
        fire(alarm);
        assertNotNull(shown("IPO opens"));
    }

    @Test
    public void scheduledPushIsShownOnceByItsWorkAndNotAgainByItsAlarm() throws Exception {
        // Scheduled four seconds ahead so the real wait below stays short; the TTL is an hour
        // away.
        deliverScheduled("sch-2", "Dividend credited", now + 4_000, now + 3_600_000);
        // The alarm is taken before the wait so that it can be fired afterwards as a second, late
        // trigger.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();

        // Sleeps until half a second past the scheduled time. Math.max keeps the argument at zero
        // or above when setup ran slowly, because Thread.sleep rejects negative values.
        Thread.sleep(Math.max(0, now + 4_500 - System.currentTimeMillis()));
        // Advances the main looper by five seconds so delayed work there reaches its time without
        // the alarm being fired.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNotNull(shown("Dividend credited"));
        fire(alarm);
        // Firing the alarm after the work has already shown the push must not add a second
        // notification, so the total stays 1.
        assertEquals(1, shown().size());
    }

    @Test
    public void aNewerScheduleWithTheSameCollapseKeyReplacesTheOlder() throws Exception {
        deliverScheduled("sch-4", "Q1 results", now + 3_600_000, now + 9_000_000, "q1-results");
        // Same collapse key as the previous push, scheduled later: two hours ahead instead of one.
        deliverScheduled("sch-5", "Q1 results, revised", now + 7_200_000, now + 9_000_000, "q1-results");

        // Only one alarm remains, so the first schedule's alarm did not stay beside the new one.
        assertEquals(1, alarms().getScheduledAlarms().size());
        fire(alarms().peekNextScheduledAlarm());
        // "Q1 results" is a prefix of the revised title, so this check depends on shown matching
        // whole titles.
        assertNull(shown("Q1 results"));
        assertNotNull(shown("Q1 results, revised"));
    }

    @Test
    public void scheduledPushWhoseTtlHasPassedIsDropped() throws Exception {
        // Both instants are in the past: scheduled a minute ago and expired half a minute ago.
        deliverScheduled("sch-3", "Bid closes", now - 60_000, now - 30_000);

        // An alarm is still set and fired; the passed TTL is what keeps the count at zero.
        fire(alarms().peekNextScheduledAlarm());
        assertEquals(0, shown().size());
    }
}

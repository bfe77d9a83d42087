package com.renvozo.app.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The platform's part in the push tests: it delivers pushes to the app's messaging service, runs the
 * JobIntentService work that the app enqueues (JobScheduler keeps it in {@link RecordingJobScheduler}),
 * starts WorkManager as androidx.startup would, and taps what a notification shows.
 */
class PushHost {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A push arrives: the registered messaging service is created and gets the data map. */
    static void deliver(String... keysAndValues) {
        Bundle data = new Bundle();
        // Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Each delivery builds and creates a new service, so onCreate runs before every message.
        Robolectric.buildService(PushNotificationService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /** A Smartech push: its notification under smtPayload. */
    static void deliverSmartech(String notification) {
        // The whole notification JSON goes as one string value.
        deliver("smtPayload", notification);
    }

    /**
     * The app starts: no job pending, and WorkManager set up as androidx.startup would, in memory and running work at
     * once on the calling thread (as work-testing, which no registry here serves, sets it up).
     */
    static void startApp() {
        // Both records are static and outlive a test. Clearing them here keeps one test's jobs and
        // posts out of the next.
        RecordingJobScheduler.work.clear();
        RecordingNotificationManager.posted.clear();
        // Both executors run inline, so work the library starts finishes before the enqueuing call
        // returns.
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // setDelegate replaces the instance that WorkManager.getInstance returns. The final true
        // selects an in-memory database.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app(), configuration, new WorkManagerTaskExecutor(Runnable::run), true));
    }

    /** Runs the JobIntentService work enqueued so far, as the job scheduler would. */
    static void runJobs() throws Exception {
        // Work run here may enqueue more. The loop takes items first in, first out, until the list
        // stays empty.
        while (!RecordingJobScheduler.work.isEmpty()) {
            Object[] job = RecordingJobScheduler.work.remove(0);
            // The service class comes from the job's component, and it must be a JobIntentService
            // for the call below.
            Class<? extends Service> service = Class.forName(((JobInfo) job[0]).getService().getClassName()).asSubclass(Service.class);
            // onHandleWork is protected, so it is reached by reflection on JobIntentService and
            // dispatched to the subclass's override.
            Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            onHandleWork.setAccessible(true);
            onHandleWork.invoke(Robolectric.buildService(service).create().get(), ((JobWorkItem) job[1]).getIntent());
        }
    }

    static List<Notification> shown() {
        return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Returns the first shown notification with this title, or null. A missing title compares as
     * "null".
     */
    static Notification shown(String title) {
        for (Notification notification : shown()) {
            if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return notification;
            }
        }
        return null;
    }

    /** Taps a notification's part: the app gets what its PendingIntent sends. */
    static void tap(PendingIntent intent) throws Exception {
        intent.send();
        // Idling delivers the broadcasts and activity starts that the PendingIntent causes before
        // the test checks them.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view of a custom notification layout. */
    static void tap(RemoteViews layout, int viewId) throws Exception {
        // The layout is inflated into a throwaway parent and clicked there. Its click intents fire
        // as if tapped in the tray.
        expand(layout).findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }

    static View expand(RemoteViews layout) {
        // Each call inflates a new view, so reading the state after a tap needs a fresh call on
        // the current notification.
        return layout.apply(app(), new FrameLayout(app()));
    }

    /** NotificationManager that also keeps every notification posted, in order. */
    @Implements(NotificationManager.class)
    public static class RecordingNotificationManager extends ShadowNotificationManager {
        /**
         * frames() reads this through toArray, taking a snapshot while posts may still be added.
         */
        static final List<Notification> posted = Collections.synchronizedList(new ArrayList<>());

        @Override
        @Implementation
        protected void notify(String tag, int id, Notification notification) {
            posted.add(notification);
            super.notify(tag, id, notification);
        }
    }

    /** JobScheduler that keeps each enqueued work item for {@link #runJobs()}. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Object[]> work = new ArrayList<>();

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The superclass still enqueues the job, so the shadow scheduler keeps its own record
            // too.
            work.add(new Object[]{job, item});
            return super.enqueue(job, item);
        }
    }
}

package com.pritanor.android.workmgr

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.pritanor.android.database.DatabaseManager
import com.pritanor.android.pushtoken.PreferenceStore
import com.pritanor.android.utility.NotificationUtils
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * The library's WorkManager work: scheduled pushes (SMTScheduledPNWorker), and PushAmp polling
 * (SMTPushAmpWorker), every paInterval minutes while paEnabled holds (both default to what the last
 * PushAmp answer left: true, 15).
 */
internal class WorkManagerConfig private constructor() {

    companion object {
        private const val PUSH_AMP_WORK = "smt_push_amp"
        private val instance = WorkManagerConfig()

        fun getInstance(): WorkManagerConfig = instance

        /**
         * Returns the same single instance as getInstance().
         */
        fun getPushAmpManager(): WorkManagerConfig = instance
    }

    /**
     * Gives each stored schedule still to come its work (SMTScheduledPNWorker) at its time, beside its
     * alarm, and starts PushAmp polling unless it is off; work already there is kept as it is.
     */
    fun start(context: Context) {
        DatabaseManager.getInstance(WeakReference(context)).getScheduledNotifications()?.forEach { schedule ->
            val data = schedule.notificationData
            // toMillis gives 0 for a missing or unparsable date. The delay is then negative and
            // the schedule is skipped like a past one.
            val delay = NotificationUtils.toMillis(data.mScheduledDate) - System.currentTimeMillis()
            if (delay <= 0) return@forEach
            val input = Data.Builder().putString("notification_data", schedule.payload).putInt("source_type", data.mSourceType)
            val work = OneTimeWorkRequest.Builder(SMTScheduledPNWorker::class.java).setInputData(input.build())
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            // Work is unique per mTrid with KEEP. Calling start again leaves queued work and its
            // delay untouched, so a changed date for the same mTrid is not picked up.
            WorkManager.getInstance(context).enqueueUniqueWork(data.mTrid, ExistingWorkPolicy.KEEP, work.build())
        }
        if (!isPushAmpEnabled(context)) return
        // WorkManager raises any interval below its 15-minute minimum for periodic work.
        val interval = PreferenceStore.getInstance(context, null).getInt("paInterval", 15).toLong()
        val request = PeriodicWorkRequest.Builder(SMTPushAmpWorker::class.java, interval, TimeUnit.MINUTES).build()
        // Because of KEEP, a new paInterval takes effect only after the existing work is
        // cancelled, for example by disablePushAmp, and start runs again.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(PUSH_AMP_WORK, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    fun isPushAmpEnabled(context: Context): Boolean =
        PreferenceStore.getInstance(context, null).getBoolean("paEnabled", true)

    /**
     * This only cancels the work. paEnabled is unchanged, so the next start() enqueues the work
     * again while it reads true.
     */
    fun disablePushAmp(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(PUSH_AMP_WORK)
    }
}

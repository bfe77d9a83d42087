package com.pritanor.android.workmgr

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.pritanor.android.pushtoken.PreferenceStore
import java.util.concurrent.TimeUnit

/**
 * The library's WorkManager work: PushAmp polling (SMTPushAmpWorker), every paInterval minutes while
 * paEnabled holds (both default to what the last PushAmp answer left: true, 15).
 */
internal class WorkManagerConfig private constructor() {

    companion object {
        private const val PUSH_AMP_WORK = "smt_push_amp"
        private val instance = WorkManagerConfig()

        fun getInstance(): WorkManagerConfig = instance

        fun getPushAmpManager(): WorkManagerConfig = instance
    }

    /**
     * Starts PushAmp polling unless it is off; polling already scheduled is kept as it is.
     */
    fun start(context: Context) {
        if (!isPushAmpEnabled(context)) return
        val interval = PreferenceStore.getInstance(context, null).getInt("paInterval", 15).toLong()
        val request = PeriodicWorkRequest.Builder(SMTPushAmpWorker::class.java, interval, TimeUnit.MINUTES).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(PUSH_AMP_WORK, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    fun isPushAmpEnabled(context: Context): Boolean =
        PreferenceStore.getInstance(context, null).getBoolean("paEnabled", true)

    fun disablePushAmp(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(PUSH_AMP_WORK)
    }
}

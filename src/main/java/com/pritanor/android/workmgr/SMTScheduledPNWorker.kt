/*
 * Shows a single deferred notification. The payload string and source type come from the worker's
 * input data. The payload is parsed with LegacyPayloadParser, dispatched, and then its trid is
 * marked with status "r".
 */
package com.pritanor.android.workmgr

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.pritanor.android.notification.LegacyPayloadParser
import com.pritanor.android.notification.NotificationBuilder
import com.pritanor.android.notification.NotificationDispatcher

class SMTScheduledPNWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    private val tag: String? = SMTScheduledPNWorker::class.simpleName

    override fun doWork(): Result {


        val notificationParser = LegacyPayloadParser()
        val pushData = inputData.getString("notification_data")
        // Defaults to 0 when the input has no source type.
        val sourceType = inputData.getInt("source_type", 0)

        // Missing data or a payload that fails to parse is skipped without dispatching, and the
        // job reports success either way.
        if (pushData != null) {
            val payload = notificationParser.parse(pushData, sourceType)

            if (payload != null) {
                val notificationDispatcher = NotificationDispatcher(NotificationBuilder())

                notificationDispatcher.dispatch(applicationContext, pushData, sourceType, false)
                // The status is updated only after dispatch has been called.
                notificationParser.updateStatus(applicationContext, payload.mTrid, "r")

            }
        }
            return Result.success()
            }
}

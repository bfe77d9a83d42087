/*
 * Runs when a scheduled alarm fires: it parses the stored payload and drops it if its time-to-live
 * has passed. Otherwise it shows the notification and marks it with status "r". Any failure,
 * including an unparsable TTL date, is logged and the notification is not shown.
 */
package com.pritanor.android.notification.services

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.notification.LegacyPayloadParser
import com.pritanor.android.notification.NotificationBuilder
import com.pritanor.android.notification.NotificationDispatcher
import com.pritanor.android.utility.NotificationUtils as DateFormatUtils

import java.text.ParseException

class SMTScheduledNotificationService : JobIntentService() {

    private val tag = SMTAlarmService::class.java.simpleName

    companion object {
        val SCHEDULED_REQUEST_CODE = 1002
        fun enqueue(context: Context, intent: Intent) {
            enqueueWork(context, SMTScheduledNotificationService::class.java, SCHEDULED_REQUEST_CODE, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {
        try {
            val payload = intent.getStringExtra("notification_data")
            val sourceType = intent.getIntExtra("source_type", 0)

            val parser = LegacyPayloadParser()
            // Without a payload nothing happens; the same raw string is both parsed and handed to
            // the dispatcher.
            payload?.let {
                val notifData = parser.parse(it, sourceType)
                if (notifData != null && !isTtlExpired(notifData.mTtl)) {
                    NotificationDispatcher(NotificationBuilder()).dispatch(
                        this.applicationContext, it, sourceType, false
                    )
                    // The status is updated only after dispatch returns without throwing.
                    parser.updateStatus(
                        this.applicationContext, notifData.mTrid, "r"
                    )
                }
            }
        } catch (ex: Exception) {
            SMTLogger.e(
                tag, ex.message.toString()
            )
        }
    }

    /**
     * A null TTL never expires. The comparison is strict, so a TTL equal to the current instant
     * still counts as live, while a TTL one second in the past returns true.
     */
    @Throws(ParseException::class)
    private fun isTtlExpired(ttl: String?): Boolean {
        val currentDate = DateFormatUtils.getCurrentDate()
        ttl?.let {
            val ttlDate = DateFormatUtils.parseDate(ttl)
            SMTLogger.d("SMTAlarm", "isTTLExpired: $ttlDate -- $currentDate")
            if (ttlDate.time < currentDate.time) {
                SMTLogger.d("SMTAlarm", "Expired")
                return true
            }
        }
        return false
    }

}

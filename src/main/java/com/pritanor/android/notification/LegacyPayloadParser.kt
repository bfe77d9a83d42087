package com.pritanor.android.notification

import android.content.Context
import android.content.Intent
import com.pritanor.android.database.DatabaseManager
import com.pritanor.android.notification.services.SMTAlarmService
import com.pritanor.android.utility.NotificationUtils
import java.lang.ref.WeakReference

/**
 * Parses payloads as NotificationParser does, and schedules the ones that carry a scheduled date.
 */
internal class LegacyPayloadParser : NotificationParser() {

    /**
     * Each payload with a scheduled date is stored with status "s" and handed to SMTAlarmService,
     * which sets its alarm. A payload already stored is skipped, unless the boot receiver is setting
     * the stored schedules again.
     */
    fun parse(context: Context, payloads: ArrayList<String>, source: Int, isFromBootReceiver: Boolean) {
        val database = DatabaseManager.getInstance(WeakReference(context))
        for (payload in payloads) {
            // Payloads that do not parse, and those without a scheduled date, are skipped and
            // never stored.
            val data = parse(payload, source) ?: continue
            if (data.mScheduledDate == null) continue
            val isStored = database.hasNotification(data.mTrid, source)
            // On boot a stored row is reused and only its alarm is set again.
            if (isStored && !isFromBootReceiver) continue
            // Status "s" keeps the row in getScheduledNotifications, which dispatch checks before
            // showing.
            data.mScheduledPNStatus = "s"
            // A scheduled push is published at its scheduled date unless it says otherwise.
            if (data.mPublishedTimeStamp == null) data.mPublishedTimeStamp = data.mScheduledDate
            // With a collapse key the alarm's request code is the notification id; without one it is
            // the stored row's id, so the row is stored before the alarm is set.
            if (!data.mCollapse.isNullOrEmpty()) data.notificationId = NotificationUtils.getNotificationId(context, data.mCollapse)
            if (!isStored) database.saveScheduledNotification(data.mTrid, payload, source, data)
            // The extra key is spelled is_from_boot_reciever, so the reader must use exactly that
            // spelling.
            SMTAlarmService.enqueue(
                context,
                Intent().putExtra("notif_data", data).putExtra("payload", payload)
                    .putExtra("is_from_boot_reciever", isFromBootReceiver)
            )
        }
    }

    /**
     * The row is found by trid alone, whatever its source.
     */
    fun updateStatus(context: Context, trid: String, status: String) {
        DatabaseManager.getInstance(WeakReference(context)).updateNotificationStatus(trid, status)
    }
}

package com.pritanor.android.notification

import android.content.Context
import com.pritanor.android.database.DatabaseManager
import com.pritanor.android.event.EventTracker
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.NotificationUtils
import java.lang.ref.WeakReference

internal class NotificationDispatcher(private val notificationBuilder: NotificationBuilder) {

    /**
     * A push as it arrives: dropped when it is already stored (NotificationTable's trid rules),
     * scheduled when it has a scheduled date, else stored, tracked and shown.
     */
    fun handleNotification(context: Context, payload: String, source: Int, isFromBootReceiver: Boolean) {
        val data = NotificationParser().parse(payload, source) ?: return
        val database = DatabaseManager.getInstance(WeakReference(context))
        // A stored trid returns here even with isFromBootReceiver set, so restoring stored
        // schedules on boot must call LegacyPayloadParser directly.
        if (database.hasNotification(data.mTrid, source)) return
        if (data.mScheduledDate != null) {
            // The scheduled path stores the payload and sets its alarm. Nothing is tracked or
            // shown now.
            LegacyPayloadParser().parse(context, arrayListOf(payload), source, isFromBootReceiver)
            return
        }
        // The payload is stored before it is tracked and shown, so a later delivery of the same
        // trid stops at the check above.
        database.saveNotification(data.mTrid, payload, source)
        EventTracker.getInstance(context).trackNotification(data.mTrid, payload, source, data)
        show(context, data)
    }

    /**
     * Shows a payload now: a scheduled one when its time has come, or one that PushAmp has stored.
     */
    fun dispatch(context: Context, payload: String, source: Int, isSnoozed: Boolean = false) {
        // There is no stored-trid check here, because scheduled and PushAmp payloads are already
        // stored when they arrive.
        val data = NotificationParser().parse(payload, source) ?: return
        // A scheduled push has an alarm and a work (WorkManagerConfig): the first to come shows it,
        // while its row is still in status "s".
        if (data.mScheduledDate != null && DatabaseManager.getInstance(WeakReference(context)).getScheduledNotifications()
                ?.any { it.notificationData.mTrid == data.mTrid } != true
        ) return
        // Stored as 1 or 0, not as a Boolean.
        data.mIsSnoozedNotification = if (isSnoozed) 1 else 0
        show(context, data)
    }

    private fun show(context: Context, data: SMTNotificationData) {
        // Payloads with a collapse key share one notification id, so the newest replaces the others.
        if (!data.mCollapse.isNullOrEmpty()) data.notificationId = NotificationUtils.getNotificationId(context, data.mCollapse)
        // Renderers always get the application context, never the caller's.
        notificationBuilder.build(context.applicationContext, data)
    }
}

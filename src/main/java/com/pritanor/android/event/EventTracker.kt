package com.pritanor.android.event

import android.content.Context
import com.pritanor.android.database.DatabaseManager
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.notification.models.SMTNotificationData
import java.lang.ref.WeakReference

/**
 * Records what happens to notifications and inbox rows: in the stored rows (inbox status, the push's
 * isDismissed) and in the log.
 */
internal class EventTracker private constructor(private val context: Context) {

    companion object instance {
        /**
         * Each call builds a new tracker over the application context, so holding one keeps no
         * activity alive.
         */
        fun getInstance(context: Context): EventTracker = EventTracker(context.applicationContext)
    }

    private val tag = EventTracker::class.java.simpleName

    /**
     * Looked up on every access rather than cached.
     */
    private val database: DatabaseManager
        get() = DatabaseManager.getInstance(WeakReference(context))

    @Suppress("UNUSED_PARAMETER")
    fun trackNotification(trid: String, payload: String, source: Int, data: SMTNotificationData) {
        // Only logged: a delivery changes no stored row.
        SMTLogger.i(tag, "Delivered $trid (${data.mNotificationType}) from source $source")
    }

    /**
     * Inbox events: 1 delivered, 2 viewed, 3 clicked, 4 dismissed; the stored row takes that status.
     */
    fun trackInboxEvent(trid: String, deepLink: String?, event: Int) {
        database.updateInboxStatus(trid, event)
        SMTLogger.i(tag, "Inbox event $event on $trid ${deepLink ?: ""}")
    }

    /**
     * A click on a notification also marks its inbox row clicked.
     */
    @Suppress("UNUSED_PARAMETER")
    fun trackNotificationClick(
        trid: String, pnMeta: String, deepLink: String, source: Int,
        attributes: HashMap<String, String>, isScheduledPN: Int
    ) {
        // 3 is the inbox clicked status.
        database.updateInboxStatus(trid, 3)
        SMTLogger.i(tag, "Clicked $trid from source $source: $deepLink $pnMeta $attributes")
    }

    /**
     * A dismissal in the tray also dismisses its inbox row, as the open inbox drops it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun trackNotificationDismiss(trid: String, pnMeta: String, source: Int, isScheduledPN: Int) {
        // The push row's isDismissed is set first; then its inbox status becomes 4, dismissed.
        database.updateColumn(trid, "isDismissed", true)
        database.updateInboxStatus(trid, 4)
        SMTLogger.i(tag, "Dismissed $trid from source $source $pnMeta")
    }
}

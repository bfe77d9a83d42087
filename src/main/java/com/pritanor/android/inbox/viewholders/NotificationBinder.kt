package com.pritanor.android.inbox.viewholders

import com.pritanor.android.notification.models.SMTNotificationData

/**
 * An inbox row's holder: binding hands the notification to the row's view.
 */
interface NotificationBinder {
    /**
     * Called again whenever RecyclerView reuses the holder for another row.
     */
    fun bindNotification(notification: SMTNotificationData)
}

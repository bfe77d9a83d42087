package com.pritanor.android.listeners

import com.pritanor.android.notification.models.SMTNotificationData

/**
 * How an inbox fetch goes: started, failed, or done with the stored inbox.
 */
interface SMTInboxCallback {
    fun onInboxFail()
    fun onInboxProgress()
    /**
     * The list may be null, so callers should check before using it.
     */
    fun onInboxSuccess(notificationData: MutableList<SMTNotificationData>?)
}

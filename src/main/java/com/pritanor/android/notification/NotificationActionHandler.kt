package com.pritanor.android.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Clicks on a notification's action buttons (extra "smatechAction", the button's deep link).
 */
internal class NotificationActionHandler(private val context: Context) {

    @Suppress("UNUSED_PARAMETER")
    fun handleAction(intent: Intent, extras: Bundle) {
        // Every action click is handled as a simple notification's, whatever its type. The intent
        // is not read.
        SimpleNotificationSender().handleAction(context, extras)
    }
}

/*
 * An inbox screen: it toggles loading and lists the given notifications.
 */
package com.pritanor.android.inbox.ui

import com.pritanor.android.notification.models.SMTNotificationData

internal interface InboxView {
    var listener: InboxPresenter?
    fun showLoading(isLoading: Boolean)
    fun showNotifications(notifications: List<SMTNotificationData>?)
}

/*
 * What an inbox view calls to ask for its notifications.
 */
package com.pritanor.android.inbox.ui

internal interface InboxPresenter {
    fun loadNotifications()
}

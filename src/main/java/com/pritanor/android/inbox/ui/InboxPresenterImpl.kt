package com.pritanor.android.inbox.ui

import android.content.Context

import com.pritanor.android.database.DatabaseManager
import com.pritanor.android.inbox.manager.InboxManager
import com.pritanor.android.listeners.SMTInboxCallback
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.NetworkHelper

import java.lang.ref.WeakReference

internal class InboxPresenterImpl(val view: InboxView, val context: Context): InboxPresenter {

    var notifications: List<SMTNotificationData>? = null

    /**
     * The callback's list is ignored. On success the stored notifications are read again, so what
     * is shown always comes from the database.
     */
    private fun loadInbox() {
        InboxManager.getInstance(WeakReference(context)).fetchInbox(object: SMTInboxCallback {
            override fun onInboxFail() {
                view.showLoading(false)
            }

            override fun onInboxProgress() {
                view.showLoading(true)
            }

            override fun onInboxSuccess(notificationData: MutableList<SMTNotificationData>?) {
                view.showLoading(false)
                // Reload the stored notifications rather than using the callback's list
                notifications = DatabaseManager.getInstance(WeakReference(context)).getInboxNotifications(2)
                view.showNotifications(notifications)
            }
        }, 2)
    }

    override fun loadNotifications() {
        // A connection type of 0 is treated as no network. The stored notifications are read in
        // either case, and the remote fetch is attempted only with a network.
        val isNetworkUnavailable = NetworkHelper.getInstanceFor(WeakReference(context)).getConnectionType() == 0
        notifications = DatabaseManager.getInstance(WeakReference(context)).getInboxNotifications(2)
        // Fetch from the inbox service when nothing is stored and the connection type is not 0
        if(notifications != null && notifications!!.isEmpty() && !isNetworkUnavailable) {
            view.showLoading(true)
            loadInbox()
        } else {
            view.showNotifications(notifications)
        }
    }

}

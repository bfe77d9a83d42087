/*
 * Declares an abstract FirebaseMessagingService whose callbacks also take a Context. Subclasses
 * must handle received messages and new tokens, while the sent, send-error and deleted-message
 * hooks default to doing nothing.
 */
package com.pritanor.android

import android.content.Context
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

abstract class SMTFirebaseMessagingService : FirebaseMessagingService() {
    abstract fun onMessageReceived(context: Context, remoteMessage: RemoteMessage)

    abstract fun onNewToken(context: Context, token: String)

    open fun onMessageSent(context: Context, value: String?) {}

    open fun onSendError(context: Context, messageId: String?, error: Exception?) {}

    open fun onDeletedMessages(context: Context) {}
}

/*
 * Bridges Firebase Cloud Messaging callbacks to Smartech handling and to the app's own messaging
 * services. An incoming message is classified by turning the string form of its data map into a
 * JSONObject and asking PendingActionFactory whether it is a Smartech notification. Smartech
 * messages go to NotificationDispatcher, and all others are forwarded to listeners. Deletions,
 * sends, send errors and new tokens are always forwarded, and a new token is saved first. The
 * listener list is rebuilt on every dispatch, so each callback works on freshly created instances
 * and no listener state is kept between callbacks.
 */
package com.pritanor.android.notification

import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pritanor.android.SMTFirebaseMessagingService
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.utility.GatewaySource
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

internal class SMTFbMessagingService : FirebaseMessagingService() {
    private val tag = SMTFbMessagingService::class.java.simpleName

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        dispatchDeletedMessages(applicationContext)
    }

    override fun onMessageReceived(message: RemoteMessage) {

        try {
            SMTLogger.v(tag, "New Push Notification received")
            val notificationPayload = message.data

            SMTLogger.i(tag, "Notification payload  $notificationPayload")

            // If parsing throws, the error is logged and an empty JSONObject is used, so
            // classification still runs instead of ending the callback.
            val payloadJson = try {
                JSONObject(notificationPayload.toString())
            } catch (ignored: Exception) {
                SMTLogger.internal(tag, ignored.localizedMessage)
                JSONObject()
            }
            val isFromSmartech = PendingActionFactory.getInstance().isSmartechNotification(payloadJson)

            SMTLogger.i(tag, "Is Notification From Smartech: $isFromSmartech")
            if (isFromSmartech) {
                NotificationDispatcher(NotificationBuilder()).handleNotification(
                    applicationContext,
                    notificationPayload.toString(),
                    1,
                    false
                )
            }
            // This is the complement of the branch above, so exactly one of the two paths runs for
            // each message.
            if (!isFromSmartech) {
                dispatchMessageReceived(message, applicationContext)
            }
        } catch (e: Exception) {
            // Exceptions from parsing, classification, dispatch or listener lookup are logged and
            // not rethrown, so the callback returns normally.
            SMTLogger.e(tag, e.message.toString())
        }
    }

    override fun onMessageSent(maid: String) {
        super.onMessageSent(maid)
        dispatchMessageSent(maid, applicationContext)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        SMTLogger.internal(
            tag,
            "onNewToken called and new token is : $token"
        )
        SMTLogger.i(tag, "FCM TOKEN: $token")
        val additionalParams = HashMap<String, String>()
        additionalParams["gwSource"] = GatewaySource.FCM.value
        // The token is saved with the FCM gateway source before listeners hear of it; if saving
        // throws, no listener is notified.
        PendingActionFactory.getInstance().saveToken(this, token, GatewaySource.FCM)
        dispatchNewToken(token, applicationContext)
    }

    override fun onSendError(maid: String, exception: Exception) {
        super.onSendError(maid, exception)
        dispatchSendError(maid, exception, applicationContext)
    }

    /**
     * Forwards to every listener found by smartechListeners, and does nothing when none is found;
     * the other dispatch methods follow the same pattern.
     */
    private fun dispatchDeletedMessages(context: Context) {
        val services = this.smartechListeners

        if (services.size > 0) {
            for (serviceObject in services) {
                serviceObject.onDeletedMessages(context)
            }
        }
    }

    private fun dispatchMessageReceived(
        notificationPayload: RemoteMessage,
        context: Context
    ) {
        val services = this.smartechListeners

        if (services.size > 0) {
            for (serviceObject in services) {
                serviceObject.onMessageReceived(context, notificationPayload)
            }
        }
    }

    private fun dispatchMessageSent(maid: String, context: Context) {
        val services = this.smartechListeners

        if (services.size > 0) {
            for (serviceObject in services) {
                serviceObject.onMessageSent(context, maid)
            }
        }
    }

    private fun dispatchNewToken(token: String, context: Context) {
        val services = this.smartechListeners

        if (services.size > 0) {
            for (serviceObject in services) {
                serviceObject.onNewToken(context, token)
            }
        }
    }

    private fun dispatchSendError(
        maid: String,
        exception: Exception,
        context: Context
    ) {
        val services = this.smartechListeners

        if (services.size > 0) {
            for (serviceObject in services) {
                serviceObject.onSendError(context, maid,exception)
            }
        }
    }

    /**
     * Rebuilt on each read. It queries services handling the Firebase MESSAGING_EVENT intent,
     * keeps those in this app's own package except this class, creates each through its
     * no-argument constructor and returns the SMTFirebaseMessagingService ones in query order.
     * Reflection failures propagate to the calling callback.
     */
    private val smartechListeners: ArrayList<SMTFirebaseMessagingService>
        get() {
            val mapObj = ArrayList<SMTFirebaseMessagingService>()
            val pm = applicationContext.packageManager

            val mainIntent = Intent("com.google.firebase.MESSAGING_EVENT")
            val servicesList = pm.queryIntentServices(mainIntent, 0)

            for (ri in servicesList) {
                var serviceObj: Any?=null
                // Excluding this class by name stops the service from creating a copy of itself
                // and forwarding to it; services from other packages are skipped.
                if(ri.serviceInfo?.packageName== applicationContext.packageName
                    && "com.pritanor.android.notification.SMTFbMessagingService"!=ri.serviceInfo.name) {
                    serviceObj =
                        Class.forName(ri.serviceInfo.name).newInstance()
                }
                // A matched service that does not implement the interface is created but dropped
                // here.
                if (null != serviceObj && serviceObj is SMTFirebaseMessagingService) {
                    mapObj.add(serviceObj)
                }
            }

            return mapObj
        }

}

package com.pritanor.android

import android.content.Context
import com.pritanor.android.notification.NotificationBuilder
import com.pritanor.android.notification.NotificationDispatcher
import com.pritanor.android.notification.PendingActionFactory
import com.pritanor.android.notification.SMTNotificationListener
import com.pritanor.android.utility.GatewaySource
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The library's entry point for the app: the app's FCM service hands it tokens and pushes.
 */
class Smartech private constructor() {

    companion object {
        private val instance = Smartech()

        /**
         * One instance for the process; it works with the application context of the latest caller.
         */
        @JvmStatic
        fun getInstance(context: WeakReference<Context>): Smartech = instance.apply {
            // A cleared reference leaves the context from an earlier call in place. If no call
            // ever gave a live context, the lateinit context below throws on first use.
            context.get()?.let { this.context = it.applicationContext }
        }
    }

    private lateinit var context: Context

    /**
     * The host's listener for the payloads PushAmp brings (when is_notification_listener_enabled is 1).
     */
    var smtNotificationListener: SMTNotificationListener? = null

    fun setDevicePushToken(token: String) {
        PendingActionFactory.getInstance().saveToken(context, token, GatewaySource.FCM)
    }

    /**
     * The FCM data map's text ({smtPayload={...}}); true when it is a Smartech push, which is then
     * shown, scheduled or dropped as a duplicate.
     */
    fun handlePushNotification(payload: String): Boolean {
        // Text that is not JSON is reported as not a Smartech push rather than thrown.
        val json = try {
            JSONObject(payload)
        } catch (e: JSONException) {
            return false
        }
        if (!PendingActionFactory.getInstance().isSmartechNotification(json)) return false
        // The raw text goes on to the dispatcher, not the parsed object.
        NotificationDispatcher(NotificationBuilder()).handleNotification(context, payload, 1, false)
        return true
    }
}

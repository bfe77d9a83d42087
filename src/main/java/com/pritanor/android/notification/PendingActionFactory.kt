package com.pritanor.android.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.pushtoken.PreferenceStore
import com.pritanor.android.pushtoken.PushTokenKeys
import com.pritanor.android.utility.GatewaySource
import com.pritanor.android.utility.NotificationUtils
import org.json.JSONObject

internal class PendingActionFactory private constructor() {

    companion object factory {
        private val instance = PendingActionFactory()

        fun getInstance(): PendingActionFactory = instance
    }

    /**
     * A Smartech push carries its notification under "smtPayload" in the FCM data.
     */
    fun isSmartechNotification(payload: JSONObject): Boolean =
        payload.optJSONObject(NotificationParser.PAYLOAD_KEY) != null

    /**
     * The gateway's current token moves to the "old" keys when a different one arrives.
     */
    fun saveToken(context: Context, token: String, gatewaySource: GatewaySource) {
        val store = PreferenceStore.getInstance(context, null)
        PushTokenKeys(gatewaySource).run {
            // Both key pairs are handled alike. A stored value that differs from the new token is
            // copied to its old key before being overwritten. The same token again leaves the old
            // key as it was, and with nothing stored only the current key is set.
            listOf(
                currentPushTokenPreferenceKeyName to oldPushTokenPreferenceKeyName,
                currentTokenPreferenceKeyName to oldTokenPreferenceKeyName
            ).forEach { (current, old) ->
                store.getString(current)?.takeIf { it != token }?.let { store.putString(old, it) }
                store.putString(current, token)
            }
        }
    }

    /**
     * A click on a control of the notification, reported to SMTPNActionReceiver as key = value.
     */
    fun createActionPendingIntent(context: Context, data: SMTNotificationData, key: String, value: Int): PendingIntent {
        // Carries the same type and notificationParcel extras as the delete intent, plus key =
        // value.
        val intent = Intent(context, SMTPNActionReceiver::class.java)
            .putExtra("type", data.mNotificationType)
            .putExtra(key, value)
            .putExtra("notificationParcel", data)
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent; the request code
        // comes from generateNotificationId().
        return PendingIntent.getBroadcast(
            context, NotificationUtils.generateNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}

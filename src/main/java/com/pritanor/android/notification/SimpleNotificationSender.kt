/*
 * Posts a notification with a title, text, optional subtitle and action buttons, making sure it
 * has a notification id first. The body and each button get their own broadcast PendingIntent to
 * SMTPNActionReceiver, each carrying the data parcel. Subclasses add a style through applyStyle
 * just before the notification is built. handleAction later opens the chosen link, tracks the
 * click and cancels a non-sticky notification by that same id.
 */
package com.pritanor.android.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.core.app.NotificationCompat
import com.pritanor.android.event.EventTracker
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.NotificationUtils

/**
 * A notification with title, message and up to the payload's action buttons.
 */
internal open class SimpleNotificationSender : BaseNotificationHandler() {

    open fun sendNotification(context: Context, data: SMTNotificationData) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        setNotificationManager(manager)
        // Zero means no id was set; payloads with a collapse key already carry a shared id, so
        // only new ids are generated and stored.
        if (data.notificationId == 0) {
            data.notificationId = NotificationUtils.generateNotificationId()
            updateNotificationId(context, data)
        }
        val bodyIntent = Intent(context, SMTPNActionReceiver::class.java)
            .putExtra("type", data.mNotificationType)
            .putExtra("notificationParcel", data)
        // Each PendingIntent gets its own generated request code, so intents that differ only in
        // extras are not merged and overwritten under FLAG_UPDATE_CURRENT.
        val builder = getNotificationBuilder(
            context, data.mTitle ?: "", data.mMessage ?: "", data.mSubtitle ?: "",
            PendingIntent.getBroadcast(context, NotificationUtils.generateNotificationId(), bodyIntent, PendingIntent.FLAG_UPDATE_CURRENT),
            data
        )
        // A button's intent has no "type", so the receiver hands it to NotificationActionHandler.
        data.mActionButtonList?.forEach { button ->
            val buttonIntent = Intent(context, SMTPNActionReceiver::class.java)
                .putExtra("smatechAction", button.actionDeeplink ?: "")
                .putExtra("notificationParcel", data)
            // An icon of 0 adds the button with no icon.
            builder.addAction(
                0, button.actionName,
                PendingIntent.getBroadcast(context, NotificationUtils.generateNotificationId(), buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            )
        }
        // The style must be applied before build(), since the built Notification is fixed.
        applyStyle(context, data, builder)
        // Posting again under an id already shown replaces that notification.
        manager.notify(data.notificationId, builder.build())
    }

    protected open fun applyStyle(context: Context, data: SMTNotificationData, builder: NotificationCompat.Builder) {}

    /**
     * A click on the body or on a button ("smatechAction" holds the button's link) opens its link
     * and is tracked; the notification goes away unless it is sticky.
     */
    open fun handleAction(context: Context, extras: Bundle) {
        // Without a data parcel, the click is ignored.
        val data = extras.getParcelable<Parcelable>("notificationParcel") as? SMTNotificationData ?: return
        val link = extras.getString("smatechAction") ?: data.mDeepLinkPath ?: ""
        NotificationUtils.openDeepLink(context, link, data.mCustomPayload)
        EventTracker.getInstance(context).trackNotificationClick(
            data.mTrid, data.mPNMeta, link, data.mSource, data.mSmtAttributePayload ?: HashMap(), data.mIsScheduledPN
        )
        // The id must match the one used in notify for the cancel to find it.
        if (!data.mStickyEnabled) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(data.notificationId)
        }
    }
}

/*
 * Shows an image notification by downloading the payload's media first and then running
 * SimpleNotificationSender's posting path, into which applyStyle adds the big picture. If the
 * download fails, the payload is turned into a simple notification and posted without an image.
 * After a click is handled, the downloaded file is deleted unless the notification is sticky.
 * restoreSetUp deletes the file when a dismiss is routed here by its "type" extra.
 */
package com.pritanor.android.notification

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.core.app.NotificationCompat
import com.pritanor.android.media.MediaDownloader
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.NotificationUtils

/**
 * A simple notification that expands to the payload's image (mediaUrl); without the image it stays
 * a simple one.
 */
internal class BigImageNotificationSender : SimpleNotificationSender() {

    /**
     * Nothing is posted until the download reports back, and both outcomes post through the
     * parent's sendNotification, which calls applyStyle below.
     */
    override fun sendNotification(context: Context, data: SMTNotificationData) {
        MediaDownloader().download(context, data, object : MediaDownloader.DownloadCallback {
            override fun onDownloadSuccess(notification: SMTNotificationData) {
                super@BigImageNotificationSender.sendNotification(context, notification)
            }

            override fun onDownloadFailure(notification: SMTNotificationData) {
                // The new type also goes into the intents' "type" extra, so a later dismiss is
                // routed as simple and this class's file cleanup is not reached.
                notification.mNotificationType = NotificationType.SIMPLE.type
                super@BigImageNotificationSender.sendNotification(context, notification)
            }
        })
    }

    override fun applyStyle(context: Context, data: SMTNotificationData, builder: NotificationCompat.Builder) {
        // If there is no local path, or loadBitmap gives null, no style is set and the
        // notification shows only its text.
        data.mMediaLocalPath?.let { NotificationUtils.loadBitmap(it) }?.let {
            builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(it))
        }
    }

    override fun handleAction(context: Context, extras: Bundle) {
        super.handleAction(context, extras)
        // This runs after the parent has opened the link and tracked the click; while a sticky
        // notification stays shown, its file is kept.
        val data = extras.getParcelable<Parcelable>("notificationParcel") as? SMTNotificationData ?: return
        if (!data.mStickyEnabled) restoreSetUp(context, extras)
    }

    /**
     * The downloaded image goes with the notification.
     */
    override fun restoreSetUp(context: Context?, extras: Bundle) {
        (extras.getParcelable<Parcelable>("notificationParcel") as? SMTNotificationData)?.mMediaLocalPath?.let {
            NotificationUtils.deleteFile(it)
        }
    }
}

package com.pritanor.android.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.core.app.NotificationCompat
import com.pritanor.android.database.DatabaseManager
import com.pritanor.android.notification.carousel.CarouselPayload
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.NotificationUtils
import java.lang.ref.WeakReference

/**
 * What every renderer shares: the notification manager, the stored notification id, the channel and
 * a builder that carries the dismiss intent back to SMTPNActionReceiver.
 */
abstract class BaseNotificationHandler {

    companion object {
        /**
         * Used whenever a payload names no channel, or names one the app has not created.
         */
        const val DEFAULT_CHANNEL_ID = "smtDefault"
    }

    private var notificationManager: NotificationManager? = null

    fun setNotificationManager(manager: NotificationManager) {
        notificationManager = manager
    }

    fun getNotificationManager(): NotificationManager? = notificationManager

    /**
     * Stores the id the notification is shown under, so later cancels and refreshes find it.
     */
    fun updateNotificationId(context: Context, data: SMTNotificationData) {
        // The row is found by trid, and its stored id becomes data.notificationId.
        DatabaseManager.getInstance(WeakReference(context)).updateTrIdState(data.mTrid, data.notificationId)
    }

    fun createNotificationChannel(manager: NotificationManager) {
        // Channels exist from Android O (API 26). The channel is created once; later calls leave
        // the existing one and its settings untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(DEFAULT_CHANNEL_ID, "Smartech Default", NotificationManager.IMPORTANCE_HIGH)
            )
        }
    }

    /**
     * In a carousel payload the type is under title, the channel under tag, the sound flag under
     * dismissible and the sound file under category.
     */
    fun getNotificationBuilder(
        context: Context, title: String, description: String, subtitle: String,
        pendingIntent: PendingIntent, carouselPayload: CarouselPayload
    ): NotificationCompat.Builder = createBuilder(
        context, title, description, subtitle, pendingIntent, carouselPayload.tag, carouselPayload.dismissible,
        carouselPayload.category, carouselPayload.sticky, carouselPayload.title, carouselPayload
    )

    /**
     * A regular payload gives channel, sound, sound file, sticky flag and type under their own
     * fields.
     */
    fun getNotificationBuilder(
        context: Context, title: String, description: String, subtitle: String,
        pendingIntent: PendingIntent, data: SMTNotificationData
    ): NotificationCompat.Builder = createBuilder(
        context, title, description, subtitle, pendingIntent, data.mChannelId, data.mSound,
        data.mSoundFile, data.mStickyEnabled, data.mNotificationType, data
    )

    /**
     * Media notifications are posted again on every change (frame, play, pause): only the first post
     * alerts, and a sticky one cannot be swiped away.
     */
    fun configureNotificationBuilder(context: Context, data: SMTNotificationData, builder: NotificationCompat.Builder) {
        builder.setOnlyAlertOnce(true).setOngoing(data.mStickyEnabled)
    }

    /**
     * The dismiss hook: the extras are those of the delete intent, with the notification's parcel
     * under "notificationParcel".
     */
    open fun restoreSetUp(context: Context?, extras: Bundle) {}

    private fun createBuilder(
        context: Context, title: String, description: String, subtitle: String, pendingIntent: PendingIntent,
        channelId: String?, sound: Boolean, soundFile: String?, sticky: Boolean, type: String?, parcel: Parcelable
    ): NotificationCompat.Builder {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A payload's channel is used only when the app has already created it. Otherwise the
        // default channel is created if needed and used. Below O the default id is always
        // returned.
        val channel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !channelId.isNullOrEmpty()
            && manager.getNotificationChannel(channelId) != null
        ) {
            channelId
        } else {
            createNotificationChannel(manager)
            DEFAULT_CHANNEL_ID
        }
        // handleNotificationDismiss reads type and notificationParcel from these extras to pick
        // the renderer that frees resources and to track the dismiss.
        val deleteIntent = Intent(context, SMTPNActionReceiver::class.java)
            .setAction("com.pritanor.android.notif_action_delete")
            .putExtra("type", type)
            .putExtra("notificationParcel", parcel)
        // A sticky notification is not auto-cancelled, so it stays after a tap. With
        // FLAG_UPDATE_CURRENT, a PendingIntent that matches an existing one has its extras
        // replaced; its request code comes from generateNotificationId().
        val builder = NotificationCompat.Builder(context, channel)
            .setSmallIcon(NotificationUtils.getNotificationOptions(context).smallIconId)
            .setContentTitle(NotificationUtils.formatText(title))
            .setContentText(NotificationUtils.formatText(description))
            .setContentIntent(pendingIntent)
            .setAutoCancel(!sticky)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDeleteIntent(
                PendingIntent.getBroadcast(
                    context, NotificationUtils.generateNotificationId(), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        // An empty subtitle leaves the sub text unset.
        if (subtitle.isNotEmpty()) builder.setSubText(subtitle)
        // On O and above the channel's sound applies and setSound has no effect. Below O, a
        // missing sound file, or a null sound URI, falls back to the default notification tone.
        if (sound) {
            builder.setSound(
                soundFile?.let { NotificationUtils.getSoundUri(context, it) }
                    ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            )
        }
        return builder
    }
}

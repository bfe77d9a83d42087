/*
 * Builds an audio-player style notification from custom RemoteViews and handles the broadcast
 * actions that its buttons send. processNotification downloads the media when needed, or falls
 * back to a simple notification if the download fails, and then initAudio calls buildNotification
 * to render and post it. Each button and the body carry a PendingIntent to SMTPNActionReceiver
 * holding the parcel and an "audio_clicked_key" value, and handleNotificationAction routes these
 * to togglePlayPause, removeFromBundle or sendPendingIntent. Playback itself is driven by starting
 * SMTMusicService with an action string set on the parcel. The shared builder field is written by
 * buildNotification and read by assembleNotification, so assembly must follow builder creation
 * within the same call.
 */
package com.pritanor.android.notification.audio

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.pritanor.android.R
import com.pritanor.android.event.EventTracker
import com.pritanor.android.media.MediaDownloader
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.notification.BaseNotificationHandler
import com.pritanor.android.notification.NotificationType
import com.pritanor.android.notification.NotificationViewBuilder
import com.pritanor.android.notification.SMTPNActionReceiver
import com.pritanor.android.notification.SimpleNotificationSender
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.NotificationUtils
import java.util.HashMap

/**
 * Only one instance exists, because the constructor is private and instances come from
 * getInstance.
 */
internal class AudioNotification private constructor() : BaseNotificationHandler() {

    companion object InstanceHolder {

        @Volatile
        private var instance: AudioNotification? = null

        fun getInstance(): AudioNotification {
            // Double-checked locking: the fast path reads the @Volatile field without a lock, and
            // the second null check inside the lock stops two threads from each creating an
            // instance.
            return instance ?: synchronized(AudioNotification::class.java) {
                instance ?: createInstance().also {
                    instance = it
                }
            }
        }

        private fun createInstance(): AudioNotification {
            return AudioNotification()
        }
    }

    private val tag = AudioNotification::class.java.simpleName
    /**
     * Assigned in buildNotification before assembleNotification reads it. Because it lives on the
     * singleton, each build overwrites the builder from the previous build.
     */
    private lateinit var builder: NotificationCompat.Builder


    private fun cancelNotification(context: Context, audioParcel: SMTNotificationData) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(audioParcel.notificationId)
    }

    private fun createOtherRegionIntent(
        context: Context,
        audioParcel: SMTNotificationData
    ): PendingIntent {
        // A fresh request code on every call gives each build its own PendingIntent, and
        // FLAG_UPDATE_CURRENT only replaces extras when an intent with the same code already
        // exists.
        val requestID = NotificationUtils.generateNotificationId()
        // The action is written into the parcel itself before it is parcelled, so the receiver
        // sees it both in the parcel and under audio_clicked_key.
        audioParcel.action = "audio_other_region_clicked"
        val bundle = Bundle()
        bundle.putString("type", NotificationType.AUDIO.type)
        bundle.putString("audio_clicked_key", "audio_other_region_clicked")
        bundle.putParcelable("notificationParcel", audioParcel)
        bundle.putBoolean("stickyEnabled", audioParcel.mStickyEnabled)
        val intent = Intent(context, SMTPNActionReceiver::class.java)
        intent.putExtras(bundle)

        return PendingIntent.getBroadcast(
            context,
            requestID,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun createRemoteViews(
        context: Context,
        audioParcel: SMTNotificationData
    ): RemoteViews {
        val dateNotificationProv = NotificationUtils.getNotificationOptions(context)
        val audioLayout =
            RemoteViews(context.packageName, R.layout.notification_audio_layout)

        // isPlaying is nullable, and comparing it with == true treats null the same as false, so
        // the play icon is shown.
        if (audioParcel.isPlaying == true) {
            audioLayout.setImageViewResource(
                R.id.audio_icon_play,
                R.drawable.ic_audio_pause
            )
        } else {
            audioLayout.setImageViewResource(
                R.id.audio_icon_play,
                R.drawable.ic_audio_play
            )
        }
        audioLayout.setImageViewResource(R.id.audio_icon_close, R.drawable.ic_audio_close)
        audioLayout.setImageViewResource(
            R.id.audio_large_icon,
            dateNotificationProv.largeIconId
        )
        //Hide play button if media is not available.
        if (audioParcel.mMediaLocalPath?.isEmpty() == true) {
            audioLayout.setViewVisibility(R.id.audio_icon_play, View.GONE)
            if (!audioParcel.mStickyEnabled) {
                audioLayout.setViewVisibility(R.id.audio_icon_close, View.GONE)
            }
        }

        audioLayout.setTextViewText(
            R.id.audio_title,
            NotificationUtils.formatText(audioParcel.mTitle)
        )
        audioLayout.setTextViewText(
            R.id.audio_message,
            NotificationUtils.formatText(audioParcel.mMessage)
        )

        // The click targets are bound after the icons are set and follow the same isPlaying state,
        // so each icon and its action stay in step.
        bindActionIntents(audioLayout, context, audioParcel)

        return audioLayout
    }

    private fun sendPendingIntent(
        context: Context,
        audioParcel: SMTNotificationData?
    ) {
        try {
            audioParcel?.let {
                NotificationUtils.openDeepLink(
                    context,
                    audioParcel.mDeepLinkPath ?: "",
                    audioParcel.mCustomPayload
                )

                // A non-sticky body click ends playback, removes the media file and cancels the
                // notification. A sticky one instead forces a pause through togglePlayPause and
                // leaves the notification in place.
                if (!audioParcel.mStickyEnabled) {
                    stopMusicService(context, audioParcel)
                    deleteMediaFile(audioParcel)
                    cancelNotification(context, audioParcel)
                } else {
                    audioParcel.isPlaying = false
                    togglePlayPause(context, audioParcel)
                }

                //Track audio notification click.
                trackNotificationEvent(
                    context,
                    13,
                    audioParcel.mDeepLinkPath,
                    audioParcel
                )
            }
        } catch (e: Exception) {
            // Every failure in this block is logged and swallowed, including failures in deep-link
            // opening and click tracking, so a failure can skip the steps that follow it.
            SMTLogger.e(tag, "Unable to send notification's pendingIntent")
        }
    }

    /**
     * Starts SMTMusicService with ACTION_PLAY_PAUSE and the parcel, whose isPlaying value the
     * caller has already set to the target state.
     */
    private fun togglePlayPause(context: Context, audioParcel: SMTNotificationData) {
        try {
            val intent = Intent(context, SMTMusicService::class.java)
            intent.action = "ACTION_PLAY_PAUSE"
            audioParcel.action = "ACTION_PLAY_PAUSE"
            val bundle = Bundle()
            bundle.putParcelable("notificationParcel", audioParcel)
            intent.putExtras(bundle)

            // From Android O, starting a service from the background requires
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Publish stop music action.
     */
    private fun stopMusicService(context: Context, audioParcel: SMTNotificationData?) {
        audioParcel?.let {
            val intent = Intent(context, SMTMusicService::class.java)
            it.action = "ACTION_STOP"
            val bundle = Bundle()
            bundle.putParcelable("notificationParcel", it)
            intent.putExtras(bundle)
            // Stopping always uses startService, whatever the SDK level, unlike togglePlayPause.
            context.startService(intent)
        }
    }


    private fun initAudio(
        context: Context,
        audioParcel: SMTNotificationData
    ) {
        // The first render always starts paused: isPlaying false gives the play icon and binds
        // ACTION_PLAY in createRemoteViews.
        audioParcel.isPlaying = false
        audioParcel.action = "ACTION_INIT"
        val bundle = Bundle()
        bundle.putParcelable("notificationParcel", audioParcel)
        buildNotification(context, audioParcel, true)
    }

    /**
     * Cancels the notification and publishes it again.
     */
    fun refreshNotification(context: Context, audioParcel: SMTNotificationData) {
        // Cancels the existing notification by its id and then posts a fresh build under the same
        // id.
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        setNotificationManager(notificationManager)
        val manager: NotificationManager? = getNotificationManager()
        manager?.cancel(audioParcel.notificationId)
        buildNotification(context, audioParcel, true)
    }


    /**
     * Process notification before publishing it.
     */
    fun processNotification(
        context: Context,
        audioParcel: SMTNotificationData,
        requestID: Int
    ) {
        // An id of 0 counts as unassigned, so a new id is generated and stored before anything is
        // posted.
        if (audioParcel.notificationId == 0) {
            audioParcel.notificationId = NotificationUtils.generateNotificationId()
            updateNotificationId(context, audioParcel)
        }

        // The download runs when the local path is empty, when the notification is not scheduled
        // (mIsScheduledPN not 1), or when it is snoozed. For example, a scheduled notification (1)
        // that is not snoozed and has path "/a.mp3" goes straight to initAudio. A null path with
        // the same flags also skips the download.
        if (audioParcel.mMediaLocalPath?.isEmpty() == true || audioParcel.mIsScheduledPN != 1
            || audioParcel.mIsSnoozedNotification == 1
        ) {
            MediaDownloader().download(context, audioParcel, object :
                MediaDownloader.DownloadCallback {
                // On failure, the audio fields are cleared on audioParcel, while the callback's
                // notification object is retyped as SIMPLE and sent through
                // SimpleNotificationSender.
                override fun onDownloadFailure(notification: SMTNotificationData) {
                    audioParcel.isPlaying = false
                    audioParcel.action = "ACTION_NO_MUSIC"
                    audioParcel.mMediaLocalPath = ""
                    notification.mNotificationType = NotificationType.SIMPLE.type
                    SimpleNotificationSender().sendNotification(context, notification)
                }

                // On success, the audio notification is built from audioParcel rather than from
                // the callback's argument.
                override fun onDownloadSuccess(notification: SMTNotificationData) {
                    initAudio(context, audioParcel)
                }
            })
        } else {
            initAudio(context, audioParcel)
        }
    }


    /**
     * Stops the music service and deletes the media file of the notification in [extras].
     */
    override fun restoreSetUp(context: Context?, extras: Bundle) {
        // Handles a dismiss: isManual is false, so the notification is not cancelled again and no
        // dismiss event is tracked.
        context?.let {
            if (extras.containsKey("notificationParcel")) {
                removeFromBundle(extras, context, false)
            }
        }
    }

    private fun deleteMediaFile(audioParcel: SMTNotificationData) {
        // When the path is null, no file is deleted.
        audioParcel.mMediaLocalPath?.let {
            NotificationUtils.deleteFile(it)
        }
    }

    /**
     * Renders the audio notification and returns it. It posts the notification under
     * audioParcel.notificationId only when shouldPush is true.
     */
    fun buildNotification(
        context: Context,
        audioParcel: SMTNotificationData,
        shouldPush: Boolean
    ): Notification {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        setNotificationManager(notificationManager)



        // Null text fields become empty strings, so the builder and the content view never receive
        // null.
        val title: String = audioParcel.mTitle ?: ""
        val message: String = audioParcel.mMessage ?: ""
        val subtitle: String = audioParcel.mSubtitle ?: ""
        val bigContentView = createRemoteViews(context, audioParcel)

        val otherRegionPIntent = createOtherRegionIntent(context, audioParcel)

        builder = getNotificationBuilder(context, title, message, subtitle, otherRegionPIntent, audioParcel)

        configureNotificationBuilder(context, audioParcel, builder)

        val viewBuilder = NotificationViewBuilder()
        // The collapsed view comes from NotificationViewBuilder, and the expanded view is the
        // audio layout.
        val notification = assembleNotification(
            bigContentView,
            viewBuilder.createContentView(context.packageName, title, message)
        )
        // When shouldPush is false, the notification is returned without being posted.
        if (shouldPush) {
            val manager: NotificationManager? = getNotificationManager()
            manager?.notify(audioParcel.notificationId, notification)
        }
        return notification
    }

    private fun assembleNotification(
        bigContentView: RemoteViews,
        customView: RemoteViews?
    ): Notification {
        val notification: Notification
        // From Android N, DecoratedCustomViewStyle supplies the system header, so the large icon
        // is hidden in the big view and cleared on the builder. Older versions assign
        // bigContentView after build, and the collapsed custom view is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bigContentView.setViewVisibility(R.id.audio_large_icon, View.GONE)
            customView?.let {
                builder.setCustomContentView(customView)
            }
            builder.setCustomBigContentView(bigContentView)
            builder.setStyle(androidx.core.app.NotificationCompat.DecoratedCustomViewStyle())
            builder.setLargeIcon(null)
            notification = builder.build()
        } else {
            notification = builder.build()
            notification.bigContentView = bigContentView
        }
        return notification
    }

    fun handleNotificationAction(context: Context, extras: Bundle) {
        // A value of any other type under the key results in null, and then the whole action is
        // ignored.
        val audioParcel: SMTNotificationData? = if (extras.containsKey("notificationParcel")) {
            val parcel = extras.get("notificationParcel")
            if (parcel is SMTNotificationData) parcel else null
        } else {
            null
        }

        audioParcel?.let {
            // When audio_clicked_key is missing, the action is treated as a pause.
            var content: Any? = "ACTION_PAUSE"
            if (extras.containsKey("audio_clicked_key")) {
                content = extras.get("audio_clicked_key")
            }

            // Any unrecognised action string does nothing.
            when (content) {
                "ACTION_PLAY" -> {
                    audioParcel.isPlaying = true
                    togglePlayPause(context, audioParcel)
                }
                "ACTION_PAUSE" -> {
                    audioParcel.isPlaying = false
                    togglePlayPause(context, audioParcel)
                }
                "ACTION_CLOSE" -> {
                    audioParcel.isPlaying = false
                    // isManual=true means the user closed it, so the notification is cancelled and
                    // a dismiss event is tracked. restoreSetUp (the dismiss) passes false and only stops
                    // playback and deletes the file.
                    removeFromBundle(extras, context, true)
                }
                "audio_other_region_clicked" -> {
                    sendPendingIntent(context, audioParcel)
                }
            }
        }
    }

    private fun bindActionIntents(
        audioLayout: RemoteViews,
        context: Context,
        audioParcel: SMTNotificationData
    ) {
        // The play button's intent is the opposite of the current state: a playing notification
        // sends ACTION_PAUSE, and a paused one sends ACTION_PLAY.
        if (audioParcel.isPlaying == true) {
            val pauseIntent = createActionIntent(context, "ACTION_PAUSE", audioParcel)
            audioLayout.setOnClickPendingIntent(R.id.audio_icon_play, pauseIntent)
        } else {
            val playIntent = createActionIntent(context, "ACTION_PLAY", audioParcel)
            audioLayout.setOnClickPendingIntent(R.id.audio_icon_play, playIntent)
        }

        val closeIntent = createActionIntent(context, "ACTION_CLOSE", audioParcel)
        audioLayout.setOnClickPendingIntent(R.id.audio_icon_close, closeIntent)
    }

    private fun createActionIntent(
        context: Context,
        actionIntent: String,
        audioParcel: SMTNotificationData
    ): PendingIntent {
        val intent = Intent(context, SMTPNActionReceiver::class.java)
        val bundle = Bundle()
        bundle.putString("type", NotificationType.AUDIO.type)
        bundle.putString("audio_clicked_key", actionIntent)
        bundle.putParcelable("notificationParcel", audioParcel)
        // The close intent omits stickyEnabled, while the play and pause intents include it.
        if (actionIntent != "ACTION_CLOSE") {
            bundle.putBoolean("stickyEnabled", audioParcel.mStickyEnabled)
        }
        intent.putExtras(bundle)

        // Each button gets a unique request code, and FLAG_ONE_SHOT makes each PendingIntent
        // usable only once.
        return PendingIntent.getBroadcast(
            context,
            NotificationUtils.generateNotificationId(),
            intent,
            PendingIntent.FLAG_ONE_SHOT
        )
    }

    /**
     * Stops playback and deletes the media for the parcel in extras. Only when isManual is true
     * does it also cancel the notification and track a dismiss event. If the bundle has no parcel,
     * it does nothing.
     */
    fun removeFromBundle(extras: Bundle, context: Context, isManual: Boolean) {
        val parcel = extras.getParcelable<SMTNotificationData>("notificationParcel")
        parcel?.let {
            stopMusicService(context, parcel)
            deleteMediaFile(parcel)
            if (isManual) {
                cancelNotification(context, parcel)
                trackNotificationEvent(
                    context,
                    14,
                    null,
                    parcel
                )
            }
        }
    }

    // 13: click on the notification body, 14: notification closed.
    private fun trackNotificationEvent(
        context: Context,
        flag: Int,
        deepLinkPath: String?,
        audioParcel: SMTNotificationData
    ) {
        // Any flag other than 13 or 14 tracks nothing.
        when (flag) {
            // A null deep link is sent as an empty string, and a null attribute payload is sent as
            // an empty HashMap.
            13 -> EventTracker.getInstance(context).trackNotificationClick(
                audioParcel.mTrid,
                audioParcel.mPNMeta,
                deepLinkPath ?: "",
                audioParcel.mSource,
                audioParcel.mSmtAttributePayload ?: HashMap(),
                audioParcel.mIsScheduledPN
            )
            14 -> EventTracker.getInstance(context).trackNotificationDismiss(
                audioParcel.mTrid,
                audioParcel.mPNMeta,
                audioParcel.mSource,
                audioParcel.mIsScheduledPN
            )
        }
    }
}

/*
 * Shows a notification whose expanded view plays a GIF by decoding its frames and posting the
 * notification again for each frame. showNotification stops whatever GIF is already animating,
 * makes sure the notification has an id and hands off to displayNotification. displayNotification
 * either downloads the media first or, for a scheduled notification that was not snoozed, starts
 * frame loading at once. Each decoded frame reaches onFrameAvailable, which calls renderBitmap to
 * rebuild the builder and re-post under the same id. handleAction answers broadcasts for click
 * (6), replay (7) and close (8), and the fields describing the current animation are mostly read
 * and written under lock.
 */
package com.pritanor.android.notification.gif

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.pritanor.android.R
import com.pritanor.android.event.EventTracker
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.media.MediaDownloader
import com.pritanor.android.storage.inbox.InboxCleaner
import com.pritanor.android.notification.BaseNotificationHandler
import com.pritanor.android.notification.NotificationType
import com.pritanor.android.notification.NotificationViewBuilder
import com.pritanor.android.notification.PendingActionFactory
import com.pritanor.android.notification.SMTNotificationOptions
import com.pritanor.android.notification.SMTPNActionReceiver
import com.pritanor.android.notification.SimpleNotificationSender
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.NotificationUtils as DateFormatUtils
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * Tracks one animating notification at a time; every show or replay clears the previous
 * animation's state before taking over the fields. The constructor is private, so instances come
 * only from getOrCreate.
 */
@Suppress("Unused", "unused", "UNUSED_PARAMETER")
class GifNotificationManager private constructor(private val contextRef: WeakReference<Context>) :
    BaseNotificationHandler() {
    private val tag = GifNotificationManager::class.java.simpleName
    /**
     * Rebuilt from scratch by createBuilder on every render; renderBitmap and buildRemoteLayout
     * read it straight after building.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * The notification that currently owns the animation; clearGifState compares its mTrid with
     * the request, so only this one's loader can be stopped.
     */
    private var notificationData: SMTNotificationData? = null
    /**
     * Null when nothing is animating; set by startBitmapLoad and reset by clearGifState.
     */
    private var gifLoader: GifFrameLoader? = null
    /**
     * Last frame delivered, kept so an animation stopped from outside can be redrawn as a still
     * with a play button.
     */
    private var bitmap: Bitmap? = null

    /**
     * JVM monitors are reentrant, so notify can take this lock again while renderBitmap or
     * buildRemoteLayout already holds it.
     */
    private val lock = Any()

    /**
     * Creates and shows the notification with Gif Media.
     *
     * @param context which is used to create notification and download the media from URL.
     * @param notif   the notification parcel object.
     */
    fun showNotification(
        context: Context,
        notif: SMTNotificationData,
        position: Int
    ) {
        // clearGifState receives the current data itself, so its mTrid check always passes here
        // and any running GIF is stopped before the new one starts.
        synchronized(lock) {
            notificationData?.let {
                clearGifState(it)
            }
        }
        // Assigns a new id when none is set.
        if (notif.notificationId == 0) {
            notif.notificationId = DateFormatUtils.generateNotificationId()
            updateNotificationId(context, notif)
        }
        // Set outside the lock; displayNotification reads it next to choose between downloading
        // and loading directly.
        notificationData = notif
        notificationData?.let { displayNotification(context, it, position) }
    }

    // Builds the collapsed content view with title and message.
    fun createRemoteViews(context: Context, objNotification: SMTNotificationData): RemoteViews? {
        return NotificationViewBuilder().createContentView(
            context.packageName,
            objNotification.mTitle ?: "",
            objNotification.mMessage ?: ""
        )
    }

    /**
     * The action id under "gifItemClickedKey" comes from createPendingIntent (6) and from the play
     * and close buttons (7, 8); other ids, or a bundle without the key, do nothing.
     */
    fun handleAction(context: Context, extras: Bundle) {
        if (extras.containsKey("gifItemClickedKey")) {
            val notif = extras.getParcelable<SMTNotificationData?>("notificationParcel")
            val actionId = extras.getInt("gifItemClickedKey")

            when (actionId) {

                // Replay: stops the current animation, rebuilds the builder, makes this
                // notification current and decodes its local file again from the first frame.
                7 -> notif?.let {
                    synchronized(lock) {
                        notificationData?.let { current ->
                            clearGifState(current)
                        }
                        createBuilder(context, it)
                        notificationData = it
                        startBitmapLoad(it, context, DateFormatUtils.getNotificationOptions(context))
                    }
                }

                // Body click: records the click, opens the deep link, then removes non-sticky
                // notifications.
                6 -> {
                    notif?.let {
                        synchronized(lock) {

                            val eventTracker = EventTracker.instance
                            eventTracker.getInstance(context).trackNotificationClick(
                                it.mTrid,
                                it.mPNMeta,
                                it.mDeepLinkPath ?: "",
                                it.mSource,
                                it.mSmtAttributePayload ?: HashMap(),
                                it.mIsScheduledPN
                            )

                            DateFormatUtils.openDeepLink(context, it.mDeepLinkPath ?: "", it.mCustomPayload)

                            // Sticky notifications stay posted after a click; only the close
                            // action (8) removes them.
                            if (!it.mStickyEnabled) {
                                cancelAndClear(it)
                                val notificationManager =
                                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                notificationManager.cancel(it.notificationId)
                            }
                        }
                    }
                }

                // Close: stops the animation if this notification owns it, deletes the media file
                // and cancels the posted notification by its id.
                8 -> notif?.let {
                    synchronized(lock) {
                        cancelAndClear(it)

                        val nm =
                            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        nm.cancel(it.notificationId)
                    }
                }
            }
        }
    }

    /**
     * Stops the parceled notification's animation and deletes its downloaded file; nothing happens
     * without the parcel key.
     */
    override fun restoreSetUp(context: Context?, extras: Bundle) {
        if (extras.containsKey("notificationParcel")) {
            val notif = extras.getParcelable<Parcelable>("notificationParcel") as SMTNotificationData
            cancelAndClear(notif)
        }
    }

    private fun clearGifState(notif: SMTNotificationData) {
        // Example: current mTrid "A" and a request for "B" returns at once, leaving A's loader and
        // last frame untouched.
        if (notificationData?.mTrid != notif.mTrid) return

        // Read before stop so the final still is redrawn only if frames were still being produced.
        val wasLoading = gifLoader?.isAnimating() ?: false

        gifLoader?.stop()

        // Redraws the last frame with the play button visible; it needs the weakly held context to
        // still be reachable.
        if (wasLoading && bitmap != null) {
            renderBitmap(
                bitmap!!,
                contextRef.get()!!,
                true,
                DateFormatUtils.getNotificationOptions(contextRef.get()!!),
                notif
            )
        }

        // Clearing the loader makes the frame callback's last-frame check skip until a new load
        // starts.
        gifLoader = null
        bitmap = null
    }

    /**
     * Each call creates a fresh loader without stopping the old one; showNotification and the
     * replay action clear the previous loader first.
     */
    private fun startBitmapLoad(
        notif: SMTNotificationData,
        context: Context,
        options: SMTNotificationOptions
    ) {
        gifLoader = GifFrameLoader()
        gifLoader?.setFrameCallback(object : GifFrameLoader.FrameCallback {
            override fun onFrameAvailable(bitmap: Bitmap?) {
                if (bitmap != null) {
                    synchronized(lock) {
                        var showPlayButton = false
                        // The last frame index is count minus one; with 12 frames, index 11 stops
                        // the loader, and this frame is then posted with the play button shown.
                        if (gifLoader != null &&
                            gifLoader?.getCurrentFrameIndex() == gifLoader?.getFrameCount()!! - 1
                        ) {
                            // Last frame reached: stop the animation and offer replay.
                            clearGifState(notif)
                            showPlayButton = true
                        }
                        // Stored after clearGifState has reset the field, so the final frame stays
                        // available for a later redraw.
                        this@GifNotificationManager.bitmap = bitmap
                        renderBitmap(bitmap, context, showPlayButton, options, notif)
                    }
                }
            }
        })
        // The loader decodes the bytes read from the downloaded file at mMediaLocalPath.
        gifLoader?.setData(InboxCleaner.readFile(notif.mMediaLocalPath))
        gifLoader?.start()
    }

    /**
     * Registers the system NotificationManager with the base class so notify can find it, then
     * builds a new builder whose content intent is the click action.
     */
    private fun createBuilder(context: Context, notif: SMTNotificationData) {
        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        setNotificationManager(manager)

        notificationBuilder = getNotificationBuilder(
            context,
            notif.mTitle ?: "",
            notif.mMessage ?: "",
            notif.mSubtitle ?: "",
            createPendingIntent(context, notif),
            notif,
        )

        notificationBuilder?.let { configureNotificationBuilder(context, notif, it) }
    }

    // Generates the pending intent fired when the notification is clicked.
    private fun createPendingIntent(context: Context, notif: SMTNotificationData): PendingIntent {

        // The current time in milliseconds, truncated to Int, is the request code; two calls in
        // the same millisecond share a code, and the later extras replace the earlier ones under
        // FLAG_UPDATE_CURRENT.
        val requestID = System.currentTimeMillis().toInt()

        val bundle = Bundle().apply {
            putString(
                "type",
                notif.mNotificationType
            )
            // Routes a tap on the notification body to the click branch (6) of handleAction.
            putInt("gifItemClickedKey", 6)
            putParcelable("notificationParcel", notif)
        }

        val buttonIntent = Intent(context, SMTPNActionReceiver::class.java).apply {
            putExtras(bundle)
        }

        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestID,
            buttonIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        return pendingIntent
    }

    // Renders the bitmap again on views with updated bitmap.
    private fun renderBitmap(
        gifFrame: Bitmap,
        context: Context,
        showIcon: Boolean,
        smtNotificationOptions: SMTNotificationOptions,
        notif: SMTNotificationData
    ) {
        // A new RemoteViews is built for every frame, and posting under notif.notificationId
        // replaces the previously shown frame.
        val gifImageView =
            RemoteViews(context.packageName, R.layout.notification_gif_layout)
        gifImageView.setImageViewBitmap(R.id.gif_image, gifFrame)

        // True only for the final frame or a stopped animation; the play button sends action 7 to
        // restart decoding.
        if (showIcon) {
            gifImageView.setViewVisibility(R.id.gif_icon_play, View.VISIBLE)
            gifImageView.setOnClickPendingIntent(
                R.id.gif_icon_play,
                PendingActionFactory.factory.getInstance().createActionPendingIntent(
                    context, notif,
                    "gifItemClickedKey",
                    7
                )
            )
        } else {
            gifImageView.setViewVisibility(R.id.gif_icon_play, View.GONE)
        }

        // Only sticky notifications get a close button, because a click does not remove them; it
        // sends action 8.
        if (notif.mStickyEnabled) {
            gifImageView.setViewVisibility(R.id.gif_icon_close, View.VISIBLE)
            gifImageView.setOnClickPendingIntent(
                R.id.gif_icon_close,
                PendingActionFactory.factory.getInstance().createActionPendingIntent(
                    context, notif,
                    "gifItemClickedKey",
                    8
                )
            )
        }

        gifImageView.setImageViewBitmap(
            R.id.gif_large_icon,
            DateFormatUtils.getBitmapFromResource(context, smtNotificationOptions.largeIconId)
        )

        bindTextViews(gifImageView, notif)

        //Creates the builder instance from current notification.
        createBuilder(context, notif)

        // The collapsed view shows only title and message; the frame appears only in the expanded
        // view.
        createRemoteViews(context, notif)?.let {
            notificationBuilder?.setCustomContentView(it)
        }

        notificationBuilder?.setCustomBigContentView(gifImageView)

        hideLargeIcon(gifImageView)

        // The builder was just rebuilt by createBuilder, so it is non-null here.
        notify(notificationBuilder!!.build(), notif.notificationId)
    }

    /**
     * On API 24 and above, the decorated custom style draws the system header, so the large icon
     * is hidden in the layout and cleared on the builder; older versions keep the icon from
     * options.
     */
    private fun hideLargeIcon(gifImageView: RemoteViews) {
        // Hides the large icon going higher android version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            gifImageView.setViewVisibility(R.id.gif_large_icon, View.GONE)
            notificationBuilder?.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            notificationBuilder?.setLargeIcon(null as Bitmap?)
        }
    }

    private fun bindTextViews(remoteViews: RemoteViews, notif: SMTNotificationData) {
        remoteViews.setTextViewText(
            R.id.gif_title,
            DateFormatUtils.formatText(notif.mTitle)
        )
        remoteViews.setTextViewText(
            R.id.gif_message,
            DateFormatUtils.formatText(notif.mMessage)
        )
    }

    /**
     * Posts through the manager set in createBuilder; if none was set, the safe call posts
     * nothing.
     */
    private fun notify(notification: Notification, id: Int) {
        synchronized(lock) {

            getNotificationManager()?.notify(id, notification)
        }
    }

    /**
     * Stops the animation only if this notification owns it, and deletes its media when the path
     * is non-empty; the posted notification itself is cancelled by the callers.
     */
    private fun cancelAndClear(notif: SMTNotificationData) {
        clearGifState(notif)
        if (notif.mMediaLocalPath != null && notif.mMediaLocalPath!!.isNotEmpty()) {
            DateFormatUtils.deleteFile(notif.mMediaLocalPath!!)
        }
    }

    // Builds layout using RemoteView with given params.
    private fun buildRemoteLayout(
        context: Context,
        smtNotificationOptions: SMTNotificationOptions,
        notif: SMTNotificationData,
        isFileExists: Boolean
    ) {
        val gifImageView =
            RemoteViews(context.packageName, R.layout.notification_gif_layout)

        // With a local file, a placeholder image and play button are shown instead of animating,
        // so animation starts only when the user taps play (7).
        if (isFileExists) {
            gifImageView.setImageViewBitmap(
                R.id.gif_image,
                DateFormatUtils.getBitmapFromResource(context, smtNotificationOptions.placeHolderIcon)
            )

            gifImageView.setViewVisibility(R.id.gif_icon_play, View.VISIBLE)
            gifImageView.setOnClickPendingIntent(
                R.id.gif_icon_play,
                PendingActionFactory.factory.getInstance().createActionPendingIntent(
                    context, notif,
                    "gifItemClickedKey",
                    7
                )
            )

            if (notif.mStickyEnabled) {
                gifImageView.setViewVisibility(R.id.gif_icon_close, View.VISIBLE)
                gifImageView.setOnClickPendingIntent(
                    R.id.gif_icon_close,
                    PendingActionFactory.factory.getInstance().createActionPendingIntent(
                        context, notif,
                        "gifItemClickedKey",
                        8
                    )
                )
            }

            bindTextViews(gifImageView, notif)

            synchronized(lock) {
                //Creates the builder instance from current notification.
                createBuilder(context, notif)

                createRemoteViews(context, notif)?.let {
                    notificationBuilder?.setCustomContentView(it)
                }

                //Set custom big content view to the builder with associated RemoteView.
                notificationBuilder?.setCustomBigContentView(gifImageView)

                hideLargeIcon(gifImageView)

                val notificationManager = notificationBuilder?.build()
                notify(notificationManager!!, notif.notificationId)
            }
        } else {
            gifImageView.setViewVisibility(R.id.gif_icon_play, View.GONE)
            // As file does not exist show a simple notification with Title and message available.
            notif.mNotificationType = NotificationType.SIMPLE.type
            SimpleNotificationSender().sendNotification(context, notif)
        }
    }

    /**
     * Decides whether media must be downloaded before the first frame can be shown.
     */
    private fun displayNotification(
        context: Context,
        notif: SMTNotificationData,
        position: Int
    ) {
        val options = DateFormatUtils.getNotificationOptions(context)

        // Downloads unless the current data is scheduled (mIsScheduledPN == 1) and not snoozed;
        // for example, scheduled 1 with snoozed 0 skips the download and decodes mMediaLocalPath
        // directly.
        if (notificationData == null || notificationData?.mIsScheduledPN != 1 || (notificationData
                ?.mIsSnoozedNotification == 1)
        ) {
            val notificationUtils2 = MediaDownloader()

            notificationUtils2.download(
                context, notif,
                object : MediaDownloader.DownloadCallback {
                    override fun onDownloadSuccess(data: SMTNotificationData) {
                        try {
                            if (data.mMediaLocalPath != null &&
                                !data.mMediaLocalPath.equals("", true)
                            ) {
                                // If this notification is still current, it animates at once; if
                                // another one took over during the download, it gets a static
                                // layout with a play button so the running loader is left alone.
                                if (notificationData?.mTrid == data.mTrid) {
                                    notificationData = data
                                    startBitmapLoad(data, context, options)
                                    createBuilder(context, data)
                                    // Posts the plain builder content right away; frames from the
                                    // loader later replace it through renderBitmap.
                                    notify(notificationBuilder!!.build(), data.notificationId)
                                } else {
                                    buildRemoteLayout(context, options, data, true)
                                }
                            } else {
                                // Builds and displays a layout if the file not exists at local.
                                buildRemoteLayout(context, options, data, false)
                            }
                        } catch (e: Exception) {
                            // Any exception from loading, building or posting is logged here and
                            // not rethrown.
                            SMTLogger.e(tag, e.message.toString())
                        }
                    }

                    // A failed download falls back to the simple text notification through
                    // buildRemoteLayout.
                    override fun onDownloadFailure(data: SMTNotificationData) {
                        buildRemoteLayout(context, options, data, false)
                    }
                }
            )
        } else {
            // The scheduled, non-snoozed path relies on mMediaLocalPath already holding the file.
            notificationData = notif
            startBitmapLoad(notif, context, options)
            createBuilder(context, notif)
            notify(notificationBuilder!!.build(), notif.notificationId)
        }
    }

    /**
     * getOrCreate uses double-checked locking on a volatile field; only the first caller's context
     * is kept, and later context arguments are not used.
     */
    companion object {
        @Volatile
        private var instance: GifNotificationManager? = null
        private fun create(contextRef: WeakReference<Context>): GifNotificationManager {
            return GifNotificationManager(contextRef)
        }

        fun getOrCreate(context: WeakReference<Context>): GifNotificationManager {
            if (instance == null) {
                synchronized(GifNotificationManager::class.java) {
                    if (instance == null) {
                        instance = create(context)
                    }
                }
            }
            return instance!!
        }
    }
}

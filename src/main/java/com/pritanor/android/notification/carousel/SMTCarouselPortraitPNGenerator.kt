/*
 * Shows a two-item carousel notification and redraws it as the user taps its controls. display
 * assigns an id if needed, creates the channel and hands off to prepareCarousel, which downloads
 * images when any item has a URL and then calls showCarousel. createSetUp builds or updates the
 * CarouselPayload held in carouselSetUp, and sendNotification renders it into RemoteViews and
 * posts it under setUp.ttl. Every tappable view gets a broadcast PendingIntent to
 * SMTPNActionReceiver carrying an action code and the whole payload as a parcelable, so
 * handleAction can rebuild state from that payload, then scroll, track a click or clear the
 * notification. carouselSetUp, hasImages and carouselIndex are shared mutable state that each
 * entry point resets before use.
 */
package com.pritanor.android.notification.carousel

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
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
import com.pritanor.android.notification.SMTNotificationOptions
import com.pritanor.android.notification.SMTPNActionReceiver
import com.pritanor.android.notification.SimpleNotificationSender
import com.pritanor.android.notification.models.SMTCarouselItemData
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.NotificationUtils
import java.lang.ref.WeakReference

class SMTCarouselPortraitPNGenerator(private val contextRef: WeakReference<Context>) : BaseNotificationHandler() {
    private val tag: String = SMTCarouselPortraitPNGenerator::class.java.simpleName
    /**
     * Payload currently shown; null until createSetUp builds one, and reset to null by display,
     * handleAction and clearCarousel.
     */
    private var carouselSetUp: CarouselPayload? = null
    /**
     * False when no item has an image URL, which hides both image views; clearCarousel resets it
     * to true and initSetUp restores it from the payload's autoPlay.
     */
    private var hasImages = true
    /**
     * Index of the item in the left slot; the right slot shows the next item, wrapping to 0 at the
     * end of the list.
     */
    private var carouselIndex = 0

    fun display(notifModel: SMTNotificationData, i: Int) {
        // Cleared so createSetUp builds a new payload instead of updating one left over from an
        // earlier call.
        carouselSetUp = null
        // An id of 0 means none was assigned; a fresh one is generated and passed to
        // updateNotificationId. The !! throws if the context has been collected.
        if (notifModel.notificationId == 0) {
            notifModel.notificationId = NotificationUtils.generateNotificationId()
            updateNotificationId(contextRef.get()!!, notifModel)
        }
        val notificationManager = contextRef.get()?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createNotificationChannel(notificationManager)
        prepareCarousel(notifModel, i)
    }

    private fun prepareCarousel(data: SMTNotificationData, i: Int) {
        // A null or empty list ends here and nothing is posted.
        if (data.mCarouselList == null || data.mCarouselList?.isEmpty() != false) {
            return
        }
        var hasValidImageUrl = false

        // Only checks whether at least one item has a non-empty imgUrl; the first hit stops the
        // scan.
        for (item in data.mCarouselList!!) {
            if (!TextUtils.isEmpty(item.imgUrl)) {
                hasValidImageUrl = true
                break
            }
        }
        // Scheduled notifications (mIsScheduledPN == 1) are shown straight away without
        // downloading.
        if (data.mIsScheduledPN == 1) {
            showCarousel(data)
        } else if (hasValidImageUrl) {
            contextRef.get()?.let {
                // Both success and failure show the carousel, so a failed download still posts it;
                // loadImage later falls back to placeholder icons for items without a local file.
                // If the context is gone, nothing is shown.
                MediaDownloader().download(it, data, object : MediaDownloader.DownloadCallback {
                    override fun onDownloadSuccess(notification: SMTNotificationData) {
                        showCarousel(notification)
                    }

                    override fun onDownloadFailure(notification: SMTNotificationData) {
                        showCarousel(notification)
                    }
                })
            }
        } else {
            // No item has an image, so updateVisibility hides the image views through hasImages.
            hasImages = false
            showCarousel(data)
        }
    }

    /**
     * Advances two items so both slots show a new pair, wrapping past the end. With 5 items, index
     * 2 goes to 4 (pair 4 and 0) and index 4 goes to 1 (pair 1 and 2). Passing null as the
     * notification makes createSetUp update the existing payload in place.
     */
    private fun scrollForward() {
        carouselSetUp?.carouselItems?.let {
            val size = it.size
            carouselIndex = if (carouselIndex + 2 >= size) {
                carouselIndex + 2 - size
            } else {
                carouselIndex + 2
            }
            createSetUp(
                it[carouselIndex],
                it[if (carouselIndex + 1 >= size) 0 else carouselIndex + 1],
                null, carouselSetUp
            )
        }
    }

    /**
     * Steps back two items, wrapping below zero by adding the size. With 5 items, index 1 becomes
     * 4 (pair 4 and 0) and index 0 becomes 3 (pair 3 and 4).
     */
    private fun scrollBackward() {
        carouselSetUp?.carouselItems?.let {
            val size = it.size
            val i = carouselIndex - 2
            carouselIndex = if (i < 0) {
                carouselIndex + it.size - 2
            } else {
                i
            }
            createSetUp(
                it[carouselIndex],
                it[if (carouselIndex + 1 >= size) 0 else carouselIndex + 1],
                null, carouselSetUp
            )
        }
    }

    /**
     * Relies on carouselItems being non-null, which sendNotification checks before calling; the !!
     * would throw otherwise.
     */
    private fun updateVisibility(views: RemoteViews) {
        views.apply {
            // Arrows appear only with 3 or more items; with 2, both items already fit in the two
            // slots.
            if (carouselSetUp?.carouselItems?.size!! < 3) {
                setViewVisibility(R.id.carousel_arrow_left, View.GONE)
                setViewVisibility(R.id.carousel_arrow_right, View.GONE)
            } else {
                setViewVisibility(R.id.carousel_arrow_left, View.VISIBLE)
                setViewVisibility(R.id.carousel_arrow_right, View.VISIBLE)
            }

            // A single item leaves the right slot hidden.
            if (carouselSetUp?.carouselItems?.size!! < 2) {
                setViewVisibility(R.id.carousel_layout_item_right, View.GONE)
            } else {
                setViewVisibility(R.id.carousel_layout_item_right, View.VISIBLE)
            }

            // carousel_message is only made visible here, never hidden, so an empty largeIcon
            // leaves the layout's own visibility in place.
            if (!TextUtils.isEmpty(carouselSetUp?.largeIcon)) {
                setViewVisibility(R.id.carousel_message, View.VISIBLE)
            }

            if (TextUtils.isEmpty(carouselSetUp?.subtitle)) {
                setViewVisibility(R.id.carousel_title, View.GONE)
            } else {
                setViewVisibility(R.id.carousel_title, View.VISIBLE)
            }

            if (TextUtils.isEmpty(carouselSetUp?.primaryItem?.imgTitle)) {
                setViewVisibility(R.id.carousel_image_title_left, View.GONE)
            } else {
                setViewVisibility(R.id.carousel_image_title_left, View.VISIBLE)
            }

            if (TextUtils.isEmpty(carouselSetUp?.secondaryItem?.imgTitle)) {
                setViewVisibility(R.id.carousel_image_title_right, View.GONE)
            } else {
                setViewVisibility(R.id.carousel_image_title_right, View.VISIBLE)
            }

            if (!hasImages) {
                setViewVisibility(R.id.carousel_image_left, View.GONE)
                setViewVisibility(R.id.carousel_image_right, View.GONE)
            } else {
                setViewVisibility(R.id.carousel_image_left, View.VISIBLE)
                setViewVisibility(R.id.carousel_image_right, View.VISIBLE)
            }

            // The close icon is likewise only ever shown, and only for sticky payloads.
            if (carouselSetUp?.sticky == true)
                setViewVisibility(R.id.carousel_icon_close, View.VISIBLE)
        }
    }

    /**
     * Only acts when carouselSetUp is null, which is why handleAction clears it first; it restores
     * hasImages and carouselIndex from the payload.
     */
    private fun initSetUp(c1: CarouselPayload) {
        if (carouselSetUp == null) {
            hasImages = c1.autoPlay
            carouselIndex = c1.index
            carouselSetUp = c1
        }
    }

    /**
     * Always starts at index 0. An empty list gives an empty payload, which sendNotification turns
     * into a simple notification; one item fills only the left slot.
     */
    private fun showCarousel(data: SMTNotificationData) {
        carouselIndex = 0
        val items = data.mCarouselList
        items?.let {

            if (it.isEmpty()) {
                createSetUp(null, null, data, carouselSetUp)
            } else if (it.size == 1) {
                createSetUp(it[carouselIndex], null, data, carouselSetUp)
            } else {
                createSetUp(it[carouselIndex], it[carouselIndex+1], data, carouselSetUp)
            }
        }
    }

    /**
     * Creates a payload only for a first display (notification set, no old payload); otherwise
     * updates the old one's items and index in place. With both null, carouselSetUp is left as is.
     * Returns without posting if the context is gone.
     */
    private fun createSetUp(primaryItem: SMTCarouselItemData?, secondaryItem: SMTCarouselItemData?,
                            notification: SMTNotificationData?, oldSetUp: CarouselPayload?) {
        val context = contextRef.get() ?: return
        val options = NotificationUtils.getNotificationOptions(context)

            if (notification != null && oldSetUp == null) {
                carouselSetUp = CarouselPayload(
                    notification.mTrid,
                    notification.mNotificationType,
                    notification.mSource,
                    notification.mCarouselList,
                    notification.mTitle,
                    notification.mMessage,
                    notification.mTitle,
                    notification.mMessage,
                    notification.mSubtitle,
                    notification.mDeepLinkPath,
                    notification.mPNMeta,
                    notification.notificationId,
                    carouselIndex,
                    options.smallIconId,
                    options.largeIconId,
                    options.placeHolderIcon,
                    primaryItem,
                    secondaryItem,
                    hasImages,
                    notification.mCustomPayload,
                    notification.mSmtAttributePayload,
                    notification.mSound,
                    notification.mSoundFile,
                    notification.mChannelId,
                    notification.mIsScheduledPN,
                    notification.mStickyEnabled
                )
            } else if (oldSetUp != null) {
                oldSetUp.primaryItem = primaryItem
                oldSetUp.secondaryItem = secondaryItem
                oldSetUp.index = carouselIndex
                carouselSetUp = oldSetUp
            }

        // notification is null when scrolling, which decides whether sendNotification's empty-list
        // fallback can run.
        sendNotification(options, notification)
    }

    /**
     * Deletes each item's downloaded media file, cancels the notification posted under ttl and
     * drops all state. Returns this so calls can be chained.
     */
    private fun clearCarousel(): SMTCarouselPortraitPNGenerator {
        carouselSetUp?.let { setUp ->
            setUp.carouselItems?.forEach {
                it.mMediaLocalPath?.let { path -> NotificationUtils.deleteFile(path) }
            }
            hasImages = true
            carouselIndex = 0

            val notificationManager =
                    contextRef.get()?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(setUp.ttl)
        }

        carouselSetUp = null
        return this
    }

    private fun sendNotification(options: SMTNotificationOptions, data: SMTNotificationData?) {
        carouselSetUp?.let { setUp ->
            if (setUp.carouselItems?.size == 0){
                // No carousel items: fall back to a simple notification
                data?.let {
                    val c1 = contextRef.get() ?: return
                    // The type is switched to SIMPLE before the data goes to
                    // SimpleNotificationSender. This path only runs when data is non-null, which
                    // means a call from showCarousel rather than a scroll.
                    data.mNotificationType = NotificationType.SIMPLE.type
                    SimpleNotificationSender().sendNotification(c1, data)
                }
                return
            }

            val items = setUp.carouselItems ?: return
            if (items.isEmpty()){
                SMTLogger.e(tag,"Empty item array or of length less than 2")
                return
            }

            // Fills subtitle and bigPicture before updateVisibility and getNotificationBuilder
            // read them.
            fillDefaultTexts()

            val views = RemoteViews(contextRef.get()?.packageName, R.layout.notification_carousel_portrait_layout)
            updateVisibility(views)
            bindViews(views, options)
            bindClickActions(views)

            // A missing context or a null builder ends the call without posting.
            val notificationBuilder = getNotificationBuilder(
                context = contextRef.get() ?: return,
                title = setUp.subtitle ?: "",
                description = setUp.bigPicture ?: "",
                subtitle = setUp.channelId ?: "",
                pendingIntent = createOpenIntent(setUp),
                carouselPayload = setUp
            ) ?: return

            // On API 24 and later the system draws the header, so both the layout's large icon and
            // the builder's large icon are removed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                views.setViewVisibility(R.id.carousel_large_icon, View.GONE)
                notificationBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                    .setLargeIcon(null as Bitmap?)
            }

            // The collapsed view comes from NotificationViewBuilder; if it returns null, no custom
            // collapsed view is set.
            contextRef.get()?.let {
                val remoteView = NotificationViewBuilder()
                    .createContentView(it.packageName, setUp.subtitle ?: "", setUp.bigPicture ?: "")
                if (remoteView != null) {
                    notificationBuilder.setCustomContentView(remoteView)
                }
            }

            notificationBuilder.setCustomBigContentView(views)
            val notificationManager =
                contextRef.get()?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val notification = notificationBuilder.build()
            // Posting under the same ttl replaces the shown notification, so each scroll redraws
            // it in place.
            notificationManager.notify(setUp.ttl, notification)
       }
    }

    /**
     * Tapping the body sends action code 5, which handleAction's else branch routes to
     * trackDefaultClick.
     */
    private fun createOpenIntent(c1: CarouselPayload): PendingIntent {
        val intent = Intent(contextRef.get(), SMTPNActionReceiver::class.java).apply {

            val extras = Bundle().apply {
                putString("trid", c1.campaignId)
                putString("type", c1.title)
                // 5: click on the notification body
                putInt("carouselItemClicked", 5)
                putParcelable("com.pritanor.android.CAROUSEL_SET_UP_KEY", carouselSetUp)
            }

            putExtras(extras)
        }

        // A fresh request code per intent keeps the PendingIntents distinct; Intents that differ
        // only in extras compare equal, so a shared code would make them share extras.
        // FLAG_ONE_SHOT lets each one be sent only once.
        return PendingIntent.getBroadcast(
            contextRef.get(), NotificationUtils.generateNotificationId(), intent, PendingIntent.FLAG_ONE_SHOT
        )
    }

    /**
     * An empty subtitle falls back to the app name; the null checks that follow make both strings
     * non-null even when the context is gone.
     */
    private fun fillDefaultTexts() {
        if (TextUtils.isEmpty(carouselSetUp?.subtitle)) {
            contextRef.get()?.let {
                carouselSetUp?.subtitle = NotificationUtils.getAppName(it)
            }
        }

        if (carouselSetUp?.subtitle == null) {
            carouselSetUp?.subtitle = ""
        }


        if (carouselSetUp?.bigPicture == null) {
            carouselSetUp?.bigPicture = ""
        }
    }

    /**
     * Tries the item's downloaded file first, then the placeholder icon, then the large icon;
     * returns null if all three fail.
     */
    private fun loadImage(
        item: SMTCarouselItemData,
        options: SMTNotificationOptions
    ): Bitmap? {
        var bitmap: Bitmap?=null
        if (!TextUtils.isEmpty(item.mMediaLocalPath)) {
            bitmap = NotificationUtils.loadBitmap(item.mMediaLocalPath!!)

            if (bitmap != null) {
                return bitmap
            }
        }
        contextRef.get()?.let {
            bitmap = NotificationUtils.getBitmapFromResource(
                it, options.placeHolderIcon
            )
            if (bitmap == null) {
                bitmap = NotificationUtils.getBitmapFromResource(
                    it, options.largeIconId
                )
            }
        }
        return bitmap
    }

    /**
     * Uses the payload's sound value as the deeplink; any exception from opening or tracking is
     * caught and logged.
     */
    private fun trackDefaultClick(c1: CarouselPayload) {

        try {
            val url = carouselSetUp?.sound ?: ""

            trackClickEvent(contextRef, url, c1)
        } catch (ex: Exception) {
            SMTLogger.e(tag, "Unable to send notification's pendingIntent")
        }
    }

    /**
     * Left and right taps use the deeplink of the item that was in that slot when the intent was
     * created, because the payload travelled inside the intent.
     */
    private fun trackImageLeftClick(c1: CarouselPayload) {
        val url = carouselSetUp?.primaryItem?.imgDeeplink ?: ""
        trackClickEvent(contextRef, url, c1)
    }

    private fun trackImageRightClick(c1: CarouselPayload) {
        val url = carouselSetUp?.secondaryItem?.imgDeeplink ?: ""
        trackClickEvent(contextRef, url, c1)
    }

    /**
     * A null item leaves its image view without a new bitmap. The large icon view is given the
     * small icon resource.
     */
    private fun bindViews(remoteViews: RemoteViews,  options: SMTNotificationOptions) {
        carouselSetUp?.primaryItem?.let { item ->
            remoteViews.setImageViewBitmap(
                R.id.carousel_image_left,
                loadImage(item,options)
            )
        }

        carouselSetUp?.secondaryItem?.let { item ->
            remoteViews.setImageViewBitmap(
                R.id.carousel_image_right,
                loadImage(item,options)
            )
        }

        contextRef.get()?.let {
            remoteViews.setImageViewBitmap(
                R.id.carousel_large_icon,
                NotificationUtils.getBitmapFromResource(
                    it, options.smallIconId
                )
            )
        }

        remoteViews.setTextViewText(R.id.carousel_title, NotificationUtils.formatText(carouselSetUp?.iconUrl))
        remoteViews.setTextViewText(R.id.carousel_message, NotificationUtils.formatText(carouselSetUp?.largeIcon))
        remoteViews.setTextViewText(R.id.carousel_image_title_right, carouselSetUp?.secondaryItem?.imgTitle)

        remoteViews.setTextViewText(R.id.carousel_image_message_right, carouselSetUp?.secondaryItem?.imgMsg)
        remoteViews.setTextViewText(R.id.carousel_image_title_left, carouselSetUp?.primaryItem?.imgTitle)
        remoteViews.setTextViewText(R.id.carousel_image_message_left, carouselSetUp?.primaryItem?.imgMsg)
    }

    // Action codes: 1 = left arrow, 2 = right arrow, 3 = left item, 4 = right item, 8 = close
    private fun bindClickActions(remoteViews: RemoteViews) {
        remoteViews.setOnClickPendingIntent(
            R.id.carousel_arrow_right, createActionIntent(2)
        )

        remoteViews.setOnClickPendingIntent(
            R.id.carousel_arrow_left, createActionIntent(1)
        )

        remoteViews.setOnClickPendingIntent(
            R.id.carousel_layout_item_right,
            createActionIntent(4)
        )

        remoteViews.setOnClickPendingIntent(
            R.id.carousel_layout_item_left, createActionIntent(3)
        )

        remoteViews.setOnClickPendingIntent(R.id.carousel_icon_close,
            createActionIntent(8)
        )
    }

    /**
     * Each action intent carries the code and the current payload so the receiver can rebuild the
     * carousel; type falls back to CAROUSEL_PORTRAIT's type when title is null.
     */
    private fun createActionIntent(option: Int): PendingIntent {
        val intent = Intent(contextRef.get(), SMTPNActionReceiver::class.java).apply {


            val extras = Bundle().apply {
                putString( "type",
                    carouselSetUp?.title ?: NotificationType.CAROUSEL_PORTRAIT.type
                )
                putInt("carouselItemClicked", option)
                putParcelable( "com.pritanor.android.CAROUSEL_SET_UP_KEY", carouselSetUp)
            }

            putExtras(extras)
        }

        return PendingIntent.getBroadcast(
            contextRef.get(), NotificationUtils.generateNotificationId(), intent,
            PendingIntent.FLAG_ONE_SHOT
        )
    }

    /**
     * Entry point for a tapped control. State comes only from c1: carouselSetUp is cleared so
     * initSetUp adopts c1. Codes 1 and 2 scroll and repost, 3 and 4 track an item click, 8 clears,
     * and any other code, such as 5 from the body, tracks a default click.
     */
    fun handleAction(position: Int, c1: CarouselPayload) {
        carouselSetUp = null
        initSetUp(c1)

        when (position) {
            2 -> scrollForward()
            1 -> scrollBackward()
            3 -> trackImageLeftClick(c1)
            4 -> trackImageRightClick(c1)
            8 -> clearCarousel()
            else -> trackDefaultClick(c1)
        }
    }

    /**
     * Opens the deeplink with the payload's extras and records the click through EventTracker,
     * using empty values for a null campaignId or headers. Non-sticky payloads are then cleared,
     * which cancels the notification and deletes its files.
     */
    private fun trackClickEvent(contextRef: WeakReference<Context>, deeplink: String, c1: CarouselPayload) {
        contextRef.get()?.let { context ->
            NotificationUtils.openDeepLink(context, deeplink, c1.extras)

            EventTracker.getInstance(context).trackNotificationClick(
                c1.campaignId ?: "", c1.pnMeta, deeplink, c1.position, c1.headers ?: hashMapOf(), c1.retries
            )
        }

        if (!c1.sticky) clearCarousel()
    }

    /**
     * Reads the payload stored under notificationParcel, then clears it, which cancels the
     * notification and deletes its files. Without that key, whatever carouselSetUp already held is
     * cleared instead.
     */
    override fun restoreSetUp(context: Context?, extras: Bundle) {
        if (extras.containsKey("notificationParcel"))
            carouselSetUp = extras.getParcelable<Parcelable>("notificationParcel") as? CarouselPayload
        clearCarousel()
    }
}

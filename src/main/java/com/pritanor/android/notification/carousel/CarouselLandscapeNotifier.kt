/*
 * Builds and updates an expandable landscape carousel notification from push data, with arrows
 * that cycle through the carousel items. show and renderNotification check the items and may
 * download media first; then setupFromData, prepareSetUp and buildNotification turn the data into
 * a CarouselPayload and post RemoteViews. The state shared by all of these methods is
 * carouselSetUp, currentIndex and showImage. Each button carries a click code and a parcelled copy
 * of the payload. handleAction takes such a code and payload, rebuilds the state from the payload,
 * and either moves the carousel, opens a link or clears the carousel.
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
import com.pritanor.android.utility.NotificationUtils as DateFormatUtils
import java.lang.ref.WeakReference

/**
 * Holds the context only weakly, so most methods quietly do nothing or return early once the
 * context is gone.
 */
class CarouselLandscapeNotifier(private val contextRef: WeakReference<Context>) :
    BaseNotificationHandler() {
    private val logTag = CarouselLandscapeNotifier::class.java.simpleName
    /**
     * Null until prepareSetUp, initSetUp or restoreSetUp fills it; show, handleAction and
     * clearCarousel set it back to null.
     */
    private var carouselSetUp: CarouselPayload? = null
    /**
     * Position in carouselItems of the item shown as primaryItem, kept between 0 and size - 1 by
     * the wrap-around in showNext and showPrevious.
     */
    private var currentIndex = 0
    /**
     * Controls whether carousel_image is visible and is stored in the payload as autoPlay, so a
     * later broadcast can restore it through initSetUp.
     */
    private var showImage = true

    /**
     * Handles clicks that are not a carousel control. The link is read from carouselSetUp, which
     * handleAction has just set to setUp, so both refer to the same payload. Any exception from
     * tracking or opening the link is logged and swallowed.
     */
    private fun sendPendingIntent(setUp: CarouselPayload) {
        try {
            val link = carouselSetUp?.sound ?: ""
            trackClick(contextRef, link, setUp)
        } catch (exception: Exception) {
            SMTLogger.e(logTag, "Unable to send notification's pendingIntent")
        }
    }

    /**
     * Only copies when no payload is held. handleAction clears carouselSetUp first, so the payload
     * passed in always replaces earlier state, including the saved index and autoPlay flag.
     */
    private fun initSetUp(setUp: CarouselPayload) {
        if (carouselSetUp == null) {
            showImage = setUp.autoPlay
            currentIndex = setUp.index
            carouselSetUp = setUp
        }
    }

    /**
     * An empty subtitle is replaced by the app name while the context is alive. Then subtitle and
     * bigPicture are forced non-null, so later code can treat them as strings.
     */
    private fun fillDefaults() {
        if (TextUtils.isEmpty(carouselSetUp?.subtitle)) {
            val context = contextRef.get()
            context?.let {
                context.let { ctx ->
                    carouselSetUp?.subtitle = DateFormatUtils.getAppName(ctx)
                }
            }
        }

        if (carouselSetUp?.subtitle == null) carouselSetUp?.subtitle = ""
        if (carouselSetUp?.bigPicture == null) carouselSetUp?.bigPicture = ""
    }

    /**
     * Entry point for a new notification. It drops any earlier payload so that prepareSetUp builds
     * a fresh one from notifModel. An id of 0 gets a newly generated id, which is stored through
     * updateNotificationId. The context must still be alive here, because the !! and the non-null
     * cast fail otherwise.
     */
    fun show(
        notifModel: SMTNotificationData,
        notificationType: Int
    ) {
        carouselSetUp = null
        if (notifModel.notificationId == 0) {
            val nId = DateFormatUtils.generateNotificationId()
            notifModel.notificationId = nId
            updateNotificationId(contextRef.get()!!, notifModel)
        }
        val notificationManager =
            contextRef.get()?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        setNotificationManager(notificationManager)
        renderNotification(notifModel, notificationType)
    }

    /**
     * Does nothing when the carousel list is null or empty. Scheduled notifications skip the
     * download. Otherwise media is downloaded when at least one item has an image URL. Both
     * callbacks continue with setupFromData, so a failed download still shows the carousel, and
     * loadImage then falls back to a placeholder.
     */
    private fun renderNotification(
        data: SMTNotificationData,
        notificationType: Int
    ) {
        val itemJsonArray = data.mCarouselList
        if (itemJsonArray != null && itemJsonArray.isNotEmpty()) {
            // Example: items with imgUrl "" and "a" give true at the second item, and the loop
            // stops there.
            var hasImage = false
            for (item in itemJsonArray) {
                if (!TextUtils.isEmpty(item.imgUrl)) {
                    hasImage = true
                    break
                }
            }
            if (data.mIsScheduledPN == 1) {
                setupFromData(data)
            } else if (hasImage) {
                contextRef.get()?.let { MediaDownloader().download(it, data, object :
                    MediaDownloader.DownloadCallback {
                    override fun onDownloadSuccess(notification: SMTNotificationData) {
                        setupFromData(notification)
                    }

                    override fun onDownloadFailure(notification: SMTNotificationData) {
                        setupFromData(notification)
                    }
                }) }
            } else {
                // No item has an image, so carousel_image is hidden for this carousel.
                showImage = false
                setupFromData(data)
            }
        }
    }

    /**
     * Moves back with wrap-around: with 3 items, index 0 becomes 2. Passing null data and the
     * current payload makes prepareSetUp update the payload in place and clear secondaryItem.
     */
    private fun showPrevious() {
        carouselSetUp?.carouselItems?.let {
            if (currentIndex == 0) {
                currentIndex = it.size - 1
            } else {
                currentIndex -= 1
            }
            prepareSetUp(it.get(currentIndex), null, null, carouselSetUp)
        }
    }

    /**
     * Moves forward with wrap-around: with 3 items, index 2 becomes 0 and 1 becomes 2. The size
     * check skips navigation when a restored index is no longer inside the list.
     */
    private fun showNext() {
        carouselSetUp?.carouselItems?.let {
            if (it.size > currentIndex) {
                if (currentIndex == it.size - 1) {
                    currentIndex = 0
                } else {
                    currentIndex += 1
                }
                prepareSetUp(it.get(currentIndex), null, null, carouselSetUp)
            }
        }
    }

    /**
     * Arrows appear only with two or more items. The !! relies on buildNotification having already
     * returned when carouselItems is null. The message and close icon are only ever made visible
     * here, so when their conditions are false the layout's own default visibility applies.
     */
    private fun bindViewVisibility(views: RemoteViews) {
        val carouselSize = carouselSetUp?.carouselItems?.size!!
        if (carouselSize < 2) {
            views.setViewVisibility(R.id.carousel_arrow_left, View.GONE)
            views.setViewVisibility(R.id.carousel_arrow_right, View.GONE)
        } else {
            views.setViewVisibility(R.id.carousel_arrow_left, View.VISIBLE)
            views.setViewVisibility(R.id.carousel_arrow_right, View.VISIBLE)
        }
        if (!TextUtils.isEmpty(carouselSetUp?.largeIcon)) {
            views.setViewVisibility(R.id.carousel_message, View.VISIBLE)
        }
        if (TextUtils.isEmpty(carouselSetUp?.subtitle)) {
            views.setViewVisibility(R.id.carousel_title, View.GONE)
        } else {
            views.setViewVisibility(R.id.carousel_title, View.VISIBLE)
        }
        if (TextUtils.isEmpty(carouselSetUp?.primaryItem?.imgTitle)) {
            views.setViewVisibility(R.id.carousel_image_title, View.GONE)
        } else {
            views.setViewVisibility(R.id.carousel_image_title, View.VISIBLE)
        }
        if (TextUtils.isEmpty(carouselSetUp?.primaryItem?.imgMsg)) {
            views.setViewVisibility(R.id.carousel_image_message, View.GONE)
        } else {
            views.setViewVisibility(R.id.carousel_image_message, View.VISIBLE)
        }
        if (!showImage) {
            views.setViewVisibility(R.id.carousel_image, View.GONE)
        } else {
            views.setViewVisibility(R.id.carousel_image, View.VISIBLE)
        }
        if (carouselSetUp?.sticky == true) {
            views.setViewVisibility(R.id.carousel_icon_close, View.VISIBLE)
        }
    }

    /**
     * A new carousel always starts at item 0, with item 1 as secondary when it exists.
     * carouselSetUp is null after show, so prepareSetUp builds a new payload. A null list produces
     * no notification.
     */
    private fun setupFromData(data: SMTNotificationData) {
        var currentSetUp: SMTCarouselItemData?
        var secondarySetUp: SMTCarouselItemData?
        val itemList = data.mCarouselList
        currentIndex = 0
        if (itemList != null) {
            if (itemList.isNotEmpty()) {
                currentSetUp = itemList[currentIndex]
                if (itemList.size == 1) {
                    secondarySetUp = null
                } else {
                    secondarySetUp = itemList[currentIndex + 1]
                }
                prepareSetUp(currentSetUp, secondarySetUp, data, carouselSetUp)
            } else {
                // With an empty list, buildNotification later falls back to a simple notification.
                prepareSetUp(null, null, data, carouselSetUp)
            }
        }
    }

    /**
     * Works in two modes: with data and no payload it builds the payload, and with a payload it
     * updates the item fields in place. Both modes then call buildNotification. Nothing happens
     * when the context is gone.
     */
    private fun prepareSetUp(
        currentSetUp: SMTCarouselItemData?,
        secondarySetUp: SMTCarouselItemData?,
        data: SMTNotificationData?,
        setUp: CarouselPayload?
    ) {
        val context = contextRef.get()
        if (context != null) {
            val options = DateFormatUtils.getNotificationOptions(context)
            if (data != null && setUp == null) {
                // ttl holds the notification id used by notify and cancel, and retries holds the
                // scheduled flag passed to click tracking. index and autoPlay snapshot the current
                // state so that a parcelled copy can restore it.
                carouselSetUp = CarouselPayload(
                    campaignId = data.mTrid,
                    title = data.mNotificationType,
                    position = data.mSource,
                    carouselItems = data.mCarouselList,
                    subtitle = data.mTitle,
                    bigPicture = data.mMessage,
                    iconUrl = data.mTitle,
                    largeIcon = data.mMessage,
                    channelId = data.mSubtitle,
                    sound = data.mDeepLinkPath,
                    pnMeta = data.mPNMeta,
                    ttl = data.notificationId,
                    index = currentIndex,
                    priority = options.smallIconId,
                    badgeCount = options.largeIconId,
                    lightColor = options.placeHolderIcon,
                    primaryItem = currentSetUp,
                    secondaryItem = secondarySetUp,
                    autoPlay = showImage,
                    extras = data.mCustomPayload,
                    headers = data.mSmtAttributePayload,
                    dismissible = data.mSound,
                    category = data.mSoundFile,
                    tag = data.mChannelId,
                    retries = data.mIsScheduledPN,
                    sticky = data.mStickyEnabled
                )

            } else if (setUp != null) {
                // Saving the index into the payload lets the next broadcast resume from this item.
                setUp.primaryItem = currentSetUp
                setUp.secondaryItem = secondarySetUp
                setUp.index = currentIndex
                carouselSetUp = setUp
            }
            buildNotification(options, data)
        }
    }

    /**
     * Deletes each item's downloaded file, resets index and image flag, and cancels the
     * notification whose id is stored in ttl. carouselSetUp ends up null even when no payload was
     * held. Returns this so calls can be chained.
     */
    private fun clearCarousel(): CarouselLandscapeNotifier {
        var path: String?
        val setUp = carouselSetUp
        if (setUp != null) {
            val itemList = setUp.carouselItems
            if (itemList != null) {
                for (item in itemList) {
                    path = item.mMediaLocalPath
                    if (path != null) {
                        DateFormatUtils.deleteFile(path)
                    }
                }
            }
            showImage = true
            currentIndex = 0
            val notificationManager =
                contextRef.get()?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(setUp.ttl)
        }
        carouselSetUp = null
        return this
    }

    /**
     * Returns when no payload is held. data is null during navigation, so the simple fallback
     * below can only happen on the first render.
     */
    private fun buildNotification(
        options: SMTNotificationOptions,
        data: SMTNotificationData?
    ) {
        val setUp = carouselSetUp ?: return

        // Without carousel items the notification falls back to a simple one
        if (setUp.carouselItems?.size == 0) {
            val context = contextRef.get()
            if (context != null && data != null) {
                data.mNotificationType = NotificationType.SIMPLE.type
                SimpleNotificationSender().sendNotification(context, data)
            }
            return
        }

        val itemList = setUp.carouselItems ?: return
        if (itemList.isEmpty()) {
            SMTLogger.e(logTag, "Empty item array or of length less than 2")
            return
        }
        // Runs before the binds because bindViewVisibility and the builder read subtitle and
        // bigPicture.
        fillDefaults()
        val layoutRes = R.layout.notification_carousel_landscape_layout
        val mPackageName =
            contextRef.get()?.packageName
        val views = RemoteViews(mPackageName, layoutRes)
        // The order matters: the click intents parcel the current carouselSetUp, so they must be
        // created after prepareSetUp has stored the new index and items.
        bindViewVisibility(views)
        bindContent(views, options)
        bindClickIntents(views)
        // The content intent uses click code 5, which goes to sendPendingIntent.
        val notificationBuilder = contextRef.get()?.let {
            getNotificationBuilder(
                it, setUp.subtitle ?: "", setUp.bigPicture ?: "", setUp.channelId ?: "",
                createSetUpIntent(setUp), setUp
            )
        } ?: return
        // On API 24 and later the decorated style adds the system header, so the layout's own
        // large icon and the builder's large icon are removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            views.let { views.setViewVisibility(R.id.carousel_large_icon, View.GONE) }
            notificationBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            notificationBuilder.setLargeIcon(null as Bitmap?)
        }
        // The collapsed view comes from NotificationViewBuilder when it returns one, while the
        // expanded view is always the carousel layout.
        contextRef.get()?.let {
            val view =
                NotificationViewBuilder().createContentView(it.packageName, setUp.subtitle ?: "", setUp.bigPicture ?: "")
            if (view != null) {
                notificationBuilder.setCustomContentView(view)
            }
        }
        notificationBuilder.setCustomBigContentView(views)
        val notificationManager =
            contextRef.get()?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Reusing the id in ttl makes each navigation replace the posted notification instead of
        // adding another one.
        notificationManager.notify(setUp.ttl, notificationBuilder.build())
    }

    private fun handleImageClick(setUp: CarouselPayload) {
        // Opens the primary item's own deep link, or "" when it has none.
        val link = carouselSetUp?.primaryItem?.imgDeeplink ?: ""
        trackClick(contextRef, link, setUp)
    }

    private fun createSetUpIntent(setUp: CarouselPayload): PendingIntent {
        val intent = Intent(contextRef.get(), SMTPNActionReceiver::class.java)
        val extras = Bundle()
        extras.putString("trid", setUp.campaignId)
        extras.putString("type", setUp.title)
        // 5 is not a carousel control, so handleAction treats it as a plain notification click
        extras.putInt("carouselItemClicked", 5)
        extras.putParcelable("com.pritanor.android.CAROUSEL_SET_UP_KEY", carouselSetUp)
        intent.putExtras(extras)
        // A freshly generated request code keeps each PendingIntent distinct, so intents made for
        // earlier items do not replace this one. FLAG_ONE_SHOT lets it fire once.
        return PendingIntent.getBroadcast(
            contextRef.get(),
            DateFormatUtils.generateNotificationId(),
            intent,
            PendingIntent.FLAG_ONE_SHOT
        )
    }

    /**
     * Prefers the item's downloaded file. If there is none, it uses the placeholder resource, then
     * the large icon resource. It returns null when there is no file and the context is gone.
     */
    private fun loadImage(data: SMTCarouselItemData, options: SMTNotificationOptions): Bitmap? {
        var bitmap: Bitmap? = null
        if (!TextUtils.isEmpty(data.mMediaLocalPath)) {
            bitmap = DateFormatUtils.loadBitmap(data.mMediaLocalPath!!)
        }
        bitmap?.let {
            return bitmap
        }
        contextRef.get()?.let {
            bitmap =
                DateFormatUtils.getBitmapFromResource(it, options.placeHolderIcon)
                    ?: DateFormatUtils.getBitmapFromResource(it, options.largeIconId)
        }
        return bitmap
    }

    /**
     * The main image is set only when a primary item exists. The title and message texts go
     * through formatText, while the item title and message are set raw.
     */
    private fun bindContent(views: RemoteViews, options: SMTNotificationOptions) {
        val currentSetUp =
            carouselSetUp?.primaryItem
        currentSetUp?.let {
            views.setImageViewBitmap(R.id.carousel_image, loadImage(it, options))
        }
        contextRef.get()?.let {
            views.setImageViewBitmap(
                R.id.carousel_large_icon,
                DateFormatUtils.getBitmapFromResource(it, options.smallIconId)
            )
        }
        views.setTextViewText(R.id.carousel_title, DateFormatUtils.formatText(carouselSetUp?.iconUrl))
        views.setTextViewText(R.id.carousel_message, DateFormatUtils.formatText(carouselSetUp?.largeIcon))
        views.setTextViewText(R.id.carousel_image_title, carouselSetUp?.primaryItem?.imgTitle)
        views.setTextViewText(R.id.carousel_image_message, carouselSetUp?.primaryItem?.imgMsg)
    }

    // Click codes: 1 left arrow, 2 right arrow, 3 carousel item, 8 close of a sticky carousel
    private fun bindClickIntents(views: RemoteViews) {
        // Each control gets its own one-shot broadcast with its click code and a snapshot of the
        // payload, including the index that is currently shown.
        val inRight = createActionIntent(2)
        views.setOnClickPendingIntent(R.id.carousel_arrow_right, inRight)
        val inLeft = createActionIntent(1)
        views.setOnClickPendingIntent(R.id.carousel_arrow_left, inLeft)
        val pendingIntent = createActionIntent(3)
        views.setOnClickPendingIntent(R.id.carousel_layout_item, pendingIntent)
        val deleteStickyCarouselPendingIntent =
            createActionIntent(8)
        views.setOnClickPendingIntent(R.id.carousel_icon_close, deleteStickyCarouselPendingIntent)
    }

    private fun createActionIntent(extra: Int): PendingIntent {
        val intent = Intent(contextRef.get(), SMTPNActionReceiver::class.java)
        val extras = Bundle()
        // The type falls back to CAROUSEL_PORTRAIT when no payload title is held.
        extras.putString(
            "type",
            carouselSetUp?.title ?: NotificationType.CAROUSEL_PORTRAIT.type
        )
        extras.putInt("carouselItemClicked", extra)
        extras.putParcelable("com.pritanor.android.CAROUSEL_SET_UP_KEY", carouselSetUp)
        intent.putExtras(extras)
        return PendingIntent.getBroadcast(
            contextRef.get(),
            DateFormatUtils.generateNotificationId(),
            intent,
            PendingIntent.FLAG_ONE_SHOT
        )
    }

    /**
     * Clearing the state first means that only the payload parcelled into the clicked intent
     * decides what happens. This also works when this instance did not post the notification.
     * Navigation posts the notification again through prepareSetUp with null data.
     */
    fun handleAction(extra: Int, setUp: CarouselPayload) {
        carouselSetUp = null
        initSetUp(setUp)
        when (extra) {
            2 -> {
                showNext()
            }
            1 -> {
                showPrevious()
            }
            3 -> {
                handleImageClick(setUp)
            }
            8 -> {
                clearCarousel()
            }
            else -> sendPendingIntent(setUp)
        }
    }

    /**
     * Opens the link with the payload extras and records the click with its campaign and payload
     * metadata. A non-sticky carousel is then cancelled and its files deleted, while a sticky one
     * stays until code 8 arrives.
     */
    private fun trackClick(
        contextRef: WeakReference<Context>,
        link: String,
        setUp: CarouselPayload
    ) {
        contextRef.get()?.let { ctx ->
            DateFormatUtils.openDeepLink(ctx, link, setUp.extras)
            EventTracker.getInstance(ctx).trackNotificationClick(
                setUp.campaignId ?: "",
                setUp.pnMeta,
                link,
                setUp.position,
                setUp.headers ?: HashMap(),
                setUp.retries
            )
        }
        if (!setUp.sticky)
            clearCarousel()
    }

    /**
     * Restores the payload from "notificationParcel" when present; a value of another type becomes
     * null through as?. clearCarousel then cancels the notification and deletes its files. Without
     * that key, only a payload already held is cleared.
     */
    override fun restoreSetUp(context: Context?, extras: Bundle) {
        if (extras.containsKey("notificationParcel")) {
            @Suppress("deprecation") val parcelImage: Parcelable? =
                extras.getParcelable("notificationParcel")
            carouselSetUp = parcelImage as? CarouselPayload
        }
        clearCarousel()
    }

}

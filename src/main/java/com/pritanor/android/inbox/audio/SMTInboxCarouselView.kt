/*
 * Shows an inbox notification's carousel in one of two layouts: a portrait layout with two items
 * side by side, or a landscape layout with one item, chosen from the notification type in
 * setNotificationData. Binding resets the page index, inflates the chosen layout, fills the texts
 * and the first item or pair, wires the arrows to wrap-around paging, then calls refreshCarousel.
 * refreshCarousel draws placeholder images first, then either shows local media at once or shows
 * progress bars and starts a MediaDownloader whose callback redraws the current items. All helpers
 * share currentIndex and isPortrait, and isPortrait must be set before any helper touches
 * portraitView or landscapeView.
 */
package com.pritanor.android.inbox.audio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.pritanor.android.R
import com.pritanor.android.media.MediaDownloader
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.notification.NotificationType
import com.pritanor.android.notification.models.SMTCarouselItemData
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.NotificationUtils

internal class SMTInboxCarouselView : BaseNotificationView {

    /**
     * Index of the landscape item shown, or of the left item of the portrait pair; each paging
     * method keeps it between 0 and list size minus 1.
     */
    private var currentIndex = 0
    /**
     * Only the view of the current mode is inflated in a binding, and reading a lateinit that was
     * never set throws, so helpers pick one of the two views through isPortrait.
     */
    private lateinit var portraitView: View
    private lateinit var landscapeView: View
    /**
     * Set in setNotificationData before setupPortraitView or setupLandscapeView runs, because the
     * helpers those call already branch on it.
     */
    private var isPortrait = false


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    /**
     * Moves forward one item with wrap-around; with 3 items, an index of 2 becomes 0.
     */
    private fun showNextLandscapeItem() {
        resetDeepLink()
        currentIndex = if (currentIndex == mNotificationData.mCarouselList!!.size - 1) 0 else currentIndex + 1
        setLandscapeViewDetails(mNotificationData.mCarouselList!![currentIndex])
    }

    /**
     * Moves back one item with wrap-around; with 3 items, an index of 0 becomes 2.
     */
    private fun showPreviousLandscapeItem() {
        resetDeepLink()
        currentIndex = if (currentIndex == 0) mNotificationData.mCarouselList!!.size - 1 else currentIndex - 1
        setLandscapeViewDetails(mNotificationData.mCarouselList!![currentIndex])
    }

    private fun showPreviousPortraitPair() {
        // Kotlin's mod keeps the result between 0 and size minus 1 even for negative input; with 5
        // items and index 0, (0 - 2).mod(5) is 3, which gives the pair 3 and 4.
        currentIndex = (currentIndex - 2).mod(mNotificationData.mCarouselList!!.size)
        var nextIndex = (currentIndex + 1)
        // The right slot wraps to the start, so with 5 items and index 4 the pair is 4 and 0.
        if (nextIndex >= mNotificationData.mCarouselList!!.size) {
            nextIndex = 0
        }

        resetDeepLink()
        setPortraitItems(
            mNotificationData.mCarouselList!![currentIndex],
            mNotificationData.mCarouselList!![nextIndex]
        )
    }

    private fun showNextPortraitPair() {
        resetDeepLink()
        // Steps forward by two; with 5 items the pairs run (0,1), (2,3), (4,0), then 6 mod 5 = 1
        // gives (1,2), so with an odd size the starting offset shifts after each lap.
        currentIndex = (currentIndex + 2).mod(mNotificationData.mCarouselList!!.size)
        var nextIndex = (currentIndex + 1)
        if (nextIndex > mNotificationData.mCarouselList!!.size - 1) {
            nextIndex = 0
        }
        setPortraitItems(
            mNotificationData.mCarouselList!![currentIndex],
            mNotificationData.mCarouselList!![nextIndex]
        )
    }


    override fun setNotificationData(notification: SMTNotificationData) {
        // The same view can be bound again to another notification, so paging state is reset
        // and the layout of the earlier binding removed before setData runs.
        currentIndex = 0
        isPortrait = false
        removeAllViews()
        setData(notification)

        // With a null or empty list, no layout is inflated and nothing more is shown.
        if (mNotificationData.mCarouselList != null && mNotificationData.mCarouselList!!.size > 0) {
            // Only the portrait type selects the portrait layout; every other type falls through
            // to landscape.
            if (notification.mNotificationType == NotificationType.CAROUSEL_PORTRAIT.type) {
                isPortrait = true
                setupPortraitView()
            } else {
                isPortrait = false
                setupLandscapeView()
            }
        } else {
            SMTLogger.e("SMTInboxCarouselView", "No carousel item to display")
            return
        }
        // Reached only with a non-empty list, after the layout for the chosen mode exists.
        refreshCarousel()
    }

    private fun setupPortraitView() {
        // Inflate with a non-null root attaches the layout to this view and returns the root, so
        // portraitView is this view itself, and the removeAllViews call in setNotificationData is
        // what clears an earlier layout.
        portraitView = LayoutInflater.from(context).inflate(R.layout.inbox_carousel_portrait_layout, this)
        applyStatusBackground()

        portraitView.findViewById<TextView>(R.id.tv_portrait_carousel_title).text = mNotificationData.mTitle
        portraitView.findViewById<TextView>(R.id.tv_portrait_carousel_content).text = mNotificationData.mMessage
        portraitView.findViewById<TextView>(R.id.tv_portrait_carousel_time).text =
            NotificationUtils.formatTimestamp(mNotificationData.mPublishedTimeStamp)

        // An item is taken only if its index is within the list. With 1 item, item2 is null and the
        // right slot is hidden.
        val item1 = if (currentIndex < mNotificationData.mCarouselList!!.size)
            mNotificationData.mCarouselList!![currentIndex] else null
        val item2 = if ((currentIndex + 1) < mNotificationData.mCarouselList!!.size)
            mNotificationData.mCarouselList!![currentIndex + 1] else null

        setPortraitItems(item1, item2)

        // The arrows page only with three or more items; with two items both are already on
        // screen, so the arrows are disabled.
        if (mNotificationData.mCarouselList!!.size > 2) {
            portraitView.findViewById<ImageView>(R.id.iv_portrait_left_carousel_arrow).setOnClickListener {
                showPreviousPortraitPair()
            }

            portraitView.findViewById<ImageView>(R.id.iv_portrait_right_carousel_arrow).setOnClickListener {
                showNextPortraitPair()
            }
        } else {
            portraitView.findViewById<ImageView>(R.id.iv_portrait_left_carousel_arrow).isEnabled = false
            portraitView.findViewById<ImageView>(R.id.iv_portrait_right_carousel_arrow).isEnabled = false
        }
    }

    private fun setupLandscapeView() {
        // As in setupPortraitView, landscapeView is this view after inflate, with the landscape
        // layout attached.
        landscapeView = LayoutInflater.from(context).inflate(R.layout.inbox_carousel_landscape_layout, this)
        applyStatusBackground()
        setLandscapeClickListener()

        landscapeView.findViewById<TextView>(R.id.tv_landscape_carousel_title).text = mNotificationData.mTitle
        landscapeView.findViewById<TextView>(R.id.tv_landscape_carousel_content).text = mNotificationData.mMessage
        landscapeView.findViewById<TextView>(R.id.tv_landscape_carousel_time).text =
            NotificationUtils.formatTimestamp(mNotificationData.mPublishedTimeStamp)

        // currentIndex is 0 here after the reset in setNotificationData, so the first item is
        // shown.
        setLandscapeViewDetails(mNotificationData.mCarouselList!![currentIndex])


        // A single item leaves nothing to page to, so the arrows are disabled instead of wired.
        if (mNotificationData.mCarouselList!!.size > 1) {
            landscapeView.findViewById<ImageView>(R.id.iv_landscape_carousel_left_arrow).setOnClickListener {
                showPreviousLandscapeItem()
            }
            landscapeView.findViewById<ImageView>(R.id.iv_landscape_carousel_right_arrow).setOnClickListener {
                showNextLandscapeItem()
            }
        } else {
            landscapeView.findViewById<ImageView>(R.id.iv_landscape_carousel_left_arrow).isEnabled = false
            landscapeView.findViewById<ImageView>(R.id.iv_landscape_carousel_right_arrow).isEnabled = false
        }
    }

    private fun setLandscapeClickListener() {
        // Landscape has no per-item click target, so a click anywhere uses the notification-level
        // deep link.
        landscapeView.setOnClickListener {
            onItemClicked(mNotificationData.mDeepLinkPath)
        }
    }

    /**
     * Called again on every page change because each listener holds the item it was built with;
     * setOnClickListener replaces the listener of the previous pair.
     */
    private fun setPortraitClickListeners(item1: SMTCarouselItemData?, item2: SMTCarouselItemData?) {
        portraitView.setOnClickListener {
            onItemClicked(mNotificationData.mDeepLinkPath)
        }

        item1?.let {
            portraitView.findViewById<LinearLayout>(R.id.ll_portrait_left_item_layout)
                .setOnClickListener(CarouselLeftClickListener(it, this))
        }
        item2?.let {
            portraitView.findViewById<LinearLayout>(R.id.ll_portrait_right_carousel_layout)
                .setOnClickListener(CarouselRightClickListener(it, this))
        }
    }

    /**
     * loadCarouselImages ignores its third argument in landscape mode, so null is passed.
     */
    private fun setLandscapeViewDetails(carouselItemdata: SMTCarouselItemData) {
        loadCarouselImages(true, carouselItemdata, null)
        landscapeView.findViewById<TextView>(R.id.tv_landscape_carousel_image_title).text = carouselItemdata.imgTitle
        landscapeView.findViewById<TextView>(R.id.tv_landscape_carousel_image_description).text =
            carouselItemdata.imgMsg
    }

    /**
     * Used for the first pair and for every page change; item2 is null only when the list has one
     * item, because the paging methods always wrap nextIndex into range.
     */
    private fun setPortraitItems(item1: SMTCarouselItemData?, item2: SMTCarouselItemData?) {
        setPortraitClickListeners(item1, item2)
        loadCarouselImages(true, item1, item2)

        item1?.let {
            portraitView.findViewById<TextView>(R.id.tv_portrait_left_carousel_title).text = it.imgTitle
            portraitView.findViewById<TextView>(R.id.tv_portrait_left_carousel_content).text = it.imgMsg
        }

        item2?.let {
            portraitView.findViewById<TextView>(R.id.tv_portrait_right_carousel_title).text = it.imgTitle
            portraitView.findViewById<TextView>(R.id.tv_portrait_right_carousel_content).text = it.imgMsg
        }

        // INVISIBLE rather than GONE keeps the right slot's space in the layout while it has no
        // item.
        if (item2 == null) {
            portraitView.findViewById<LinearLayout>(R.id.ll_portrait_right_carousel_layout).visibility = View.INVISIBLE
        } else {
            portraitView.findViewById<LinearLayout>(R.id.ll_portrait_right_carousel_layout).visibility = View.VISIBLE
        }
    }

    /**
     * Placeholders replace whatever setup drew for the current item or pair. isMediaMissing
     * returns true only when every item already has a local path, and in that case those files are
     * shown without a download; otherwise the progress bars stay up until a download callback
     * hides them.
     */
    private fun refreshCarousel() {
        getCarouselPair(mNotificationData)?.let {
            loadCarouselImages(false, it.first, it.second)
        }

        if (isMediaMissing()) {
            getCarouselPair(mNotificationData)?.let {
                loadCarouselImages(true, it.first, it.second)
            }
            hideProgressBars()
        } else {
            showProgressBars()
            downloadMedia()
        }
    }

    /**
     * Portrait has one bar per slot and landscape has a single bar; isPortrait picks which
     * inflated view is touched.
     */
    private fun showProgressBars() {
        if (isPortrait) {
            portraitView.findViewById<ProgressBar>(R.id.left_loading_progressBar).visibility = View.VISIBLE
            portraitView.findViewById<ProgressBar>(R.id.right_loading_progressBar).visibility = View.VISIBLE
        } else {
            landscapeView.findViewById<ProgressBar>(R.id.landscape_carouel_loading_progressBar).visibility =
                View.VISIBLE
        }
    }

    private fun hideProgressBars() {
        if (isPortrait) {
            portraitView.findViewById<ProgressBar>(R.id.left_loading_progressBar).visibility = View.GONE
            portraitView.findViewById<ProgressBar>(R.id.right_loading_progressBar).visibility = View.GONE
        } else {
            landscapeView.findViewById<ProgressBar>(R.id.landscape_carouel_loading_progressBar).visibility = View.GONE
        }
    }

    private fun downloadMedia() {
        // Marks the data as inbox content before it is handed to MediaDownloader.
        mNotificationData.mIsForInbox = true
        // The flag lives on the notification object, not on the view, so binding the same data
        // again does not start a second download while one is running.
        if (!mNotificationData.mIsDownloadInProgress) {
            mNotificationData.mIsDownloadInProgress = true
            val downloader = MediaDownloader()
            downloader.download(context, mNotificationData, object : MediaDownloader.DownloadCallback {
                override fun onDownloadSuccess(notification: SMTNotificationData) {
                    // A callback may arrive after this view was bound to another notification; the
                    // mTrid match drops results for data no longer shown.
                    if (notification.mTrid == mNotificationData.mTrid) {
                        mNotificationData.mIsDownloadInProgress = false
                        // The returned object replaces the bound data, so later paging reads the
                        // local media paths it carries.
                        mNotificationData = notification
                        getCarouselPair(notification)?.let {
                            loadCarouselImages(true, it.first, it.second)
                        }
                        hideProgressBars()
                    }
                }

                override fun onDownloadFailure(notification: SMTNotificationData) {
                    // The flag on the callback's object is cleared in every case, so a later
                    // binding can retry; the view is changed only if it still shows that
                    // notification.
                    notification.mIsDownloadInProgress = false
                    if (notification.mTrid == mNotificationData.mTrid) {
                        hideProgressBars()
                        mNotificationData.mIsDownloadInProgress = false
                    }
                }
            })
        }
    }

    /**
     * Every paging method calls this before showing new items; what a null link does is left to
     * onItemClicked.
     */
    private fun resetDeepLink() {
        onItemClicked(null)
    }

    // Returns false as soon as a carousel item has no local media path; true otherwise or without a list.
    private fun isMediaMissing(): Boolean {
        mNotificationData.mCarouselList?.forEach {
            if (it.mMediaLocalPath.isNullOrEmpty()) {
                return false
            }
        } ?: return true

        return true
    }


    /**
     * Returns null when data is a different notification from the bound one; the pair itself is
     * always read from mNotificationData at currentIndex.
     */
    private fun getCarouselPair(data: SMTNotificationData): Pair<SMTCarouselItemData?, SMTCarouselItemData?>? {
        return if (data.mTrid == mNotificationData.mTrid) {
            val item1 = mNotificationData.mCarouselList?.get(currentIndex)
            var item2: SMTCarouselItemData? = null
            // The right item is looked up only in portrait, under the same within-the-list rule as
            // setupPortraitView.
            if (isPortrait && (currentIndex + 1) < mNotificationData.mCarouselList!!.size) {
                item2 = mNotificationData.mCarouselList?.get(currentIndex + 1)
            }
            Pair(item1, item2)
        } else {
            null
        }
    }


    /**
     * When isDownloadSuccess is true, each non-null item's bitmap is drawn from its
     * mMediaLocalPath; when it is false, the items are ignored and every slot of the current mode
     * gets the configured placeholder icon.
     */
    private fun loadCarouselImages(
        isDownloadSuccess: Boolean,
        item1: SMTCarouselItemData?,
        item2: SMTCarouselItemData?
    ) {
        if (isDownloadSuccess) {
            if (isPortrait) {
                item1?.let {
                    portraitView.findViewById<ImageView>(R.id.iv_portrait_left_carousel_image).setImageBitmap(
                        NotificationUtils.loadBitmap(it.mMediaLocalPath)
                    )
                }

                item2?.let {
                    portraitView.findViewById<ImageView>(R.id.iv_portrait_right_carousel_image).setImageBitmap(
                        NotificationUtils.loadBitmap(it.mMediaLocalPath)
                    )
                }
            } else {
                item1?.let {
                    landscapeView.findViewById<ImageView>(R.id.iv_landscape_carousel_image).setImageBitmap(
                        NotificationUtils.loadBitmap(it.mMediaLocalPath)
                    )
                }
            }
        } else {
            // The placeholder icon is read from the notification options on each call.
            val options = NotificationUtils.getNotificationOptions(context)
            if (isPortrait) {
                portraitView.findViewById<ImageView>(R.id.iv_portrait_left_carousel_image).setImageBitmap(
                    NotificationUtils.getBitmapFromResource(
                        context,
                        options.placeHolderIcon
                    )
                )
                portraitView.findViewById<ImageView>(R.id.iv_portrait_right_carousel_image).setImageBitmap(
                    NotificationUtils.getBitmapFromResource(
                        context,
                        options.placeHolderIcon
                    )
                )
            } else {
                landscapeView.findViewById<ImageView>(R.id.iv_landscape_carousel_image).setImageBitmap(
                    NotificationUtils.getBitmapFromResource(context, options.placeHolderIcon)
                )
            }
        }
    }
}

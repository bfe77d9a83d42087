package com.pritanor.android.inbox.audio

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.pritanor.android.R
import com.pritanor.android.media.MediaDownloader
import com.pritanor.android.storage.inbox.InboxCleaner
import com.pritanor.android.notification.SMTNotificationOptions
import com.pritanor.android.notification.gif.GifFrameLoader
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.NotificationUtils

/**
 * View for showing gif image in inbox
 * Layout file - inbox_gif_message_layout
 */
internal class GifInboxView(context: Context, attrs: AttributeSet?) :
    BaseNotificationView(context, attrs) {

    private lateinit var imageInboxView: View
    private var notificationOptions: SMTNotificationOptions
    private var placeholderBitmap: Bitmap
    private val handler: Handler
    private var gifLoader: GifFrameLoader? = null
    private lateinit var gifImageView: AppCompatImageView

    init {
        inflateLayout()
        notificationOptions = NotificationUtils.getNotificationOptions(context)
        placeholderBitmap = NotificationUtils.getBitmapFromResource(context, notificationOptions.placeHolderIcon)
        handler = Handler(Looper.getMainLooper())
    }

    /**
     * Method is used to inflate layout
     */
    private fun inflateLayout() {
        imageInboxView = LayoutInflater.from(context).inflate(R.layout.inbox_gif_message_layout, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        gifImageView = findViewById<AppCompatImageView>(R.id.iv_gif_image_view)
    }

    private fun loadGifAnimation() {
        startGifFrameLoading(true)
    }

    /**
     * Method is used to set click listener on notification root layout
     */
    private fun setClickListeners() {
        // The deep link is read when clicked, so it follows whatever data is bound at that time.
        imageInboxView.setOnClickListener { onItemClicked(mNotificationData.mDeepLinkPath) }

        findViewById<AppCompatImageView>(R.id.iv_gif_play_icon).setOnClickListener { stopGifPlayback() }
    }

    /**
     * Method is used to bind title, message, timestamp to notification view
     */
    private fun bindTextFields() {
        imageInboxView.findViewById<AppCompatTextView>(R.id.tv_gif_title).text =
            mNotificationData.mTitle
        imageInboxView.findViewById<AppCompatTextView>(R.id.tv_gif_timestamp).text =
            NotificationUtils.formatTimestamp(mNotificationData.mPublishedTimeStamp)
        imageInboxView.findViewById<AppCompatTextView>(R.id.tv_gif_message).text =
            mNotificationData.mMessage
    }

    /**
     * Method is used to show progress bar while downloading image
     */
    private fun showProgressBar() {
        imageInboxView.findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.VISIBLE
    }

    /**
     * Method is used to dismiss progress bar
     */
    private fun hideProgressBar() {
        imageInboxView.findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.GONE
    }

    /**
     *  Method is used to assign the actual data to the notification in inbox
     *  Here [mNotificationData] is the object for lib level notification data
     */
    override fun setNotificationData(notification: SMTNotificationData) {
        // setData must run first; every later step reads mNotificationData.
        setData(notification)
        bindTextFields()
        setClickListeners()
        applyStatusBackground()
        loadGifMedia()
    }

    /**
     * if gif file is not present,
     * download gif from server
     **/
    private fun downloadGifMedia() {
        mNotificationData.mIsForInbox = true
        // The in-progress flag lives on the shared notification data, so rebinding the same item
        // does not start a second download.
        if (!mNotificationData.mIsDownloadInProgress) {
            mNotificationData.mIsDownloadInProgress = true

            MediaDownloader().also { downloader ->
                downloader.download(context, mNotificationData, object : MediaDownloader.DownloadCallback {
                    override fun onDownloadSuccess(notification: SMTNotificationData) {
                        // The same view can be rebound to another notification before the download
                        // ends; the transaction id check drops results that belong to a previous
                        // binding.
                        if (notification.mTrid == mNotificationData.mTrid) {
                            mNotificationData.mIsDownloadInProgress = false
                            hideProgressBar()
                            // The downloaded data replaces the bound data so that
                            // startGifFrameLoading reads the new local path.
                            setData(notification)
                            loadGifAnimation()
                        }
                    }

                    override fun onDownloadFailure(notification: SMTNotificationData) {
                        notification.mIsDownloadInProgress = false
                        if (notification.mTrid == mNotificationData.mTrid) {
                            hideProgressBar()
                            mNotificationData.mIsDownloadInProgress = false
                        }
                    }
                })
            }
        }
    }

    /**
     * Method is used to set gif bitmap to imageview
     * Also checks if gif is present in local path or it's not yet downloaded
     */
    private fun loadGifMedia() {
        gifLoader?.stop()
        gifLoader = null
        val imageLoadOption = NotificationUtils.getNotificationOptions(context)
        val imageBitmap: Bitmap = NotificationUtils.getBitmapFromResource(context, imageLoadOption.placeHolderIcon)
        // The placeholder is posted first so a recycled view never shows the previous item's frame
        // while this one loads or downloads.
        showGifFrame(imageBitmap, false)
        // An empty or null local path means the gif is not on disk yet.
        if (mNotificationData.mMediaLocalPath.isNullOrEmpty()) {
            showProgressBar()
            downloadGifMedia()
        } else {
            hideProgressBar()
            startGifFrameLoading(true)
        }
    }

    /**
     * toggles from start to stop gif playback
     */
    private fun stopGifPlayback() {
        // Passes a null deep link so the tap still counts as an item click without navigating.
        onItemClicked(null)
        // Tapping the play icon toggles: a running loader is stopped and dropped back to the still
        // frame, otherwise playback restarts without replacing the stored first frame.
        if (gifLoader != null && gifLoader?.isAnimating() == true) {
            showGifFrame(placeholderBitmap, true)
            gifLoader?.stop()
            gifLoader = null
            setGifPlayIconVisible(true)
        } else {
            setGifPlayIconVisible(false)
            startGifFrameLoading(false)
        }
    }

    /**
     * Shows the given frame and the play icon state on the main thread
     */
    private fun showGifFrame(gifBitmap: Bitmap, showGifPlayIcon: Boolean) {
        // Frame callbacks may arrive off the main thread; posting to the main looper keeps view
        // updates on the UI thread.
        handler.post {
            gifImageView.setImageBitmap(gifBitmap)
            setGifPlayIconVisible(showGifPlayIcon)
        }
    }

    /**
     * Starts loading gif file to show on notification view
     */
    private fun startGifFrameLoading(isUpdateFirstFrame: Boolean) {
        GifFrameLoader().also { gifLoader ->
            this.gifLoader = gifLoader
            gifLoader.setFrameCallback(object : GifFrameLoader.FrameCallback {
                override fun onFrameAvailable(bitmap: Bitmap?) {
                    bitmap?.let {
                        // Recomputed on every frame; with isUpdateFirstFrame the first frame alone
                        // is shown and playback stops at once, giving a still preview image.
                        var isGifEnds =
                            this@GifInboxView.gifLoader != null && this@GifInboxView.gifLoader!!.getCurrentFrameIndex() == this@GifInboxView.gifLoader!!.getFrameCount()!! - 1
                        if (isGifEnds || isUpdateFirstFrame) {
                            // Forced true so the play icon is shown whenever loading stops, at the
                            // last frame or after the single preview frame.
                            isGifEnds = true
                            this@GifInboxView.gifLoader?.stop()
                            this@GifInboxView.gifLoader = null
                        }
                        if (isUpdateFirstFrame) {
                            // The first decoded frame replaces the placeholder, so stopping
                            // playback later shows this frame instead of the generic icon.
                            this@GifInboxView.placeholderBitmap = it
                        }
                        showGifFrame(it, isGifEnds)
                    }
                }
            })
        }
        // The source is set after the callback is attached, so the first frame is not missed.
        gifLoader?.setData(InboxCleaner.readFile(mNotificationData.mMediaLocalPath))
        gifLoader?.start()
    }


    /**
     * Set visible or invisible on play pause icon layer
     */
    private fun setGifPlayIconVisible(showGifIcon: Boolean) {
        if (showGifIcon) findViewById<AppCompatImageView>(R.id.iv_gif_play_icon).visibility = View.VISIBLE else
            findViewById<AppCompatImageView>(R.id.iv_gif_play_icon).visibility = View.INVISIBLE
    }


}

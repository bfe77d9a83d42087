package com.pritanor.android.inbox.audio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.pritanor.android.R
import com.pritanor.android.media.MediaDownloader
import com.pritanor.android.notification.models.SMTActionButtonData
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.NotificationUtils

/**
 * View for showing image in inbox
 * Layout file - inbox_image_message_layout
 */
internal class ImageInboxView(context: Context, attrs: AttributeSet?) :
    BaseNotificationView(context, attrs) {

    init {
        inflateLayout()
    }

    private lateinit var mView: View

    /**
     * Method is used to inflate layout
     */
    private fun inflateLayout() {
        mView = LayoutInflater.from(context).inflate(R.layout.inbox_image_message_layout, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
    }

    /**
     * Method is used to dismiss progress bar
     */
    private fun hideProgressBar() {
        mView.findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.GONE
    }

    /**
     * Method is used to show progress bar while downloading image
     */
    private fun showProgressBar() {
        mView.findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.VISIBLE
    }


    /**
     * Method is called to dynamically bind action buttons
     * for zero action button hide the action layout container
     * for one action button show only left side TextView
     * for two action buttons show left and middle TextView
     * for three action buttons show left, middle and right side TextView
     */
    private fun bindActionButtons() {

        // With no buttons the whole row is removed from the layout rather than left empty.
        if (mNotificationData.mActionButtonList.isNullOrEmpty()) {
            mView.findViewById<LinearLayout>(R.id.image_action_layout).visibility = View.GONE
        } else {
            mView.findViewById<LinearLayout>(R.id.image_action_layout).visibility = View.VISIBLE
            // All three slots are reset before binding, so a recycled view never keeps a button
            // from an earlier item. Invisible, not gone, keeps the slots at fixed positions.
            hideActionButtons()
            mNotificationData.mActionButtonList?.let { actionButtonList ->
                for ((index, actionButtonItem) in actionButtonList.withIndex()) {
                    // Only the first three buttons are shown; any further entries are ignored.
                    when (index + 1) {
                        1 -> bindActionButton(R.id.tv_image_left_action, actionButtonItem)
                        2 -> bindActionButton(R.id.tv_image_middle_action, actionButtonItem)
                        3 -> bindActionButton(R.id.tv_image_right_action, actionButtonItem)
                    }
                }
            }
        }
    }


    /**
     * Method is used to bind action button views
     */
    private fun bindActionButton(
        viewid: Int,
        actionButtonItem: SMTActionButtonData
    ) {
        // A missing view id yields null and the button is skipped silently.
        mView.findViewById<AppCompatTextView>(viewid)?.let { actionButton ->
            actionButton.text = actionButtonItem.actionName
            actionButton.visibility = View.VISIBLE
            actionButton.setOnClickListener { onItemClicked(actionButtonItem.actionDeeplink) }
        }
    }

    /**
     * Method is used to hide all type action buttons
     */
    private fun hideActionButtons() {
        mView.findViewById<AppCompatTextView>(R.id.tv_image_left_action).visibility =
            View.INVISIBLE
        mView.findViewById<AppCompatTextView>(R.id.tv_image_middle_action).visibility =
            View.INVISIBLE
        mView.findViewById<AppCompatTextView>(R.id.tv_image_right_action).visibility =
            View.INVISIBLE
    }

    /**
     * Method is used to set click listener on notification root layout
     */
    private fun setClickListeners() {
        mView.setOnClickListener { onItemClicked(mNotificationData.mDeepLinkPath) }
    }

    /**
     * Method is used to bind title, message, timestamp to notification view
     */
    private fun bindTextFields() {
        mView.findViewById<AppCompatTextView>(R.id.tv_image_title).text =
            mNotificationData.mTitle
        mView.findViewById<AppCompatTextView>(R.id.tv_image_timestamp).text =
            NotificationUtils.formatTimestamp(mNotificationData.mPublishedTimeStamp)
        mView.findViewById<AppCompatTextView>(R.id.tv_image_message).text =
            mNotificationData.mMessage
    }

    /**
     * Method is called if image bitmap is not present,
     * Method is used to download Image from the server
     */
    private fun downloadImageMedia() {
        mNotificationData.mIsForInbox = true
        // The flag is kept on the notification data, so repeated binding of the same item starts
        // at most one download.
        if (!mNotificationData.mIsDownloadInProgress) {
            mNotificationData.mIsDownloadInProgress = true

            MediaDownloader().also { downloader ->
                downloader.download(context, mNotificationData, object : MediaDownloader.DownloadCallback {
                    override fun onDownloadSuccess(notification: SMTNotificationData) {
                        // The view may have been rebound to another notification during the
                        // download; only a matching transaction id updates what is shown.
                        if (notification.mTrid == mNotificationData.mTrid) {
                            mNotificationData.mIsDownloadInProgress = false
                            hideProgressBar()
                            // Swapping in the returned data gives setBitmapImage the new local
                            // path before it decodes.
                            mNotificationData = notification
                            setBitmapImage(true)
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
     * Method is used to set imageView to the image bitmap
     * Also checks if image is present in local path or it's not yet downloaded
     */
    private fun loadImageMedia() {
        // The placeholder is set first so a recycled view drops the previous item's image before
        // the media is ready.
        setBitmapImage(false)
        if (mNotificationData.mMediaLocalPath.isNullOrEmpty()) {
            showProgressBar()
            downloadImageMedia()
        } else {
            hideProgressBar()
            setBitmapImage(true)
        }
    }

    /**
     * Method is used to set bitmap to notification imageview
     */
    private fun setBitmapImage(isDownloadSuccess: Boolean) {
        // The true branch asserts the local path is non-null; callers pass true only once the path
        // is present or a download succeeded.
        if (isDownloadSuccess) {
            findViewById<AppCompatImageView>(R.id.iv_image_view).setImageBitmap(
                NotificationUtils.loadBitmap(
                    mNotificationData.mMediaLocalPath!!
                )
            )
        } else {
            val imageLoadOption =
                NotificationUtils.getNotificationOptions(this@ImageInboxView.context)
            findViewById<AppCompatImageView>(R.id.iv_image_view).setImageBitmap(
                NotificationUtils.getBitmapFromResource(
                    this@ImageInboxView.context,
                    imageLoadOption.placeHolderIcon
                )
            )
        }
    }

    /**
     *  Method is used to assign the actual data to the notification in inbox
     *  Here [mNotificationData] is the object for lib level notification data
     */
    override fun setNotificationData(notification: SMTNotificationData) {
        // setData must come first, since the binding and media steps read mNotificationData.
        setData(notification)
        bindTextFields()
        bindActionButtons()
        setClickListeners()
        applyStatusBackground()
        loadImageMedia()
    }
}

package com.pritanor.android.media

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.notification.NotificationType
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.hash.HashUtils
import java.io.File
import java.net.URL
import java.util.concurrent.Executors

/**
 * Downloads a notification's media into the app's files: smt_media/inbox for inbox rows,
 * smt_media/notification for the rest. The file is named after the URL's MD5.
 */
internal class MediaDownloader {

    interface DownloadCallback {
        fun onDownloadSuccess(notification: SMTNotificationData)
        fun onDownloadFailure(notification: SMTNotificationData)
    }

    companion object {
        const val INBOX_MEDIA_DIR = "smt_media/inbox"
        private const val NOTIFICATION_MEDIA_DIR = "smt_media/notification"
        /**
         * One thread is shared by all downloaders, so downloads run one at a time in the order
         * submitted.
         */
        private val executor = Executors.newSingleThreadExecutor()
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    private val tag = MediaDownloader::class.java.simpleName

    /**
     * Fetches every carousel image of a carousel, or else mediaUrl, on a background thread and sets
     * the local paths; the callback runs on the main thread, with success only when every file arrived.
     */
    fun download(context: Context, data: SMTNotificationData, callback: DownloadCallback) {
        val directory = File(context.filesDir, if (data.mIsForInbox) INBOX_MEDIA_DIR else NOTIFICATION_MEDIA_DIR)
        executor.execute {
            val items = data.mCarouselList
            val isCarousel = data.mNotificationType == NotificationType.CAROUSEL_PORTRAIT.type
                    || data.mNotificationType == NotificationType.CAROUSEL_LANDSCAPE.type
            // A carousel with no images falls back to mMediaUrl.
            val success = if (isCarousel && !items.isNullOrEmpty()) {
                // map is used, not all, so every image is fetched and given its path even after
                // one fails. For example, 3 images with 1 failure keep 2 paths and report failure.
                items.map { item -> fetch(item.imgUrl, directory)?.also { item.mMediaLocalPath = it } != null }.all { it }
            } else {
                fetch(data.mMediaUrl, directory)?.also { data.mMediaLocalPath = it } != null
            }
            mainHandler.post {
                if (success) callback.onDownloadSuccess(data) else callback.onDownloadFailure(data)
            }
        }
    }

    private fun fetch(url: String?, directory: File): String? {
        // A null or empty URL fails without a log line.
        if (url.isNullOrEmpty()) return null
        return try {
            directory.mkdirs()
            // The same URL gives the same file name, so a repeat download overwrites the earlier
            // file in that directory.
            val file = File(directory, HashUtils.md5(url))
            URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            SMTLogger.e(tag, "$url: ${e.message}")
            null
        }
    }
}

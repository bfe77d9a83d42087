package com.pritanor.android.storage.inbox

import android.content.Context
import com.pritanor.android.media.MediaDownloader
import java.io.File
import java.lang.ref.WeakReference

/**
 * The inbox's downloaded media on disk.
 */
internal object InboxCleaner {

    /**
     * Deletes every inbox media file, before the inbox is filled again.
     */
    fun cleanUp(contextRef: WeakReference<Context>) {
        // Nothing is deleted once the context is gone. The directory itself goes too, and a partly
        // failed delete is ignored.
        contextRef.get()?.let { File(it.filesDir, MediaDownloader.INBOX_MEDIA_DIR).deleteRecursively() }
    }

    /**
     * Null when there is no such file.
     */
    fun readFile(path: String?): ByteArray? = path?.let { File(it) }?.takeIf { it.isFile }?.readBytes()
}

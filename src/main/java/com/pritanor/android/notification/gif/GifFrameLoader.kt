/*
 * Decodes GIF bytes with Glide's StandardGifDecoder and plays the frames once on a new thread,
 * handing each frame to the callback. setData must come before start, and the callback should be
 * set before start to get any frames. animating and frameIndex are volatile, since the playback
 * thread writes them and callers read them. stop only sets a flag, which the thread checks after
 * each sleep.
 */
package com.pritanor.android.notification.gif

import android.graphics.Bitmap
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.gifdecoder.StandardGifDecoder

/**
 * Decodes a GIF (Glide's gifdecoder) and hands its frames to the callback on a background thread, once
 * through, each when its delay has passed.
 */
internal class GifFrameLoader {

    interface FrameCallback {
        fun onFrameAvailable(bitmap: Bitmap?)
    }

    private var callback: FrameCallback? = null
    private var decoder: StandardGifDecoder? = null

    @Volatile
    private var animating = false

    @Volatile
    private var frameIndex = 0

    fun setFrameCallback(frameCallback: FrameCallback) {
        callback = frameCallback
    }

    fun setData(data: ByteArray?) {
        // Null bytes, or bytes that decode to no frames, leave no decoder, so start does nothing
        // and getFrameCount is null.
        decoder = data?.let { bytes ->
            StandardGifDecoder(BitmapProvider).apply { read(bytes) }.takeIf { it.frameCount > 0 }
        }
    }

    /**
     * Null until data that decodes is set.
     */
    fun getFrameCount(): Int? = decoder?.frameCount

    fun getCurrentFrameIndex(): Int = frameIndex

    fun isAnimating(): Boolean = animating

    fun start() {
        val gif = decoder ?: return
        animating = true
        Thread {
            // Each start plays from the first frame.
            gif.resetFrameIndex()
            for (index in 0 until gif.frameCount) {
                gif.advance()
                // The thread waits out the frame's delay before delivering it, and checks for stop
                // only after the sleep. A stop therefore takes effect within one delay, and the
                // frame just advanced is not sent.
                Thread.sleep(gif.nextDelay.toLong())
                if (!animating) break
                // This is the 0-based index of the last frame delivered; for a 3-frame GIF it ends
                // at 2.
                frameIndex = index
                // The callback gets its own ARGB_8888 copy rather than the decoder's bitmap.
                callback?.onFrameAvailable(gif.nextFrame?.copy(Bitmap.Config.ARGB_8888, false))
            }
            // The GIF plays once with no loop; at the end, or after a stop, the flag reads false.
            animating = false
        }.start()
    }

    fun stop() {
        animating = false
    }

    /**
     * Every buffer is a fresh allocation, and the release methods do nothing, so memory is left to
     * the garbage collector.
     */
    private object BitmapProvider : GifDecoder.BitmapProvider {
        override fun obtain(width: Int, height: Int, config: Bitmap.Config): Bitmap = Bitmap.createBitmap(width, height, config)
        override fun release(bitmap: Bitmap) {}
        override fun obtainByteArray(size: Int) = ByteArray(size)
        override fun release(bytes: ByteArray) {}
        override fun obtainIntArray(size: Int) = IntArray(size)
        override fun release(array: IntArray) {}
    }
}

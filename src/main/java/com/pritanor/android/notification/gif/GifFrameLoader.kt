package com.pritanor.android.notification.gif

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Movie

/**
 * Decodes a GIF (android.graphics.Movie) and hands its frames, one every FRAME_DELAY ms, to the
 * callback on a background thread, once through. Where Movie decodes nothing (Robolectric's graphics
 * have no Movie), the first frame, as BitmapFactory reads it, is the one frame.
 */
@Suppress("DEPRECATION")
internal class GifFrameLoader {

    interface FrameCallback {
        fun onFrameAvailable(bitmap: Bitmap?)
    }

    companion object {
        private const val FRAME_DELAY = 100
    }

    private var callback: FrameCallback? = null
    private var movie: Movie? = null
    private var still: Bitmap? = null

    @Volatile
    private var animating = false

    @Volatile
    private var frameIndex = 0

    fun setFrameCallback(frameCallback: FrameCallback) {
        callback = frameCallback
    }

    fun setData(data: ByteArray?) {
        movie = data?.let { Movie.decodeByteArray(it, 0, it.size) }
        still = if (movie == null) data?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } else null
    }

    /**
     * Null until data that decodes is set; a still image has one frame.
     */
    fun getFrameCount(): Int? = movie?.let { maxOf(1, (it.duration() + FRAME_DELAY - 1) / FRAME_DELAY) } ?: still?.let { 1 }

    fun getCurrentFrameIndex(): Int = frameIndex

    fun isAnimating(): Boolean = animating

    fun start() {
        val gif = movie
        val frameCount = getFrameCount() ?: return
        if (gif != null && (gif.width() <= 0 || gif.height() <= 0)) return
        animating = true
        Thread {
            for (index in 0 until frameCount) {
                if (!animating) break
                frameIndex = index
                val frame = still ?: Bitmap.createBitmap(gif!!.width(), gif.height(), Bitmap.Config.ARGB_8888).also {
                    gif.setTime(index * FRAME_DELAY)
                    gif.draw(Canvas(it), 0f, 0f)
                }
                callback?.onFrameAvailable(frame)
                Thread.sleep(FRAME_DELAY.toLong())
            }
            animating = false
        }.start()
    }

    fun stop() {
        animating = false
    }
}

/*
 * Foreground service that plays an audio notification's downloaded file with MediaPlayer. Each
 * start command carries the notification parcel. The command either stops the player and the
 * service, or goes to the foreground and plays or pauses. One player is kept per track (trid), and
 * playing holds the parcel it belongs to, so that onCompletion can show the play state again.
 * After each command, the notification is refreshed from the parcel's isPlaying.
 */
package com.pritanor.android.notification.audio

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.IBinder
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.notification.models.SMTNotificationData
import java.io.IOException

/**
 * Plays the audio of an audio notification (its downloaded mMediaLocalPath) in the foreground. The
 * parcel's action says what to do: ACTION_PLAY_PAUSE goes to the state isPlaying asks for,
 * ACTION_STOP ends playback and the service.
 */
internal class SMTMusicService : Service(), MediaPlayer.OnCompletionListener {

    private val tag = SMTMusicService::class.java.simpleName
    private var player: MediaPlayer? = null
    private var playing: SMTNotificationData? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start with no parcel does nothing.
        val parcel = intent?.getParcelableExtra<SMTNotificationData>("notificationParcel") ?: return START_NOT_STICKY
        val audioNotification = AudioNotification.getInstance()
        // The stop path runs before startForeground, so stopping never posts a fresh foreground
        // notification.
        if (parcel.action == "ACTION_STOP") {
            releasePlayer()
            stopForeground(true)
            stopSelf()
            return START_NOT_STICKY
        }
        // The service goes into the foreground on every command, before any playback is set up.
        startForeground(parcel.notificationId, audioNotification.buildNotification(this, parcel, false))
        try {
            // The same trid keeps the prepared player, so a play after a pause resumes where it
            // left off; a different track releases the old player first.
            if (player == null || playing?.mTrid != parcel.mTrid) {
                releasePlayer()
                player = MediaPlayer().apply {
                    setDataSource(parcel.mMediaLocalPath)
                    setOnCompletionListener(this@SMTMusicService)
                    prepare()
                }
            }
            playing = parcel
            // An isPlaying of null counts as pause.
            if (parcel.isPlaying == true) player?.start() else player?.pause()
        } catch (e: IOException) {
            SMTLogger.e(tag, e.message.toString())
            // The parcel is marked as not playing, so the refresh below shows the play control.
            parcel.isPlaying = false
        }
        audioNotification.refreshNotification(this, parcel)
        return START_NOT_STICKY
    }

    /**
     * At the end of the track the notification shows play again.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        // After a stop or release, playing is null and no refresh happens.
        playing?.let {
            it.isPlaying = false
            AudioNotification.getInstance().refreshNotification(this, it)
        }
    }

    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    /**
     * playing is cleared along with the player, so the next command prepares a fresh one.
     */
    private fun releasePlayer() {
        player?.release()
        player = null
        playing = null
    }
}

/*
 * Plays the local audio file of one notification at a time and reports its state through local
 * broadcasts whose action string is the item's mTrid, with an extra under actionKey marking
 * completed, progress, update or error. A play request stores the item in currentNotification and
 * asks for audio focus; once focus is held, a new MediaPlayer is built and prepared
 * asynchronously, and onPrepared re-enters playNotification, which then resumes the prepared
 * player. A ProgressTicker posted on handler reports position and duration every 100 ms while
 * playing. The flags focusDelayed, hasAudioFocus and isPrepared decide whether a call starts,
 * resumes, waits or does nothing.
 */
package com.pritanor.android.inbox.helpers

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pritanor.android.notification.models.SMTNotificationData
import java.io.IOException

/**
 * Acts as its own completion, prepared, error, seek-complete and focus-change listener, and each
 * MediaPlayer built in startPlayback is wired to this instance.
 */
internal class AudioPlayer constructor(private val context: Context) :
    MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnSeekCompleteListener, AudioManager.OnAudioFocusChangeListener {
    /**
     * No follow-up is needed, because the next ProgressTicker tick reports the new position while
     * playing.
     */
    override fun onSeekComplete(mp: MediaPlayer) {

    }

    /**
     * Both are set by requestFocus before abandonFocus reads them.
     */
    private lateinit var audioFocusRequest: AudioFocusRequest
    private lateinit var audioManager: AudioManager
    private var currentNotification: SMTNotificationData? = null
    /**
     * True between a delayed focus result and the later AUDIOFOCUS_GAIN callback, and while it is
     * set startWhenReady does not ask for focus again.
     */
    private var focusDelayed = false
    private val focusLock = Any()
    private var hasAudioFocus = false
    /**
     * The no-argument Handler uses the looper of the constructing thread, and ProgressTicker runs
     * on it.
     */
    val handler = Handler()
    private val progressUpdater = ProgressTicker()
    /**
     * Set only by onPrepared and cleared on completion, error or release; start, pause and seekTo
     * are only valid on a prepared MediaPlayer, which is why the callers check it.
     */
    private var isPrepared: Boolean = false
    private var mediaPlayer: MediaPlayer? = null
    private val logTag = AudioPlayer::class.java.simpleName

    /**
     * Every path returns Unit; the expression form only chooses between building a player now and
     * asking for focus.
     */
    private fun startWhenReady(notificationData: SMTNotificationData) = if (hasAudioFocus) startPlayback(notificationData) else {
        // A delayed focus grant starts playback later from onAudioFocusChange
        if (!focusDelayed) requestFocus() else Unit
    }
    /**
     * Nothing is sent when no item is current, so a call after currentNotification is cleared does
     * nothing.
     */
    private fun broadcastCompleted() {
        currentNotification?.let{sendLocalBroadcast(Intent(it.mTrid).apply {
            putExtra(SMTInboxAudioPlayerService.actionKey, SMTInboxAudioPlayerService.actionCompleted)
        })
        }
    }

    private fun requestFocus() {
        // The manager is fetched on each request and kept for abandonFocus.
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            val attributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
            // Accepting delayed gain lets the system answer AUDIOFOCUS_REQUEST_DELAYED instead of
            // failing while another app holds focus, and the later grant arrives as
            // AUDIOFOCUS_GAIN on a Handler of the calling thread.
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).apply {
                setAudioAttributes(attributes)
                setAcceptsDelayedFocusGain(true)
                setOnAudioFocusChangeListener(this@AudioPlayer, Handler())
            }.build()
            // playNotification sets currentNotification before this runs, and the non-null
            // assertions below rely on that.
            val result = audioManager.requestAudioFocus((audioFocusRequest))

            // Both flags are written together under the same lock that onAudioFocusChange uses
            // when it clears focusDelayed.
            synchronized(focusLock){
                when(result){
                    AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> hasAudioFocus = true
                    AudioManager.AUDIOFOCUS_REQUEST_DELAYED ->{
                        focusDelayed = true
                        hasAudioFocus = false
                    }
                    else -> hasAudioFocus = false

                }

            }

            // After a grant this calls startPlayback; after a delayed result it only returns,
            // because focusDelayed is set, and a denied result is reported as an error.
            if (hasAudioFocus || focusDelayed) startWhenReady(currentNotification!!) else
                broadcastError(currentNotification)

        }else{
            //request audio focus
            hasAudioFocus = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
            ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            // Before API 26 there is no delayed answer: focus is either granted and playback
            // starts, or the item gets an error broadcast.
            if (hasAudioFocus) startWhenReady(currentNotification!!) else
                broadcastError(currentNotification)
        }
    }

    /**
     * Only the current item, matched by mTrid, is paused; player and item are kept, so a later
     * playNotification with the same id resumes.
     */
    fun pauseNotification(notificationData: SMTNotificationData) {
        if (currentNotification != null && currentNotification!!.mTrid == notificationData.mTrid) pausePlayer()
    }

    /**
     * With nothing current or no player yet, this starts fresh, so an item waiting for focus is
     * replaced without a completed broadcast. A different mTrid releases the old player, which
     * sends completed for the old item, and starts the new one. The same id resumes. onPrepared
     * calls back in here and lands in the resume branch, because the player now exists.
     */
    fun  playNotification(notificationData: SMTNotificationData) {
        when {
            currentNotification == null || mediaPlayer == null -> {
                currentNotification = notificationData
                startWhenReady(notificationData)
            }

            currentNotification!!.mTrid != notificationData.mTrid -> {
                releasePlayer()
                currentNotification = notificationData
                startWhenReady(notificationData)
            }

            else -> resumePlayback()
        }
    }

    /**
     * With the same id check as pauseNotification, a match tears everything down through
     * releasePlayer.
     */
    fun stopNotification(notificationData: SMTNotificationData) {
        if (currentNotification != null && currentNotification!!.mTrid == notificationData.mTrid) releasePlayer()
    }

    /**
     * The MediaPlayer is stopped if it is prepared and playing, and freed in any case; the completed
     * broadcast and clearing of currentNotification happen in every case.
     */
    fun releasePlayer() {
        if (mediaPlayer != null) {
            if (isPrepared && mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
            }
            mediaPlayer!!.release()
            mediaPlayer = null
            isPrepared = false
        }
        // The ticker is removed here, and focus is abandoned, so the next play asks for focus
        // again.
        handler.removeCallbacks(progressUpdater)
        abandonFocus()
        broadcastCompleted()
        // Cleared last so broadcastCompleted above still knows which id to notify.
        currentNotification = null
    }

    /**
     * A gain either finishes a delayed request by building the player, or restarts a prepared,
     * paused player at full volume.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when(focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (focusDelayed)
                {
                    synchronized(focusLock) {
                        focusDelayed = false
                    }
                    // Playback for the waiting item begins here, since startWhenReady returned
                    // without building a player.
                    startPlayback(currentNotification!!)
                }else if (isPrepared && mediaPlayer != null){
                    if (!mediaPlayer!!.isPlaying){
                        mediaPlayer!!.start()
                        mediaPlayer!!.setVolume(1.0f, 1.0f)
                    }
                }
            }
            // stopNotification releases the player, abandons focus and sends completed; the
            // broadcastCompleted after it finds currentNotification null and sends nothing.
            AudioManager.AUDIOFOCUS_LOSS -> {
                focusDelayed = false
                stopNotification(currentNotification!!)
                hasAudioFocus = false
                focusDelayed = false
                broadcastCompleted()
            }
            // A transient loss pauses without releasing, so the GAIN branch can restart the same
            // prepared player.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                focusDelayed = false
                if (mediaPlayer != null && mediaPlayer!!.isPlaying){
                    pauseNotification(currentNotification!!)
                }
            }
            // Ducking keeps playback running at 0.1 volume.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                if (mediaPlayer != null && mediaPlayer!!.isPlaying)
                    mediaPlayer!!.setVolume(0.1f, 0.1f)
            }
        }
    }

    /**
     * isPrepared is cleared before releasePlayer, so a finished player is not stopped there, only
     * released and detached from its item.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        isPrepared = false
        releasePlayer()
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     * The player is kept, and the item gets an error broadcast only for the three listed codes.
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
         isPrepared = false
        when(what){
            MediaPlayer.MEDIA_ERROR_SERVER_DIED -> {
                com.pritanor.android.logger.SMTLogger.d("SMTInboxAudioPlayerService","MEDIA ERROR SERVER DIED $extra")
                broadcastError(currentNotification)
            }
            MediaPlayer.MEDIA_ERROR_UNKNOWN -> {
                com.pritanor.android.logger.SMTLogger.d("SMTInboxAudioPlayerService","MEDIA ERROR UNKNOWN $extra")
                broadcastError(currentNotification)
            }
            MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK -> {
                com.pritanor.android.logger.SMTLogger.d("SMTInboxAudioPlayerService","MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK $extra")
                broadcastError(currentNotification)
            }
        }
        return true
    }

    /**
     * Re-entering playNotification reaches its same-id branch and resumePlayback, which starts the
     * now prepared player.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        isPrepared = true
        if(currentNotification != null)
            playNotification(currentNotification!!)
    }

    /**
     * isPrepared is checked first; the non-null assertion relies on releasePlayer clearing
     * mediaPlayer and isPrepared together.
     */
    private fun pausePlayer(){
        if (isPrepared && mediaPlayer!!.isPlaying)
            mediaPlayer!!.pause()
    }

    /**
     * Reschedules itself every 100 ms while a player exists, playing or paused, but broadcasts
     * only while playing, so 3 seconds of playback give about 30 updates. It stops rescheduling
     * once mediaPlayer is null, and releasePlayer also removes any pending run.
     */
    private inner class ProgressTicker:Runnable{
        override fun run() {
            if (mediaPlayer != null)
            {
                if (mediaPlayer!!.isPlaying)
                {
                    broadcastUpdate(mediaPlayer!!.currentPosition, mediaPlayer!!.duration)
                    handler.postDelayed(this, 100)
                }else
                    handler.postDelayed(this, 100)
            }

        }

    }

    /**
     * Resets both flags, so the next play starts with a new focus request.
     */
    private fun abandonFocus(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            audioManager.abandonAudioFocusRequest(audioFocusRequest)
        else
            audioManager.abandonAudioFocus(this)
        hasAudioFocus = false
        focusDelayed = false

    }

    /**
     * Builds a new player each time, and callers that may hold an older one release it first.
     */
    private fun startPlayback(notificationData: SMTNotificationData)
    {
        mediaPlayer = MediaPlayer().apply {
            setOnCompletionListener(this@AudioPlayer)
            setOnErrorListener(this@AudioPlayer)
            setOnPreparedListener(this@AudioPlayer)
            setOnSeekCompleteListener(this@AudioPlayer)
            reset()
            setAudioAttributes(
                AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build()
            )
            try {
                setDataSource(notificationData.mMediaLocalPath)
                // Preparation ends in onPrepared or onError; the ticker is posted now and keeps
                // rescheduling meanwhile, because the player exists but is not playing.
                prepareAsync()
                handler.postDelayed(progressUpdater, 100)
            } catch (e: IOException) {
                com.pritanor.android.logger.SMTLogger.e(logTag,e.message.toString())
                broadcastError(notificationData)
            }
        }

    }

    /**
     * Sent once when resumePlayback starts a prepared player, with the same extras as an update
     * but the progress action.
     */
    private fun broadcastProgress() {
        if (currentNotification != null) {
            sendLocalBroadcast((Intent(currentNotification!!.mTrid)).apply {
                putExtra(SMTInboxAudioPlayerService.actionKey, SMTInboxAudioPlayerService.actionProgress)
                putExtra(SMTInboxAudioPlayerService.progressRateKey, mediaPlayer!!.currentPosition)
                putExtra(SMTInboxAudioPlayerService.maxDurationKey, mediaPlayer!!.duration)
            })

        }
    }

    /**
     * The item is passed in explicitly, so startPlayback can report the item it was given.
     */
    private fun broadcastError(notificationData: SMTNotificationData?) {
        if (notificationData != null){

            sendLocalBroadcast(Intent(notificationData.mTrid).apply {
                putExtra(SMTInboxAudioPlayerService.actionKey, SMTInboxAudioPlayerService.actionError)
            })
        }
    }


    /**
     * A prepared player is started if paused and announced with a progress broadcast. An
     * unprepared one, still preparing or failed, is released and rebuilt for the current item.
     * With no player, nothing happens.
     */
    private fun resumePlayback() {
        if (mediaPlayer != null){
            if (isPrepared){
                if (!mediaPlayer!!.isPlaying)
                {
                    mediaPlayer!!.start()
                    broadcastProgress()
                }
                return

            }
            if (!isPrepared) {
                mediaPlayer!!.release()
                startPlayback(currentNotification!!)
            }
        }

    }

    /**
     * Per-tick report from ProgressTicker, in the milliseconds that MediaPlayer returns.
     */
    private fun broadcastUpdate(currentPosition: Int, duration: Int) {
        if (currentNotification != null){

            sendLocalBroadcast(Intent(currentNotification!!.mTrid).apply {
                putExtra(SMTInboxAudioPlayerService.actionKey, SMTInboxAudioPlayerService.actionUpdate)
                putExtra(SMTInboxAudioPlayerService.progressRateKey, currentPosition)
                putExtra(SMTInboxAudioPlayerService.maxDurationKey, duration)
            })
        }

    }

    /**
     * Receivers registered in this app's process for the mTrid action receive it.
     */
    private fun sendLocalBroadcast(intent: Intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
    /**
     * progress is a position in milliseconds, and it is ignored with no player or before
     * preparation.
     */
    fun seekTo(progress:Int){
        if (mediaPlayer != null && isPrepared)
            mediaPlayer!!.seekTo(progress)
    }

}

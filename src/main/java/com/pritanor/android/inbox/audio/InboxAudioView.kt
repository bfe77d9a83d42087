/*
 * Shows one audio inbox message as a card with a title, timestamp, text, play/pause button and
 * seek bar, and drives playback through SMTInboxAudioPlayerService. setNotificationData binds the
 * data. Tapping the button either toggles playback when a local file path exists, or first
 * downloads the media with MediaDownloader. Commands reach the service as startService intents
 * carrying an "Action" code and the notification, and state comes back through a
 * LocalBroadcastManager receiver filtered on the message's mTrid. mIsAudioPlaying is the shared
 * flag: progress broadcasts set it, the play icon and reset paths clear it, and pause, stop and
 * seek act only while it is true.
 */
package com.pritanor.android.inbox.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pritanor.android.R
import com.pritanor.android.media.MediaDownloader
import com.pritanor.android.inbox.helpers.SMTInboxAudioPlayerService
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.NotificationUtils as DateFormatUtils

class InboxAudioView(context: Context, attrs: AttributeSet?) :
    BaseNotificationView(context, attrs){


    // Receives playback state updates broadcast by the player service for this notification
    private val mPlaybackReceiver: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(receiverContext: Context?, intent: Intent?) {
            // The filter registered in startPlayback already matches on mTrid, and this check
            // repeats it so that a broadcast for another message is ignored.
            if (intent?.action == mNotificationData.mTrid) {
                val action = intent!!.getIntExtra(SMTInboxAudioPlayerService.actionKey, 0)
                if (action == SMTInboxAudioPlayerService.actionCompleted) {
                    resetPlayer()
                } else if (action == SMTInboxAudioPlayerService.actionProgress) {
                    showPauseIcon()
                    // A progress broadcast both marks the view as playing through showPauseIcon
                    // and moves the bar; missing duration or progress extras read as 0.
                    updateSeekBar(
                        intent.getIntExtra(SMTInboxAudioPlayerService.maxDurationKey, 0),
                        intent.getIntExtra(SMTInboxAudioPlayerService.progressRateKey, 0)
                    )
                } else if (action == SMTInboxAudioPlayerService.actionError) {
                    // showPlayIcon clears mIsAudioPlaying, so the next tap starts playback again;
                    // the receiver stays registered.
                    showError(context.getString(R.string.audio_play_error))
                    showPlayIcon()
                } else if (action == SMTInboxAudioPlayerService.actionUpdate) {
                    // An update moves the bar without touching the icon or the playing flag.
                    updateSeekBar(
                        intent.getIntExtra(SMTInboxAudioPlayerService.maxDurationKey, 0),
                        intent.getIntExtra(SMTInboxAudioPlayerService.progressRateKey, 0)
                    )
                }
            }
        }
    }


    /**
     * Stops this view from hearing service broadcasts and shows the play icon, which also clears
     * mIsAudioPlaying; it sends nothing to the service.
     */
    private fun stopPlaybackService() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mPlaybackReceiver)
        showPlayIcon()
    }

    /**
     * Returns the view to idle after completion or a stop: the receiver is unregistered, the flag
     * is cleared and the bar is at 0 of 0.
     */
    private fun resetPlayer() {
        if (mIsAudioPlaying) {
            mIsAudioPlaying = false
            stopPlayback()
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mPlaybackReceiver)
        mIsAudioPlaying = false
        updateSeekBar(0, 0)
        showPlayIcon()
    }

    /**
     * Acts only after a progress broadcast has marked playback running. It sends the service
     * actionPlayNew with the notification and then stops listening, so later broadcasts reach this
     * view only after startPlayback registers again.
     */
    private fun pausePlayback() {
        if (mIsAudioPlaying) {
            val playbackServiceIntent =
                Intent(context, SMTInboxAudioPlayerService::class.java)
            playbackServiceIntent.putExtra(
                "Action",
                SMTInboxAudioPlayerService.actionPlayNew
            )
            playbackServiceIntent.putExtra("Notification", mNotificationData)
            context.startService(playbackServiceIntent)
            stopPlaybackService()
        }
    }


    /**
     * The receiver is registered before the play command is sent, so the service's first
     * broadcasts are not missed. The icon stays on play and mIsAudioPlaying stays false until the
     * first actionProgress broadcast arrives.
     */
    private fun startPlayback() {
        LocalBroadcastManager.getInstance(context).registerReceiver(
            mPlaybackReceiver,
            IntentFilter(mNotificationData.mTrid)
        )
        val playbackServiceIntent =
            Intent(context, SMTInboxAudioPlayerService::class.java)
        playbackServiceIntent.putExtra("Notification", mNotificationData)
        playbackServiceIntent.putExtra(
            "Action",
            SMTInboxAudioPlayerService.actionPlay
        )
        context.startService(playbackServiceIntent)
    }

    private fun setupDeepLinkClick() {
        mView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Tapping anywhere on the card passes the message's deep link path to
                // onItemClicked.
                onItemClicked(mNotificationData.mDeepLinkPath)
            }
        })
    }
    /*
     * update play button icon to PAUSE button
     * set isAudioPlaying true
     *
     * */
    private fun showPauseIcon() {
        mIsAudioPlaying = true
        mView.findViewById<ImageView>(R.id.play_pause)
            .setImageResource(R.drawable.ic_pause_black_24dp)
    }

    /*
     * update play button icon to PLAY button
     * set isAudioPlaying false
     *
     * */
    private fun showPlayIcon() {
        mIsAudioPlaying = false
        mView.findViewById<ImageView>(R.id.play_pause)
            .setImageResource(R.drawable.ic_play_arrow_black_24dp)
    }

    private fun setupSeekBar() {
        mAudioSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Only a finished drag is forwarded, so the service gets one seek per gesture
                // rather than one per progress step.
                seekTo(seekBar?.progress)
            }

        })
    }

    /**
     * Set by inflateLayout from init. Because inflate with this as root returns the root, mView is
     * this view itself.
     */
    lateinit var mView: View
    var mAudioSeekBar: SeekBar? = null

    /**
     * The loading state follows mIsDownloadInProgress, so a view bound to data whose download is
     * still running shows the spinner instead of the button.
     */
    private fun bindNotificationData() {
        val titleView = mView.findViewById<AppCompatTextView>(R.id.tv_audio_title)
        titleView.text = mNotificationData.mTitle

        val timestampView = mView.findViewById<AppCompatTextView>(R.id.tv_audio_timestamp)
        timestampView.text = DateFormatUtils.formatTimestamp(mNotificationData.mPublishedTimeStamp)

        val contentView = mView.findViewById<AppCompatTextView>(R.id.tv_audio_content)
        contentView.text = mNotificationData.mMessage

        val playPauseBtn = mView.findViewById<ImageView>(R.id.play_pause)
        playPauseBtn.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                togglePlayback()
            }
        })
        setupSeekBar()
        if(mNotificationData.mIsDownloadInProgress) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    private fun showLoading() {
        mView.findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.play_pause).visibility = View.GONE
    }

    /**
     * True only between an actionProgress broadcast and the next call that shows the play icon or
     * resets the player.
     */
    var mIsAudioPlaying = false


    /**
     * Sends actionStop and then resets the view. resetPlayer calls back into this method only
     * after clearing mIsAudioPlaying, so the guard here ends that nesting after one level.
     */
    private fun stopPlayback() {
        if(mIsAudioPlaying) {
            val intent = Intent(context, SMTInboxAudioPlayerService::class.java)
            intent.putExtra("Action", SMTInboxAudioPlayerService.actionStop)
            intent.putExtra("Notification", mNotificationData)
            context.startService(intent)
            resetPlayer()
        }
    }
    init {
        inflateLayout()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The receiver is unregistered before stopPlayback, so a detached view stops reacting to
        // broadcasts even when nothing was playing.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mPlaybackReceiver)
        stopPlayback()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Any state other than VISIBLE, such as INVISIBLE or GONE, stops playback.
        if(visibility != View.VISIBLE) {
            stopPlayback()
        }
    }



    override fun setNotificationData(notification: SMTNotificationData) {
        // setData runs before the binding and click setup, which all read mNotificationData.
        setData(notification)
        bindNotificationData()
        setupDeepLinkClick()
        applyStatusBackground()
    }

    /**
     * Ignored unless playing; progress is null when the listener received no SeekBar.
     */
    private fun seekTo(progress: Int?) {
       if(mIsAudioPlaying) {
           val intent = Intent(context, SMTInboxAudioPlayerService::class.java)
           intent.putExtra("Action", SMTInboxAudioPlayerService.actionSeek)
           intent.putExtra("Notification", mNotificationData)
           // Progress is in the same units as the seek bar max set from maxDurationKey
           // broadcasts.
           intent.putExtra("Progress", progress)
           context.startService(intent)
       }
    }

    private fun downloadAudio() {
        mNotificationData.mIsForInbox = true
        // mIsDownloadInProgress on the notification object keeps a second download from starting;
        // a repeated tap during a download only shows the spinner.
        if(!mNotificationData.mIsDownloadInProgress) {
            mNotificationData.mIsDownloadInProgress = true
            MediaDownloader().download(context, mNotificationData, object : MediaDownloader.DownloadCallback {
                override fun onDownloadSuccess(notification: SMTNotificationData) {
                    // The view may have been rebound to another message while the download ran, so
                    // the result is applied only when its mTrid matches the current data.
                    if (notification.mTrid == mNotificationData.mTrid) {
                        mNotificationData.mIsDownloadInProgress = false
                        hideLoading()
                        // The returned object replaces the bound data, so the next togglePlayback
                        // reads its mMediaLocalPath.
                        mNotificationData = notification
                        // Playback starts on its own only if the view is still shown and attached;
                        // otherwise the case is just logged.
                        if(isShown && isAttachedToWindow) {
                            startPlayback()
                        } else {
                            SMTLogger.e("InboxAudioView","view isn't in focus so ingnoring playback isShown ${isShown} is attached ${isAttachedToWindow}")
                        }
                    }
                }
                override fun onDownloadFailure(notification: SMTNotificationData) {
                    // The flag is cleared on the returned object even when it belongs to another
                    // message, so that message can start a new download later.
                    notification.mIsDownloadInProgress = false
                    if (notification.mTrid == mNotificationData.mTrid) {
                        hideLoading()
                        mNotificationData.mIsDownloadInProgress = false
                        hideLoading()
                    }
                }

            })
        } else {
            showLoading()
        }
    }

    private fun loadRemoteMedia() {
        val mediaUrl = mNotificationData.mMediaUrl
        // A null or empty mMediaUrl shows an error instead of downloading.
        if(!mediaUrl.isNullOrEmpty()) {
            showLoading()
            downloadAudio()
        } else {
            hideLoading()
            showError(context.getString(R.string.error_in_media_url))
        }
    }

    private fun togglePlayback() {
        // onItemClicked(null) runs on every tap before any playback logic. Without a local file
        // path, the tap downloads the media instead of playing it.
        onItemClicked(null)
        val mediaLocalPath = mNotificationData.mMediaLocalPath
        if(!mediaLocalPath.isNullOrEmpty()) {
            if (mIsAudioPlaying) {
                pausePlayback()
            } else {
                startPlayback()
            }
        } else {
            loadRemoteMedia()
        }
    }

    private fun hideLoading() {
        mView.findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.GONE
        mView.findViewById<ImageView>(R.id.play_pause).visibility = View.VISIBLE
    }

    private fun inflateLayout() {
        // Inflating with this as root attaches the layout to this LinearLayout and returns it.
        mView = LayoutInflater.from(context).inflate(R.layout.inbox_audio_message_layout, this)
        mAudioSeekBar = mView.findViewById(R.id.seek_bar)
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
    }

    /*
  * update content playback information
  *
  * */
    private fun updateSeekBar(maxDuration: Int, currentProgress: Int) {
        // Progress is set before max, and on API 26 and up the change is animated. A call with (0,
        // 0), as resetPlayer makes, empties the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioSeekBar?.setProgress(currentProgress, true)
        } else {
            mAudioSeekBar?.progress = currentProgress
        }
        mAudioSeekBar?.max = maxDuration
    }
}

/*
 * Hosts one AudioPlayer in a started Service and forwards start commands to it. Each intent
 * carries an integer under "Action" and, depending on the action, a parcelable item under
 * "Notification" or an integer under "Progress". The companion object exposes the action codes and
 * extra keys shared with AudioPlayer's broadcasts.
 */
package com.pritanor.android.inbox.helpers

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.pritanor.android.notification.models.SMTNotificationData

internal class SMTInboxAudioPlayerService : Service(){
    private fun stopSelfSafely() {

        stopSelf()
    }

    companion object {
        val actionKey : String
                get() = ACTION_EXTRA_KEY

        val actionCompleted : Int
                get() = ACTION_COMPLETED

        val actionProgress : Int
                get() = ACTION_PROGRESS

        val actionError : Int
                get() = ACTION_ERROR

        val actionUpdate : Int
                get() = ACTION_UPDATE

        val actionPlay : Int
                get() = ACTION_PLAY

        val actionPlayNew : Int
                get() = ACTION_PLAY_NEW

        val actionStop : Int
                get() = ACTION_STOP

        val actionSeek : Int
                get() = ACTION_SEEK


        val progressRateKey: String
            get() = PROGRESS_RATE_EXTRA_KEY

        val maxDurationKey : String
            get() = MAX_DURATION_EXTRA_KEY

        /**
         * Receivers of AudioPlayer broadcasts read these keys, and code 0 stands for completed.
         */
        private val ACTION_EXTRA_KEY = "AudioAction"
        private val PROGRESS_RATE_EXTRA_KEY = "AudioProgressRate"
        private val MAX_DURATION_EXTRA_KEY = "AudioMaxDuration"
        private val ACTION_COMPLETED = 0
        private val ACTION_PROGRESS = 1
        private val ACTION_ERROR = 2
        private val ACTION_UPDATE = 3
        private val ACTION_PLAY = 4
        private val ACTION_PLAY_NEW = 5
        private val ACTION_STOP = 6
        private val ACTION_SEEK = 7
    }



    /**
     * One player per service instance, created in onCreate and released in onDestroy.
     */
    private var audioPlayer : AudioPlayer? = null

    override fun onCreate() {
        super.onCreate()
        if (audioPlayer == null)
            audioPlayer = AudioPlayer(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * releasePlayer sends completed for any current item before the service goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        audioPlayer?.releasePlayer()
        stopSelf()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) : Int{
        // A null intent gives a null action, and a missing extra gives 0, the completed code;
        // neither matches a branch, so nothing happens.
        val action = intent?.getIntExtra("Action", 0)
        when(action) {
            actionPlay -> playNotification(intent!!.getParcelableExtra("Notification")!!)
            actionPlayNew -> pauseNotification(intent!!.getParcelableExtra("Notification")!!)
            actionStop -> stopNotification(intent!!.getParcelableExtra("Notification")!!)
            actionSeek -> seekTo(intent!!.getIntExtra("Progress",0))
        }

        // START_STICKY asks the system to recreate the service after it is killed, then with a
        // null intent.
        return Service.START_STICKY
    }

    fun pauseNotification(notificationData: SMTNotificationData) {
        audioPlayer?.pauseNotification(notificationData)
    }
    fun playNotification(notificationData: SMTNotificationData) {
        audioPlayer?.playNotification(notificationData)
    }
    /**
     * The service stops itself whether or not the id matched the current item, and its onDestroy
     * then releases the player.
     */
    fun stopNotification(notificationData: SMTNotificationData){
        audioPlayer?.stopNotification(notificationData)
        stopSelfSafely()
    }
    fun seekTo(progress: Int) {
        audioPlayer?.seekTo(progress)
    }

}

/*
 * Schedules exact wake-up alarms that later deliver a stored notification payload to
 * SMTScheduledPNReceiver, running as a queued background job. onHandleWork reads the notification
 * data and flags from the incoming intent and picks an alarm slot. If an alarm already occupies
 * that slot, it cancels it and cleans up before registering a new one at the parsed schedule time.
 * Cleanup deletes locally cached media for matching scheduled rows and updates the stored collapse
 * key through DatabaseManager. Unless the request comes from a boot or snooze reschedule, the
 * notification is also tracked and background work is started.
 */
package com.pritanor.android.notification.services

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcelable

import androidx.core.app.JobIntentService

import com.pritanor.android.database.DatabaseManager
import com.pritanor.android.event.EventTracker
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.notification.NotificationType
import com.pritanor.android.notification.SMTScheduledPNReceiver
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.NotificationUtils as DateFormatUtils
import com.pritanor.android.workmgr.WorkManagerConfig

import java.lang.ref.WeakReference

class SMTAlarmService : JobIntentService() {

    companion object {
        /**
         * Job id shared by every enqueued alarm job; JobIntentService expects one fixed id per
         * service class.
         */
        val ALARM_REQUEST_CODE = 1001
        /**
         * Callers enqueue through here, and the intent must carry the extras that onHandleWork
         * reads.
         */
        fun enqueue(context: Context, intent: Intent) {
            JobIntentService.enqueueWork(context, SMTAlarmService::class.java, ALARM_REQUEST_CODE, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {
        val tag = SMTAlarmService::class.java.simpleName
        // Either may stay unset if reading the extras fails; using it later then throws and is logged
        lateinit var notifData: SMTNotificationData
        lateinit var payload: String
        // Both flags default to false, so a missing extra treats the request as a fresh schedule
        // that gets tracked.
        var isFromBootReceiver = false
        var isSnoozedNotification = false

        try {
            notifData =
                intent.getParcelableExtra<Parcelable>("notif_data") as SMTNotificationData
            payload = intent.getStringExtra("payload")!!
            isFromBootReceiver = intent.getBooleanExtra("is_from_boot_reciever", false)
            isSnoozedNotification = intent.getBooleanExtra("is_notification_snoozed", false)
        } catch (ex: Exception) {
            SMTLogger.e(tag,ex.message.toString())
        }

        try {
            val trid = notifData.mTrid
            val scheduleTime = notifData.mScheduledDate
            val collapseKey = notifData.mCollapse

            // With no transaction id or no schedule date, no alarm is set, but the tracking step
            // below still runs.
            if (trid.isNotEmpty() && scheduleTime != null) {
                // A collapse key reuses the notification id as the alarm slot, so a newer schedule
                // replaces the older one; otherwise the stored row's id for the transaction id
                // is used.
                val alarmRequestCode: Int = if (collapseKey != null && collapseKey.isNotEmpty()) {
                    notifData.notificationId
                } else {
                    getRetryCount(trid)
                }

                val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

                // A slot of zero or less skips scheduling entirely; for example, a stored value of
                // 0 for the transaction id leaves no alarm.
                if (alarmRequestCode > 0) {

                    // The payload and source_type go under the same keys that
                    // SMTScheduledNotificationService reads.
                    val intent = Intent(this@SMTAlarmService,
                        SMTScheduledPNReceiver::class.java)
                    intent.putExtra("notification_data", payload)
                    intent.putExtra("source_type", notifData.mSourceType)
                    intent.putExtra("is_snoozed_notification", isSnoozedNotification)

                    // FLAG_NO_CREATE only looks up an existing broadcast for this request code and
                    // never makes one, so a non-null result means an alarm already holds the slot.
                    // Intent matching ignores extras, so any earlier payload in that slot counts.
                    val pendingIntent: PendingIntent = if (buildReceiverIntent(alarmRequestCode,
                            PendingIntent.FLAG_NO_CREATE) != null
                    ) {
                        // CANCEL ALARM
                        SMTLogger.d(
                            "SMTAlarm",
                            "CANCEL ${alarmRequestCode} - ${notifData.mTitle}  ${notifData.mTrid}"
                        )
                        alarmManager.cancel(buildReceiverIntent(alarmRequestCode,
                            PendingIntent.FLAG_CANCEL_CURRENT))
                        // Media and collapse cleanup happen only when an existing alarm is being
                        // replaced, and before the new alarm is set.
                        deleteMediaForSchedules(trid, collapseKey)
                        clearCollapsedNotification(trid, collapseKey)
                        // FLAG_UPDATE_CURRENT writes the new extras into the pending intent, so
                        // the replacement carries the latest payload.
                        PendingIntent.getBroadcast(this,
                            alarmRequestCode,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT)
                    } else {
                        SMTLogger.d(
                            "SMTAlarm",
                            "CREATE ${alarmRequestCode} - ${notifData.mTitle}  ${notifData.mTrid}"
                        )
                        PendingIntent.getBroadcast(this, alarmRequestCode, intent, 0)
                    }

                    // The schedule string becomes a Date whose epoch milliseconds drive the
                    // RTC_WAKEUP trigger; a parse failure jumps to the catch and also skips
                    // tracking.
                    val date = DateFormatUtils.parseDate(scheduleTime)

                    // From Android M on, setExactAndAllowWhileIdle lets the alarm fire on time
                    // during Doze; earlier versions use set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        SMTLogger.d(
                            "SMTAlarm",
                            "SCHEDULE TIME [${date}] - [${date.time}]"
                        )
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, date.time, pendingIntent)
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, date.time, pendingIntent)
                    }
                }
            }

            // Reschedules after a boot or a snooze are not tracked again; only the first
            // scheduling path reports the notification.
            if (!isFromBootReceiver && !isSnoozedNotification) {
                val eventTracker = EventTracker.getInstance(this)
                eventTracker.trackNotification(notifData.mTrid,payload,notifData.mSourceType,notifData)
                WorkManagerConfig.getInstance().start(this)
            }
        } catch (ex: Exception) {
            SMTLogger.e(tag,ex.message.toString())
        }
    }

    private fun buildReceiverIntent(requestCode: Int, flags: Int): PendingIntent? {
        val intent =
            Intent(this,
                SMTScheduledPNReceiver::class.java)
        return PendingIntent.getBroadcast(this, requestCode, intent, flags)
    }

    /**
     * Only collapsed notifications touch the database; a null or empty key does nothing.
     */
    private fun clearCollapsedNotification(trId: String, collapse: String?) {
        if (collapse != null && collapse.isNotEmpty()) {
            val db = DatabaseManager.getInstance(WeakReference(this.applicationContext))
            db.updateCollapseKey(trId, collapse)
        }
    }

    /**
     * Deletes cached media for every scheduled row matching the transaction id and collapse key.
     * Carousel types lose each item's local file, while audio, GIF and big-image types lose their
     * single local file; other types are left alone.
     */
    private fun deleteMediaForSchedules(trid: String, collapse: String?) {
        val db = DatabaseManager.getInstance(WeakReference(this))
        val scheduledPNList = db.getScheduledNotificationsBy(trid, collapse)

        if (scheduledPNList != null && scheduledPNList.size > 0) {
            for (scheduleData in scheduledPNList) {

                val type = scheduleData.notificationData.mNotificationType
                if (type == NotificationType.CAROUSEL_PORTRAIT.type || type == NotificationType.CAROUSEL_LANDSCAPE.type) {
                    val carouselList = scheduleData.notificationData.mCarouselList
                    carouselList?.forEach {
                        val carouselItemData = it
                        val path = carouselItemData.mMediaLocalPath

                        if (path != null) {
                            SMTLogger.d("CAROUSEL PATH ",path)
                            DateFormatUtils.deleteFile(path)
                        }
                    }
                } else if (type == NotificationType.AUDIO.type || type == NotificationType.GIF.type || type == NotificationType.BIG_IMAGE.type) {
                    val path = scheduleData.notificationData.mMediaLocalPath
                    if (path != null) {
                        SMTLogger.d("GIF_AUDIO_IMG ",path)
                        DateFormatUtils.deleteFile(path)
                    }
                }
            }
        }
    }

    /**
     * Reads the stored per-transaction value that serves as the alarm request code when no
     * collapse key is set.
     */
    private fun getRetryCount(trid: String): Int {
        val db = DatabaseManager.getInstance(WeakReference(this))
        return db.getRetryCount(trid)
    }
}

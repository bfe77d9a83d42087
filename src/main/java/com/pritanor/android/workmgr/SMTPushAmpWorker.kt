/*
 * Runs as a WorkManager job that polls the push amplification endpoint and acts on the reply.
 * doWork first checks the push amp flag, then sends a GET built from a stored base URL, the device
 * guid and a stored request time. A successful response goes to handleResponse. That method saves
 * the enable flag and interval, and when notifications are allowed it shows the immediate payloads
 * and hands scheduled ones, sorted by publish time, to LegacyPayloadParser. The preference
 * "smt_pa_request_time" links the calls: buildRequestUrl reads it and handleResponse rewrites it,
 * so the next poll carries the time of the last handled reply.
 */
package com.pritanor.android.workmgr

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.pritanor.android.Smartech
import com.pritanor.android.database.DatabaseManager
import com.pritanor.android.event.EventPayloadBuilder
import com.pritanor.android.event.EventTracker
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.network.HttpMethod
import com.pritanor.android.network.NetworkClient
import com.pritanor.android.network.models.NetworkRequest
import com.pritanor.android.network.models.NetworkResponse
import com.pritanor.android.network.models.PushAmpResponse
import com.pritanor.android.notification.NotificationBuilder
import com.pritanor.android.notification.NotificationDispatcher
import com.pritanor.android.notification.LegacyPayloadParser
import com.pritanor.android.notification.NotificationParser
import com.pritanor.android.pushtoken.DeviceStore
import com.pritanor.android.pushtoken.PreferenceStore
import com.pritanor.android.utility.NotificationUtils
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.HashSet
import java.util.concurrent.TimeUnit
import java.lang.ref.WeakReference

class SMTPushAmpWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    private val tag = SMTPushAmpWorker::class.java.simpleName

    /**
     * When push amp is off, it is disabled through the manager and the job fails. Otherwise the
     * response is handled only when it is non-null and reports success.
     */
    override fun doWork(): Result {
        val context = applicationContext

        val isPushAmpEnabled = WorkManagerConfig.getPushAmpManager().isPushAmpEnabled(context)
        if (!isPushAmpEnabled) {
            SMTLogger.i(
                tag,
                "Pushamp is disabled : $isPushAmpEnabled"
            )
            WorkManagerConfig.getPushAmpManager().disablePushAmp(context)
            return Result.failure()
        }
        SMTLogger.v(tag, "PushAmp is running")


        val networkResponse = buildPushAmpRequest(context)
        // Checked after the network call, so a job cancelled meanwhile writes no preferences and
        // shows no notifications.
        if (isStopped) return Result.success()

        val isSuccess = networkResponse != null && networkResponse.isSuccess()
        if (isSuccess) {
            handleResponse(context, networkResponse)
            Result.success()
        } else if (!isSuccess) {
            Result.failure()
        }
        return Result.success()
    }


    override fun onStopped() {
        super.onStopped()
        SMTLogger.v(tag, "PushAmp worker is stopped.")
    }


    /**
     * Combines the stored push amp base URL with the endpoint from buildRequestUrl, and returns
     * whatever execute gives back, which may be null.
     */
    private fun buildPushAmpRequest(context: Context): NetworkResponse? {
        val requestBuilder = NetworkRequest.Builder()
            .setHttpMethod(HttpMethod.GET)
            .setBaseUrl(
                PreferenceStore.getInstance(context, null)
                    .getString("SMT_BASE_URL_PUSHAMP")
            )
            .setEndPoint(buildRequestUrl(context))
            .setApiId(NetworkRequest.ApiType.PUSH_AMPLIFICATION)

        val networkClient = NetworkClient(requestBuilder.build())
        return networkClient.execute()
    }

    private fun buildRequestUrl(context: Context): String {
        val preferenceStore = PreferenceStore.getInstance(context, null)

        // If no request time is stored yet, as on a first run, the current epoch seconds are used,
        // e.g. 1700000000000 ms becomes "1700000000".
        val timeStamp: String = preferenceStore.getString(
            "smt_pa_request_time",
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()).toString()
        )

        val guid: String = DeviceStore.getInstance(context, null)
            .getString("smt_guid")

        val eventPayloadBuilder = EventPayloadBuilder(context)

        return ("app/v1/pushamp" +
                "?${eventPayloadBuilder.getQueryParams()}&guid=$guid&requestTime=$timeStamp&osName=android&appBundleId=${eventPayloadBuilder.getAppBundleId()}")
    }


    private fun handleResponse(context: Context, networkResponse: NetworkResponse?) {
        val preferenceStore = PreferenceStore.getInstance(context, null)
        // Assumes a PUSH_AMPLIFICATION request yields a PushAmpResponse; any other response type
        // makes this cast throw ClassCastException.
        val pushAmpResponse = networkResponse as PushAmpResponse

        val pushAmpClientProperty = pushAmpResponse.pushAmpData

        SMTLogger.i(tag, "PushAmp: ${pushAmpClientProperty.toString()}")

        // Only an explicit false disables push amp; missing data leaves it running.
        if (pushAmpClientProperty?.enable == false)
            WorkManagerConfig.getPushAmpManager().disablePushAmp(context)

        // Missing values fall back to enabled and an interval of 15.
        preferenceStore.putBoolean(
            "paEnabled",
            pushAmpClientProperty?.enable ?: true
        )

        preferenceStore.putInt(
            "paInterval",
            pushAmpClientProperty?.frequency ?: 15
        )

        val isPnEnabled = NotificationUtils.isNotificationEnabled(context)
        val optInOutPnDeviceStore =
            preferenceStore.getBoolean("opt_in_out_pn", true)
        val isNotificationListenerEnabled = preferenceStore.getInt(
            "is_notification_listener_enabled",
            0
        )

        // The settings above are saved regardless, but with system notifications off or the user
        // opted out, the request time is not advanced and nothing is shown.
        if (!isPnEnabled || !optInOutPnDeviceStore) return

        PreferenceStore.getInstance(context, null).putString(
            "smt_pa_request_time",
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()).toString()
        )

        val notifications: ArrayList<String>? =
            pushAmpClientProperty?.notifications
        if (!notifications.isNullOrEmpty())
            showNotifications(context, notifications, isNotificationListenerEnabled)

        // Failures while sorting or parsing scheduled payloads are only logged, so they do not
        // abort the worker.
        try {
            val pushNotificationList: ArrayList<String>? =
                pushAmpClientProperty?.scheduled

            if (!pushNotificationList.isNullOrEmpty()) {
                // Sorted earliest publish time first before being handed on with source type 3.
                Collections.sort(pushNotificationList, PublishedTimeComparator())
                LegacyPayloadParser().parse(context, pushNotificationList, 3, false)
            }
        } catch (e: Exception) {
            SMTLogger.e(tag, e.message.toString())
        }
    }

    /**
     * Parses each payload with source type 3 and skips any that fail to parse or lack a trid.
     * Payloads already recorded in the database are not shown again. Payloads with a collapse key
     * and a publish time are saved as scheduled and shown together after the loop; all others are
     * saved and dispatched at once.
     */
    private fun showNotifications(
        context: Context,
        mPushAmpNotificationList: ArrayList<String>,
        isNotificationListenerEnabled: Int
    ) {

        val notificationParser = NotificationParser()
        val databaseManager = DatabaseManager.getInstance(WeakReference(context))
        // A set, so each collapse key is queried once even if several payloads share it.
        val collapseSet = HashSet<String>()

        for (pushData in mPushAmpNotificationList) {
            val payload = notificationParser.parse(pushData, 3)
            val mTrid = payload?.mTrid

            if (payload == null || mTrid == null) continue

            val isNotificationInStatus =
                databaseManager.isNotificationInStatus(mTrid, payload.mSourceType)

            // The listener sees every parsed payload, including ones skipped as already recorded,
            // because this call comes before that check.
            if (isNotificationListenerEnabled == 1) {
                Smartech.getInstance(WeakReference(context)).smtNotificationListener?.apply {
                    getSmartechNotifications(pushData, 3)
                }
            }

            // A payload already stored is skipped; the rest of the list still goes on.
            if (isNotificationInStatus) continue

            // Notifications with a collapse key and a publish time are stored and shown together after the loop
            val isOnlyNotCollapsePublishTimestamp = !payload.mCollapse.isNullOrEmpty() && payload.mPublishedTimeStamp != null

            if (isOnlyNotCollapsePublishTimestamp) {
                // The id is derived from the collapse key, so payloads sharing a key map to the
                // same notification id.
                payload.notificationId = NotificationUtils.getNotificationId(context, payload.mCollapse)
                databaseManager.saveScheduledNotification(mTrid,pushData,3,payload)
                collapseSet.add(payload.mCollapse.toString())
            } else {
                databaseManager.saveNotification(
                    mTrid, pushData, 3
                )
                NotificationDispatcher(NotificationBuilder()).dispatch(
                    context,
                    pushData,
                    3
                )
            }
            // Tracking happens on both branches but not for payloads skipped as already recorded.
            EventTracker.getInstance(context).trackNotification(mTrid, pushData, 3, payload)
        }

        // Fetches every stored notification for the gathered collapse keys and dispatches each of
        // them.
        if (collapseSet.size > 0) {
            val notificationList = databaseManager.getNotificationsByCollapse(
                NotificationUtils.toCollapseList(collapseSet)
            )

            notificationList?.let { notifications ->
                for (notification in notifications) {
                    NotificationDispatcher(NotificationBuilder()).dispatch(
                        context, notification.mPayload!!, 3
                    )
                }
            }
        }

    }

    /**
     * Orders payload strings by their parsed published timestamp, earliest first. It returns -1
     * when the first date is before the second and 1 in every other case.
     */
    class PublishedTimeComparator : Comparator<String> {
        /**
         * One parser is reused across all comparisons of a sort.
         */
        private val notificationParser = NotificationParser()

        override fun compare(firstPayload: String?, secondPayload: String?): Int {
            val payload1 = notificationParser.parse(firstPayload!!, 3)
            val payload2 = notificationParser.parse(secondPayload!!, 3)

            val date1: Date? = NotificationUtils.parseDate(payload1?.mPublishedTimeStamp.toString())
            val date2: Date? = NotificationUtils.parseDate(payload2?.mPublishedTimeStamp.toString())

            return if (date1?.before(date2)!!) {
                -1
            } else {
                1
            }
        }
    }

}

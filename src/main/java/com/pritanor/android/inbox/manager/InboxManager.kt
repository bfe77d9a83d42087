/*
 * Process-wide singleton that POSTs an inbox request, replaces the stored inbox rows with the
 * server's list, and reports to one pending callback. fetchInbox stores the callback and limit,
 * builds the request and enqueues it with this object as the listener. onResponseSuccess or
 * onResponseFailure then reports to the callback and drops it. Only one callback is held, so a
 * second fetchInbox made before a response arrives replaces the first caller's callback.
 */
package com.pritanor.android.inbox.manager

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pritanor.android.database.AppInboxDao
import com.pritanor.android.database.DatabaseManager
import com.pritanor.android.event.EventPayloadBuilder
import com.pritanor.android.event.EventTracker
import com.pritanor.android.listeners.SMTInboxCallback
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.network.HttpMethod
import com.pritanor.android.network.NetworkClient
import com.pritanor.android.network.NetworkConfig
import com.pritanor.android.network.SMTResponseListener
import com.pritanor.android.network.models.NetworkRequest
import com.pritanor.android.network.models.NetworkResponse
import com.pritanor.android.network.models.InboxResponse
import com.pritanor.android.pushtoken.PreferenceStore
import com.pritanor.android.storage.inbox.InboxCleaner
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

class InboxManager private constructor(private val contextRef: WeakReference<Context>) :
    SMTResponseListener {

    private val tag = InboxManager::class.java.simpleName
    private var callback: SMTInboxCallback? = null
    /**
     * Defaults to 2 and is reset to 2 after each success. A failure leaves the caller's limit in
     * place.
     */
    private var fetchLimit: Int = 2

    companion object {
        @Volatile
        private var instance: InboxManager? = null

        private fun createInstance(contextRef: WeakReference<Context>) =
            InboxManager(contextRef)

        /**
         * Double-checked locking means only the first caller's context reference is kept; context
         * references passed on later calls are ignored.
         */
        fun getInstance(contextRef: WeakReference<Context>): InboxManager =
            instance ?: synchronized(InboxManager::class.java) {
                instance ?: createInstance(contextRef).also { instance = it }
            }
    }

    private fun sendRefreshBroadcast() {
        contextRef.get()?.run {
            // The refresh broadcast goes out only when this stored preference equals 1.
            if (PreferenceStore.getInstance(this, null).getInt("is_auto_fetch_location_inbox") == 1) {
                val intent = Intent("com.smartech.EVENT_INBOX_REFRESH")
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        }
    }

    private fun buildInboxUrl(): String {
        var queryParams = ""
        contextRef.get()?.run {
            queryParams = EventPayloadBuilder(this).getQueryParams()
        }
        // Query string stays empty if the context is gone, giving "app/v1/inbox?".
        return "app/v1/inbox?" + queryParams
    }

    /**
     * The fallback URL is used when the context has been garbage-collected.
     */
    private fun getBaseUrl(): String =
        contextRef.get()?.run {
            PreferenceStore.getInstance(applicationContext, null).getString("SMT_BASE_URL")
        } ?: "https://api.example/nearBygeofences"


    private fun buildRequestBody(): JSONArray {
        val jsonArray = JSONArray()
        // The body is a one-element JSON array holding an object with the keys appid, os and
        // identity.
        jsonArray.put(JSONObject(HashMap<String, String?>().apply {
            // The !! throws NullPointerException if the context has already been collected,
            // whereas the other helpers fall back quietly.
            put("appid", PreferenceStore.getInstance(contextRef.get()!!, null).getString("app_id"))
            put("os", "android")
            put("identity", PreferenceStore.getInstance(contextRef.get()!!, null).getString("smt_user_identity"))
        }))
        return jsonArray
    }

    /**
     * On failure the callback is notified once and then released, so a late response cannot call
     * it again.
     */
    override fun onResponseFailure(response: NetworkResponse) {
        callback?.onInboxFail()
        callback = null
    }


    /**
     * The response is stored before the query runs, so the callback receives up to fetchLimit rows
     * of the refreshed data.
     */
    override fun onResponseSuccess(response: NetworkResponse) {
        handleResponse(response)
        callback?.onInboxSuccess(DatabaseManager.getInstance(contextRef).getInboxNotifications(fetchLimit)?.toMutableList())
        callback = null
        fetchLimit = 2
    }

    fun fetchInbox(callback: SMTInboxCallback?, mLimit: Int) {
        this.callback = callback
        fetchLimit = mLimit
        val requestBuilder = NetworkRequest.Builder().setHttpMethod(HttpMethod.POST).setEndPoint(buildInboxUrl())
            .setApiId(NetworkRequest.ApiType.INBOX_API)
            .setResponseListener(this).setParams(buildRequestBody()).setBaseUrl(getBaseUrl())
        // Progress is reported before the request is enqueued, so it always comes before the
        // success or failure call.
        this.callback?.onInboxProgress()

        NetworkClient.getInstance(NetworkConfig.getInstance())
            .enqueueRequest(requestBuilder.build())
        SMTLogger.i(tag,"INBOX API called 1")
    }

    /**
     * Throws ClassCastException if the response is not an InboxResponse.
     */
    private fun handleResponse(networkResponse: NetworkResponse) {
        //delete all rows  and re insert the rows
        val inboxNetworkResponse = networkResponse as InboxResponse
        // A null or empty list leaves the stored rows untouched, and the success callback then
        // reads the old rows.
        if (inboxNetworkResponse.eventItems.isNullOrEmpty().not()) {
            // Existing rows are cleared and cleaned up before insertion, so the table ends up
            // holding exactly the server's list.
            DatabaseManager.getInstance(contextRef).clearInbox()
            InboxCleaner.cleanUp(contextRef)

            inboxNetworkResponse.eventItems?.let { inboxList ->
                inboxList.forEach {
                    DatabaseManager.getInstance(contextRef).saveInboxItem(it)
                    // Only items with the sent status produce a tracking event, and that event has
                    // no link.
                    if (it.status == AppInboxDao.sentStatus) {
                        contextRef.get()?.run {
                            EventTracker.getInstance(this).trackInboxEvent(it.trid, null, 1)
                        }
                    }
                }
                // One broadcast goes out after all items are saved, not one per item.
                sendRefreshBroadcast()
            }
        }
    }
}

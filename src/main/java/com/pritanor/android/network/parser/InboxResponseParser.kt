/*
 * Converts an inbox API body into an InboxResponse with one EventItem per element of the "inbox"
 * array. Each item keeps the element's raw JSON as its payload and takes status, trid and
 * published time from NotificationParser. Every failure is logged and swallowed, so callers always
 * get a response with the request id, and eventItems stays at its default when the body or the
 * array can't be read.
 */
package com.pritanor.android.network.parser

import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.network.http.NetworkResponse
import com.pritanor.android.network.models.InboxResponse
import com.pritanor.android.notification.NotificationParser
import com.pritanor.android.utility.NotificationUtils
import org.json.JSONObject

internal class InboxResponseParser {

    private val tag = InboxResponseParser::class.java.simpleName
    private val inboxKey = "inbox"

    fun parse(networkResponse: NetworkResponse): InboxResponse {
        val inboxResponse = InboxResponse()
        // Set before any parsing, so even a failed parse still reports which request it answers.
        inboxResponse.requestId = networkResponse.requestId
        try {
            val response = networkResponse.body
            val jResponse = JSONObject(response)
            try {
                val eventsArray = jResponse.getJSONArray(inboxKey)
                if (eventsArray.length() > 0) {
                    val eventItems = ArrayList<InboxResponse.EventItem>()
                    for (index in 0 until eventsArray.length()) {
                        val jsonObject = eventsArray.get(index)
                        val notificationData = NotificationParser().parse(
                                jsonObject.toString(),
                                3
                        )
                        val eventItem = InboxResponse.EventItem()
                        eventItem.payload = jsonObject.toString()
                        eventItem.status = notificationData?.mStatus ?: ""
                        eventItem.trid = notificationData?.mTrid ?: ""
                        eventItem.publishedTime = NotificationUtils.toMillis(notificationData?.mPublishedTimeStamp)
                        // An element that is an empty JSON string gives an empty payload and is
                        // skipped.
                        if (eventItem.payload.isNotEmpty()) {
                            eventItems.add(eventItem)
                        }
                    }
                    // Assigned only after the whole loop finishes, so an exception on any element
                    // discards the items already built.
                    inboxResponse.eventItems = eventItems
                }
            } catch (e: Exception) {
                SMTLogger.e(tag, e.message.toString())
            }
        } catch (e: Exception) {
            SMTLogger.e(tag, e.message.toString())
        }
        return inboxResponse
    }

}

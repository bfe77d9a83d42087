/*
 * Builds a PushAmpResponse from a push amplification body: an enable flag, a frequency, a
 * notifications list, and optional scheduled and remove-scheduled lists whose elements are kept as
 * JSON text. Each field is read in its own try block, so a malformed field is logged and skipped
 * without stopping the rest. A null body returns at once, before the request id is copied.
 */
package com.pritanor.android.network.parser

import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.network.http.NetworkResponse
import com.pritanor.android.network.models.PushAmpResponse
import org.json.JSONObject

internal class PushAmpResponseParser {

    private val tag = PushAmpResponseParser::class.java.simpleName
    private val enableKey = "pa_enable"
    private val frequencyKey = "pa_freq"
    private val notificationsKey = "notifications"
    private val scheduledKey = "schPn"
    private val removeScheduledKey = "rmSchPn"

    fun parse(networkResponse: NetworkResponse): PushAmpResponse {
        val pushAmpResponse = PushAmpResponse()
        // This early return leaves both requestId and pushAmpData unset, unlike the later failure
        // paths.
        if (networkResponse.body == null) {
            SMTLogger.v("SMTPushAmpParser", "PushAmp response is null")
            return pushAmpResponse
        }
        pushAmpResponse.requestId = networkResponse.requestId
        try {
            val response = networkResponse.body
            val jResponse = JSONObject(response)
            // Created only after the body parses as a JSON object, so a non-JSON body leaves
            // pushAmpData null.
            pushAmpResponse.pushAmpData = PushAmpResponse.PushAmpData()
            try {
                val isPAEnabled = jResponse.optInt(enableKey, 0)
                // Only exactly 1 enables the feature. A missing key gives the default 0 and
                // therefore false, and a value of 2 also gives false.
                pushAmpResponse.pushAmpData?.enable = isPAEnabled != 0 && isPAEnabled == 1
            } catch (e: Exception) {
                SMTLogger.e(tag, e.message.toString())
            }
            try {
                // optInt without a default yields 0 when the key is missing or its value is not a
                // number.
                pushAmpResponse.pushAmpData?.frequency = jResponse.optInt(frequencyKey)
            } catch (e: Exception) {
                SMTLogger.e(tag, e.message.toString())
            }

            try {
                // getJSONArray throws when the key is missing or not an array, which leaves
                // notifications unset. An empty array gives an empty list.
                val notificationsArray = jResponse.getJSONArray(notificationsKey)
                val notifications = ArrayList<String>()
                if (notificationsArray.length() > 0) {
                    for (index in 0 until notificationsArray.length()) {
                        val jsonObject = notificationsArray.get(index)
                        notifications.add(jsonObject.toString())
                    }
                }
                pushAmpResponse.pushAmpData?.notifications = notifications
            } catch (e: Exception) {
                SMTLogger.e(tag, e.message.toString())
            }

            try {
                // The has check keeps an absent key apart from an empty array: an absent key
                // leaves scheduled unset, while [] sets an empty list.
                if (jResponse.has(scheduledKey)) {
                    val scheduledArray = jResponse.getJSONArray(scheduledKey)
                    val scheduledList = ArrayList<String>()
                    if (scheduledArray.length() > 0) {
                        for (index in 0 until scheduledArray.length()) {
                            // toString keeps objects as JSON text and strings unquoted, so
                            // {"id":1} stays {"id":1} and "x" becomes x.
                            val jsonObject = scheduledArray.get(index)
                            scheduledList.add(jsonObject.toString())
                        }
                    }
                    pushAmpResponse.pushAmpData?.scheduled = scheduledList
                }
            } catch (e: Exception) {
                SMTLogger.e(tag, e.message.toString())
            }

            try {
                // Same handling as scheduled: only a key that is present replaces removeScheduled.
                if (jResponse.has(removeScheduledKey)) {
                    val removeScheduledArray = jResponse.getJSONArray(removeScheduledKey)
                    val removeScheduledList = ArrayList<String>()
                    if (removeScheduledArray.length() > 0) {
                        for (index in 0 until removeScheduledArray.length()) {
                            val jsonObject = removeScheduledArray.get(index)
                            removeScheduledList.add(jsonObject.toString())
                        }
                    }
                    pushAmpResponse.pushAmpData?.removeScheduled = removeScheduledList
                }
            } catch (e: Exception) {
                SMTLogger.e(tag, e.message.toString())
            }
        } catch (e: Exception) {
            SMTLogger.e(tag, e.message.toString())
        }
        return pushAmpResponse
    }

}

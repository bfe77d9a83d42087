package com.pritanor.android.notification

import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.notification.models.SMTActionButtonData
import com.pritanor.android.notification.models.SMTCarouselItemData
import com.pritanor.android.notification.models.SMTNotificationData
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads a notification payload: the notification's JSON object itself (inbox rows, PushAmp lists,
 * stored rows), or the text of an FCM data map whose "smtPayload" entry holds that object
 * ({smtPayload={...}}, as Map.toString() writes it). Keys: trid (required), type, title, message,
 * subtitle, deeplink, mediaUrl, pnMeta, status, publishedDate, scheduledDate, ttl, collapse, sound,
 * soundFile, channelId, sticky, customPayload {}, smtAttributes {}, carousel [{imgUrl, imgTitle,
 * imgMsg, imgDeeplink}], actionButtons [{actionName, actionDeeplink}].
 */
internal open class NotificationParser {

    companion object {
        const val PAYLOAD_KEY = "smtPayload"
    }

    private val tag = NotificationParser::class.java.simpleName

    /**
     * Null when the payload is not JSON or has no trid. An unknown or missing type is SIMPLE.
     */
    fun parse(payload: String, source: Int): SMTNotificationData? = try {
        val root = JSONObject(payload)
        // org.json accepts = as well as : between key and value, so Map.toString() text parses.
        // When smtPayload is absent or not an object, the root itself is read.
        val json = root.optJSONObject(PAYLOAD_KEY) ?: root
        // optString gives "" for a missing trid, so a missing trid and an empty one both yield
        // null.
        val trid = json.optString("trid")
        if (trid.isEmpty()) null else SMTNotificationData().apply {
            mTrid = trid
            // mPayload keeps the whole text, wrapper included, not just the inner object.
            mPayload = payload
            mSource = source
            mSourceType = source
            // Matching is exact and case-sensitive, so "Image" becomes SIMPLE.
            mNotificationType = NotificationType.values().firstOrNull { it.type == json.optString("type") }?.type
                ?: NotificationType.SIMPLE.type
            mTitle = json.text("title")
            mMessage = json.text("message")
            mSubtitle = json.text("subtitle")
            mDeepLinkPath = json.text("deeplink")
            mMediaUrl = json.text("mediaUrl")
            // Unlike text(), a missing pnMeta reads as "" rather than null.
            mPNMeta = json.optString("pnMeta")
            mStatus = json.text("status")
            mPublishedTimeStamp = json.text("publishedDate")
            mScheduledDate = json.text("scheduledDate")
            mTtl = json.text("ttl")
            mCollapse = json.text("collapse")
            // optBoolean is true only for true or the string "true"; anything else, including a
            // missing key, is false.
            mSound = json.optBoolean("sound")
            mSoundFile = json.text("soundFile")
            mChannelId = json.text("channelId")
            mStickyEnabled = json.optBoolean("sticky")
            // An absent customPayload, or one that is not an object, leaves the map null rather
            // than empty.
            mCustomPayload = json.optJSONObject("customPayload")?.let { custom ->
                HashMap<String, Any>().apply { custom.keys().forEach { put(it, custom.getString(it)) } }
            }
            mSmtAttributePayload = json.optJSONObject("smtAttributes")?.let { attributes ->
                HashMap<String, String>().apply { attributes.keys().forEach { put(it, attributes.getString(it)) } }
            }
            // A carousel element that is not an object throws JSONException, and the whole payload
            // is rejected.
            mCarouselList = json.optJSONArray("carousel")?.let { items ->
                ArrayList((0 until items.length()).map { index ->
                    val item = items.getJSONObject(index)
                    SMTCarouselItemData().apply {
                        imgUrl = item.text("imgUrl")
                        imgTitle = item.text("imgTitle")
                        imgMsg = item.text("imgMsg")
                        imgDeeplink = item.text("imgDeeplink")
                    }
                })
            }
            // Action buttons follow the same rule: one bad element rejects the payload.
            mActionButtonList = json.optJSONArray("actionButtons")?.let { buttons ->
                ArrayList((0 until buttons.length()).map { index ->
                    val button = buttons.getJSONObject(index)
                    SMTActionButtonData(button.text("actionName"), button.text("actionDeeplink"))
                })
            }
        }
    } catch (e: JSONException) {
        // Only JSON errors are caught; any other exception reaches the caller.
        SMTLogger.e(tag, e.message.toString())
        null
    }

    /**
     * Null for a missing key or a JSON null; otherwise the value as text, so a number 5 reads "5".
     */
    private fun JSONObject.text(key: String): String? = if (isNull(key)) null else optString(key)
}

package com.pritanor.android.event

import android.content.Context
import com.pritanor.android.pushtoken.PreferenceStore
import com.pritanor.android.utility.url.UrlEncoding

/**
 * The query parameters every library request carries.
 */
internal class EventPayloadBuilder(private val context: Context) {

    /**
     * appId, identity and pushToken from the library's preferences (app_id, smt_user_identity,
     * push_token_current), URL-encoded, empty when unset.
     */
    fun getQueryParams(): String {
        val store = PreferenceStore.getInstance(context, null)
        // Names and order are fixed, for example appId=a1&identity=&pushToken=t9 when the identity
        // is unset. Only the values are encoded.
        return listOf("appId" to "app_id", "identity" to "smt_user_identity", "pushToken" to "push_token_current")
            .joinToString("&") { (name, key) -> name + "=" + UrlEncoding.encode(store.getString(key) ?: "") }
    }

    fun getAppBundleId(): String = context.packageName
}

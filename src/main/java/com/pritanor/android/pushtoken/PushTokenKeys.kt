/*
 * Turns a push gateway into four preference key names for the current and the previous push token.
 * The names are chosen once, in init, by comparing the gateway's value. FCM and PUSH_AMP share the
 * same keys, and XIAOMI has its own.
 */
package com.pritanor.android.pushtoken

import com.pritanor.android.utility.GatewaySource

/**
 * Holds the preference key names under which push tokens are stored for the given gateway.
 */
class PushTokenKeys(gwSource: GatewaySource) {
    private val gateway: GatewaySource = gwSource

    lateinit var currentPushTokenPreferenceKeyName: String
    lateinit var oldPushTokenPreferenceKeyName: String
    lateinit var currentTokenPreferenceKeyName: String
    lateinit var oldTokenPreferenceKeyName: String

    init {
        initKeys()
    }

    private fun initKeys() {
        // For any other gateway neither branch runs, so the lateinit fields stay unset and reading
        // one throws UninitializedPropertyAccessException.
        if (gateway.value == GatewaySource.FCM.value
            || gateway.value == GatewaySource.PUSH_AMP.value
        ) {
            currentPushTokenPreferenceKeyName = "push_token_current"
            currentTokenPreferenceKeyName = "fcm_push_token_current"
            oldPushTokenPreferenceKeyName = "push_token_old"
            oldTokenPreferenceKeyName = "fcm_push_token_old"
        } else if (gateway.value == GatewaySource.XIAOMI.value) {
            currentPushTokenPreferenceKeyName = "xiaomi_token_current"
            currentTokenPreferenceKeyName = "xiaomi_push_token_current"
            oldPushTokenPreferenceKeyName = "xiaomi_token_old"
            oldTokenPreferenceKeyName = "xiaomi_push_token_old"
        }
    }
}

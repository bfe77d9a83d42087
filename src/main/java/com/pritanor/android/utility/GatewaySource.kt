package com.pritanor.android.utility

/**
 * The push gateway a token or a message comes through.
 */
enum class GatewaySource(val value: String) {
    /**
     * Callers use value, not the enum name; PUSH_AMP's value is "pushamp".
     */
    FCM("fcm"),
    PUSH_AMP("pushamp"),
    XIAOMI("xiaomi")
}

package com.pritanor.android.network.models

/**
 * The PushAmp API's answer: whether polling goes on, its interval, and the payloads to show now
 * (notifications) or to schedule (scheduled).
 */
class PushAmpResponse : NetworkResponse() {
    /**
     * Null until set. An unset PushAmpData reads as disabled, with frequency 0 and null lists.
     */
    var pushAmpData: PushAmpData? = null

    class PushAmpData {
        var enable: Boolean = false
        var frequency: Int = 0
        var notifications: ArrayList<String>? = null
        var scheduled: ArrayList<String>? = null
        var removeScheduled: ArrayList<String>? = null
    }
}

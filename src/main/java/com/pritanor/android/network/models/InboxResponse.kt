package com.pritanor.android.network.models

/**
 * The inbox API's answer: one item per notification, its payload as given.
 */
class InboxResponse : NetworkResponse() {
    /**
     * Null until set. Unset EventItem fields read as empty strings or 0.
     */
    var eventItems: ArrayList<EventItem>? = null

    class EventItem {
        var payload: String = ""
        var status: String = ""
        var trid: String = ""
        var publishedTime: Long = 0
    }
}

/*
 * Pairs a JSON array of events with an array of integer ids as one value, and overrides equals and
 * hashCode, which a data class would otherwise generate.
 */
package com.pritanor.android.notification.models

import org.json.JSONArray

data class SMTEventPayload(val eventArray: JSONArray, val idArray: Array<Int>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is SMTEventPayload)
            return eventArray == other.eventArray
                    && idArray == other.idArray
        
        return false
    }

    override fun hashCode(): Int {
        var result = eventArray.hashCode()
        result = 31 * result + idArray.contentHashCode()
        return result
    }
}

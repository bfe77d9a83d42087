package com.pritanor.android.network.models

/**
 * A parsed response; the API's own type (InboxResponse, PushAmpResponse, ...) when it was answered.
 */
open class NetworkResponse {
    var requestId: Long = 0
    /**
     * Only NetworkClient sets this, and only after a 2xx answer.
     */
    internal var success = false

    fun isSuccess(): Boolean = success
}

package com.pritanor.android.network

import com.pritanor.android.network.models.NetworkResponse

/**
 * Told, on the main thread, how an enqueued request ended.
 */
interface SMTResponseListener {
    /**
     * Called for 2xx answers. Otherwise onResponseFailure gets an unsuccessful response.
     */
    fun onResponseSuccess(response: NetworkResponse)
    fun onResponseFailure(response: NetworkResponse)
}

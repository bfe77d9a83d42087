package com.pritanor.android.network

/**
 * Connection settings shared by the library's requests.
 */
internal class NetworkConfig private constructor() {

    /**
     * Thirty seconds, used as both the connect timeout and the read timeout.
     */
    val timeoutMillis = 30_000

    companion object {
        private val instance = NetworkConfig()

        fun getInstance(): NetworkConfig = instance
    }
}

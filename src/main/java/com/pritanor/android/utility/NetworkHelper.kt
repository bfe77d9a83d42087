package com.pritanor.android.utility

import android.content.Context
import android.net.ConnectivityManager
import java.lang.ref.WeakReference

/**
 * Reports the connection type. It holds the context weakly so it does not keep an activity alive.
 */
internal class NetworkHelper private constructor(private val contextRef: WeakReference<Context>) {

    companion object {
        fun getInstanceFor(context: WeakReference<Context>): NetworkHelper = NetworkHelper(context)
    }

    /**
     * 0 when no network is connected (or the context is gone), 1 for Wi-Fi, 2 for any other network.
     */
    @Suppress("DEPRECATION")
    fun getConnectionType(): Int {
        val manager = contextRef.get()?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = manager?.activeNetworkInfo
        return when {
            info == null || !info.isConnected -> 0
            // Only Wi-Fi counts as 1; mobile, Ethernet and anything else connected give 2.
            info.type == ConnectivityManager.TYPE_WIFI -> 1
            else -> 2
        }
    }
}

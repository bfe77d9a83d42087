/*
 * Describes one request: method, base URL, end point, API type, an optional JSON array body and a
 * listener. Only the Builder can create one.
 */
package com.pritanor.android.network.models

import com.pritanor.android.network.HttpMethod
import com.pritanor.android.network.SMTResponseListener
import org.json.JSONArray

/**
 * The URL is the end point resolved against the base URL, as a relative link is; params, when set,
 * are the JSON body.
 */
internal class NetworkRequest private constructor(
    val httpMethod: HttpMethod,
    val baseUrl: String?,
    val endPoint: String,
    val apiType: ApiType,
    val params: JSONArray?,
    val responseListener: SMTResponseListener?
) {

    /**
     * value gives each API type a fixed number, from 1 to 6.
     */
    enum class ApiType(val value: Int) {
        SDK_INITIALIZE(1),
        SDK_INITIALIZE_ON_SESSION_REFRESH(2),
        INBOX_API(3),
        PUSH_AMPLIFICATION(4),
        LIST_SEGMENT(5),
        GEOFENCE_API(6)
    }

    /**
     * Unset fields default to GET, no base URL, an empty end point, SDK_INITIALIZE, and no body or
     * listener. Each setter returns the builder for chaining.
     */
    class Builder {
        private var httpMethod = HttpMethod.GET
        private var baseUrl: String? = null
        private var endPoint = ""
        private var apiType = ApiType.SDK_INITIALIZE
        private var params: JSONArray? = null
        private var responseListener: SMTResponseListener? = null

        fun setHttpMethod(method: HttpMethod) = apply { httpMethod = method }

        fun setBaseUrl(url: String?) = apply { baseUrl = url }

        fun setEndPoint(path: String) = apply { endPoint = path }

        fun setApiId(type: ApiType) = apply { apiType = type }

        fun setParams(body: JSONArray) = apply { params = body }

        fun setResponseListener(listener: SMTResponseListener) = apply { responseListener = listener }

        /**
         * A later call to a setter replaces the earlier value, and build can be called again to
         * make another request with the same fields.
         */
        fun build() = NetworkRequest(httpMethod, baseUrl, endPoint, apiType, params, responseListener)
    }
}

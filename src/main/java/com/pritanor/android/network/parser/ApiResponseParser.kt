/*
 * Routes a raw HTTP response to the parser for the API it came from and returns the result as the
 * shared models-package NetworkResponse type. Each private helper builds a new single-use parser
 * on every call, so the class holds no state between requests and one instance can serve any
 * number of them.
 */
package com.pritanor.android.network.parser

import com.pritanor.android.network.http.NetworkResponse
import com.pritanor.android.network.models.GeofenceResponse
import com.pritanor.android.network.models.InboxResponse
import com.pritanor.android.network.models.ListSegmentResponse
import com.pritanor.android.network.models.NetworkRequest.ApiType
import com.pritanor.android.network.models.PushAmpResponse
import com.pritanor.android.network.models.SdkInitResponse

internal class ApiResponseParser {

    private fun parseListSegment(networkResponse: NetworkResponse): ListSegmentResponse? {
        return ListSegmentResponseParser().parse(networkResponse)
    }

    private fun parseInbox(networkResponse: NetworkResponse): InboxResponse? {
        return InboxResponseParser().parse(networkResponse)
    }

    private fun parsePushAmp(networkResponse: NetworkResponse): PushAmpResponse? {
        return PushAmpResponseParser().parse(networkResponse)
    }

    private fun parseSdkInit(networkResponse: NetworkResponse): SdkInitResponse? {
        return SdkInitResponseParser().parse(networkResponse)
    }

    private fun parseGeofence(networkResponse: NetworkResponse): GeofenceResponse? {
        return GeofenceResponseParser().parse(networkResponse)
    }

    /**
     * Branches compare ApiType.value rather than the enum entry itself. An API type with no branch
     * yields null, so callers must handle null for any type not listed here.
     */
    fun parse(networkResponse: NetworkResponse, apiTypeId: ApiType): com.pritanor.android.network.models.NetworkResponse? {
        return when (apiTypeId.value) {
            ApiType.SDK_INITIALIZE.value -> parseSdkInit(networkResponse)
            // Session-refresh initialisation goes through the same SdkInitResponseParser as the
            // first initialisation.
            ApiType.SDK_INITIALIZE_ON_SESSION_REFRESH.value -> parseSdkInit(networkResponse)
            ApiType.INBOX_API.value -> parseInbox(networkResponse)
            ApiType.PUSH_AMPLIFICATION.value -> parsePushAmp(networkResponse)
            ApiType.LIST_SEGMENT.value -> parseListSegment(networkResponse)
            ApiType.GEOFENCE_API.value -> parseGeofence(networkResponse)
            else -> null
        }
    }
}

/*
 * Builds a GeofenceResponse that copies only the raw response's requestId and ignores its body.
 */
package com.pritanor.android.network.parser

import com.pritanor.android.network.http.NetworkResponse
import com.pritanor.android.network.models.GeofenceResponse

internal class GeofenceResponseParser {

    fun parse(networkResponse: NetworkResponse): GeofenceResponse = GeofenceResponse().apply {
        requestId = networkResponse.requestId
    }
}

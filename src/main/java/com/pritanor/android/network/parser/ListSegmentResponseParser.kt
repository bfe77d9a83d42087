/*
 * Builds a ListSegmentResponse that copies only the raw response's requestId and ignores its body.
 */
package com.pritanor.android.network.parser

import com.pritanor.android.network.http.NetworkResponse
import com.pritanor.android.network.models.ListSegmentResponse

internal class ListSegmentResponseParser {

    fun parse(networkResponse: NetworkResponse): ListSegmentResponse = ListSegmentResponse().apply {
        requestId = networkResponse.requestId
    }
}

/*
 * Builds an SdkInitResponse that copies only the raw response's requestId and ignores its body.
 */
package com.pritanor.android.network.parser

import com.pritanor.android.network.http.NetworkResponse
import com.pritanor.android.network.models.SdkInitResponse

internal class SdkInitResponseParser {

    fun parse(networkResponse: NetworkResponse): SdkInitResponse = SdkInitResponse().apply {
        requestId = networkResponse.requestId
    }
}

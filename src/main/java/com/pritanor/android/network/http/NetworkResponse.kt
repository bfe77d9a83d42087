package com.pritanor.android.network.http

/**
 * A response as it came off the wire, before ApiResponseParser reads it.
 */
internal class NetworkResponse(val requestId: Long, val body: String?)

/*
 * The two request methods. NetworkClient sends the chosen name as the method.
 */
package com.pritanor.android.network

internal enum class HttpMethod {
    GET,
    POST
}

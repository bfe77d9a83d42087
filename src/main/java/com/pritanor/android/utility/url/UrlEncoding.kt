/*
 * Percent-encodes a string as UTF-8 form data, so "a b&c" becomes "a+b%26c", and returns an empty
 * string on failure.
 */
package com.pritanor.android.utility.url

import java.net.URLEncoder

class UrlEncoding {
    companion object Encoder {
        fun encode(string: String): String {
            try {
                return URLEncoder.encode(string, "UTF-8")
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return ""
        }
    }
}

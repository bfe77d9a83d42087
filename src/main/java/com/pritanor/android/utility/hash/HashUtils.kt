/*
 * Computes the MD5 hash of a string as lowercase hexadecimal text, logging the error and returning
 * an empty string if the digest cannot be produced.
 */
package com.pritanor.android.utility.hash

import com.pritanor.android.logger.SMTLogger
import java.math.BigInteger
import java.security.MessageDigest

internal class HashUtils {

    companion object {

        val TAG = HashUtils::class.java.simpleName

        /**
         * Hashes the UTF-8 bytes. Signum 1 makes BigInteger read them as non-negative, and
         * padStart restores leading zeros that toString(16) drops, so a successful result has 32
         * hex digits.
         */
        fun md5(string: String):String {
            return try {
                val messageDigest = MessageDigest.getInstance("MD5")

                // Converts message digest value in base 16 (hex)
                BigInteger(1, messageDigest.digest(string.toByteArray(Charsets.UTF_8))).toString(16).padStart(32, '0')
            } catch (exception: Exception) {
                SMTLogger.e(TAG, exception.message.toString())
                ""
            }
        }
    }
}

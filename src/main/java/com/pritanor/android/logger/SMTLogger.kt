package com.pritanor.android.logger

import android.util.Log

/**
 * The library's log, over android.util.Log; internal() carries SDK detail at verbose level.
 */
internal object SMTLogger {

    fun v(tag: String, message: String) {
        Log.v(tag, message)
    }

    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    fun internal(tag: String, message: String?) {
        // A null message is logged as the text "null", so callers may pass nulls.
        Log.v(tag, message.toString())
    }
}

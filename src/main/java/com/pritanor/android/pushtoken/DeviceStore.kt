package com.pritanor.android.pushtoken

import android.content.Context
import java.util.UUID

/**
 * The device's identity for the library: smt_guid is made once, on first use, and kept.
 */
internal class DeviceStore private constructor(context: Context, preferenceName: String?) {

    private val preferences = context.getSharedPreferences(preferenceName ?: "smt_device", Context.MODE_PRIVATE)

    init {
        // The guid is written only when absent, so every instance sees the same value until the
        // app's data is cleared.
        if (!preferences.contains("smt_guid")) {
            preferences.edit().putString("smt_guid", UUID.randomUUID().toString()).apply()
        }
    }

    companion object {
        /**
         * A new object on each call. All of them share the same preferences file.
         */
        fun getInstance(context: Context, preferenceName: String?): DeviceStore = DeviceStore(context, preferenceName)
    }

    /**
     * Returns "" for a key never written.
     */
    fun getString(key: String): String = preferences.getString(key, null) ?: ""
}

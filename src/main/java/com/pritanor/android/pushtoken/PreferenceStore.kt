/*
 * Wraps one SharedPreferences file, opened by name, with typed getters and setters. Reads return
 * the current value at once. Writes use apply, so they show in memory immediately and reach disk
 * later.
 */
package com.pritanor.android.pushtoken

import android.content.Context
import android.content.SharedPreferences

/**
 * The library's settings and state, kept in SharedPreferences ("smt_preferences" unless another file
 * is named). getString(key) gives null for a key never written.
 */
class PreferenceStore private constructor(private val preferences: SharedPreferences) {

    companion object {
        /**
         * Each call makes a new wrapper. Android hands back the same preferences object for the
         * same file name, so every wrapper over one name sees the same values.
         */
        fun getInstance(context: Context, preferenceName: String?): PreferenceStore =
            PreferenceStore(context.getSharedPreferences(preferenceName ?: "smt_preferences", Context.MODE_PRIVATE))
    }

    fun getString(key: String): String? = preferences.getString(key, null)

    fun getString(key: String, defaultValue: String): String = preferences.getString(key, defaultValue) ?: defaultValue

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    /**
     * As with the other typed getters, a key stored under another type throws ClassCastException
     * instead of returning the default.
     */
    fun getInt(key: String, defaultValue: Int = 0): Int = preferences.getInt(key, defaultValue)

    fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }
}

/*
 * Single-method callback that receives the Intent of a clicked notification.
 */
package com.pritanor.android.notification

import android.content.Intent

fun interface SMTNotificationClickListener {

    fun onNotificationClick(intent: Intent)
}

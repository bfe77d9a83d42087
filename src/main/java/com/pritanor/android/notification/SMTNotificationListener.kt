/*
 * Single-method callback receiving a notification payload string and integer source.
 */
package com.pritanor.android.notification

 fun interface SMTNotificationListener {

    fun getSmartechNotifications(payload: String, source: Int)
}

/*
 * Forwards scheduled push notification broadcasts to SMTScheduledNotificationService.enqueue with
 * the intent unchanged. Every broadcast is logged on arrival, and one with a null context or
 * intent is then dropped.
 */
package com.pritanor.android.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.notification.services.SMTScheduledNotificationService

class SMTScheduledPNReceiver : BroadcastReceiver() {

    private val tag = SMTScheduledPNReceiver::class.java.simpleName

    override fun onReceive(ctx: Context?, intent: Intent?) {
        SMTLogger.d("SMTAlarm", "SMTScheduledPNReceiver on received")
        if (intent != null && ctx != null) {
            SMTScheduledNotificationService.enqueue(ctx, intent)
        }
    }
}

/*
 * This test checks that Smartech.handlePushNotification claims a data map that has an smtPayload
 * entry and shows it as one system notification, even when it arrives twice. A map without that
 * entry gets false. Posted notifications are read through Robolectric's shadow
 * NotificationManager, and their title and text extras are compared with the payload.
 */
package com.pritanor.android

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

/**
 * What the app's PushNotificationService hands to Smartech: each FCM data map as text.
 */
@RunWith(RobolectricTestRunner::class)
class SmartechPushTest {

    private val app: Context = RuntimeEnvironment.getApplication()
    private val smartech = Smartech.getInstance(WeakReference(app))

    /**
     * This is Map text, not JSON, as the service passes it on.
     */
    private fun fcmData(notification: String) = mapOf("smtPayload" to notification).toString()

    /**
     * allNotifications lists what has been posted so far, and it is read again after each push.
     */
    private fun shown() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun smartechPushIsShownOnceAndOtherPushesAreLeftToTheApp() {
        val push = fcmData("""{"trid":"cmp-1-1","title":"Margin call","message":"Top up by 3 pm, please"}""")

        assertTrue(smartech.handlePushNotification(push))
        assertTrue(smartech.handlePushNotification(push))
        // A map with only a msg entry is not claimed and is left to the app.
        assertFalse(smartech.handlePushNotification(mapOf("msg" to """{"msg":"Ledger ready","mid":"12"}""").toString()))

        assertEquals(1, shown().size)
        assertEquals("Margin call", shown()[0].extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertEquals("Top up by 3 pm, please", shown()[0].extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
    }
}

/*
 * These tests check that NotificationParser turns push JSON into SMTNotificationData. The JSON may
 * come as a bare object or inside the smtPayload entry of a map's text. Type names become
 * NotificationType values, and nested objects become maps. A payload with no trid, or one that is
 * not JSON, gives null. One test also passes the same inbox row to InboxResponseParser, and
 * another writes a parsed notification to a Parcel and reads it back through CREATOR. Each test
 * makes its own parser.
 */
package com.pritanor.android

import android.os.Parcel
import com.pritanor.android.network.http.NetworkResponse
import com.pritanor.android.network.parser.InboxResponseParser
import com.pritanor.android.notification.NotificationParser
import com.pritanor.android.notification.NotificationType
import com.pritanor.android.notification.models.SMTNotificationData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationParserTest {

    /**
     * In this fixture pnMeta is JSON held inside a string, customPayload holds a number, and the
     * second carousel item has no imgDeeplink, so the tests see how each of these is parsed.
     */
    private val carousel = """{"trid":"cmp-7-1","type":"carousel","title":"Markets, today","message":"Two picks",
        "deeplink":"brokerapp://reports?id=4","pnMeta":"{\"cid\":7}","sticky":true,"collapse":"daily",
        "customPayload":{"screen":"ledger","year":2024},"smtAttributes":{"segment":"gold"},
        "carousel":[{"imgUrl":"https://media.example/a.png","imgTitle":"A","imgDeeplink":"brokerapp://a"},
                    {"imgUrl":"https://media.example/b.png","imgTitle":"B"}]}"""

    @Test
    fun fcmDataMapTextIsReadThroughItsSmtPayloadEntry() {
        // PushNotificationService hands over RemoteMessage.getData().toString()
        val data = NotificationParser().parse(mapOf("smtPayload" to carousel).toString(), 1)!!

        assertEquals("cmp-7-1", data.mTrid)
        // The type name "carousel" is expected to map to CAROUSEL_PORTRAIT.
        assertEquals(NotificationType.CAROUSEL_PORTRAIT.type, data.mNotificationType)
        assertEquals("Markets, today", data.mTitle)
        assertEquals("brokerapp://reports?id=4", data.mDeepLinkPath)
        assertEquals("{\"cid\":7}", data.mPNMeta)
        // The second argument of parse is kept as mSource: 1 here, 3 in the inbox and parcel
        // tests.
        assertEquals(1, data.mSource)
        assertTrue(data.mStickyEnabled)
        assertEquals("daily", data.mCollapse)
        // The year is a JSON number, 2024, but comes back as the string "2024", so custom payload
        // values are compared as text.
        assertEquals(hashMapOf<String, Any>("screen" to "ledger", "year" to "2024"), data.mCustomPayload)
        assertEquals(hashMapOf("segment" to "gold"), data.mSmtAttributePayload)
        // The carousel items keep their JSON order, A before B.
        assertEquals(listOf("A", "B"), data.mCarouselList!!.map { it.imgTitle })
        assertEquals("brokerapp://a", data.mCarouselList!![0].imgDeeplink)
        // The fixture has no scheduledDate, so mScheduledDate stays null.
        assertNull(data.mScheduledDate)
    }

    @Test
    fun inboxRowIsReadAsGivenWithItsStatusButtonsAndPublishedDate() {
        val row = """{"trid":"inb-3","type":"image","title":"Statement","mediaUrl":"https://media.example/s.png",
            "status":"sent","publishedDate":"2024-03-01 09:30:00",
            "actionButtons":[{"actionName":"Open","actionDeeplink":"brokerapp://statement"}]}"""
        val data = NotificationParser().parse(row, 3)!!

        // The type name "image" is expected to map to BIG_IMAGE.
        assertEquals(NotificationType.BIG_IMAGE.type, data.mNotificationType)
        assertEquals("https://media.example/s.png", data.mMediaUrl)
        assertEquals("sent", data.mStatus)
        assertEquals("Open", data.mActionButtonList!![0].actionName)

        // InboxResponseParser reads the same row placed in an "inbox" array and wrapped in a
        // NetworkResponse.
        val inbox = InboxResponseParser().parse(NetworkResponse(5, """{"inbox":[$row]}"""))
        val item = inbox.eventItems!!.single()
        assertEquals("inb-3", item.trid)
        assertEquals("sent", item.status)
        // The publishedDate text comes back as epoch milliseconds, not as text.
        assertEquals(1709285400000L, item.publishedTime)
    }

    @Test
    fun unknownTypeIsSimpleAndAPayloadWithoutTridOrJsonIsNone() {
        // "video" is not a known type name, so it falls back to SIMPLE instead of failing; the
        // next two lines show that a payload with no trid, or a map value that is not JSON, gives
        // null.
        assertEquals(NotificationType.SIMPLE.type, NotificationParser().parse("""{"trid":"t-1","type":"video"}""", 1)!!.mNotificationType)
        assertNull(NotificationParser().parse("""{"title":"no trid"}""", 1))
        assertNull(NotificationParser().parse("{msg=Market closed early today}", 1))
    }

    @Test
    fun notificationCrossesAParcelWhole() {
        // These fields are ones the parser never fills (notificationId, one item's
        // mMediaLocalPath, isPlaying), so the round trip covers runtime state as well as parsed
        // fields.
        val data = NotificationParser().parse(carousel, 3)!!.apply {
            notificationId = 42
            mCarouselList!![1].mMediaLocalPath = "/files/b"
            isPlaying = true
        }
        val parcel = Parcel.obtain()
        data.writeToParcel(parcel, 0)
        // The parcel is rewound to the start; without this, createFromParcel would read from the
        // end of the written data.
        parcel.setDataPosition(0)
        val copy = SMTNotificationData.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(42, copy.notificationId)
        assertEquals("cmp-7-1", copy.mTrid)
        assertEquals("/files/b", copy.mCarouselList!![1].mMediaLocalPath)
        // The custom payload maps are compared with equals, so every entry must come through the
        // parcel.
        assertEquals(data.mCustomPayload, copy.mCustomPayload)
        assertEquals(true, copy.isPlaying)
        assertTrue(copy.mStickyEnabled)
    }
}

/*
 * These tests cover NotificationTable and AppInboxDao, which store received and scheduled pushes
 * and inbox rows. Rows are written from small JSON payloads keyed by trid. They are then read back
 * by trid, by collapse key, by schedule status or newest first. NotificationTable and AppInboxDao
 * share one DatabaseHelper.
 */
package com.pritanor.android

import android.database.sqlite.SQLiteDatabase
import com.pritanor.android.database.AppInboxDao
import com.pritanor.android.database.DatabaseHelper
import com.pritanor.android.database.NotificationTable
import com.pritanor.android.notification.NotificationParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The library's own tables over Robolectric's SQLite, each test on a fresh database.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationTableTest {

    /**
     * Both fields are set again in openDatabase before every test.
     */
    private lateinit var helper: DatabaseHelper
    private lateinit var table: NotificationTable

    @Before
    fun openDatabase() {
        helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
        // SQLiteDatabase.create(null) gives an in-memory database, and the helper from getInstance
        // is switched to it, so no rows carry over from an earlier test.
        helper.setDatabase(SQLiteDatabase.create(null))
        // createTable has to run on each new database before anything is inserted.
        table = NotificationTable(helper).apply { createTable() }
    }

    /**
     * The extra text is spliced in raw after the title, so it must begin with a comma; for example
     * payload("a", ",\"x\":1") gives {"trid":"a","title":"t","x":1}.
     */
    private fun payload(trid: String, extra: String = "") = """{"trid":"$trid","title":"t"$extra}"""

    @Test
    fun tridRulesFindResentAndUatCopiesOfAStoredPush() {
        table.insertNotification("cmp-12", payload("cmp-12"), 1)

        // With cmp-12 stored, the table is expected to find the -AR form under source 1 and the
        // -IR form under source 3. The -XR form is found only under source 10. Another number
        // (cmp-99) and a different trid (cmp-13) are not found.
        assertTrue(table.isNotificationPresent("cmp-12", 1))
        assertTrue(table.isNotificationPresent("cmp-12-AR", 1))
        assertTrue(table.isNotificationPresent("cmp-12-IR", 3))
        assertFalse(table.isNotificationPresent("cmp-99-AR", 1))
        assertTrue(table.isNotificationPresent("cmp-12-XR", 10))
        assertFalse(table.isNotificationPresent("cmp-12-XR", 1))
        assertFalse(table.isNotificationPresent("cmp-13", 1))
    }

    @Test
    fun scheduledRowsAreListedCollapsedAndRendered() {
        val parser = NotificationParser()
        for (trid in listOf("s-1", "s-2")) {
            // Both scheduled rows share collapse key k.
            val text = payload(trid, ""","scheduledDate":"2030-01-01 08:00:00","collapse":"k","publishedDate":"2029-12-31 08:00:00"""")
            table.insertScheduledNotification(trid, text, 3, parser.parse(text, 3)!!.apply { mScheduledPNStatus = "s"; notificationId = 77 })
        }

        assertEquals(listOf("s-1", "s-2"), table.getScheduledPayloads()!!.map { it.notificationData.mTrid })
        assertEquals(77, table.getScheduledPayloads()!![0].notificationData.notificationId)
        // The given trid is left out: asking with s-1 and k leaves only s-2.
        assertEquals(listOf("s-2"), table.getOtherScheduledPayloads("s-1", "k")!!.map { it.notificationData.mTrid })
        assertEquals(2, table.getCollapseKeyCount("k"))
        assertTrue(table.getRowIdByTrId("s-2") > 0)

        // These two updates together leave no row listed as scheduled, and that empty result is
        // null rather than an empty list.
        table.updateStatusByCollapse("s-2", "k")
        table.updateScheduleStatus("s-2", "r")
        assertNull(table.getScheduledPayloads())
        // The keys are passed already quoted for SQL, and one row is expected back even though two
        // rows share k.
        assertEquals(1, table.getNotificationsByCollapseKeys("'k'")!!.size)
    }

    @Test
    fun clicksAndShownIdsAreKeptPerPush() {
        table.insertNotification("p-1", payload("p-1"), 1)
        table.updateNotificationId("p-1", 1234)
        // The column is named as text, so a misspelt name is only caught when the query runs.
        table.updateBooleanColumn("p-1", "isClicked", true)

        assertTrue(table.isClicked("p-1"))
        assertEquals(1234, table.getNotificationByTrId("p-1")!!.notificationId)
        // A trid that was never stored gives null.
        assertNull(table.getNotificationByTrId("p-2"))
    }

    @Test
    fun inboxListsNewestFirstWithoutDismissedRows() {
        // AppInboxDao uses the same helper and database but needs its own createTable.
        val inbox = AppInboxDao(helper).apply { createTable() }
        inbox.insert("i-1", payload("i-1"), "sent", 1000)
        inbox.insert("i-2", payload("i-2"), "viewed", 3000)
        inbox.insert("i-3", payload("i-3"), "delivered", 2000)
        // After this status change, i-3 is expected to drop out of getNotifications.
        inbox.updateStatus("i-3", 4)

        // Rows are ordered by the last insert argument, highest first: 3000 (i-2), then 1000
        // (i-1). i-3 at 2000 is left out, and the limit of 2 is met.
        val shown = inbox.getNotifications(2)
        assertEquals(listOf("i-2", "i-1"), shown.map { it.mTrid })
        // i-1 was inserted as "sent" but is expected back as "delivered".
        assertEquals(listOf("viewed", "delivered"), shown.map { it.mStatus })
        // count(1) is 3, so it includes i-3 even though getNotifications hides it.
        assertEquals(3, inbox.count(1))
    }
}

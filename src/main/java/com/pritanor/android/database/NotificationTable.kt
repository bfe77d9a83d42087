/*
 * Keeps push notification payloads in one SQLite table with one row per tr_id, and turns stored
 * rows back into notification objects. Writes go through the DatabaseHelper wrapper, and reads go
 * through the rawQuery and query helpers inherited from BaseDao. Scheduled notifications carry a
 * schedule_status: read methods pick rows whose status is 's', and the collapse update marks other
 * rows with "c" so they drop out of those reads. Stored payloads are parsed again by
 * LegacyPayloadParser or NotificationParser, and the stored notif_id is copied onto each result.
 * createTable must run before any other call, and upgradeTable adds columns to tables made by
 * older schema versions.
 */
package com.pritanor.android.database

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.notification.LegacyPayloadParser
import com.pritanor.android.notification.NotificationParser
import com.pritanor.android.notification.SMTSchedulePNData
import com.pritanor.android.notification.models.SMTNotificationData
import com.pritanor.android.utility.NotificationUtils as DateFormatUtils
import com.pritanor.android.utility.trid.TridUtils

internal class NotificationTable(private val wrapper: DatabaseHelper) : BaseDao(wrapper) {
    private val tag = NotificationTable::class.java.simpleName

    //@tr_id is the primary key
    private val trIdColumn = "tr_id"

    private val payloadColumn = "payload"
    private val sourceColumn = "source"
    private val isDisplayedOnTrayColumn = "isDisplayedOnTray"
    private val timeColumn = "time"
    private val notifIdColumn = "notif_id"
    private val scheduledDateColumn = "scheduled_date"
    private val scheduleStatusColumn = "schedule_status"
    private val ttlColumn = "ttl"
    private val collapseColumn = "collapse"
    private val publishedDateColumn = "published_date"

    private val tableName = "pushNotification"

    /**
     * The string is rebuilt on every access. isDismissed and isClicked appear only here as literal
     * names and are set through updateBooleanColumn. time and published_date are declared LONG,
     * which SQLite treats as numeric affinity.
     */
    private val createTableQuery: String
        get() = "CREATE TABLE IF NOT EXISTS $tableName ( $trIdColumn TEXT PRIMARY KEY, $payloadColumn TEXT NOT NULL, $sourceColumn TEXT NOT NULL, isDismissed INTEGER NOT NULL DEFAULT 0, isClicked INTEGER NOT NULL DEFAULT 0, $isDisplayedOnTrayColumn INTEGER NOT NULL DEFAULT 0, $timeColumn LONG NOT NULL, $notifIdColumn INTEGER NOT NULL DEFAULT 0, $scheduledDateColumn TEXT, $scheduleStatusColumn TEXT," +
                "$ttlColumn TEXT, $collapseColumn TEXT, $publishedDateColumn LONG  ) "

    fun createTable() {
        execute(createTableQuery)
    }

    /**
     * Stamps the row with the current time and flags it as shown on the tray. The schedule fields
     * are set to empty strings, so the row never matches the 's' status queries. collapse and
     * published_date stay null.
     */
    fun insertNotification(trid: String, payload: String, source: Int) {
        ContentValues().apply {

            put(trIdColumn, trid)

            put(payloadColumn, payload)

            put(sourceColumn, source)

            put(timeColumn, System.currentTimeMillis())

            put(isDisplayedOnTrayColumn, 1)

            put(scheduledDateColumn, "")

            put(scheduleStatusColumn, "")

            put(ttlColumn, "")

            val value = wrapper.insert(tableName, null, this)
            SMTLogger.internal("SMTNotificationTable", "Value: $value")
        }
    }

    /**
     * Sets notif_id on the row with this tr_id. If no row matches, nothing changes.
     */
    fun updateNotificationId(trid: String, notif_id: Int) {
        ContentValues().apply {
            put(notifIdColumn, notif_id)
            val selection = "$trIdColumn = ?"
            wrapper.update(tableName, this, selection, arrayOf<String?>(trid))
        }
    }

    fun updateScheduleStatus(trid: String, scheduledPNStatus: String) {
        ContentValues().apply {

            // The key is written back with the value it already has, so the row keeps its
            // identity.
            put(trIdColumn, trid)

            put(scheduleStatusColumn, scheduledPNStatus)
            wrapper.update(tableName, this, "$trIdColumn = ?", arrayOf<String?>(trid))
        }
    }

    /**
     * Sets status "c" on every row that shares the collapse key, except the row trid itself. For
     * example, with rows A, B and C all under key "k", a call for A marks B and C. Those rows then
     * stop matching the 's' queries.
     */
    fun updateStatusByCollapse(trid: String, collapse: String) {
        ContentValues().apply {
            put(scheduleStatusColumn, "c")
            val count = wrapper.update(tableName, this, "$trIdColumn <> ? and $collapseColumn = ?", arrayOf<String?>(trid, collapse))
            SMTLogger.d("UPDATED_QUERY", count.toString())
        }
    }

    /**
     * Copies the schedule fields from the parsed data. A null mPublishedTimeStamp throws on the !!
     * before anything is inserted, and the published time is stored as millis from
     * DateFormatUtils.
     */
    fun insertScheduledNotification(trid: String, payload: String, source: Int, smtNotificationData: SMTNotificationData) {
        ContentValues().apply {

            put(trIdColumn, trid)

            put(payloadColumn, payload)

            put(sourceColumn, source)

            put(timeColumn, System.currentTimeMillis())

            put(isDisplayedOnTrayColumn, 1)

            //scheduleData
            put(scheduledDateColumn, smtNotificationData.mScheduledDate)
            put(scheduleStatusColumn, smtNotificationData.mScheduledPNStatus)
            put(ttlColumn, smtNotificationData.mTtl)
            put(collapseColumn, smtNotificationData.mCollapse)
            put(publishedDateColumn, DateFormatUtils.toMillis(smtNotificationData.mPublishedTimeStamp!!))
            put(notifIdColumn, smtNotificationData.notificationId)
            wrapper.insert(tableName, null, this).also {
                SMTLogger.d("ROW INSERTED ", it.toString())
            }
        }
    }

    /**
     * Replaces both the date and the status in one update, matched by tr_id.
     */
    fun updateScheduledDate(trid: String, scheduledDate: String, scheduledPNStatus: String) {
        ContentValues().apply {
            put(scheduledDateColumn, scheduledDate)
            put(scheduleStatusColumn, scheduledPNStatus)
            wrapper.update(tableName, this, "$trIdColumn = ?", arrayOf<String?>(trid))
        }
    }

    /**
     * The checks are cumulative, so a table from version 1 gets both blocks and one from version 2
     * gets only the second. Each block has its own try. A failing ALTER, for example on a column
     * that createTable already made, skips the rest of that block and is logged, and the next
     * block still runs.
     */
    fun upgradeTable(oldVersion: Int, newVersion: Int) {
        if (oldVersion < 2) {
            try {
                wrapper.execute("ALTER TABLE $tableName ADD COLUMN $scheduledDateColumn TEXT;")
                wrapper.execute("ALTER TABLE $tableName ADD COLUMN $scheduleStatusColumn TEXT;")
                wrapper.execute("ALTER TABLE $tableName ADD COLUMN $ttlColumn TEXT;")
            } catch (e: Exception) {
                SMTLogger.e(tag, e.message.toString())
            }
        }

        if (oldVersion < 3) {
            try {
                wrapper.execute("ALTER TABLE $tableName ADD COLUMN $collapseColumn TEXT;")
                wrapper.execute("ALTER TABLE $tableName ADD COLUMN $publishedDateColumn LONG;")
            } catch (e: Exception) {
                SMTLogger.e(tag, e.message.toString())
            }
        }
    }

    /**
     * For sources 1 and 3, a tr_id ending in "AR" or "IR" is first checked by exact match on its
     * base id from TridUtils. For source 10, a successful parseTrid leads to a substring match on
     * the parsed id. If neither check returns true, the method falls through to an exact match on
     * the given tr_id.
     */
    fun isNotificationPresent(trId: String, source: Int): Boolean {
        when (source) {
            1, 3 -> {
                if (trId.endsWith("AR") || trId.endsWith("IR")) {
                    val baseTrId = TridUtils.getBaseTrId(trId)
                    if (existsByTrId(baseTrId, false)) {
                        return true
                    }
                }
            }

            else -> {
                if (source == 10) {
                    val parseTridPair = TridUtils.parseTrid(trId)

                    if (parseTridPair.first) {
                        if (existsByTrId(parseTridPair.second, true)) {
                            return true
                        }
                    }
                }
            }
        }

        val cursor = rawQuery("SELECT * FROM $tableName where $trIdColumn = ?", arrayOf(trId))
        if (cursor != null && cursor.count > 0) {
            return true
        }
        cursor?.close()
        return false
    }

    /**
     * checks whether notification is present
     * in the database
     *
     * @param trid unique identifier of payload
     * @return true if present or else false
     */
    fun existsByTrId(trid: String, isUatType: Boolean): Boolean {
        val query: String
        val cursor: Cursor?

        if (isUatType) {
            // Wraps trid in % so that any stored tr_id containing it as a substring matches. Any %
            // or _ inside trid also act as LIKE wildcards.
            query = "SELECT * FROM $tableName where $trIdColumn LIKE ?"

            cursor = rawQuery(query, arrayOf("%$trid%"))
        } else {
            query = "SELECT * FROM $tableName where $trIdColumn = ?"

            cursor = rawQuery(query, arrayOf(trid))
        }

        if (cursor != null && cursor.count > 0) {
            return true
        }
        cursor?.close()
        return false
    }

    /**
     * Reads isClicked from the first matching row as a string and compares it to 1. It returns
     * false when no row exists.
     */
    fun isClicked(trId: String): Boolean {
        val query = "SELECT * FROM $tableName where $trIdColumn = ?"

        val cursor = rawQuery(query, arrayOf(trId))

        if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
            return Integer.valueOf(cursor.getString(cursor.getColumnIndex("isClicked"))) == 1
        }

        cursor?.close()

        return false
    }

    @SuppressLint("Range")
    fun getScheduledPayloads(): ArrayList<SMTSchedulePNData>? {
        // LIKE with no wildcards matches the value 's' exactly, except that SQLite's default LIKE
        // ignores ASCII case, so 'S' matches too. The method returns null, not an empty list, when
        // no row matches. Rows whose payload fails to parse are skipped.
        val query = "SELECT * FROM $tableName where $scheduleStatusColumn  like 's' "

        val smtSchedulePNDataList = ArrayList<SMTSchedulePNData>()
        val notificationParser = LegacyPayloadParser()
        val cursor = query(query)

        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                @SuppressLint("Range") val payload = cursor.getString(cursor.getColumnIndex(payloadColumn))

                @SuppressLint("Range") val source = cursor.getInt(cursor.getColumnIndex(sourceColumn))
                val data = notificationParser.parse(payload, source)
                // The stored notif_id replaces whatever the parser set.
                data?.notificationId = cursor.getInt(cursor.getColumnIndex(notifIdColumn))
                if (data != null) smtSchedulePNDataList.add(SMTSchedulePNData(payload, data))
            }
            cursor.close()
            return smtSchedulePNDataList
        }

        return null
    }

    /**
     * Stores 1 or 0 in whichever column is named, such as "isClicked". The name is not checked
     * against the schema.
     */
    fun updateBooleanColumn(trid: String, columnName: String, value: Boolean) {
        ContentValues().apply {
            put(columnName, (if (value) 1 else 0))
            val selection = "$trIdColumn = ?"
            wrapper.update(tableName, this, selection, arrayOf<String?>(trid))
        }
    }

    /**
     * The cutoff is inclusive: with time = 1000, a row stamped exactly 1000 is deleted along with
     * all earlier ones.
     */
    fun deleteOlderThan(time: Long) {
        val whereClause = "$timeColumn <= ?"
        wrapper.delete(tableName, whereClause, arrayOf(time.toString()))
    }

    @SuppressLint("Range")
    fun getNotificationByTrId(trId: String): SMTNotificationData? {
        val query = "SELECT * FROM $tableName where $trIdColumn = ?"
        val cursor = rawQuery(query, arrayOf(trId))
        var smtNotificationData: SMTNotificationData? = null
        if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
            var source: Int
            when (cursor.getString(cursor.getColumnIndex(sourceColumn)).toInt()) {
                1 -> source = 1
                3 -> source = 3
                10 -> source = 10
                else -> source = 1
            }

            val payload = cursor.getString(cursor.getColumnIndex(payloadColumn))

            val notificationParser = NotificationParser()
            smtNotificationData = notificationParser.parse(
                payload,
                source
            )

            smtNotificationData?.mPayload = payload

            smtNotificationData?.notificationId = cursor.getInt(cursor.getColumnIndex(notifIdColumn))
        } else cursor?.close()
        return smtNotificationData
    }

    @SuppressLint("Range")
    fun isClickedForTrId(trId: String): Boolean {
        val query = "SELECT * FROM $tableName where $trIdColumn = ?"
        val cursor = rawQuery(query, arrayOf(trId))
        if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) return cursor.getString(
            cursor.getColumnIndex(
                "isClicked"
            )
        ).toInt() == 1
        else cursor?.close()
        return false
    }

    @SuppressLint("Range")
    fun getNotificationIdByCollapseKey(collapseKey: String): Int {
        val query = "SELECT * FROM $tableName WHERE $collapseColumn = ?"
        var cursor: Cursor? = null
        try {
            cursor = rawQuery(query, arrayOf(collapseKey))
            if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) return cursor.getInt(
                cursor.getColumnIndex(notifIdColumn)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return 0
    }

    /**
     * Uses SQLite's implicit rowid. It returns 0 when no row has this tr_id.
     */
    fun getRowIdByTrId(trId: String): Int {
        val query = "SELECT rowid FROM $tableName where $trIdColumn = ?"
        val cursor = rawQuery(query, arrayOf(trId))
        if (cursor != null && cursor.moveToFirst()) return cursor.getInt(0)
        else cursor?.close()
        return 0
    }

    /**
     * Counts the rows that share the collapse key, or returns 0 when the cursor is null or empty.
     */
    fun getCollapseKeyCount(collapseKey: String): Int {
        val cursor = rawQuery("SELECT COUNT(*) FROM $tableName WHERE $collapseColumn = ?", arrayOf(collapseKey))
        val count = if (cursor != null && cursor.moveToFirst()) cursor.getInt(0) else 0
        cursor?.close()
        return count
    }

    @SuppressLint("Range")
    fun getNotificationsByCollapseKeys(mStrCollapse: String): ArrayList<SMTNotificationData>? {
        val query = "SELECT * FROM $tableName WHERE $collapseColumn IN " +
                "($mStrCollapse) GROUP BY $collapseColumn ORDER BY MAX($publishedDateColumn);"
        var cursor: Cursor? = null
        try {
            cursor = query(query)
            if (cursor != null && cursor.count > 0) {
                val smtNotificationDataArrayList = ArrayList<SMTNotificationData>()
                cursor.use {
                    while (it.moveToNext()) {
                        var source: Int
                        when (cursor.getString(cursor.getColumnIndex(sourceColumn)).toInt()) {
                            1 -> source = 1
                            else -> source = 3
                        }

                        val payload = cursor.getString(cursor.getColumnIndex(payloadColumn))

                        val notificationParser = NotificationParser()
                        val smtNotificationData = notificationParser.parse(
                            payload,
                            source
                        )
                        smtNotificationData?.mPayload = payload
                        SMTLogger.d("PAYLOAD ", payload)
                        smtNotificationData?.notificationId = cursor.getInt(cursor.getColumnIndex(notifIdColumn))
                        smtNotificationData?.let { smtData ->
                            smtNotificationDataArrayList.add(smtData)
                        }
                    }
                    return smtNotificationDataArrayList
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return null
    }

    @SuppressLint("Range")
    fun getOtherScheduledPayloads(trid: String, collapseKey: String?): ArrayList<SMTSchedulePNData>? {
        val query = "SELECT * FROM $tableName WHERE $scheduleStatusColumn  like 's' and $trIdColumn <> ? and $collapseColumn = ?"

        val smtSchedulePNDataList = ArrayList<SMTSchedulePNData>()
        val notificationParser = LegacyPayloadParser()
        // a missing collapse key is matched as the text "null"
        val cursor = rawQuery(query, arrayOf(trid, collapseKey.toString()))

        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val payload = cursor.getString(cursor.getColumnIndex(payloadColumn))

                val source = cursor.getInt(cursor.getColumnIndex(sourceColumn))
                val data = notificationParser.parse(payload, source)
                data?.notificationId = cursor.getInt(cursor.getColumnIndex(notifIdColumn))
                if (data != null) smtSchedulePNDataList.add(SMTSchedulePNData(payload, data))
            }
            cursor.close()
            return smtSchedulePNDataList
        }

        return null
    }
}

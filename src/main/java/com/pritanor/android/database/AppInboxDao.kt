/*
 * Stores app inbox messages in the appInbox table, keyed by tr_id, with each row holding a status,
 * a published timestamp and the raw payload text. Rows come in through insert, are read back as
 * SMTNotificationData by parsing the stored payload, and change later through status or payload
 * updates. Integer type codes choose which rows a read or count returns, and a separately numbered
 * code chooses the status an update writes. createTable must run before the other calls can reach
 * the table.
 */
package com.pritanor.android.database

import android.content.ContentValues
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.notification.NotificationParser
import com.pritanor.android.notification.models.SMTNotificationData

internal class AppInboxDao(private val wrapper: DatabaseHelper) :
    BaseDao(wrapper) {

    /**
     * Status strings written to the status column. The getters expose the same values, including
     * sent, whose constant is private.
     */
    companion object AppInboxCompanion {
        private const val SENT_STATUS = "sent" //NOSONAR
        const val DELIVERED_STATUS = "delivered" //NOSONAR
        const val VIEWED_STATUS = "viewed" //NOSONAR
        const val CLICKED_STATUS = "clicked" //NOSONAR
        const val DISMISSED_STATUS = "dismissed" //NOSONAR

        val sentStatus: String
            get() = SENT_STATUS
        val deliveredStatus: String
            get() = DELIVERED_STATUS
        val viewedStatus: String
            get() = VIEWED_STATUS
        val clickedStatus: String
            get() = CLICKED_STATUS
        val dismissedStatus: String
            get() = DISMISSED_STATUS
    }

    private val TAG: String = AppInboxDao::class.java.simpleName
    private val trIdColumn = "tr_id"
    private val statusColumn = "status"
    private val publishedDateColumn = "publishedDate"
    private val payloadColumn = "payload"
    private val tableName = "appInbox"

    /**
     * Passes no where clause, so every row is removed.
     */
    fun deleteAll() {
        wrapper.delete(tableName, null, null)
    }

    fun createTable() {
        // IF NOT EXISTS lets this run repeatedly without failing once the table exists.
        execute(buildCreateTableSql())
    }

    fun onUpgrade(oldVersion: Int, newVersion: Int) {

    }

    /**
     * Yields "CREATE TABLE IF NOT EXISTS appInbox ( tr_id TEXT PRIMARY KEY, status TEXT NOT NULL,
     * publishedDate LONG NOT NULL, payload TEXT NOT NULL  ) ". The primary key allows at most one
     * row per tr_id.
     */
    private fun buildCreateTableSql(): String {
        val sql = (
                StringBuilder("CREATE TABLE IF NOT EXISTS ").apply {
            append(tableName).append(" ( ")
            append(trIdColumn).append(" TEXT PRIMARY KEY, ")
            append(statusColumn).append(" TEXT NOT NULL, ")
            append(publishedDateColumn).append(" LONG NOT NULL, ")
            append(payloadColumn).append(" TEXT NOT NULL ")
        }.toString() + " ) "
                )
        return sql
    }

    /**
     * Every branch sorts by newest publishedDate first. Type 1 and any unknown type return all
     * rows, 2 drops dismissed rows, 3 keeps only clicked rows, and 4 drops clicked and dismissed
     * rows, which leaves delivered and viewed among the named statuses. The spliced values are
     * fixed constants, never caller input.
     */
    private fun buildQuery(type: Int): String {
        val builder = StringBuilder()
        return when (type) {
            1 -> builder.append("SELECT * FROM ").append(tableName).append(" ")
                .append("ORDER BY ").append(publishedDateColumn).append(" DESC")

            2 -> builder.append("SELECT * FROM ").append(tableName).append(" ").append("WHERE ")
                .append(statusColumn).append(" IS NOT ").append("'").append(DISMISSED_STATUS)
                .append("' ").append("ORDER BY ")
                .append(publishedDateColumn).append(" DESC")

            3 -> builder.append("SELECT * FROM ").append(tableName).append(" ").append("WHERE ")
                .append(statusColumn).append(" IS ").append("'").append(CLICKED_STATUS).append("' ")
                .append("ORDER BY ").append(publishedDateColumn).append(" DESC")

            4 -> builder.append("SELECT * FROM ").append(tableName).append(" ").append("WHERE ")
                .append(statusColumn).append(" IS NOT ").append("'").append(CLICKED_STATUS).append("' ")
                .append("AND ")
                .append(statusColumn).append(" IS NOT ").append("'").append(DISMISSED_STATUS)
                .append("' ").append("ORDER BY ")
                .append(publishedDateColumn).append(" DESC")

            else -> builder.append("SELECT * FROM ").append(tableName).append(" ")
                .append("ORDER BY ").append(publishedDateColumn).append(" DESC")
        }.toString()
    }

    fun insert(trid: String, payload: String, status: String, publishedDate: Long) {
        val contentValues = ContentValues().apply {
            put(trIdColumn, trid)
            put(payloadColumn, payload)
            put(publishedDateColumn, publishedDate)
            // A status of exactly sent is stored as delivered, so no row is written with sent. Any
            // other string, even an unknown one, is kept as given.
            put(statusColumn, if (status == SENT_STATUS) DELIVERED_STATUS else status)
        }
        wrapper.insert(tableName, null, contentValues)
    }

    /**
     * Rows whose payload NotificationParser cannot parse (a null result) are skipped, so the list
     * can be shorter than count(type). A null or empty cursor gives an empty list.
     */
    fun getNotifications(type: Int): List<SMTNotificationData> {
        val data: MutableList<SMTNotificationData> = ArrayList()
        val cursor = query(buildQuery(type))
        // moveToFirst is checked too, so the do-while only starts on a positioned cursor.
        if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
            do {
                val payload = cursor.getString(cursor.getColumnIndex(payloadColumn))
                val notificationData = NotificationParser().parse(payload, 3)
                // The stored payload text and the row's current status are copied onto the parsed
                // object, replacing any values parse set.
                notificationData?.mPayload = payload
                notificationData?.mStatus = cursor.getString(cursor.getColumnIndex(statusColumn))
                notificationData?.let { data.add(it) }
            } while (cursor.moveToNext())
        }
        cursor?.close()
        return data
    }

    fun getNotification(trId: String): SMTNotificationData? {
        // Uses a bound argument rather than concatenation. Because tr_id is the primary key, at
        // most one row matches, and only the first row is read.
        val cursor = rawQuery("SELECT * FROM $tableName where $trIdColumn = ?", arrayOf(trId))
        var notificationData: SMTNotificationData? = null
        if (cursor != null && cursor.moveToFirst()) {
            val payload = cursor.getString(cursor.getColumnIndex(payloadColumn))
            notificationData = NotificationParser().parse(payload, 3)
            notificationData?.mPayload = payload
            notificationData?.mStatus = cursor.getString(cursor.getColumnIndex(statusColumn))
        }
        cursor?.close()
        return notificationData
    }

    fun count(type: Int): Int {
        // use closes the cursor even on failure, and a null cursor counts as 0. The full query for
        // the type runs only to count its rows.
        return query(buildQuery(type))?.use { it.count } ?: 0
    }

    /**
     * Maps update codes to statuses: 2 is viewed, 3 is clicked, 4 is dismissed, and anything else
     * (for example 1, 0 or 99) is delivered. These numbers do not mean the same as the query types
     * in buildQuery.
     */
    private fun statusFor(type: Int) = when (type) {
        2 -> VIEWED_STATUS
        3 -> CLICKED_STATUS
        4 -> DISMISSED_STATUS
        else -> DELIVERED_STATUS
    }

    fun updateStatus(trId: String, type: Int): Boolean {
        val status = statusFor(type)
        val values = ContentValues()
        values.put(statusColumn, status)
        val whereClause = "$trIdColumn = ?"
        // Starts at -1 so that a thrown update leaves it non-positive and the method returns
        // false. A true result needs at least one updated row, so a tr_id with no row also gives
        // false.
        var result = -1
        try {
            result = wrapper.update(tableName, values, whereClause, arrayOf(trId))
        } catch (e: Exception) {
            SMTLogger.e(TAG, e.message.toString())
        }
        return result > 0
    }

    /**
     * Writes only the payload column and leaves status and publishedDate untouched. Errors are
     * logged and swallowed, so callers get no signal of failure.
     */
    fun updatePayload(notification: SMTNotificationData) {
        try {
            SMTLogger.internal(
                TAG,
                "${notification.mTrid} updated payload ${notification.mPayload}"
            )
            val values = ContentValues()
            values.put(payloadColumn, notification.mPayload)
            val whereClause = "$trIdColumn = ?"
            wrapper.update(tableName, values, whereClause, arrayOf(notification.mTrid))
        } catch (e: Exception) {
            SMTLogger.e(TAG, e.message.toString())
        }
    }
}

/*
 * Stores event rules in the eventRules table and answers the in-app code's lookups by rule number,
 * status, number range and event type. Writes go straight to the shared DatabaseHelper, while
 * reads and table creation go through the inherited BaseDao helpers. Every read closes its cursor.
 * When the query gives no cursor, counts fall back to zero, maps come back empty, and
 * getInAppEvents returns null.
 */
package com.pritanor.android.database

import android.content.ContentValues
import com.pritanor.android.inapp.model.InAppEvent

/**
 * Event rules: one row per rule number, with its payload, the event type it answers, its frequency,
 * a status (1 = active) and its counters.
 */
internal class EventTable(private val wrapper: DatabaseHelper) : BaseDao(wrapper) {

    private val tableName = "eventRules"
    private val ruleIdColumn = "rule_id"

    fun createTable() {
        execute(
            "CREATE TABLE IF NOT EXISTS $tableName ( $ruleIdColumn INTEGER PRIMARY KEY, frequency TEXT, payload TEXT NOT NULL, " +
                    "event_type TEXT NOT NULL, status INTEGER NOT NULL DEFAULT 1, times INTEGER NOT NULL DEFAULT 0, time LONG NOT NULL )"
        )
    }

    /**
     * A database made before this table existed gets it here.
     */
    @Suppress("UNUSED_PARAMETER")
    fun upgradeTable(oldVersion: Int, newVersion: Int) {
        createTable()
    }

    /**
     * rule_id is the primary key, so a second insert of the same number fails inside
     * SQLiteDatabase.insert, which returns -1, and the first row stays.
     */
    fun insertRule(ruleId: Int, frequency: String?, payload: String, eventType: String) {
        wrapper.insert(tableName, null, ContentValues().apply {
            put(ruleIdColumn, ruleId)
            put("frequency", frequency)
            put("payload", payload)
            put("event_type", eventType)
            // This insert time is what getInAppEvents sorts by.
            put("time", System.currentTimeMillis())
        })
    }

    /**
     * Sets one column (status, times, ...) of the given rules.
     */
    fun updateRules(ids: Array<Int>, columnName: String, value: Int) {
        // An empty array would build "IN ()", so it returns before any update.
        if (ids.isEmpty()) return
        // One placeholder per id: ids [3, 7] give "rule_id IN (?,?)" with the arguments "3" and
        // "7".
        wrapper.update(
            tableName, ContentValues().apply { put(columnName, value) },
            "$ruleIdColumn IN (${ids.joinToString(",") { "?" }})", ids.map { it.toString() }.toTypedArray()
        )
    }

    fun hasRule(ruleId: Int): Boolean = count("$ruleIdColumn = ?", ruleId.toString()) > 0

    /**
     * This is true only for a stored rule whose status is 1. A rule that hasRule finds can still
     * be inactive.
     */
    fun isRuleActive(ruleId: Int): Boolean = count("$ruleIdColumn = ? AND status = 1", ruleId.toString()) > 0

    fun removeRule(ruleId: Int) {
        wrapper.delete(tableName, "$ruleIdColumn = ?", arrayOf(ruleId.toString()))
    }

    /**
     * Rule number to payload, for the rules in that status.
     */
    fun getRulesMap(status: Int): HashMap<String, String> = rulesWhere("status = ?", status.toString())

    /**
     * BETWEEN includes both ends, so 2 and 5 return rules 2, 3, 4 and 5.
     */
    fun getRulesInRange(startRule: Int, endRule: Int): HashMap<String, String> =
        rulesWhere("$ruleIdColumn BETWEEN ? AND ?", startRule.toString(), endRule.toString())

    /**
     * The active rules for the event named in the map ("eventName"), oldest first.
     */
    fun getInAppEvents(payloadMap: HashMap<String, Any?>): List<InAppEvent>? {
        // A map without eventName is queried with an empty string as the event type.
        val cursor = rawQuery(
            "SELECT payload, time FROM $tableName WHERE event_type = ? AND status = 1 ORDER BY time",
            arrayOf(payloadMap["eventName"]?.toString() ?: "")
        ) ?: return null
        val events = ArrayList<InAppEvent>()
        cursor.use {
            while (it.moveToNext()) {
                events.add(InAppEvent().apply {
                    eventPayload = it.getString(0)
                    // The stored milliseconds become a decimal string.
                    eventDate = it.getLong(1).toString()
                })
            }
        }
        return events
    }

    fun clearRules() {
        clearTable(tableName)
    }

    /**
     * Gives 0 when there is no cursor or no first row.
     */
    private fun count(where: String, vararg args: String): Int =
        rawQuery("SELECT COUNT(*) FROM $tableName WHERE $where", arrayOf(*args))?.use { if (it.moveToFirst()) it.getInt(0) else 0 } ?: 0

    private fun rulesWhere(where: String, vararg args: String): HashMap<String, String> {
        val rules = HashMap<String, String>()
        rawQuery("SELECT $ruleIdColumn, payload FROM $tableName WHERE $where", arrayOf(*args))?.use {
            // Keys are rule numbers read back as text. The value is that rule's payload.
            while (it.moveToNext()) rules[it.getString(0)] = it.getString(1)
        }
        return rules
    }
}

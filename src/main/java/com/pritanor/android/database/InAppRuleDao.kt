package com.pritanor.android.database

import android.content.ContentValues
import com.google.gson.Gson
import com.pritanor.android.inapp.model.InAppSessionData

/**
 * In-app rules, one row per campaign id, each kept as its JSON with the most surveys it may show.
 */
internal class InAppRuleDao(private val wrapper: DatabaseHelper) : BaseDao(wrapper) {

    private val tableName = "inAppRules"
    private val gson = Gson()

    fun createTable() {
        execute("CREATE TABLE IF NOT EXISTS $tableName ( tr_id TEXT PRIMARY KEY, payload TEXT NOT NULL, max_survey LONG NOT NULL DEFAULT 0 )")
    }

    /**
     * A database made before this table existed gets it here.
     */
    @Suppress("UNUSED_PARAMETER")
    fun upgradeTable(oldVersion: Int, newVersion: Int) {
        createTable()
    }

    /**
     * A campaign id already stored keeps its row: insert returns -1 instead of replacing it.
     */
    fun insertInAppRule(rule: InAppSessionData, maxSurvey: Long) {
        wrapper.insert(tableName, null, ContentValues().apply {
            put("tr_id", rule.campaign.campaignId)
            put("payload", gson.toJson(rule))
            put("max_survey", maxSurvey)
        })
    }

    fun insertInAppRules(rules: ArrayList<InAppSessionData>) {
        // Rules stored in bulk get max_survey 0.
        rules.forEach { insertInAppRule(it, 0) }
    }

    /**
     * The enabled rules that the event named in the map ("eventName") triggers.
     */
    fun getInAppRules(payloadMap: HashMap<String, Any?>): List<InAppSessionData>? {
        val eventName = payloadMap["eventName"]?.toString()
        val rules = ArrayList<InAppSessionData>()
        // Every row is parsed and filtered in memory. A missing eventName matches no rule unless a
        // trigger list holds null.
        query("SELECT payload FROM $tableName")?.use {
            while (it.moveToNext()) rules.add(gson.fromJson(it.getString(0), InAppSessionData::class.java))
        }
        return rules.filter { it.enabled && eventName in it.triggers.eventNames }
    }

    fun deleteInAppRule(trId: String?) {
        // A null id deletes the rows whose id is the empty string.
        wrapper.delete(tableName, "tr_id = ?", arrayOf(trId ?: ""))
    }

    fun clearInAppRules() {
        clearTable(tableName)
    }
}

/*
 * Keeps geofence groups in the geoFenceGroups table, one row per group id with its name. Inserts
 * and deletes go through DatabaseHelper, and reads go through the inherited rawQuery.
 */
package com.pritanor.android.database

import android.content.ContentValues
import com.pritanor.android.geofence.GeoFenceGroup

internal class GeoFenceGroupTable(private val wrapper: DatabaseHelper) : BaseDao(wrapper) {

    private val tableName = "geoFenceGroups"

    fun createTable() {
        execute("CREATE TABLE IF NOT EXISTS $tableName ( group_id TEXT PRIMARY KEY, group_name TEXT NOT NULL )")
    }

    /**
     * A database made before this table existed gets it here.
     */
    @Suppress("UNUSED_PARAMETER")
    fun upgradeTable(oldVersion: Int, newVersion: Int) {
        createTable()
    }

    fun insertGeoFenceGroup(group: GeoFenceGroup) {
        // group_id is the primary key, so inserting an id that is already stored fails and the
        // stored name stays.
        wrapper.insert(tableName, null, ContentValues().apply {
            put("group_id", group.groupId)
            put("group_name", group.groupName)
        })
    }

    fun deleteGeoFenceGroup(groupId: String?) {
        // A null id is matched as an empty string.
        wrapper.delete(tableName, "group_id = ?", arrayOf(groupId ?: ""))
    }

    fun getGeoFenceGroup(groupId: String): GeoFenceGroup? =
        rawQuery("SELECT group_name FROM $tableName WHERE group_id = ?", arrayOf(groupId))?.use {
            // Null when the id is not stored or the query returns no cursor.
            if (it.moveToFirst()) GeoFenceGroup(groupId, it.getString(0)) else null
        }
}

/*
 * Stores geofences in the geoFences table with their group id, and looks them up by id or by
 * position. Every read selects the same six columns. read() turns each cursor row into a
 * GeoFenceEntry keyed by SQLite's rowid, in cursor order. Lookups by id build one placeholder per
 * id.
 */
package com.pritanor.android.database

import android.content.ContentValues
import android.database.Cursor
import android.location.Location
import com.pritanor.android.geofence.GeoFence
import com.pritanor.android.geofence.GeoFenceEntry
import com.pritanor.android.geofence.GeoFenceGroup

/**
 * Geofences with their group; lookups that give several return them keyed by row id.
 */
internal class GeoFenceTable(private val wrapper: DatabaseHelper) : BaseDao(wrapper) {

    private val tableName = "geoFences"
    /**
     * read() depends on this order: 0 rowid, 1 geo_id, 2 group_id, 3 latitude, 4 longitude, 5
     * radius.
     */
    private val columns = "rowid, geo_id, group_id, latitude, longitude, radius"

    fun createTable() {
        execute(
            "CREATE TABLE IF NOT EXISTS $tableName ( geo_id TEXT PRIMARY KEY, group_id TEXT NOT NULL, " +
                    "latitude REAL NOT NULL, longitude REAL NOT NULL, radius REAL NOT NULL )"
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
     * Each fence is a separate insert under the given group's id. A fence whose id is already
     * stored is not inserted, and the others still are.
     */
    fun insertGeoFences(group: GeoFenceGroup, geoFences: ArrayList<GeoFence>) {
        geoFences.forEach { fence ->
            wrapper.insert(tableName, null, ContentValues().apply {
                put("geo_id", fence.geoFenceId)
                put("group_id", group.groupId)
                put("latitude", fence.latitude)
                put("longitude", fence.longitude)
                put("radius", fence.radius)
            })
        }
    }

    fun deleteGeoFence(geoFenceId: String?) {
        wrapper.delete(tableName, "geo_id = ?", arrayOf(geoFenceId ?: ""))
    }

    /**
     * The ids among those given that are stored.
     */
    fun filterGeoFenceIds(ids: MutableList<String>): List<String>? = entriesWhere(ids).values.map { it.geoFence.geoFenceId }

    fun getGeoFencesByIds(ids: MutableList<String>): Map<Int, GeoFenceEntry>? = entriesWhere(ids)

    /**
     * Null when the id is not stored.
     */
    fun getGeoFence(geoFenceId: String): GeoFence? = entriesWhere(mutableListOf(geoFenceId)).values.firstOrNull()?.geoFence

    /**
     * The geofences whose circle holds the point.
     */
    fun getGeoFencesNear(latitude: Double, longitude: Double): Map<Int, GeoFenceEntry>? =
        read(query("SELECT $columns FROM $tableName")).filterValues {
            // Every stored row is read and checked in memory.
            val distance = FloatArray(1)
            Location.distanceBetween(latitude, longitude, it.geoFence.latitude, it.geoFence.longitude, distance)
            // distanceBetween writes metres into distance[0], and a point on the edge counts as
            // inside. A point 150 m from a centre with a 150 m radius matches.
            distance[0] <= it.geoFence.radius
        }

    /**
     * An empty list returns an empty map without querying. Three ids give "geo_id IN (?,?,?)".
     */
    private fun entriesWhere(ids: MutableList<String>): Map<Int, GeoFenceEntry> =
        if (ids.isEmpty()) emptyMap() else read(
            rawQuery("SELECT $columns FROM $tableName WHERE geo_id IN (${ids.joinToString(",") { "?" }})", ids.toTypedArray())
        )

    private fun read(cursor: Cursor?): Map<Int, GeoFenceEntry> {
        val entries = LinkedHashMap<Int, GeoFenceEntry>()
        cursor?.use {
            while (it.moveToNext()) {
                // A repeated rowid would replace the earlier entry. LinkedHashMap keeps the order
                // the cursor gave.
                entries[it.getInt(0)] =
                    GeoFenceEntry(it.getString(2), GeoFence(it.getString(1), it.getDouble(3), it.getDouble(4), it.getFloat(5)))
            }
        }
        return entries
    }
}

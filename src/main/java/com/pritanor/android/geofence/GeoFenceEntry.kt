package com.pritanor.android.geofence

/**
 * A stored geofence with the group it belongs to.
 */
data class GeoFenceEntry(val groupId: String, val geoFence: GeoFence)

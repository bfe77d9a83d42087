package com.pritanor.android.geofence

/**
 * A named set of geofences.
 */
data class GeoFenceGroup(val groupId: String, val groupName: String)

package com.pritanor.android.geofence

/**
 * A circle on the map: centre in degrees, radius in metres.
 */
data class GeoFence(val geoFenceId: String, val latitude: Double, val longitude: Double, val radius: Float)

package com.raltebex.app.data.geofence

/**
 * A geofence circle stored on the device in [GeofenceAreaStore],
 * keyed by `deviceId`.
 */
data class GeofenceArea(
    val latitude: Double,
    val longitude: Double,
    val radiusMeters: Float,
    /** Whether monitoring of this circle was requested. */
    val monitoringRequested: Boolean,
)

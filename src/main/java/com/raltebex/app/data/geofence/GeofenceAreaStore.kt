package com.raltebex.app.data.geofence

/**
 * Persistence boundary for the per-device geofence area. The Android
 * implementation lives in [SharedPreferencesGeofenceAreaStore].
 */
internal interface GeofenceAreaStore {
    /**
     * Returns null when no area is stored for deviceId.
     */
    fun read(deviceId: String): GeofenceArea?

    /** Stores the area for [deviceId]. */
    fun save(
        deviceId: String,
        area: GeofenceArea,
    )

    /**
     * Removes the area so deviceId drops out of deviceIds().
     */
    fun clear(deviceId: String)

    /** Returns every `deviceId` that currently has a stored area. */
    fun deviceIds(): Set<String>
}

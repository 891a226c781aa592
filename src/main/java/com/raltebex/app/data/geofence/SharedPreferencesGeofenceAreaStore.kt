/*
 * Persists one GeofenceArea per device id in a private SharedPreferences file, keeping each field
 * under a "<deviceId>.<suffix>" key and the set of saved ids under a separate key. read treats the
 * latitude key as the marker that an area exists. save and clear each change the fields and the id
 * set in one editor, committed with apply.
 */
package com.raltebex.app.data.geofence

import android.content.Context
import android.content.SharedPreferences

/**
 * ジオフェンス領域の [GeofenceAreaStore] のデフォルト実装。
 * SharedPreferences（`raltebex_geofence_areas`）を薄くラップする。
 */
class SharedPreferencesGeofenceAreaStore(context: Context) : GeofenceAreaStore {

    /**
     * Using the application context means the store does not keep the caller's context alive.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override fun read(deviceId: String): GeofenceArea? {
        // Only latitude is checked, so if it exists but other keys are missing, read falls back to
        // longitude 0.0 (bits 0L), radius 150f and monitoring false.
        if (!prefs.contains(key(deviceId, KEY_LAT))) {
            return null
        }
        // SharedPreferences has no double type, so the coordinates are stored as raw Long bits,
        // and fromBits(toRawBits(x)) gives back x exactly.
        return GeofenceArea(
            latitude = Double.fromBits(prefs.getLong(key(deviceId, KEY_LAT), 0L)),
            longitude = Double.fromBits(prefs.getLong(key(deviceId, KEY_LNG), 0L)),
            radiusMeters = prefs.getFloat(key(deviceId, KEY_RADIUS), 150f),
            monitoringRequested = prefs.getBoolean(key(deviceId, KEY_MONITORING), false),
        )
    }

    override fun save(deviceId: String, area: GeofenceArea) {
        // Saving an id that is already listed leaves the id set unchanged, because adding to a Set
        // ignores duplicates.
        prefs.edit()
            .putLong(key(deviceId, KEY_LAT), area.latitude.toRawBits())
            .putLong(key(deviceId, KEY_LNG), area.longitude.toRawBits())
            .putFloat(key(deviceId, KEY_RADIUS), area.radiusMeters)
            .putBoolean(key(deviceId, KEY_MONITORING), area.monitoringRequested)
            .putStringSet(KEY_DEVICE_IDS, deviceIds() + deviceId)
            .apply()
    }

    override fun clear(deviceId: String) {
        // Removing the latitude key is what makes read return null afterwards. Removing an id that
        // is not in the set does nothing.
        prefs.edit()
            .remove(key(deviceId, KEY_LAT))
            .remove(key(deviceId, KEY_LNG))
            .remove(key(deviceId, KEY_RADIUS))
            .remove(key(deviceId, KEY_MONITORING))
            .putStringSet(KEY_DEVICE_IDS, deviceIds() - deviceId)
            .apply()
    }

    override fun deviceIds(): Set<String> =
        prefs.getStringSet(KEY_DEVICE_IDS, emptySet()) ?: emptySet()

    /**
     * For example, device "abc" with suffix "lat" gives "abc.lat".
     */
    private fun key(deviceId: String, suffix: String) = "$deviceId.$suffix"

    private companion object {
        const val PREFS_NAME = "raltebex_geofence_areas"
        const val KEY_DEVICE_IDS = "device_ids"
        const val KEY_LAT = "lat"
        const val KEY_LNG = "lng"
        const val KEY_RADIUS = "radius"
        const val KEY_MONITORING = "monitoring"
    }
}

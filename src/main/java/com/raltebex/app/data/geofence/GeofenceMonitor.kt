package com.raltebex.app.data.geofence

/**
 * Registers and unregisters an OS-level geofence for a device with the
 * platform. The production implementation is [PlayServicesGeofenceMonitor].
 */
interface GeofenceMonitor {
    suspend fun register(deviceId: String, area: GeofenceArea)

    /**
     * Removes the geofence that was registered under this same device id.
     */
    suspend fun unregister(deviceId: String)
}

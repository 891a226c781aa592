package com.raltebex.app.data.geofence

/**
 * A snapshot of the two grants; it does not change when permissions change later.
 */
data class GeofencePermissionState(
    val fineLocationGranted: Boolean,
    val backgroundLocationGranted: Boolean,
) {
    /**
     * true only once both fine location and background location are granted.
     */
    val canMonitor: Boolean
        get() = fineLocationGranted && backgroundLocationGranted
}

package com.raltebex.app.data.geofence

/**
 * Request body for `POST /api/app/devices/{device_id}/geofence-event`.
 *
 * [transition] is [GeofenceContract.TRANSITION_ENTERED] or
 * [GeofenceContract.TRANSITION_EXITED].
 */
internal data class GeofenceEventRequest(
    val transition: String,
)

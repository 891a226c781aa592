package com.raltebex.app.data.geofence

internal object GeofenceContract {
    // The literal `{device_id}` placeholders are template tokens —
    // they are substituted in [GeofenceApi] via `@Path`.
    const val PATH_GEOFENCE = "api/app/devices/{device_id}/geofence"
    const val PATH_GEOFENCE_EVENT = "api/app/devices/{device_id}/geofence-event"

    /**
     * These are the wire values for GeofenceEventRequest.transition, so they must match the
     * server's strings exactly.
     */
    const val TRANSITION_ENTERED = "entered"
    const val TRANSITION_EXITED = "exited"

    const val ERROR_INVALID_TRANSITION = "invalid_transition"
    /**
     * Server codes are compared as strings, so keep their spelling exact.
     */
    const val REASON_ALREADY_IN_TARGET_MODE = "already_in_target_mode"
    const val REASON_LINK_DISABLED = "geofence_link_disabled"

    /** Error code for a rejected geofence configuration. */
    const val ERROR_INVALID_GEOFENCE_CONFIG = "invalid_geofence_config"

    /**
     * The default radius, 150 m, is the high end of the recommended 100–150 m band.
     */
    const val DEFAULT_RADIUS_METERS = 150f

    /** Recommended geofence radius band, in meters. */
    const val OFFICIAL_RECOMMENDED_RADIUS_METERS_LOW = 100f
    const val OFFICIAL_RECOMMENDED_RADIUS_METERS_HIGH = 150f

    /** Per-app geofence limit of Google Play Services. */
    const val OFFICIAL_MAX_GEOFENCES_PER_APP = 100
}

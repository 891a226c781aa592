package com.raltebex.app.data.geofence

import com.google.android.gms.location.Geofence

/**
 * Maps a platform geofence transition id onto the transition wire values
 * sent with the geofence event POST.
 */
object GeofenceTransitions {
    /**
     * @return `"entered"`/`"exited"` for a known transition, `null` for
     * anything else (e.g. dwell, which is not a registered transition type).
     */
    fun fromOsTransition(osTransition: Int): String? =
        when (osTransition) {
            // The match is exact, so a combined ENTER|EXIT bit mask maps to null.
            Geofence.GEOFENCE_TRANSITION_ENTER -> "entered"
            Geofence.GEOFENCE_TRANSITION_EXIT -> "exited"
            else -> null
        }
}

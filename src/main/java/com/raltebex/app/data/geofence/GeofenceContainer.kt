package com.raltebex.app.data.geofence

import android.content.Context
import com.raltebex.app.data.auth.AuthContainer

/**
 * Wires the geofence layer into a single object. Owns the
 * geofence-specific repository, the SharedPreferences-backed area
 * store, and the Play Services monitor adapter.
 */
internal class GeofenceContainer(
    authContainer: AuthContainer,
    context: Context,
) {
    /**
     * The repository gets the token store because GeofenceApi leaves the Authorization header to
     * its caller.
     */
    val repository: GeofenceRepository =
        GeofenceRepository(
            authContainer.authenticatedRetrofit.create(GeofenceApi::class.java),
            authContainer.tokenStore,
            authContainer.errorParser,
        )
    /**
     * The area store and the monitor are each built once per container from the same context.
     */
    val areaStore: GeofenceAreaStore = SharedPreferencesGeofenceAreaStore(context)
    val monitor: GeofenceMonitor = PlayServicesGeofenceMonitor(context)
}

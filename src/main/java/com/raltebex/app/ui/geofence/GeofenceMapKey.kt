/*
 * Treats a blank key or the placeholder constant as unconfigured, and the no-argument overload
 * checks the build-time key.
 */
package com.raltebex.app.ui.geofence

import com.raltebex.app.BuildConfig

object GeofenceMapKey {
    const val DEFAULT_API_KEY = "DEFAULT_API_KEY"

    fun isConfigured(apiKey: String): Boolean =
        apiKey.isNotBlank() && apiKey != DEFAULT_API_KEY

    fun isConfigured(): Boolean = isConfigured(BuildConfig.MAPS_API_KEY)
}

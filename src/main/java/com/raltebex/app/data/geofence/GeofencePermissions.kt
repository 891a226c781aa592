/*
 * Builds a snapshot of the location grants that geofencing needs from checkSelfPermission results,
 * and holds the permissions that callers request in two steps: foreground first, background
 * separately.
 */
package com.raltebex.app.data.geofence

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Reads the current location-permission state. Pure read — never requests a
 * permission itself.
 */
object GeofencePermissions {
    /**
     * Each call checks both grants again, so the snapshot reflects grants or revocations made
     * since the last read.
     */
    fun read(context: Context): GeofencePermissionState =
        GeofencePermissionState(
            fineLocationGranted = granted(context, Manifest.permission.ACCESS_FINE_LOCATION),
            backgroundLocationGranted = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Before Android 10, background location is not a separate permission, so the
                // fine-location grant stands in for it.
                granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
            } else {
                granted(context, BACKGROUND_PERMISSION)
            },
        )

    const val BACKGROUND_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION"

    /**
     * Foreground-location permissions, requested separately from
     * [BACKGROUND_PERMISSION].
     */
    val FOREGROUND_REQUEST: Array<String> =
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )

    private fun granted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) ==
            PackageManager.PERMISSION_GRANTED
}

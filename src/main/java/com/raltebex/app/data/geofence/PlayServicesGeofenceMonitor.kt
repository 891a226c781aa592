/*
 * Registers one circular, never-expiring geofence per device with Play Services, firing on enter
 * and exit. Events reach GeofenceBroadcastReceiver through one shared broadcast PendingIntent. The
 * device id is the geofence request id, which is how unregister finds and removes it.
 */
package com.raltebex.app.data.geofence

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.raltebex.app.ui.geofence.GeofenceBroadcastReceiver
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.tasks.await

/**
 * Production [GeofenceMonitor], backed by Google Play Services'
 * `GeofencingClient`. `addGeofences`/`removeGeofences` return a Play
 * Services `Task`, which is awaited via kotlinx.coroutines.tasks' `.await()`.
 */
class PlayServicesGeofenceMonitor(
    context: Context,
) : GeofenceMonitor {
    private val appContext: Context = context.applicationContext
    private val client: GeofencingClient = LocationServices.getGeofencingClient(appContext)

    /**
     * Built lazily on first use and reused by every register call; the same request code and
     * intent resolve to the same PendingIntent.
     */
    private val pendingIntent: PendingIntent by lazy {
        val flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12 and later require an explicit mutability flag; mutable lets Play
                // Services attach the transition data to the intent.
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        PendingIntent.getBroadcast(
            appContext,
            0,
            Intent(appContext, GeofenceBroadcastReceiver::class.java),
            flags,
        )
    }

    /**
     * No permission is checked here, so a missing grant surfaces as a failed task, which await
     * rethrows.
     */
    @Suppress("MissingPermission")
    override suspend fun register(
        deviceId: String,
        area: GeofenceArea,
    ) {
        val geofence =
            Geofence.Builder()
                .setRequestId(deviceId)
                .setCircularRegion(area.latitude, area.longitude, area.radiusMeters)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
                .build()
        // The initial ENTER trigger reports "entered" at once if the device is already inside the
        // area when it is registered.
        val request =
            GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofence(geofence)
                .build()
        client.addGeofences(request, pendingIntent).await()
    }

    override suspend fun unregister(deviceId: String) {
        client.removeGeofences(listOf(deviceId)).await()
    }
}

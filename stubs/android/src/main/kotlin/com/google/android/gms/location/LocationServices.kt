// Stand-in for Play services' LocationServices, whose clients need Google Play services, which the host lacks: only
// the two members the app calls. The geofencing client records the registered geofences with the PendingIntent each
// reports to, and transition(...) reports an enter or exit as Play services does (the extras GeofencingEvent.fromIntent
// reads). The fused location client answers lastLocation with the platform's last known location (other calls are
// not made by the app). Geofence, GeofencingRequest and GeofencingEvent run as served.
package com.google.android.gms.location

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.internal.ApiKey
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap

object LocationServices {
    @JvmStatic
    fun getGeofencingClient(context: Context): GeofencingClient = GeofencingStandIn

    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient {
        val platform = context.getSystemService(LocationManager::class.java)
        return Proxy.newProxyInstance(
            FusedLocationProviderClient::class.java.classLoader,
            arrayOf(FusedLocationProviderClient::class.java),
        ) { _, method, args ->
            if (method.name != "getLastLocation" || args != null) throw UnsupportedOperationException(method.name)
            @Suppress("MissingPermission")
            val last = platform.getProviders(true).mapNotNull(platform::getLastKnownLocation).maxByOrNull { it.time }
            Tasks.forResult(last)
        } as FusedLocationProviderClient
    }
}

object GeofencingStandIn : GeofencingClient {
    /** Registered geofences by request id, with the PendingIntent each reports to. */
    val registered = ConcurrentHashMap<String, Pair<Geofence, PendingIntent>>()

    override fun addGeofences(request: GeofencingRequest, intent: PendingIntent): Task<Void> {
        request.geofences.forEach { registered[it.requestId] = it to intent }
        return Tasks.forResult(null)
    }

    override fun removeGeofences(intent: PendingIntent): Task<Void> {
        registered.values.removeIf { it.second == intent }
        return Tasks.forResult(null)
    }

    override fun removeGeofences(requestIds: List<String>): Task<Void> {
        requestIds.forEach(registered::remove)
        return Tasks.forResult(null)
    }

    override fun getApiKey(): ApiKey<Api.ApiOptions.NoOptions> = throw UnsupportedOperationException("not used")

    /** Reports [transition] (Geofence.GEOFENCE_TRANSITION_ENTER or _EXIT) of geofence [requestId] at [location]. */
    fun transition(context: Context, requestId: String, transition: Int, location: Location) {
        val (geofence, intent) = registered.getValue(requestId)
        val parcel = Parcel.obtain()
        (geofence as Parcelable).writeToParcel(parcel, 0)
        val bytes = parcel.marshall().also { parcel.recycle() }
        intent.send(
            context,
            0,
            Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(bytes))
                .putExtra("com.google.android.location.intent.extra.triggering_location", location),
        )
    }
}

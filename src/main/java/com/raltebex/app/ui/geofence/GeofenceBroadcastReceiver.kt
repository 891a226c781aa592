/*
 * Turns an OS geofence event into one repository event per triggering geofence, keyed by the
 * geofence's request ID and the mapped transition type. Errors, unmapped transitions, empty hit
 * lists and a foreign application context all return before goAsync. Posting happens on an IO
 * coroutine.
 */
package com.raltebex.app.ui.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.geofence.GeofenceTransitions
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Receives OS geofence transitions.
 */
class GeofenceBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val event = GeofencingEvent.fromIntent(intent) ?: return
        if (event.hasError()) {
            Log.e(TAG, GeofenceStatusCodes.getStatusCodeString(event.errorCode))
            return
        }
        val osTransition = event.geofenceTransition
        val hits = event.triggeringGeofences.orEmpty()
        // Transitions that GeofenceTransitions cannot map come back as null and are dropped.
        val type = GeofenceTransitions.fromOsTransition(osTransition) ?: return
        if (hits.isEmpty()) return
        val app = context.applicationContext as? RaltebexApplication ?: return
        val repo = app.geofenceContainer.repository
        val pending = goAsync()
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                // Hits are posted one after another, and an exception from postEvent skips the
                // remaining hits. The finally block still finishes the broadcast.
                hits.forEach { hit ->
                    repo.postEvent(hit.requestId, type)
                }
            } finally {
                pending.finish()
            }
        }
    }

    private companion object { const val TAG = "GeofenceReceiver" }
}

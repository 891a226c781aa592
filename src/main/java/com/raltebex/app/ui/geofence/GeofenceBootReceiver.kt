/*
 * Re-registers geofences after boot: reads the stored device IDs from the container's area store,
 * then passes each flagged area to the container's monitor on an IO coroutine. The checks run in
 * order, and any failed check returns before goAsync, so the broadcast is held open only when
 * there is work to do.
 */
package com.raltebex.app.ui.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.geofence.GeofencePermissions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Re-arms geofences after device reboot. Only registers devices that have
 * explicitly enabled monitoring (`monitoringRequested`).
 */
class GeofenceBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        val app = context.applicationContext as? RaltebexApplication ?: return
        val container = app.geofenceContainer
        // Without monitoring permission nothing is registered, and the stored areas are left as
        // they are.
        if (!GeofencePermissions.read(context).canMonitor) return
        val deviceIds = container.areaStore.deviceIds()
        if (deviceIds.isEmpty()) return
        // goAsync keeps the broadcast alive after onReceive returns, so the finally block must
        // call finish.
        val pending = goAsync()
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                for (deviceId in deviceIds) {
                    val area = container.areaStore.read(deviceId) ?: continue
                    if (!area.monitoringRequested) continue
                    // Caught per device, so one failed registration does not stop the rest of the
                    // loop.
                    try {
                        container.monitor.register(deviceId, area)
                    } catch (e: Exception) {
                        Log.e(TAG, "re-register failed for $deviceId", e)
                    }
                }
            } finally {
                pending.finish()
            }
        }
    }

    private companion object { const val TAG = "GeofenceBootReceiver" }
}

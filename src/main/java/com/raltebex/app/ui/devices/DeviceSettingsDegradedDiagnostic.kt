/*
 * Turns a device settings state into one diagnostic line listing the outcome of each settings
 * request. It hands that line to a sink the first time a device ID is recorded with a detail
 * failure. A device stays in the reported set for the life of the instance, so later failures for
 * it are not logged again.
 */
package com.raltebex.app.ui.devices

import android.util.Log
import com.raltebex.app.data.devices.DevicesResult
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap

/** When [enabled], logs at most one line per device the first time its settings state carries a failure. */
class DeviceSettingsDegradedDiagnostic internal constructor(
    private val enabled: Boolean = false,
    private val sink: (String) -> Unit = { Log.d(TAG, it) },
) {
    // A concurrent set makes add atomic, so two threads recording the same device emit only one
    // line.
    private val reported = ConcurrentHashMap.newKeySet<String>()

    /** Emits at most once per [deviceId], and only when [enabled] and the state has a detail failure. */
    fun recordIfFirst(deviceId: String, state: DeviceSettingsUiState, now: Instant = Instant.now()) {
        if (!enabled || state.failure == null) return
        // This runs after the gate above, so a device is marked only when its line is really sent.
        if (!reported.add(deviceId)) return
        sink(line(deviceId, state, now))
    }

    companion object {
        const val TAG = "DeviceSettingsDegraded"

        /**
         * This shared instance keeps the default enabled = false, so recording through it logs
         * nothing.
         */
        val shared = DeviceSettingsDegradedDiagnostic()

        internal fun line(deviceId: String, state: DeviceSettingsUiState, now: Instant): String {
            val detail = outcome(state.failure)
            val loaded = state.device != null
            val arming = outcome(state.armingFailure)
            val fallback = outcome(state.fallbackFailure)
            val orientation = outcome(state.orientationFailure)
            val localization = outcome(state.localizationFailure)
            val presence = outcome(state.signalingPresenceFailure)
            val transfer =
                if (state.isOwner) outcome(state.transferEligibilityFailure) else "not_requested"
            return "first degraded state: device_id=$deviceId utc=$now detail_get=$detail " +
                "device_loaded=$loaded arming=$arming fallback=$fallback orientation=$orientation " +
                "localization=$localization signaling_presence=$presence transfer_eligibility=$transfer"
        }

        internal fun outcome(failure: DevicesResult<*>?): String = when (failure) {
            // Null and Success both read "ok". For example, an ApiFailure with status 404 and no
            // errorCode reads "http_404 error=null".
            null, is DevicesResult.Success<*> -> "ok"
            is DevicesResult.ApiFailure -> "http_${failure.httpStatus} error=${failure.errorCode ?: "null"}"
            is DevicesResult.TransportFailure -> "transport ${failure.cause.javaClass.simpleName}"
            is DevicesResult.DecodeFailure -> "decode ${failure.cause.javaClass.simpleName}"
        }
    }
}

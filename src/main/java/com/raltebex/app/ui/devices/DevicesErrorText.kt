package com.raltebex.app.ui.devices

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes

import com.raltebex.app.R
import com.raltebex.app.data.devices.DevicesResult

/**
 * Maps device API failures to calm, localized error copy and binds it to a
 * [TextView]. The view is hidden when there is nothing to show.
 */
object DevicesErrorText {

    fun render(view: TextView, state: DeviceListUiState) = render(view, state.failure)

    fun render(view: TextView, failure: DevicesResult<*>?) {
        val text = format(view.context, failure)
        // Clears any earlier message as well, so a hidden view never keeps stale text.
        view.text = text ?: ""
        view.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    /**
     * The SD playback failure surface: like [render], except that
     * [sdPlaybackStringRes] overrides the `409 device_busy` row with the
     * playback-busy copy.
     */
    fun renderSdPlayback(view: TextView, failure: DevicesResult<*>?) {
        val text = sdPlaybackText(view.context, failure)
        view.text = text ?: ""
        view.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    /**
     * View-free companion of [renderSdPlayback] — the text [renderSdPlayback]
     * would set, or null when there is nothing to show.
     */
    fun sdPlaybackText(context: Context, failure: DevicesResult<*>?): String? =
        failure?.let {
            // The playback-specific row wins; every other failure goes through format. A null
            // failure yields null, which hides the view.
            sdPlaybackStringRes(it)?.let { res -> string(context, res) }
                ?: format(context, it)
        }

    /**
     * The only playback-specific row, `409 device_busy`; every other failure
     * defers to [format].
     */
    fun sdPlaybackStringRes(failure: DevicesResult<*>?): Int? =
        if (failure is DevicesResult.ApiFailure &&
            failure.httpStatus == 409 && failure.errorCode == "device_busy"
        ) {
            // Without this row, 409 device_busy has no match in errorStringRes and would show the
            // generic 400 copy.
            R.string.clip_download_err_device_busy
        } else {
            null
        }

    /**
     * The orientation-save failure surface: `409 device_offline` shows the
     * orientation-specific offline copy instead of the generic device-offline copy.
     */
    fun renderOrientation(view: TextView, failure: DevicesResult<*>?) {
        // Checked before format, which would otherwise map this pair to the generic
        // err_device_offline copy.
        val text = if (
            failure is DevicesResult.ApiFailure &&
            failure.httpStatus == 409 && failure.errorCode == "device_offline"
        ) {
            string(view.context, R.string.device_settings_orientation_offline)
        } else {
            format(view.context, failure)
        }
        view.text = text ?: ""
        view.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    /**
     * The network transport-switch failure surface: `409 network_busy` gets its
     * own busy copy, everything else goes through [format].
     */
    fun renderConnectionSwitch(view: TextView, failure: DevicesResult<*>?) {
        val text = connectionSwitchText(view.context, failure)
        view.text = text ?: ""
        view.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    /** View-free companion of [renderConnectionSwitch]. */
    fun connectionSwitchText(context: Context, failure: DevicesResult<*>?): String? =
        if (isConnectionSwitchNetworkBusy(failure)) {
            string(context, R.string.network_switch_busy)
        } else {
            format(context, failure)
        }

    /**
     * For a failed connection-type outcome, returns the `network_busy` copy when
     * either the outcome's `failReason` or the device's `networkTransition.errorCode`
     * is `"network_busy"`; otherwise null.
     */
    fun connectionSwitchOutcomeBusyText(
        context: Context,
        state: ConnectionTypeUiState,
    ): String? {
        // Only a Failed outcome can produce text. Either the outcome's reason or the device's
        // transition code is enough to match.
        val outcome = state.outcome as? ConnectionTypeOutcome.Failed ?: return null
        val matches = outcome.failReason == "network_busy" ||
            state.device?.networkTransition?.errorCode == "network_busy"
        return if (matches) {
            string(context, R.string.network_switch_busy)
        } else {
            null
        }
    }

    /**
     * Without this check, 409 network_busy has no match in errorStringRes and would fall through
     * to the generic 400 copy.
     */
    internal fun isConnectionSwitchNetworkBusy(failure: DevicesResult<*>?): Boolean =
        failure is DevicesResult.ApiFailure &&
            failure.httpStatus == 409 && failure.errorCode == "network_busy"

    /**
     * Any other value, including null, returns null, and the render methods turn that into a
     * hidden view.
     */
    fun format(context: Context, failure: DevicesResult<*>?): String? {
        if (failure is DevicesResult.ApiFailure) {
            return string(context, errorStringRes(failure.httpStatus, failure.errorCode))
        }
        if (failure is DevicesResult.TransportFailure) return string(context, R.string.err_network)
        if (failure is DevicesResult.DecodeFailure) return string(context, R.string.err_load_failed)
        return null
    }

    /** Transport and decode failures are retryable, as are API 5xx responses. */
    fun isRetryable(failure: DevicesResult<*>?): Boolean = when (failure) {
        is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure -> true
        is DevicesResult.ApiFailure -> failure.httpStatus >= 500
        else -> false
    }

    /** Resolves [res] to text, filling in the app name where the string expects it. */
    fun formatRes(context: Context, @StringRes res: Int): String = string(context, res)

    // Strings whose copy takes the app name as a `%1$s` argument.
    private val BRAND_TOKEN_STRINGS = setOf(
        R.string.err_device_quarantined,
        R.string.err_network,
        R.string.plan_entitlement_required,
        R.string.pairing_qr_not_raltebex,
        R.string.pairing_qr_version_unsupported,
    )

    /**
     * Only strings listed in BRAND_TOKEN_STRINGS get the app name as their argument. A new branded
     * string must be added there, or it is resolved with no argument.
     */
    private fun string(context: Context, @StringRes res: Int): String =
        if (res in BRAND_TOKEN_STRINGS) context.getString(res, context.getString(R.string.app_name))
        else context.getString(res)

    // API status/code pairs -> a calm message; never the raw code or reason.
    internal fun errorStringRes(httpStatus: Int, errorCode: String?): Int = when {
        // Rows are checked in order and the first match wins. Any 400 maps here whatever its code,
        // including invalid_body and invalid_query.
        httpStatus == 400 -> R.string.err_generic_400
        // A 401 with any other code matches no row and falls to the generic 400 copy at the end.
        httpStatus == 401 && errorCode in setOf("unauthorized", "invalid_token") -> R.string.err_session_expired
        httpStatus == 403 && errorCode in setOf("forbidden_device_role", "device_not_owned") -> R.string.err_no_permission
        httpStatus == 403 && errorCode == "entitlement_required" -> R.string.plan_entitlement_required
        httpStatus == 403 && errorCode == "time_range_exceeds_entitlement" -> R.string.plan_retention_exceeded
        // clip_window_unavailable reads differently depending on the status: 403 is the
        // ownership-window gate, 409 means the clip can't be downloaded.
        httpStatus == 403 && errorCode == "clip_window_unavailable" -> R.string.err_outside_your_ownership_window
        httpStatus == 409 && errorCode == "clip_window_unavailable" -> R.string.err_clip_not_downloadable
        httpStatus == 404 && errorCode == "device_not_found" -> R.string.err_device_gone
        httpStatus == 404 && errorCode == "event_not_found" -> R.string.err_event_gone
        httpStatus == 404 && errorCode == "command_not_found" -> R.string.err_command_gone
        httpStatus == 409 && errorCode == "device_offline" -> R.string.err_device_offline
        httpStatus == 409 && errorCode == "device_not_active" -> R.string.err_device_not_active
        httpStatus == 409 && errorCode == "device_not_provisioned" -> R.string.err_device_not_ready
        httpStatus == 409 && errorCode == "live_session_busy" -> R.string.err_live_busy
        httpStatus == 409 && errorCode == "playback_busy" -> R.string.sd_play_busy
        httpStatus == 409 && errorCode == "privacy_zones_unsupported" -> R.string.err_privacy_zones_unsupported
        httpStatus == 423 && errorCode == "device_quarantined" -> R.string.err_device_quarantined
        httpStatus == 429 && errorCode in setOf("rate_limited", "temporarily_limited") -> R.string.err_rate_limited
        // A throttle, not a quota error: its own busy copy rather than the rate-limit one.
        httpStatus == 429 && errorCode == "kvs_throttled" -> R.string.err_service_busy
        // Every 500 maps here, whatever its error code.
        httpStatus == 500 -> R.string.err_try_again
        httpStatus == 502 && errorCode in setOf("shadow_update_failed", "command_publish_failed") -> R.string.err_try_again
        // A 503 with any other code reaches the general 5xx row below.
        httpStatus == 503 && errorCode == "credential_not_configured" -> R.string.err_live_unavailable
        // This must stay above the general 5xx row, or a 504 would show the try-again copy
        // instead.
        httpStatus == 504 -> R.string.err_camera_no_answer
        // Catch-all for other 5xx, such as 501. Unmatched 4xx pairs (for example 404 with an
        // unknown code) and any status below 500 fall to the generic 400 copy.
        httpStatus >= 500 -> R.string.err_try_again
        else -> R.string.err_generic_400
    }

    // Known API error codes covered by this mapping.
    internal val TABLE_ERROR_CODES = listOf(
        "unauthorized", "invalid_token", "forbidden_device_role", "device_not_owned", "entitlement_required",
        "time_range_exceeds_entitlement", "clip_window_unavailable", "device_not_found", "event_not_found",
        "command_not_found",
        "no_media_in_range", "device_offline", "device_not_active", "device_not_provisioned",
        "privacy_zones_unsupported", "live_session_busy", "playback_busy", "device_quarantined",
        "rate_limited", "temporarily_limited", "kvs_throttled", "shadow_update_failed", "command_publish_failed",
        "credential_not_configured", "invalid_body", "invalid_query",
    )
}

/*
 * Turns a DeviceSettingsUiState into display strings for the device settings rows in two stages.
 * Each fact method sorts one setting into a reported Value, NotReported, NotSet or Unknown. The
 * matching string method hands that fact to render, which either maps the raw wire value through a
 * row-specific label function or resolves an empty-state string resource. Unknown facts and
 * unmapped values both come back as null rather than a placeholder. The mode-to-label helpers are
 * also exposed on their own, separately from render.
 */
package com.raltebex.app.ui.devices

import android.content.Context
import com.raltebex.app.R
import com.raltebex.app.data.devices.AppDeviceDetail
import com.raltebex.app.data.devices.NetworkCommissioningContract

/** Per-row values and empty-state rendering for the device settings rows. */
internal object DeviceSettingsRowValues {

  /**
   * A null fallback section is Unknown; otherwise effectiveMode passes through unchanged, and
   * unrecognised modes only become null later, in fallbackLabel.
   */
  fun fallbackFact(state: DeviceSettingsUiState): SettingsRowFact {
    val fb = state.fallback
    return if (fb == null) SettingsRowFact.Unknown else SettingsRowFact.Value(fb.effectiveMode)
  }

  fun orientationFact(state: DeviceSettingsUiState): SettingsRowFact {
    val rotation = state.orientation?.videoRotation
    return if (rotation != null) SettingsRowFact.Value(rotation.toString()) else SettingsRowFact.Unknown
  }

  /**
   * Order matters here: a missing localization block wins over timezoneUnset, so NotSet appears
   * only once localization is present; an empty selected zone with timezoneUnset false also ends
   * as Unknown.
   */
  fun localizationFact(state: DeviceSettingsUiState): SettingsRowFact {
    if (state.localization == null) return SettingsRowFact.Unknown
    if (state.timezoneUnset) return SettingsRowFact.NotSet
    val selected = state.timezoneSelected
    return if (!selected.isNullOrEmpty()) SettingsRowFact.Value(selected) else SettingsRowFact.Unknown
  }

  fun liveStartupFact(state: DeviceSettingsUiState): SettingsRowFact {
    val mode = state.signalingPresenceMode
    return when {
      !mode.isNullOrEmpty() ->
        SettingsRowFact.Value(mode)
      // The pending-firmware notice is checked before signalingPresenceNotSet, so when both flags
      // are true the row reads as not reported rather than not set.
      state.showsSignalingPresencePendingFirmwareNotice -> SettingsRowFact.NotReported
      state.signalingPresenceNotSet -> SettingsRowFact.NotSet
      else -> SettingsRowFact.Unknown
    }
  }

  fun recordingFact(state: DeviceSettingsUiState): SettingsRowFact {
    // A missing device means Unknown, while a loaded device with no telemetry or a blank powerMode
    // is NotReported.
    val device = state.device ?: return SettingsRowFact.Unknown
    return when (val mode = device.telemetry?.powerMode) {
      null, "" -> SettingsRowFact.NotReported
      else -> SettingsRowFact.Value(mode)
    }
  }

  /**
   * A null is passed to badgeVisible when the device or its telemetry is absent.
   */
  fun recordingPowerSaving(state: DeviceSettingsUiState): Boolean =
    DeviceCardPowerSaving.badgeVisible(state.device?.telemetry?.powerFallbackActive)

  fun firmwareFact(state: DeviceSettingsUiState): SettingsRowFact {
    val device = state.device ?: return SettingsRowFact.Unknown
    return when (val v = device.telemetry?.firmwareVersion) {
      null, "" -> SettingsRowFact.NotReported
      else -> SettingsRowFact.Value(v)
    }
  }

  fun connectionFact(state: DeviceSettingsUiState): SettingsRowFact {
    val device = state.device ?: return SettingsRowFact.Unknown
    val uplink = device.activeUplink
    // The literal "unknown" uplink is treated the same as a missing or empty one.
    return if (uplink.isNullOrEmpty() || uplink == "unknown") SettingsRowFact.NotReported
    else SettingsRowFact.Value(uplink)
  }

  fun healthFact(state: DeviceSettingsUiState): SettingsRowFact {
    val device = state.device ?: return SettingsRowFact.Unknown
    val battery = device.telemetry?.batteryPercent
    // A battery of 0 is still Value("0"), not NotReported.
    return if (battery != null) SettingsRowFact.Value(battery.toString()) else SettingsRowFact.NotReported
  }

  fun recording(context: Context, state: DeviceSettingsUiState): String? =
    render(context, recordingFact(state)) {
      RecordingPolicyFragment.powerModeShortLabel(context, it)
    }

  /**
   * The firmware version is shown verbatim, since its label function returns the raw string.
   */
  fun firmware(context: Context, state: DeviceSettingsUiState): String? =
    render(context, firmwareFact(state)) { it }

  fun connection(context: Context, state: DeviceSettingsUiState): String? =
    render(context, connectionFact(state)) {
      // Only "wifi" and "cellular" get labels; any other uplink renders as null, not as the raw
      // text.
      when (it) {
        "wifi" -> context.getString(R.string.connection_type_wifi)
        "cellular" -> context.getString(R.string.connection_type_cellular)
        else -> null
      }
    }

  /**
   * The battery goes through a string and back, so "57" becomes 57 and is formatted with
   * devices_battery_percent.
   */
  fun health(context: Context, state: DeviceSettingsUiState): String? =
    render(context, healthFact(state)) { raw ->
      raw.toIntOrNull()?.let { context.getString(R.string.devices_battery_percent, it) }
    }

  /**
   * This takes the device rather than the state, and ssidText receives null when either the device
   * or its wifi block is absent.
   */
  fun wifiSsid(device: AppDeviceDetail?): String? =
    NetworkCommissioningContract.ssidText(device?.wifi?.ssidHex)

  fun fallback(context: Context, state: DeviceSettingsUiState): String? =
    render(context, fallbackFact(state)) { fallbackLabel(context, it) }

  fun orientation(context: Context, state: DeviceSettingsUiState): String? =
    render(context, orientationFact(state)) { rotation ->
      context.getString(R.string.device_settings_orientation_degrees, rotation)
    }

  fun localization(context: Context, state: DeviceSettingsUiState): String? =
    render(context, localizationFact(state)) { raw -> state.timezoneLabel(raw) }

  fun liveStartup(context: Context, state: DeviceSettingsUiState): String? =
    render(context, liveStartupFact(state)) { raw -> liveStartupShortLabel(context, raw) }

  /**
   * For a Value, the label's null passes straight out; for example, fallback mode "off" becomes
   * Value("off") and then null. Other facts never call label.
   */
  private fun render(
    context: Context,
    fact: SettingsRowFact,
    label: (String) -> String?,
  ): String? = when (fact) {
    is SettingsRowFact.Value -> label(fact.wire)
    else -> emptyStateRes(fact)?.let { context.getString(it) }
  }

  /** String resource shown for an empty-state fact, or null for Unknown and Value facts. */
  fun emptyStateRes(fact: SettingsRowFact): Int? = when (fact) {
    SettingsRowFact.NotReported -> R.string.health_value_not_reported
    SettingsRowFact.NotSet -> R.string.settings_value_not_set
    SettingsRowFact.Unknown -> null
    is SettingsRowFact.Value -> null
  }

  fun fallbackLabel(context: Context, mode: String): String? = when (mode) {
    "data_saver" -> context.getString(R.string.device_settings_fallback_data_saver)
    "event_priority" -> context.getString(R.string.device_settings_fallback_event_priority)
    else -> null
  }

  /**
   * This maps the same two modes as liveStartupShortLabelRes, but to different resources; render
   * uses only the short variant.
   */
  fun liveStartupLabel(context: Context, mode: String): String? = when (mode) {
    "persistent" -> context.getString(R.string.live_startup_stay_connected)
    "on_demand" -> context.getString(R.string.live_startup_on_demand)
    else -> null
  }

  fun liveStartupShortLabel(context: Context, mode: String): String? =
    liveStartupShortLabelRes(mode)?.let { context.getString(it) }

  fun liveStartupShortLabelRes(mode: String): Int? = when (mode) {
    "persistent" -> R.string.live_startup_stay_connected_label
    "on_demand" -> R.string.live_startup_on_demand_label
    else -> null
  }
}

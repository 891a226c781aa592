/*
 * Turns a DeviceCommandState, or the preset status in DeviceCommandsUiState, into localized text
 * and an optional info icon. format checks conditions in a fixed order: firmware gate, sending,
 * expiry, FAILED, SUCCEEDED, then a stored failure result. The first match wins, so a pending
 * firmware gate hides every other state. Failed text is a headline plus optional lines: mapped
 * user copy, and a raw reason only when diagnostics are on. Failure results go through one helper
 * that appends a retry-after line for API failures.
 */
package com.raltebex.app.ui.devices

import android.content.Context

import com.raltebex.app.R
import com.raltebex.app.data.devices.DevicesResult

/**
 * User-visible command outcomes.
 */
object DeviceCommandStatusText {
  /** PTZ/spotlight accessory glyph. */
  fun restrictionSymbol(
    control: DeviceControl,
    state: DeviceCommandState,
  ): Int? {
    // A pending firmware gate shows the info icon for any control, ahead of the spotlight check.
    if (state.pendingFirmware) {
      return R.drawable.ic_info_24
    }
    // The spotlight icon appears only for a settled success whose advisory token matches the one
    // succeededCopy turns into advisory text.
    if (
      control == DeviceControl.SPOTLIGHT &&
        !state.inFlight &&
        !state.expired &&
        state.terminalStatus == "SUCCEEDED" &&
        state.advisoryReason == "nightvision_holds_light"
    ) {
      return R.drawable.ic_info_24
    }
    return null
  }

  fun format(
    context: Context,
    control: DeviceControl,
    state: DeviceCommandState,
    showsRawDiagnostic: Boolean = false,
  ): String? {
    // PTZ gets its own pending title and message, and every other control shares the generic
    // firmware-gate pair, joined by a newline.
    if (state.pendingFirmware) {
      return when (control) {
        DeviceControl.PTZ ->
          context.getString(R.string.device_detail_ptz_pending_title) + "\n" +
            context.getString(R.string.device_detail_ptz_pending_message)
        else ->
          context.getString(R.string.device_detail_firmware_gate_title) + "\n" +
            context.getString(R.string.device_detail_firmware_gate_message)
      }
    }
    // This is checked after the firmware gate, so a command that is in flight while firmware is
    // pending still shows the gate text.
    if (state.inFlight) {
      return context.getString(
        if (control == DeviceControl.PTZ) {
          R.string.device_detail_ptz_moving
        } else {
          R.string.device_detail_command_sending
        },
      )
    }
    // Expiry outranks any terminal status, so an expired command never shows FAILED or SUCCEEDED
    // copy.
    if (state.expired) {
      return context.getString(R.string.device_detail_command_expired)
    }
    if (state.terminalStatus == "FAILED") {
      val headline =
        context.getString(
          if (control == DeviceControl.PTZ) {
            R.string.device_detail_ptz_failed
          } else {
            R.string.device_detail_command_failed
          },
        )
      return failedText(context, headline, state.failReason, showsRawDiagnostic)
    }
    if (state.terminalStatus == "SUCCEEDED") {
      return succeededCopy(context, control, state.action, state.advisoryReason)
    }
    // A stored failure result is used only when no status above matched.
    state.failure?.let { failure ->
      return failureText(context, failure)
    }
    return null
  }

  /**
   * The result can run to three lines: the headline, the mapped reason line, and then the
   * raw-reason line when diagnostics are on.
   */
  fun failedText(
    context: Context,
    headline: String,
    failReason: String?,
    showsRawDiagnostic: Boolean = false,
  ): String =
    failedText(
      headline = userFacingFailedText(context, headline, failReason),
      secondLine =
        rawFailReasonLine(context, failReason, showsRawDiagnostic),
    )

  fun userFacingFailedText(
    context: Context,
    headline: String,
    failReason: String?,
  ): String = failedText(headline, DeviceCommandFailReasonCopy.line(context, failReason))

  /**
   * A null second line leaves the headline unchanged, with no trailing newline.
   */
  fun failedText(
    headline: String,
    secondLine: String?,
  ): String = if (secondLine != null) "$headline\n$secondLine" else headline

  /** Raw fail-reason line, only when raw diagnostics are shown. */
  fun rawFailReasonLine(
    context: Context,
    failReason: String?,
    showsRawDiagnostic: Boolean = false,
  ): String? {
    val reason = showsFailReason(failReason, showsRawDiagnostic) ?: return null
    return context.getString(R.string.device_detail_command_fail_reason, reason)
  }

  /** The raw fail reason if diagnostics are shown and it is non-empty, else null. */
  fun showsFailReason(
    failReason: String?,
    showsRawDiagnostic: Boolean,
  ): String? = failReason?.takeIf { showsRawDiagnostic && it.isNotEmpty() }

  /**
   * Advisory copy first, then the preset-save confirmation.
   */
  private fun succeededCopy(
    context: Context,
    control: DeviceControl,
    action: String?,
    advisoryReason: String?,
  ): String? {
    // A recognised advisory returns first; otherwise only a PTZ preset_set success gets a
    // confirmation.
    advisoryCopy(context, control, advisoryReason)?.let { return it }
    if (control == DeviceControl.PTZ && action == "preset_set") {
      return context.getString(R.string.device_detail_preset_saved)
    }
    return null
  }

  /** Headline line, then the longer body line. */
  private fun advisoryCopy(
    context: Context,
    control: DeviceControl,
    token: String?,
  ): String? {
    if (token == null) return null
    return when {
      control == DeviceControl.SPOTLIGHT && token == "nightvision_holds_light" ->
        context.getString(R.string.spotlight_held_by_nightvision_title) + "\n" +
          context.getString(R.string.spotlight_held_by_nightvision_body)
      else -> null
    }
  }

  /** Preset status feedback. */
  fun presetsStatus(
    context: Context,
    state: DeviceCommandsUiState,
  ): String? =
    when {
      // A successful rename is checked before both failures, and a rename failure before a general
      // presets failure.
      state.presetNameUpdated ->
        context.getString(R.string.device_detail_preset_name_updated)
      state.presetRenameFailure != null -> failureText(context, state.presetRenameFailure)
      state.presetsFailure != null -> failureText(context, state.presetsFailure)
      else -> null
    }

  private fun failureText(
    context: Context,
    failure: DevicesResult<*>,
  ): String {
    // When the error formatter gives no text, this returns an empty string, so format yields ""
    // rather than null.
    var message = DevicesErrorText.format(context, failure) ?: return ""
    // Only API failures with a retry-after value get the extra line. For 30 seconds, the plural
    // form is chosen by 30, and 30 is also passed as the format argument.
    val retryAfter =
      (failure as? DevicesResult.ApiFailure)?.retryAfterSeconds
        ?: return message
    message += "\n" +
      context.resources.getQuantityString(
        R.plurals.device_detail_retry_after,
        retryAfter,
        retryAfter,
      )
    return message
  }
}

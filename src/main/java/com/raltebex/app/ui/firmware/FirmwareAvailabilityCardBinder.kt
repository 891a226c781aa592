/*
 * Applies a FirmwareUpdateUiState to the availability card of the firmware update screen. bind
 * hides the whole card until the state is loaded. After that, it sets each child on its own: the
 * title, the body, the blocked-reason row and the update button. The title and body depend on
 * showsUpdateCard together with updateAvailable, and the body also needs a non-empty latest
 * version. The blocked row and the size text both come from FirmwareStatusText.
 */
package com.raltebex.app.ui.firmware

import android.content.Context
import android.view.View
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentFirmwareUpdateBinding

/** Renders the availability region of [FirmwareUpdateUiState]. */
object FirmwareAvailabilityCardBinder {
    fun bind(binding: FragmentFirmwareUpdateBinding, state: FirmwareUpdateUiState) {
        val context = binding.root.context
        // The early return leaves the children as they were; they are hidden with the card.
        if (!state.loaded) {
            binding.cardAvailability.visibility = View.GONE
            return
        }
        binding.cardAvailability.visibility = View.VISIBLE

        // "Available" header shows only while an update is offered.
        binding.textAvailableTitle.visibility = if (state.showsUpdateCard && state.updateAvailable) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val latest = state.status?.latestVersion
        // The body can be hidden while the title shows: with updateAvailable true but
        // latestVersion null or empty, the title is visible and the body is gone.
        if (state.showsUpdateCard && state.updateAvailable && !latest.isNullOrEmpty()) {
            binding.textAvailableBody.visibility = View.VISIBLE
            binding.textAvailableBody.text = availableBodyText(context, latest, state)
        } else {
            binding.textAvailableBody.visibility = View.GONE
        }

        // Blocked reason row with its symbol, hidden when there is no blocked copy.
        val blocked = FirmwareStatusText.blockedCopy(
            state.status?.blockedReason,
            state.status?.minBatteryPercent,
        )
        if (blocked == null) {
            binding.textBlockedReason.visibility = View.GONE
        } else {
            binding.textBlockedReason.visibility = View.VISIBLE
            binding.textBlockedReason.text = blocked.resolve(context)
            // A null symbol becomes 0, which removes any start drawable left from an earlier
            // blocked reason.
            binding.textBlockedReason.setCompoundDrawablesRelativeWithIntrinsicBounds(
                FirmwareStatusText.blockedSymbol(state.status?.blockedReason) ?: 0,
                0,
                0,
                0,
            )
        }

        binding.buttonUpdate.visibility = if (state.showsUpdateAction) View.VISIBLE else View.GONE
        binding.buttonUpdate.isEnabled = state.canSubmit
    }

    private fun availableBodyText(
        context: Context,
        version: String,
        state: FirmwareUpdateUiState,
    ): String {
        // When sizeText gives null, the body falls back to the bare version string instead of the
        // formatted resource.
        val size = FirmwareStatusText.sizeText(context, state.status?.updateSizeBytes)
            ?: return version
        return context.getString(R.string.device_firmware_update_available_body, version, size)
    }
}

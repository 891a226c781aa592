/*
 * Projects the battery and signal indicators of LiveViewUiState onto the live view's tiles. A tile
 * is updated only when its indicator is non-null, so a null indicator leaves the views as they
 * were last bound. Each tile gets a fixed label as its content description and its value as its
 * state description.
 */
package com.raltebex.app.ui.liveview

import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentLiveViewBinding
import com.raltebex.app.ui.devices.DeviceCardGlyphShadow
import java.text.NumberFormat

/** Battery + signal tile projection. */
object LiveStatusBinder {
    fun bind(binding: FragmentLiveViewBinding, state: LiveViewUiState) {
        val ctx = binding.root.context
        DeviceCardGlyphShadow.applyToText(
            binding.textLiveBattery,
            binding.textLiveSignal,
        )

        state.batteryIndicator?.let { b ->
            binding.imageLiveBattery.setImageLevel(b.iconLevel ?: 0)
            // Formats with the locale's percent format, so 0.42 becomes "42%" in English. With no
            // fraction, the not-reported text is used.
            val pct = b.fraction
                ?.let { NumberFormat.getPercentInstance().format(it) }
                ?: ctx.getString(R.string.health_value_not_reported)
            binding.textLiveBattery.text = pct
            binding.tileBattery.contentDescription = ctx.getString(b.labelRes)
            ViewCompat.setStateDescription(binding.tileBattery, pct)
        }

        state.signalIndicator?.let { s ->
            val icon = s.iconRes
            // When the network type is unknown, the glyph is hidden outright.
            if (icon == null) {
                binding.imageLiveSignal.isGone = true
            } else {
                binding.imageLiveSignal.setImageResource(icon)
                binding.imageLiveSignal.setImageLevel(s.level ?: 0)
                binding.imageLiveSignal.isVisible = true
            }
            // Level text only when no level is reported; reported levels are
            // spoken through the tile state description.
            if (s.level == null) {
                binding.textLiveSignal.setText(R.string.health_value_not_reported)
                binding.textLiveSignal.isVisible = true
            } else {
                binding.textLiveSignal.isGone = true
            }
            val (res, argRes) = s.valueParts
            // Resolves each argument resource to a string before formatting. For example, a type
            // and a level fill the live_signal_value pattern, and with no arguments the level or
            // not-reported string is used as it stands.
            val formatted = ctx.getString(res, *argRes.map { ctx.getString(it) }.toTypedArray())
            binding.tileSignal.contentDescription = ctx.getString(s.labelRes)
            ViewCompat.setStateDescription(binding.tileSignal, formatted)
        }
    }
}

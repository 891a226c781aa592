/*
 * Inflates a row, sets its label and icon, wires the card click, appends the row to the container
 * and renumbers the container's rows. Rows appear in the order of the calls.
 */
package com.raltebex.app.ui.pairing

import android.view.LayoutInflater
import android.view.ViewGroup
import com.raltebex.app.databinding.ItemPairingRowBinding
import com.raltebex.app.ui.devices.SettingsList

/**
 * Helper for adding pairing mode rows to a container.
 */
object PairingRows {
    fun add(
        inflater: LayoutInflater,
        container: ViewGroup,
        label: CharSequence,
        iconRes: Int,
        onClick: () -> Unit,
    ): ItemPairingRowBinding {
        // Passing false leaves attaching to the addView call below.
        val binding = ItemPairingRowBinding.inflate(inflater, container, false)
        binding.textPairingRowLabel.text = label
        binding.iconPairingRow.setImageResource(iconRes)
        binding.cardPairingRow.setOnClickListener { onClick() }
        container.addView(binding.root)
        // Runs after addView, so the new last row is included.
        SettingsList.updatePositions(container)
        return binding
    }
}

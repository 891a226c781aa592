/*
 * Rebuilds a chip group with one chip per offered event type. Chips for types the draft zone
 * already has start checked, and each click reports the zone id and type through the callback.
 * Types without a known label are skipped, so only recognised types get chips.
 */
package com.raltebex.app.ui.devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raltebex.app.R
import com.raltebex.app.ui.events.EventTypeLabel
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

internal object DetectionZonesEventTypePicker {
    fun bind(
        inflater: LayoutInflater,
        container: ChipGroup,
        zone: DraftZone,
        canWrite: Boolean,
        offered: List<String>,
        toggleEventType: (String, String) -> Unit
    ) {
        // Clearing first stops repeated binds from stacking duplicate chips.
        container.removeAllViews()
        offered.forEach { type ->
            val label = eventTypeLabel(container, type) ?: return@forEach
            val icon = inflater.inflate(
                R.layout.item_smart_filter_chip,
                container,
                false
            ) as Chip
            // A generated id keeps chips distinct within the group; the tag carries the raw type
            // value.
            icon.id = View.generateViewId()
            icon.text = label
            icon.tag = type
            icon.setChipIconResource(EventTypeLabel.symbolFor(type))
            icon.isChecked = type in zone.eventTypes
            // When writing is not allowed, the chips stay visible but disabled.
            icon.isEnabled = canWrite
            icon.setOnClickListener { toggleEventType(zone.zoneId, type) }
            container.addView(icon)
        }
    }

    /**
     * Returns null for any value outside the five listed, which makes bind skip that type.
     */
    private fun eventTypeLabel(container: ViewGroup, value: String): String? = when (value) {
        "motion" -> container.context.getString(R.string.detection_zones_type_motion)
        "person" -> container.context.getString(R.string.detection_zones_type_person)
        "package" -> container.context.getString(R.string.detection_zones_type_package)
        "pet" -> container.context.getString(R.string.detection_zones_type_pet)
        "vehicle" -> container.context.getString(R.string.detection_zones_type_vehicle)
        else -> null
    }
}

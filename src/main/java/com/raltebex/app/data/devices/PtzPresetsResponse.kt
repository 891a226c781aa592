/*
 * Decodes a preset listing and works out which preset slots are taken and whether another one can
 * be created. The allocated set merges the occupied ids with the ids on the preset rows. The next
 * free slot is the lowest of preset_1 to preset_5 that is not in that set.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class PtzPresetsResponse(
    @Json(name = "max_presets") val maxPresets: Int? = null,
    @Json(name = "occupied_preset_ids") val occupiedPresetIds: List<String>? = null,
    val presets: List<PtzPreset>? = null,
) {
    fun isOccupied(presetId: String?): Boolean {
        if (presetId == null) return false
        return occupiedPresetIds?.contains(presetId) == true
    }

    /**
     * An id that appears in both sources counts once, because the two are merged as a set.
     */
    val allocatedPresetIds: Set<String>
        get() {
            val occupied = occupiedPresetIds ?: emptyList()
            val rows = presets ?: emptyList()
            val fromRows = rows.mapNotNull { it.presetId }
            return occupied.toSet() + fromRows
        }

    val nextPresetIndex: Int?
        get() {
            val allocated = allocatedPresetIds
            if (allocated.size >= 5) return null
            for (i in 1..5) {
                if ("preset_$i" !in allocated) return i
            }
            return null
        }

    val nextPresetId: String?
        get() = nextPresetIndex?.let { "preset_$it" }

    /**
     * Example: maxPresets 8 caps at 5, so with 4 allocated and preset_2 free this is true. A null
     * maxPresets always gives false.
     */
    val canCreatePreset: Boolean
        get() {
            val max = maxPresets ?: return false
            val limit = minOf(max, 5)
            return allocatedPresetIds.size < limit && nextPresetId != null
        }
}

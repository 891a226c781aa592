/*
 * Builds device choices for a filter pill, shows the selected choice's label on a TextView, and on
 * tap opens a single-choice popup that reports the picked device id, or null for the all-devices
 * entry. Menu item ids are indexes into the options list, so bind must get the same list that
 * options or nameOptions produced.
 */
package com.raltebex.app.ui.events

import android.view.View
import android.widget.PopupMenu
import android.widget.TextView

internal object EventsDeviceFilterPill {

    /**
     * All popup items share this group so setGroupCheckable can make them mutually exclusive.
     */
    private const val GROUP_DEVICES = 1

    data class Option(val deviceId: String?, val label: String)

    fun options(
        deviceOrder: List<String>,
        names: Map<String, String>,
        allDevicesLabel: String?,
    ): List<Option> = buildList {
        /**
         * A null label leaves out the all-devices entry; otherwise it is always first.
         */
        if (allDevicesLabel != null) add(Option(null, allDevicesLabel))
        for (deviceId in deviceOrder.filter { it.isNotEmpty() }) {
            // A device missing from names keeps its place with an empty label.
            add(Option(deviceId, names[deviceId].orEmpty()))
        }
    }

    // Devices sharing a name are merged into one option whose id is the comma-joined id list.
    fun nameOptions(
        deviceOrder: List<String>,
        names: Map<String, String>,
        removedOrder: List<String>,
        removedNames: Map<String, String>,
        allDevicesLabel: String?,
    ): List<Option> {
        // Insertion-ordered, so options follow the order in which each name is first seen.
        val idsByName = linkedMapOf<String, MutableList<String>>()

        fun addSource(order: List<String>, sourceNames: Map<String, String>) {
            for (deviceId in order.filter { it.isNotEmpty() }) {
                // Ids without a name are skipped. Removed devices are added after current ones, so
                // a removed device named like a current one joins its group; e.g. current a=Cam
                // plus removed z=Cam gives one option "a,z" labelled Cam.
                val name = sourceNames[deviceId] ?: continue
                idsByName.getOrPut(name) { mutableListOf() }
                    .takeIf { deviceId !in it }
                    ?.add(deviceId)
            }
        }

        addSource(deviceOrder, names)
        addSource(removedOrder, removedNames)

        return buildList {
            if (allDevicesLabel != null) add(Option(null, allDevicesLabel))
            for ((name, ids) in idsByName) {
                add(Option(ids.joinToString(","), name))
            }
        }
    }

    // Exact id match first; otherwise a single id may match inside a grouped (comma-joined) option.
    private fun selectedOption(
        options: List<Option>,
        selectedDeviceId: String?,
    ): Option? = options.firstOrNull { it.deviceId == selectedDeviceId }
        ?: options.firstOrNull { option ->
            selectedDeviceId != null &&
                !selectedDeviceId.contains(",") &&
                option.deviceId?.split(",")?.contains(selectedDeviceId) == true
        }

    fun text(
        options: List<Option>,
        selectedDeviceId: String?,
    ): String = selectedOption(options, selectedDeviceId)?.label.orEmpty()

    fun bind(
        pill: TextView,
        options: List<Option>,
        selectedDeviceId: String?,
        onSelect: (String?) -> Unit,
    ) {
        pill.visibility = if (options.isEmpty()) View.GONE else View.VISIBLE
        // When no option matches the selection, the pill shows an empty label.
        val label = text(options, selectedDeviceId)
        pill.text = label
        pill.contentDescription = label

        pill.setOnClickListener { anchor ->
            val popup = PopupMenu(anchor.context, anchor)
            options.forEachIndexed { index, option ->
                popup.menu.add(GROUP_DEVICES, index, index, option.label).isChecked =
                    option.deviceId == selectedOption(options, selectedDeviceId)?.deviceId
            }
            popup.menu.setGroupCheckable(GROUP_DEVICES, true, true)
            popup.setOnMenuItemClickListener { item ->
                options.getOrNull(item.itemId)?.let { option ->
                    onSelect(option.deviceId)
                }
                // Returning true marks the click as handled; an item id outside the list does
                // nothing.
                true
            }
            popup.show()
        }
    }
}

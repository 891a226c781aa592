package com.raltebex.app.data.devices

/**
 * The device's reported siren/spotlight control state (`siren_on` / `spotlight_on`).
 *
 * Only clean ON/OFF booleans map to [ReportedControlState.ON] / [ReportedControlState.OFF]; any other value of a
 * present key is surfaced as [ReportedControlState.UNKNOWN], so the app never invents a state it cannot observe.
 */
data class DeviceControlBlock(
    val siren: ReportedControlState? = null,
    val spotlight: ReportedControlState? = null,
) {
    companion object {
        const val KEY_SIREN_ON = "siren_on"
        const val KEY_SPOTLIGHT_ON = "spotlight_on"

        /** The "not present" value (no control map at all), distinct from a present-but-unknown state. */
        val ABSENT: DeviceControlBlock = DeviceControlBlock()

        /**
         * Parse the raw control object. A present key always sets a [ReportedControlState] (ON/OFF when the value
         * is a clean boolean, UNKNOWN otherwise); null means the key is absent.
         */
        fun parse(raw: Any?): DeviceControlBlock {
            // A non-map raw value (null, list, string) yields ABSENT rather than a block of
            // UNKNOWN states.
            val map = raw as? Map<*, *> ?: return ABSENT
            return DeviceControlBlock(
                siren = state(map, KEY_SIREN_ON),
                spotlight = state(map, KEY_SPOTLIGHT_ON),
            )
        }

        private fun state(map: Map<*, *>, key: String): ReportedControlState? = when {
            // containsKey separates a missing key (null) from a key present with a null value,
            // which falls through to UNKNOWN.
            !map.containsKey(key) -> null
            // Only the Boolean literals match, so "true", 1 or "on" all become UNKNOWN.
            map[key] == true -> ReportedControlState.ON
            map[key] == false -> ReportedControlState.OFF
            else -> ReportedControlState.UNKNOWN
        }
    }
}

/*
 * Builds the display strings for a clip row. Every empty input string becomes null so the row can
 * hide that field, and the type title goes to exactly one slot: headline, secondary title or icon
 * label.
 */
package com.raltebex.app.ui.devices

/**
 * Immutable display content for an SD clip row.
 */
data class SdClipRowContent(
    val headline: String?,
    val time: String?,
    val typeTitle: String?,
    val duration: String?,
    val size: String?,
    val typeIconLabel: String? = null
) {
    companion object {
        fun make(
            deviceName: String?,
            time: String?,
            typeTitle: String,
            duration: String?,
            size: String?,
            typeIconOnly: Boolean = false
        ): SdClipRowContent {
            val trimmedDeviceName = deviceName?.takeIf { it.isNotEmpty() }
            val useTypeIcon = typeIconOnly && typeTitle.isNotEmpty()
            // When the device name is absent, the type title becomes the headline and its own
            // field stays null. For example, deviceName "", typeTitle "Motion" and icon off give
            // headline "Motion" and typeTitle null.
            return SdClipRowContent(
                headline = trimmedDeviceName ?: typeTitle.takeIf { it.isNotEmpty() && !useTypeIcon },
                time = time?.takeIf { it.isNotEmpty() },
                typeTitle = typeTitle.takeIf { trimmedDeviceName != null && it.isNotEmpty() && !useTypeIcon },
                duration = duration?.takeIf { it.isNotEmpty() },
                size = size?.takeIf { it.isNotEmpty() },
                typeIconLabel = typeTitle.takeIf { useTypeIcon }
            )
        }

        /**
         * Rounds to the nearest second, with halves going up: 1499 ms gives 1 and 1500 ms gives 2.
         */
        fun durationSeconds(durationMs: Long): Int = ((durationMs + 500) / 1000).toInt()
    }
}

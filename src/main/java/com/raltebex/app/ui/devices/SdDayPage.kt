package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.SdClip
import java.time.LocalDate

/**
 * One day's SD clips and whether they have been loaded.
 */
data class SdDayPage(
    val date: LocalDate,
    val clips: List<SdClip>,
    val loaded: Boolean
)

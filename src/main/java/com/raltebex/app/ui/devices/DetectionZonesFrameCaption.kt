package com.raltebex.app.ui.devices

import androidx.annotation.StringRes

/**
 * Either resource may be null on its own.
 */
internal data class DetectionZonesFrameCaption(
    @StringRes val earlierImageRes: Int?,
    @StringRes val followUpRes: Int?
)

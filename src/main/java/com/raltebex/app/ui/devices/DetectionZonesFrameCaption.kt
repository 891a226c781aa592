/*
 * Pairs optional string resources for an earlier-image note and a follow-up.
 */
package com.raltebex.app.ui.devices

import androidx.annotation.StringRes

data class DetectionZonesFrameCaption(
    @StringRes val earlierImageRes: Int?,
    @StringRes val followUpRes: Int?
)

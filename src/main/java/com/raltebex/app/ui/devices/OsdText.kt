/*
 * Maps OSD position keys and content kinds to string resources for display.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.R
import com.raltebex.app.data.devices.OsdContent

internal object OsdText {
    /**
     * Only these six exact keys are known; any other string yields null, so callers must handle an
     * unlabeled position.
     */
    fun position(position: String): Int? =
        when (position) {
            "top-right" -> R.string.osd_position_top_right
            "top-left" -> R.string.osd_position_top_left
            "bottom-left" -> R.string.osd_position_bottom_left
            "bottom-right" -> R.string.osd_position_bottom_right
            "bottom-center" -> R.string.osd_position_bottom_center
            "top-center" -> R.string.osd_position_top_center
            else -> null
        }

    /**
     * The when is exhaustive over OsdContent, so adding a content kind requires a label here.
     */
    fun content(content: OsdContent): Int =
        when (content) {
            OsdContent.OFF -> R.string.osd_position_content_off
            OsdContent.TIME -> R.string.osd_toggle_timestamp
            OsdContent.NAME -> R.string.osd_toggle_camera_name
            OsdContent.LOGO -> R.string.osd_toggle_logo
        }
}

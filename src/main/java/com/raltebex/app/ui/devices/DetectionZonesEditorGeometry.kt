/*
 * Fixes the media area's 16:9 shape as a ratio string and a float.
 */
package com.raltebex.app.ui.devices

internal object DetectionZonesEditorGeometry {
    const val MEDIA_DIMENSION_RATIO = "16:9"
    const val mediaAspectRatio = 16f / 9f
}

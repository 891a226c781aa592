/*
 * Maps an event type string to a theme color attribute, then resolves that attribute against a
 * view's theme; source chooses the attribute and resolve turns it into an ARGB color int.
 */
package com.raltebex.app.ui.playback

import android.view.View
import androidx.annotation.AttrRes
import androidx.appcompat.R
import com.google.android.material.color.MaterialColors

/**
 * Material theme attribute for each event-mark type. Final ARGB resolution is left to the
 * active theme.
 */
object PlaybackEventTypeColor {
    data class Source(
        @AttrRes val attr: Int,
    )

    private val ERROR = Source(R.attr.colorError)

    /**
     * Null or unlisted types fall back to colorOnSurfaceVariant, and fire, zone_intrusion and
     * camera_blocked all share the one error source.
     */
    fun source(type: String?): Source =
        when (type) {
            "pet" -> Source(com.raltebex.app.R.attr.colorSuccess)
            "vehicle" -> Source(R.attr.colorPrimary)
            "package" -> Source(com.google.android.material.R.attr.colorTertiary)
            "person" -> Source(com.raltebex.app.R.attr.colorWarning)
            "fire", "zone_intrusion", "camera_blocked" -> ERROR
            else -> Source(com.google.android.material.R.attr.colorOnSurfaceVariant)
        }

    /**
     * The color comes from the given view's theme, so the same type can resolve differently in
     * differently themed views.
     */
    fun resolve(
        view: View,
        type: String?,
    ): Int = MaterialColors.getColor(view, source(type).attr)
}

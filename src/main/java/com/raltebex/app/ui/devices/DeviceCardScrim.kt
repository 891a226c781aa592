package com.raltebex.app.ui.devices

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.raltebex.app.R

/**
 * The card's cover scrim: a vertical top → none → bottom gradient, optionally
 * with a solid top band, and the no-scrim pass that gives the telemetry row its
 * own backing instead.
 */
object DeviceCardScrim {

    /** No scrim: the gradient goes, the telemetry row gets a solid backing. */
    fun applyForDeviceCard(scrimView: View, telemetryRow: View) {
        // With the scrim gone, the telemetry row needs its own solid backing to stay readable over
        // the cover.
        scrimView.visibility = View.GONE
        telemetryRow.setBackgroundResource(R.drawable.bg_overlay_pill_solid)
        val sx = telemetryRow.resources.getDimensionPixelSize(
            R.dimen.device_card_telemetry_backing_horizontal_padding,
        )
        // Start and end padding take the same value, so RTL layouts match. Top and bottom keep
        // their current padding.
        telemetryRow.setPaddingRelative(
            sx,
            telemetryRow.paddingTop,
            sx,
            telemetryRow.paddingBottom,
        )
    }

    /** Gradient stop positions, as fractions of the scrim height. */
    val OFFSETS: FloatArray
        get() = floatArrayOf(0f, MID_STOP, SOLID_BAND_START, 1f)
    /**
     * Five stops pair with the five top-band colours and OFFSETS with four; each stop list must
     * match its colour count.
     */
    val OFFSETS_WITH_TOP_BAND: FloatArray
        get() = floatArrayOf(
            0f,
            TOP_BAND_END,
            MID_STOP,
            SOLID_BAND_START,
            1f,
        )

    /** The normal cover scrim (raltebex_scrim_top → none → bottom). */
    fun apply(scrimView: View, topBand: Boolean = false) {
        // The scrim view's background must be a GradientDrawable; anything else fails the cast
        // below.
        val context = scrimView.context
        val top = ContextCompat.getColor(context, R.color.raltebex_scrim_top)
        val none = ContextCompat.getColor(context, R.color.raltebex_scrim_none)
        val bottom = ContextCompat.getColor(context, R.color.raltebex_scrim_bottom)
        val colors = if (topBand) {
            // Top holds from 0 to 0.27 as a solid band, fades to none at 0.5, then bottom ramps in
            // by 0.8 and stays to 1.
            intArrayOf(top, top, none, bottom, bottom)
        } else {
            intArrayOf(top, none, bottom, bottom)
        }
        // The scrim background is a GradientDrawable; mutate it before repainting.
        (scrimView.background.mutate() as GradientDrawable).apply {
            setColors(colors, if (topBand) OFFSETS_WITH_TOP_BAND else OFFSETS)
        }
    }

    /**
     * Stops must stay ascending: 0 < TOP_BAND_END < MID_STOP < SOLID_BAND_START < 1.
     */
    const val TOP_BAND_END = 0.27f
    const val MID_STOP = 0.5f
    const val SOLID_BAND_START = 0.8f
}

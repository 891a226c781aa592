package com.raltebex.app.ui.devices

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.raltebex.app.R

/**
 * One shadow recipe for every telemetry glyph on the card.
 *
 * Views that can carry a text-shadow take it via [applyToText]; [Painter] draws
 * the same recipe by hand for drawables, using each drawable's alpha.
 *
 * The mask is cached per drawable instance (the cache is keyed on the Drawable
 * itself, its level and its size).
 */
object DeviceCardGlyphShadow {

    /**
     * Uses the same radius, dx, dy and colour resources as Painter, so text and drawable glyphs
     * get a matching shadow.
     */
    fun applyToText(vararg views: TextView) {
        for (view in views) {
            val res = view.resources
            view.setShadowLayer(
                res.getDimension(R.dimen.device_card_gear_shadow_radius),
                res.getDimension(R.dimen.device_card_gear_shadow_dx),
                res.getDimension(R.dimen.device_card_gear_shadow_dy),
                ContextCompat.getColor(view.context, R.color.device_card_gear_shadow),
            )
        }
    }

    /** Caches the shadow mask; keyed on the Drawable and its state. */
    class Painter(private val context: Context) {

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            .apply { color = ContextCompat.getColor(context, R.color.device_card_gear_shadow) }

        /**
         * Only the Drawable reference, its level and its size rebuild the mask. Any other state
         * change of the same drawable reuses the old mask.
         */
        private var cacheKey: Triple<Drawable, Int, Pair<Int, Int>>? = null
        private var cached: Bitmap? = null
        /**
         * extractAlpha writes here. It is updated together with cached, so it always matches the
         * current mask.
         */
        private val offsets = IntArray(2)

        /**
         * Call before the drawable itself is drawn. [boundsW]/[boundsH] are the
         * content box (view minus padding), used when the drawable has no
         * intrinsic size; [matrix] maps the drawable onto that box.
         */
        fun draw(
            canvas: Canvas,
            drawable: Drawable?,
            boundsW: Int,
            boundsH: Int,
            left: Int,
            top: Int,
            matrix: Matrix,
        ) {
            drawable ?: return
            // The intrinsic size wins. Drawables that report none (zero or below) take the content
            // box instead.
            val w = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else boundsW
            val h = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else boundsH
            // A zero or negative size draws nothing and leaves the cache as it was.
            if (w <= 0 || h <= 0) return

            val key = Triple(drawable, drawable.level, w to h)
            if (key != cacheKey) {
                val res = context.resources
                val bitmap = drawable.toBitmap(w, h)
                val blur = BlurMaskFilter(
                    res.getDimension(R.dimen.device_card_gear_shadow_radius),
                    BlurMaskFilter.Blur.NORMAL,
                )
                // This paint only carries the blur into extractAlpha, which grows the mask and
                // reports the growth in offsets.
                val offset = Paint().apply { maskFilter = blur }
                cached = bitmap.extractAlpha(offset, offsets)
                cacheKey = key
            }

            val res = context.resources
            val save = canvas.save()
            canvas.translate(left.toFloat(), top.toFloat())
            // Translate first, then apply the view's matrix, so the shadow scales and positions
            // exactly like the drawable.
            canvas.concat(matrix)
            // extractAlpha reports the blur's spread as offsets; add them to the
            // shadow shift so the mask lines up with the artwork.
            canvas.drawBitmap(
                cached!!,
                offsets[0] + res.getDimension(R.dimen.device_card_gear_shadow_dx),
                offsets[1] + res.getDimension(R.dimen.device_card_gear_shadow_dy),
                paint,
            )
            // Restores the canvas so the drawable drawn next by super.onDraw is not shifted.
            canvas.restoreToCount(save)
        }
    }
}

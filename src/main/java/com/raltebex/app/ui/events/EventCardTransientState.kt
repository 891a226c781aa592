package com.raltebex.app.ui.events

import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.raltebex.app.R

/**
 * Styling for the event-card transient states.
 */
object EventCardTransientState {
    /**
     * Download percent → [ClipDrawable] level: the overlay covers the part not
     * yet downloaded, so 0 covers fully and 100 uncovers. Clamped; a null
     * progress covers fully.
     */
    fun dimLevel(percent: Int?): Int =
        if (percent == null) MAX_LEVEL else (100 - percent.coerceIn(0, 100)) * 100

    /**
     * Apply (or clear) the dim overlay as the image's foreground.
     */
    fun bindThumbnail(image: ImageView, downloading: Boolean, percent: Int?) {
        if (!downloading) {
            if (image.foreground != null) image.foreground = null
            return
        }
        // An existing ClipDrawable is reused, so progress ticks only change its level. Any other
        // foreground is replaced.
        val clip = image.foreground as? ClipDrawable ?: ClipDrawable(
            ColorDrawable(ContextCompat.getColor(image.context, R.color.raltebex_scrim_bottom)),
            Gravity.END,
            ClipDrawable.HORIZONTAL,
        ).also { image.foreground = it }
        // Example: 30% gives level 7000, so the scrim covers 70% of the width. Gravity.END keeps
        // it on the end side.
        clip.level = dimLevel(percent)
    }

    /**
     * A busy card is dimmed to the disabled alpha and disabled.
     */
    fun bindBusy(card: View, busy: Boolean) {
        card.alpha = if (busy) disabledAlpha(card) else 1f
        card.isEnabled = !busy
    }

    /**
     * Sets the card's accessibility state description. Null clears.
     */
    fun bindStateDescription(card: View, text: CharSequence?) {
        ViewCompat.setStateDescription(card, text)
    }

    /**
     * Disabled-state alpha from the Material emphasis dimension.
     */
    private fun disabledAlpha(view: View): Float =
        TypedValue().run {
            // The dimension is read as a float through TypedValue, so the resource must hold a
            // float value.
            view.resources.getValue(com.google.android.material.R.dimen.material_emphasis_disabled, this, true)
            float
        }

    /**
     * ClipDrawable's fully shown level. dimLevel scales 0–100 by 100 into 0–10,000.
     */
    private const val MAX_LEVEL = 10_000
}

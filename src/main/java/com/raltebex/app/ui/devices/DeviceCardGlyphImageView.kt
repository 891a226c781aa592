/*
 * Runs the same shadow pass as the gear button: onDraw feeds this view's own Painter first, so the
 * shadow sits under the image.
 */
package com.raltebex.app.ui.devices

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** Image view that paints the same glyph shadow as the gear beneath its drawable. */
class DeviceCardGlyphImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val painter = DeviceCardGlyphShadow.Painter(context)

    override fun onDraw(canvas: Canvas) {
        // A 48 px view with 8 px padding on each side gives a 32 × 32 box, which the painter uses
        // only when the drawable has no intrinsic size.
        painter.draw(
            canvas,
            drawable,
            width - paddingLeft - paddingRight,
            height - paddingTop - paddingBottom,
            paddingLeft,
            paddingTop,
            imageMatrix,
        )
        super.onDraw(canvas)
    }
}

/*
 * Draws a blurred shadow under the button's drawable. On each onDraw it hands the drawable, the
 * padded content box, the padding offsets and the image matrix to this view's own
 * DeviceCardGlyphShadow.Painter, then lets the button paint normally.
 */
package com.raltebex.app.ui.devices

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatImageButton

/** Image button that paints the shared glyph shadow beneath its drawable. */
class DeviceCardGearButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.imageButtonStyle,
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    private val painter = DeviceCardGlyphShadow.Painter(context)

    override fun onDraw(canvas: Canvas) {
        painter.draw(
            canvas,
            drawable,
            width - paddingLeft - paddingRight,
            height - paddingTop - paddingBottom,
            paddingLeft,
            paddingTop,
            imageMatrix,
        )
        // Runs after the shadow, so the drawable is painted over it.
        super.onDraw(canvas)
    }
}

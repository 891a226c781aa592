package com.raltebex.app.ui.pairing

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view for animated vector drawables. On every aggregated visibility
 * change it stops the animation and resets to the rest frame; it restarts
 * only when visible while animators are enabled. It also stops on detach.
 */
class PairingAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    // android:src resource reference, read back to re-render the rest frame.
    private val animatedResource: Int =
        attrs?.getAttributeResourceValue(
            "http://schemas.android.com/apk/res/android", "src", 0,
        ) ?: 0

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        (drawable as? AnimatedVectorDrawable)?.stop()
        // Reloading src replaces the drawable with a fresh one on its first frame; skipped when
        // src was not a resource reference.
        if (animatedResource != 0) setImageResource(animatedResource)
        // With animator scale off, the view stays on the rest frame.
        if (isVisible && ValueAnimator.areAnimatorsEnabled()) {
            (drawable as? AnimatedVectorDrawable)?.start()
        }
    }

    /**
     * Stops before detaching so the animation does not keep running once off-window.
     */
    override fun onDetachedFromWindow() {
        (drawable as? AnimatedVectorDrawable)?.stop()
        super.onDetachedFromWindow()
    }
}

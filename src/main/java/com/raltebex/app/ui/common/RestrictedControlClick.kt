package com.raltebex.app.ui.common

import android.view.View
import android.widget.TextView

/**
 * Uniform interaction for review-only controls:
 * - keep buttons visible,
 * - disable their click action while restricted,
 * - move the active hint to the parent button group.
 */
object RestrictedControlClick {
    fun bind(
        parent: View,
        restricted: Boolean,
        hint: Int,
        vararg buttons: View,
    ) {
        // Keep the buttons visible but inert, then move the explanation to
        // the enclosing button group.
        parent.setOnClickListener(
            if (restricted) View.OnClickListener { ActionFeedback.show(parent.rootView, parent.context.getString(hint)) } else null,
        )
        // The parent takes clicks and focus only while restricted, so touch and accessibility
        // users can both reach the hint.
        parent.isClickable = restricted
        parent.isFocusable = restricted
        // Null when unrestricted. Otherwise the button labels are joined, for example "Play,
        // Delete".
        parent.contentDescription = buttons
            .map { it.contentDescription ?: (it as? TextView)?.text }
            .filterNotNull()
            .takeIf { restricted }
            ?.joinToString(", ")
        buttons.forEach {
            // Buttons are only ever disabled here. When unrestricted, isEnabled is left as the
            // caller set it.
            if (restricted) it.isEnabled = false
            it.isClickable = !restricted
        }
    }
}

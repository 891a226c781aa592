package com.raltebex.app.ui.common

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Uniform snackbar confirmation for user actions. */
object ActionFeedback {
    /** @param anchor a view the feedback must render above, if any */
    fun show(host: View, text: CharSequence, anchor: View? = null) {
        Snackbar.make(host, text, Snackbar.LENGTH_LONG).apply {
            // Anchoring keeps the snackbar above the given view instead of at the host's bottom
            // edge.
            anchor?.let { setAnchorView(it) }
        }.show()
    }
}

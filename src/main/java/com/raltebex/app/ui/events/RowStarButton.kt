/*
 * Binds a row's checkable star button, hiding it when there is no toggle callback or while
 * selection is active.
 */
package com.raltebex.app.ui.events

import android.view.View
import com.google.android.material.button.MaterialButton

internal object RowStarButton {

    fun bind(
        button: MaterialButton,
        starred: Boolean,
        selectionActive: Boolean = false,
        onToggle: ((Boolean) -> Unit)?,
    ) {
        button.visibility = if (onToggle != null && !selectionActive) View.VISIBLE else View.GONE
        button.isChecked = starred
        button.setOnClickListener(
            if (onToggle == null) {
                null
            } else {
                // The callback receives isChecked as read when the click is handled.
                View.OnClickListener { onToggle(button.isChecked) }
            },
        )
    }
}

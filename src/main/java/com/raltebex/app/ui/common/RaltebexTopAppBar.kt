/*
 * Sets a toolbar's title, its navigation content description and its navigation click handler. The
 * resource overload reads the title with getText, which keeps any styled spans, then hands off to
 * the CharSequence overload.
 */
package com.raltebex.app.ui.common

import androidx.annotation.StringRes
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar

/** Binds screen titles and the navigation action, using a collapsing parent's title when present. */
object RaltebexTopAppBar {
    fun bind(
        toolbar: MaterialToolbar,
        @StringRes titleRes: Int,
        @StringRes navigationContentDescriptionRes: Int,
        onNavigate: () -> Unit,
    ) {
        bind(
            toolbar,
            toolbar.context.getText(titleRes),
            navigationContentDescriptionRes,
            onNavigate,
        )
    }

    fun bind(
        toolbar: MaterialToolbar,
        title: CharSequence?,
        @StringRes navigationContentDescription: Int,
        onNavigate: () -> Unit,
    ) {
        // Only a direct CollapsingToolbarLayout parent counts. In that case the title is set on
        // the parent and the toolbar's own title is left untouched.
        val collapsingToolbar = toolbar.parent as? CollapsingToolbarLayout
        if (collapsingToolbar != null) {
            collapsingToolbar.title = title
        } else {
            toolbar.title = title
        }
        toolbar.setNavigationContentDescription(navigationContentDescription)
        toolbar.setNavigationOnClickListener { onNavigate() }
    }
}

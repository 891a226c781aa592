/*
 * Colors the pull-to-refresh spinner from the current theme, using the arrow colorOnSurfaceVariant
 * and the circle colorSurfaceContainerHigh. Both attributes come from the Material library's R and
 * are resolved through this view's context.
 */
package com.raltebex.app.ui.common

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.R
import com.google.android.material.color.MaterialColors

/** Apply Material theme roles to the SwipeRefreshLayout spinner. */
fun SwipeRefreshLayout.applyMaterialColors() {
    setColorSchemeColors(MaterialColors.getColor(this, R.attr.colorOnSurfaceVariant))
    setProgressBackgroundColorSchemeColor(
        MaterialColors.getColor(this, R.attr.colorSurfaceContainerHigh),
    )
}

/*
 * Describes one metric tile: a string-resource label, a preformatted value, and optional drawable
 * icons with an optional icon level.
 */
package com.raltebex.app.ui.devices

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class MetricTileSpec(
    @StringRes val labelRes: Int,
    val value: String,
    @DrawableRes val iconRes: Int? = null,
    val iconLevel: Int? = null,
    @DrawableRes val labelIconRes: Int? = null,
)

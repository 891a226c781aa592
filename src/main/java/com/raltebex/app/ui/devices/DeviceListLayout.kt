/*
 * Describes the two ways the device list can be shown, a two-column card grid or a single-column
 * list. Each entry carries its persisted key, switcher icon and label, media aspect ratio, column
 * count and item gap in dp. Stored strings map back to entries through fromStorageValue.
 */
package com.raltebex.app.ui.devices

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.raltebex.app.R

/**
 * [storageValue] must not be changed once persisted.
 */
enum class DeviceListLayout(
    val storageValue: String,
    @DrawableRes val iconRes: Int,
    @StringRes val labelRes: Int,
    val mediaRatioWidth: Int,
    val mediaRatioHeight: Int,
    val spanCount: Int,
    val gapDp: Int,
) {
    CARD(
        storageValue = "card",
        iconRes = R.drawable.ic_grid_view_24,
        labelRes = R.string.devices_view_card_a11y,
        mediaRatioWidth = 176,
        mediaRatioHeight = 217,
        spanCount = 2,
        gapDp = 6,
    ),
    LIST(
        storageValue = "list",
        iconRes = R.drawable.ic_format_list_bulleted_24,
        labelRes = R.string.devices_view_list_a11y,
        mediaRatioWidth = 16,
        mediaRatioHeight = 9,
        spanCount = 1,
        gapDp = 16,
    ),
    ;

    /**
     * Builds a ConstraintLayout dimension ratio such as "H,16:9" for LIST, so the media height is
     * derived from its width.
     */
    val mediaDimensionRatio: String get() = "H,$mediaRatioWidth:$mediaRatioHeight"

    companion object {
        val DEFAULT: DeviceListLayout = LIST

        /**
         * Null, unknown or stale stored strings resolve to LIST instead of failing.
         */
        fun fromStorageValue(value: String?): DeviceListLayout =
            entries.firstOrNull { it.storageValue == value } ?: DEFAULT
    }
}

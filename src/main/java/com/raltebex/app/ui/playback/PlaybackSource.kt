/*
 * Defines the playback sources, each pairing a drawable icon with a string label; declaration
 * order sets the order of `entries`.
 */
package com.raltebex.app.ui.playback

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.raltebex.app.R

enum class PlaybackSource(
    @DrawableRes val iconRes: Int,
    @StringRes val labelRes: Int
) {
    CLOUD(R.drawable.ic_cloud_upload_24, R.string.playback_source_cloud),
    SD(R.drawable.ic_sd_card_24, R.string.playback_source_sd),
}

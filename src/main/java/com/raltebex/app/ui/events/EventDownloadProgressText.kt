/*
 * Picks a generic in-progress string when the percentage is null and a percentage string
 * otherwise, then formats it.
 */
package com.raltebex.app.ui.events

import android.content.Context
import androidx.annotation.StringRes
import com.raltebex.app.R

/** Formats the download percentage text. */
internal object EventDownloadProgressText {
    /**
     * The percentage is passed as a format argument in both cases.
     */
    fun text(
        context: Context,
        percent: Int?,
    ): String = context.getString(stringRes(percent), percent)

    @StringRes
    fun stringRes(percent: Int?): Int =
        if (percent == null) {
            R.string.event_download_in_progress
        } else {
            R.string.event_download_progress
        }
}

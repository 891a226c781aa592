/*
 * Switches the bar to indeterminate when the percentage is unknown, otherwise animates it to the
 * given value.
 */
package com.raltebex.app.ui.events

import com.google.android.material.progressindicator.LinearProgressIndicator

/** Updates the download progress indicator from the current download percentage. */
internal object EventDownloadProgressBar {
    fun bindDetail(
        bar: LinearProgressIndicator,
        percent: Int?,
    ) {
        bar.apply {
            if (percent == null) {
                // The guard keeps an already indeterminate bar from having its mode set again on
                // every update.
                if (!isIndeterminate) {
                    isIndeterminate = true
                }
            } else {
                setProgressCompat(percent, true)
            }
        }
    }
}

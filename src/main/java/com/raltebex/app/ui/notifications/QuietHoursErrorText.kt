package com.raltebex.app.ui.notifications

import android.content.Context
import android.view.View
import android.widget.TextView
import com.raltebex.app.R
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.ui.devices.DevicesErrorText

/**
 * User-text mapping for the quiet-hours rejections, each a 400 `ApiFailure`.
 *
 * Each maps to one of the quiet-hours rejection surfaces:
 *  - `overlapping_quiet_hours` / `quiet_hours_start_equals_end` (400) → the windows
 *    region's rejection text
 *  - `invalid_timezone` (400) → the timezone region's rejection text
 *  - anything else → the general devices-error text
 *
 * [windowsText] and [timezoneText] are siblings: at most one is non-null per failure,
 * so a rejection lands in exactly one field.
 */
object QuietHoursErrorText {

    /** The static windows-region rejection string resource, or null. */
    internal fun windowsStringRes(failure: DevicesResult<*>?): Int? {
        val api = failure as? DevicesResult.ApiFailure ?: return null
        // Only a 400 is claimed, so the same error code under any other status falls through to
        // the general text.
        if (api.httpStatus != 400) return null
        // Codes match exactly; any other code returns null and lands in the general text instead.
        return when (api.errorCode) {
            "overlapping_quiet_hours" -> R.string.quiet_hours_overlap
            "quiet_hours_start_equals_end" -> R.string.quiet_hours_same_time
            else -> null
        }
    }

    /** The static timezone-region rejection string resource, or null. */
    internal fun timezoneStringRes(failure: DevicesResult<*>?): Int? {
        val api = failure as? DevicesResult.ApiFailure ?: return null
        // Same 400-only rule as the windows region, so one failure is never split across both
        // regions.
        if (api.httpStatus != 400) return null
        return when (api.errorCode) {
            "invalid_timezone" -> R.string.quiet_hours_timezone_invalid
            else -> null
        }
    }

    /** The windows-region rejection text, or null. */
    fun windowsText(context: Context, failure: DevicesResult<*>?): String? =
        windowsStringRes(failure)?.let { DevicesErrorText.formatRes(context, it) }

    /** The timezone-region rejection text, or null. */
    fun timezoneText(context: Context, failure: DevicesResult<*>?): String? =
        timezoneStringRes(failure)?.let { DevicesErrorText.formatRes(context, it) }

    /**
     * The general devices-error text — only for a failure neither region
     * claims (`windowsStringRes`/`timezoneStringRes` both null), so a quiet-hours
     * 400 never renders both the scoped text and the general text.
     */
    fun generalText(context: Context, failure: DevicesResult<*>?): String? {
        // Either region claiming the failure suppresses the general text, so the scoped message is
        // shown once, in one place.
        if (windowsStringRes(failure) != null || timezoneStringRes(failure) != null) {
            return null
        }
        return DevicesErrorText.format(context, failure)
    }

    /**
     * Render [text] into a region's text view: show + set when non-null, hide
     * (text cleared) when null.
     */
    fun render(view: TextView, text: String?) {
        // Hiding also clears the old text, so a view shown again later never keeps a previous
        // failure's message.
        view.text = text ?: ""
        view.visibility = if (text != null) View.VISIBLE else View.GONE
    }
}

package com.raltebex.app.ui.firmware

import android.content.Context
import android.text.format.Formatter
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.raltebex.app.R
import com.raltebex.app.data.firmware.FirmwareContract
import com.raltebex.app.data.firmware.FirmwareContract.BlockedReason
import com.raltebex.app.data.firmware.FirmwareContract.JobState

/**
 * Maps firmware job / blocked-reason contract values to localized user-facing copy and the
 * single leading-adornment symbol it pairs with.
 *
 * Copy is exposed both as a `@StringRes` + args pair ([Copy.res]/[Copy.args]) and through
 * [Copy.resolve], which formats it with a `Context`. All functions here are pure mappings: no
 * I/O, no Android-framework state beyond the `Context` passed in.
 */
object FirmwareStatusText {

    /**
     * Sentinel substituted by [Copy.resolve] with `R.string.app_name` before formatting, so the
     * app name is never inline prose a translator could reword.
     */
    data object BrandName

    /**
     * Everything a consumer needs to show one firmware status message: the @StringRes id and the
     * boxed format arguments it interpolates.
     *
     * [resolve] resolves the brand substitution and runs `context.getString`. Callers that keep
     * [res]/[args] instead must substitute [BrandName] themselves.
     */
    data class Copy(
        @StringRes val res: Int,
        val args: List<Any> = emptyList(),
    ) {
        fun resolve(context: Context): String =
            if (args.isEmpty()) {
                context.getString(res)
            } else {
                context.getString(res, *args.map { resolveArg(it, context) }.toTypedArray())
            }

        /**
         * Only the BrandName object is swapped; other arguments such as a version string or a
         * battery percent pass through unchanged and keep their position.
         */
        private fun resolveArg(arg: Any, context: Context): Any =
            if (arg == BrandName) context.getString(R.string.app_name) else arg
    }

    /**
     * Leading-adornment icon for an active [state], or null when there is nothing to show (the
     * `NONE` placeholder and a missing state).
     *
     * Queued/downloading/installing/rolling-back get progress icons; canceled gets a close icon;
     * failed/rejected/timed-out/blocked-retrying get the warning icon; succeeded gets a check.
     */
    @DrawableRes
    fun jobSymbol(state: FirmwareContract.JobState?): Int? = when (state) {
        JobState.QUEUED -> R.drawable.ic_schedule_24
        JobState.DOWNLOADING -> R.drawable.ic_download_24
        JobState.INSTALLING -> R.drawable.ic_system_update_24
        JobState.ROLLING_BACK -> R.drawable.ic_restart_alt_24
        JobState.CANCELED -> R.drawable.ic_close_24
        JobState.SUCCEEDED -> R.drawable.ic_check_24
        JobState.FAILED,
        JobState.REJECTED,
        JobState.TIMED_OUT,
        JobState.BLOCKED_RETRYING,
        -> R.drawable.ic_warning_24
        JobState.NONE, null -> null
    }

    /**
     * User-facing message for an active job [state], plus the [targetVersion] interpolated into
     * the succeeded message. Null for the `NONE` placeholder. A missing state, or a success
     * without a target version, falls back to the generic sentence.
     */
    fun jobCopy(state: JobState?, targetVersion: String?): Copy? = when (state) {
        // A null state gets the generic sentence while NONE gets null, unlike jobSymbol, which
        // gives no icon for both.
        null -> Copy(R.string.device_firmware_error_generic)
        JobState.QUEUED -> Copy(R.string.device_firmware_queued)
        JobState.DOWNLOADING -> Copy(R.string.device_firmware_downloading)
        JobState.INSTALLING -> Copy(R.string.device_firmware_installing)
        JobState.ROLLING_BACK -> Copy(R.string.device_firmware_rolling_back)
        // isNullOrEmpty also sends an empty version to the generic sentence, and its contract lets
        // targetVersion pass as non-null into the List<Any>.
        JobState.SUCCEEDED -> if (targetVersion.isNullOrEmpty()) {
            Copy(R.string.device_firmware_error_generic)
        } else {
            Copy(R.string.device_firmware_succeeded, listOf(targetVersion))
        }
        // BrandName becomes the app name only when this copy goes through resolve.
        JobState.CANCELED -> Copy(R.string.device_firmware_canceled, listOf(BrandName))
        JobState.FAILED -> Copy(R.string.device_firmware_failed)
        JobState.REJECTED -> Copy(R.string.device_firmware_rejected)
        JobState.TIMED_OUT -> Copy(R.string.device_firmware_timed_out)
        JobState.BLOCKED_RETRYING -> Copy(R.string.device_firmware_blocked_retrying)
        JobState.NONE -> null
    }

    /**
     * Leading-adornment icon for the raw firmware `blocked_reason` token, or null for none
     * (including an absent or unrecognized token).
     */
    @DrawableRes
    fun blockedSymbol(rawValue: String?): Int? {
        // Absent and unmapped tokens both end here with no icon.
        val reason = rawValue?.let { BlockedReason.fromWire(it) } ?: return null
        return when (reason) {
            BlockedReason.BATTERY_LOW -> R.drawable.ic_battery_1_bar_24
            BlockedReason.DEVICE_CATALOG_INCOMPLETE,
            BlockedReason.NO_ARTIFACT,
            BlockedReason.VERSION_UNKNOWN,
            BlockedReason.UP_TO_DATE,
            BlockedReason.DEVICE_OFFLINE,
            BlockedReason.UPDATE_IN_PROGRESS,
            -> null
        }
    }

    /**
     * User-facing message for the raw `blocked_reason` token, or null when the reason is absent
     * or [BlockedReason.UPDATE_IN_PROGRESS]. An unrecognized reason token, or a low battery
     * without a known minimum, maps to the generic sentence rather than surfacing the machine
     * token.
     */
    fun blockedCopy(rawValue: String?, minBatteryPercent: Int?): Copy? {
        // An absent token returns null, but a token fromWire cannot map returns the generic
        // sentence, so the raw machine token never reaches the screen.
        val reason = rawValue?.let { BlockedReason.fromWire(it) }
            ?: return rawValue?.let { Copy(R.string.device_firmware_error_generic) }
        // This when has no else branch, so a new BlockedReason constant fails to compile until it
        // is mapped here and in blockedSymbol.
        return when (reason) {
            // For example, a minimum of 20 yields Copy(device_firmware_blocked_battery, [20]); a
            // null minimum falls back to the generic sentence.
            BlockedReason.BATTERY_LOW -> minBatteryPercent
                ?.let { Copy(R.string.device_firmware_blocked_battery, listOf(it)) }
                ?: Copy(R.string.device_firmware_error_generic)
            BlockedReason.DEVICE_CATALOG_INCOMPLETE,
            BlockedReason.NO_ARTIFACT,
            BlockedReason.VERSION_UNKNOWN,
            -> Copy(R.string.device_firmware_unavailable)
            BlockedReason.UP_TO_DATE -> Copy(R.string.device_firmware_up_to_date)
            BlockedReason.DEVICE_OFFLINE -> Copy(R.string.device_firmware_blocked_offline)
            BlockedReason.UPDATE_IN_PROGRESS -> null
        }
    }

    /**
     * Formatted firmware size; null when there is no positive size.
     */
    fun sizeText(context: Context, bytes: Long?): String? =
        bytes?.takeIf { it > 0 }?.let { Formatter.formatFileSize(context, it) }

    /**
     * Whether [bytes] is a positive size the UI can show. Keep the `bytes > 0` rule in
     * [sizeText] and this predicate together.
     */
    fun hasDisplayableSize(bytes: Long?): Boolean = bytes != null && bytes > 0
}

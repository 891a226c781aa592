/*
 * Turns the glasses' storage state string, optional used/total text and optional byte counts into
 * a Presentation for the status rows. presentation() switches on the state: READY with both texts
 * gives a WORKING result with usage copy, trimmed capacity copy and a used fraction; the three
 * known problem states give UNUSABLE with a warning icon; any other value, including null, gives
 * the shared UNAVAILABLE result. Copy keeps a string resource and its arguments and only becomes
 * text when resolve() is given a Context. The byte-formatting and boot-repair helpers stand apart
 * from presentation().
 */
package com.raltebex.app.ui.devices

import android.content.Context
import android.text.format.Formatter
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.raltebex.app.R

/**
 * Maps the glasses' storage state onto the Device Details status rows.
 *
 * A presentation carries an availability, the status copy, an optional subtitle, a trailing icon
 * state, and the used/total capacity text only when the glasses report it.
 */
object SdStorageStatusText {

    const val STATE_READY = "READY"
    const val STATE_READ_ONLY = "READ_ONLY"
    const val STATE_PRESENT_UNMOUNTED = "PRESENT_UNMOUNTED"
    const val STATE_ABSENT = "ABSENT"

    const val BOOT_REPAIR_FAILED = "FAILED"

    data class Copy(
        @StringRes val res: Int,
        val args: List<Any> = emptyList(),
    ) {
        /**
         * With no arguments the one-argument getString is used; otherwise the arguments are spread
         * as format arguments in list order.
         */
        fun resolve(context: Context): String =
            if (args.isEmpty()) context.getString(res) else context.getString(res, *args.toTypedArray())
    }

    /**
     * Pairs a drawable with a theme attribute, so the caller resolves the tint colour against the
     * current theme.
     */
    enum class Trailing(@DrawableRes val iconRes: Int, @AttrRes val tintAttr: Int) {
        OK(R.drawable.ic_check_circle_24, R.attr.colorSuccess),
        WARNING(R.drawable.ic_warning_24, R.attr.colorWarning),
    }

    enum class Availability {
        WORKING, UNUSABLE, UNAVAILABLE
    }

    data class Presentation(
        val availability: Availability,
        val copy: Copy,
        val subtitle: Copy?,
        val capacity: Copy?,
        val trailing: Trailing?,
        val usedFraction: Float?,
    )

    val ICON_SD_CARD: Int = R.drawable.ic_sd_card_outlined_24

    val ICON_REPAIR_FAILED: Int = R.drawable.ic_error_24

    fun statusCopy(state: String?, used: String?, total: String?): Copy =
        presentation(state, used, total).copy

    fun presentation(
        state: String?,
        used: String?,
        total: String?,
        freeBytes: Long? = null,
        totalBytes: Long? = null,
    ): Presentation = when (state) {
        // READY without both texts falls through to UNAVAILABLE, not UNUSABLE. The status copy
        // gets the raw texts, while the capacity copy gets the pair from capacityArguments.
        STATE_READY -> if (used != null && total != null) {
            val (usedArg, totalArg) = capacityArguments(used, total)
            Presentation(
                availability = Availability.WORKING,
                copy = Copy(R.string.sd_status_usage_ready, listOf(used, total)),
                subtitle = null,
                capacity = Copy(R.string.sd_status_usage_capacity, listOf(usedArg, totalArg)),
                trailing = Trailing.OK,
                usedFraction = usedFraction(freeBytes, totalBytes),
            )
        } else UNAVAILABLE
        STATE_PRESENT_UNMOUNTED -> unusable(R.string.sd_status_present_unmounted)
        STATE_READ_ONLY -> unusable(R.string.sd_status_read_only)
        STATE_ABSENT -> unusable(R.string.sd_status_absent)
        else -> UNAVAILABLE
    }

    /**
     * A single shared instance whose subtitle repeats the unknown-status string.
     */
    private val UNAVAILABLE = Presentation(
        availability = Availability.UNAVAILABLE,
        copy = Copy(R.string.sd_status_unknown),
        subtitle = Copy(R.string.sd_status_unknown),
        capacity = null,
        trailing = null,
        usedFraction = null,
    )

    /**
     * Used by all three problem states; the copy and subtitle show the same string, with the
     * warning icon.
     */
    private fun unusable(@StringRes res: Int): Presentation = Presentation(
        availability = Availability.UNUSABLE,
        copy = Copy(res),
        subtitle = Copy(res),
        capacity = null,
        trailing = Trailing.WARNING,
        usedFraction = null,
    )

    /**
     * Returns null if either count is missing; for example, free 30 and total 100 give 70.
     */
    fun usedBytes(freeBytes: Long?, totalBytes: Long?): Long? =
        if (freeBytes == null || totalBytes == null) null else (totalBytes - freeBytes)

    /** Drops the unit from the used text when both texts end in the same unit. */
    fun capacityArguments(used: String, total: String): Pair<String, String> {
        // For used "1.2 GB" and total "32 GB", usedAt is 2 and both units trim to "GB", so the
        // result is "1.2" to "32 GB"; with "500 MB" and "32 GB" the units differ and both texts
        // stay whole.
        val usedAt = used.indexOfLast { it.isDigit() }
        val totalAt = total.indexOfLast { it.isDigit() }
        // If either text has no digit, both are returned unchanged.
        if (usedAt < 0 || totalAt < 0) return used to total

        val usedUnit = used.substring(usedAt + 1).trim()
        val totalUnit = total.substring(totalAt + 1).trim()
        // An empty unit, meaning the text ends in a digit, never counts as a match.
        return if (usedUnit.isNotEmpty() && usedUnit == totalUnit) {
            used.substring(0, usedAt + 1) to total
        } else {
            used to total
        }
    }

    fun usedFraction(freeBytes: Long?, totalBytes: Long?): Float? {
        // Returns null for missing counts, negative free bytes or a non-positive total, so there
        // is no division by zero; for example, free 25 and total 100 give 0.75.
        if (freeBytes == null || totalBytes == null || freeBytes < 0 || totalBytes <= 0) return null
        return (totalBytes - freeBytes).toFloat() / totalBytes.toFloat()
    }

    /**
     * The boot-repair notice as a title and body. Only a `FAILED` outcome surfaces; returns `null`
     * when nothing should be shown.
     */
    fun repairNotice(bootRepair: String?): Pair<Copy, Copy>? = when (bootRepair) {
        // Only the exact string FAILED gives a notice; null and every other outcome give null.
        BOOT_REPAIR_FAILED -> Copy(R.string.sd_repair_failed_title) to
            Copy(R.string.sd_repair_failed_body)
        else -> null
    }

    /**
     * A byte count as user-readable capacity text, or `null` when the size is missing or negative.
     */
    fun byteText(context: Context, bytes: Long?): String? =
        if (hasDisplayableSize(bytes)) Formatter.formatShortFileSize(context, bytes!!) else null

    /**
     * Zero counts as displayable; byteText relies on this check before its non-null assertion.
     */
    fun hasDisplayableSize(bytes: Long?): Boolean = bytes != null && bytes >= 0
}

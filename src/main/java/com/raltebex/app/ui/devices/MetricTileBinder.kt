/*
 * Turns an Android Context into a DeviceHealthTiles.Formatter that resolves plain and plural
 * string resources and renders ISO timestamps as absolute camera-local times or as relative spans.
 * The Fragment extension only obtains a context and delegates to the Context extension.
 */
package com.raltebex.app.ui.devices

import android.content.Context
import android.text.format.DateUtils

import androidx.fragment.app.Fragment

import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.ui.common.IsoTimeText

import java.time.Instant
import java.time.format.DateTimeParseException

/**
 * requireContext throws when the fragment is not attached, so call this only while attached.
 */
fun Fragment.metricFormatter(): DeviceHealthTiles.Formatter = requireContext().metricFormatter()

fun Context.metricFormatter(): DeviceHealthTiles.Formatter {
    val context = this
    return object : DeviceHealthTiles.Formatter {
        override fun format(resId: Int, vararg args: Any): String =
            context.getString(resId, *args)

        override fun quantity(resId: Int, quantity: Int, vararg args: Any): String =
            context.resources.getQuantityString(resId, quantity, *args)

        /**
         * Returns the raw ISO string unchanged whenever IsoTimeText yields null.
         */
        override fun time(iso: String, timeZone: String?): String = IsoTimeText.text(
            context,
            iso,
            timeZone = CameraTimeZone.resolve(timeZone).id,
        )?.toString() ?: iso

        /**
         * An unparseable timestamp yields an empty string; otherwise the span is measured against
         * the current clock at minute resolution.
         */
        override fun relativeTime(iso: String): String = try {
            DateUtils.getRelativeTimeSpanString(
                Instant.parse(iso).toEpochMilli(),
                System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS,
            ).toString()
        } catch (e: DateTimeParseException) {
            ""
        }
    }
}

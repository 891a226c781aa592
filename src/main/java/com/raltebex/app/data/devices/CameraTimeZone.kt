package com.raltebex.app.data.devices

import android.icu.util.TimeZone
import java.time.DateTimeException
import java.time.ZoneId
import java.util.Locale

/**
 * Camera timezone contract.
 *
 * The normalized app value is IANA, defaulting to [DEFAULT_TIMEZONE_IANA]
 * when missing/invalid.
 */
object CameraTimeZone {
    /** Fixed fallback, never the platform default. */
    const val DEFAULT_TIMEZONE_IANA: String = "America/New_York"

    val DEFAULT_ZONE: ZoneId = ZoneId.of(DEFAULT_TIMEZONE_IANA)

    /** `null` when missing/invalid. */
    fun parseOrNull(timezoneIana: String?): ZoneId? {
        // Empty is treated like null, so "" never reaches ZoneId.of and resolves to the default.
        if (timezoneIana.isNullOrEmpty()) return null
        return try {
            ZoneId.of(timezoneIana)
        } catch (e: DateTimeException) {
            null
        }
    }

    /** Resolved app ZoneId; falls back to [DEFAULT_ZONE] when missing/invalid. */
    fun resolve(timezoneIana: String?): ZoneId = parseOrNull(timezoneIana) ?: DEFAULT_ZONE

    /**
     * Returns [DEFAULT_TIMEZONE_IANA] when the given value is missing or
     * invalid, otherwise null.
     */
    fun requestTz(timezoneIana: String?): String? {
        // A valid value yields null; only missing or invalid input yields the fallback ID.
        if (parseOrNull(timezoneIana) == null) return DEFAULT_TIMEZONE_IANA
        return null
    }

    /**
     * Human display name. Priority:
     * backend label -> label from [options] -> platform label -> IANA.
     */
    fun displayName(
        iana: String,
        options: List<CameraTimeZoneLabelled>,
        backendLabel: String? = null,
    ): String {
        // At every step an empty label counts as absent and falls through to the next source.
        backendLabel?.takeIf { it.isNotEmpty() }?.let { return it }
        options.firstOrNull { it.iana == iana }?.label
            ?.takeIf { it.isNotEmpty() }
            ?.let { return it }
        // The IANA ID itself is the last resort when the platform gives no label.
        return platformDisplayName(iana) ?: iana
    }

    /** Platform display label, or null when none is available. */
    fun platformDisplayName(iana: String): String? =
        TimeZone.getTimeZone(iana)
            ?.getDisplayName(false, TimeZone.SHORT_GENERIC, Locale.US)
            ?.takeIf { it.isNotEmpty() }
}

/*
 * Models the localization payload for one device as Moshi reads it: the current IANA timezone and
 * its source, a suggested timezone with location, accuracy and confirmation flags, mismatch
 * details, shadow-synced POSIX timezone and device name, selectable timezone options and on-screen
 * display settings and status. Nested types carry the structured parts, while strings, numbers and
 * booleans stay flat.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class LocalizationResponse(
    @Json(name = "device_id") val deviceId: String? = null,
    val namespace: String? = null,
    @Json(name = "timezone_iana") val timezoneIana: String? = null,
    @Json(name = "timezone_source") val timezoneSource: String? = null,
    @Json(name = "suggested_timezone") val suggestedTimezone: String? = null,
    @Json(name = "suggested_timezone_source") val suggestedTimezoneSource: String? = null,
    @Json(name = "suggested_timezone_city") val suggestedTimezoneCity: String? = null,
    @Json(name = "suggested_timezone_region") val suggestedTimezoneRegion: String? = null,
    @Json(name = "suggested_timezone_country") val suggestedTimezoneCountry: String? = null,
    @Json(name = "suggested_timezone_accuracy_km") val suggestedTimezoneAccuracyKm: Int? = null,
    @Json(name = "suggested_timezone_selectable") val suggestedTimezoneSelectable: Boolean? = null,
    @Json(name = "suggested_timezone_needs_confirmation") val suggestedTimezoneNeedsConfirmation: Boolean? = null,
    @Json(name = "suggested_timezone_attribution") val suggestedTimezoneAttribution: String? = null,
    @Json(name = "timezone_mismatch") val timezoneMismatch: Boolean? = null,
    @Json(name = "timezone_mismatch_minutes") val timezoneMismatchMinutes: Int? = null,
    @Json(name = "timezone_posix") val timezonePosix: ShadowSyncField? = null,
    @Json(name = "device_name") val deviceName: ShadowSyncField? = null,
    @Json(name = "device_not_provisioned") val deviceNotProvisioned: Boolean? = null,
    @Json(name = "selectable_timezones") val selectableTimezones: List<TimezoneOption>? = null,
    val osd: OsdFields? = null,
    @Json(name = "osd_defaults") val osdDefaults: OsdDefaults? = null,
    @Json(name = "osd_status") val osdStatus: String? = null,
    @Json(name = "osd_last_error") val osdLastError: String? = null,
    @Json(name = "osd_visibility") val osdVisibility: OsdVisibility? = null,
)

package com.raltebex.app.ui.sharing

import android.content.Context
import com.raltebex.app.ui.common.IsoTimeText
import com.raltebex.app.ui.events.EventListGrouping

/**
 * Device-local time via the shared [IsoTimeText] seam. Member rows resolve the zone through
 * EventListGrouping.zoning; redeem rows use America/New_York — IsoTimeText names the zone explicitly.
 */
object SharingTimeText {

    /**
     * This zone is fixed. Redeem times never follow a device's own zone.
     */
    const val REDEEM_ZONE_ID = "America/New_York"

    /** deviceId → zone id, or null when no device time-zone map is given. */
    fun memberRowZoneId(deviceId: String, deviceTimeZones: Map<String, String>?): String? {
        // With no map there is no fallback zone, so memberRowText also returns null.
        if (deviceTimeZones == null) return null
        // Zoning is built for this one device id only.
        val zoning = EventListGrouping.zoning(deviceTimeZones, setOf(deviceId))
        // The device's zone as resolved by the zoning, or whatever zoning falls back to when the
        // id is missing from the map.
        return zoning.zoneForDeviceId(deviceId).id
    }

    /** Member row time in the device's zone, or null when no zone is known. */
    fun memberRowText(
        context: Context,
        iso: String,
        deviceId: String,
        deviceTimeZones: Map<String, String>?,
    ): String? = memberRowZoneId(deviceId, deviceTimeZones)
        ?.let { IsoTimeText.text(context, iso, timeZone = it) }
        ?.toString()

    /** Redeem time in America/New_York. */
    fun redeemText(context: Context, iso: String): String? =
        IsoTimeText.text(context, iso, timeZone = REDEEM_ZONE_ID)?.toString()
}

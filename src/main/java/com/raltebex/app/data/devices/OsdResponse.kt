package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * Every field defaults to null, so a response missing any key still parses.
 */
data class OsdResponse(
    val osd: OsdFields? = null,
    @Json(name = "osd_defaults") val osdDefaults: OsdDefaults? = null,
    @Json(name = "osd_status") val osdStatus: String? = null,
    @Json(name = "osd_last_error") val osdLastError: String? = null,
    @Json(name = "osd_visibility") val osdVisibility: OsdVisibility? = null,
    @Json(name = "firmware_write") val firmwareWrite: String? = null,
) {
    // Desired wins over reported; defaults fill the gap.
    fun getLayout(): OsdRequest? {
        // Each value falls back on its own; one that stays unresolved makes the whole layout null.
        val t = osd?.timeEnabled?.desired ?: osd?.timeEnabled?.reported ?: osdDefaults?.timeEnabled ?: return null
        val tp = osd?.timePosition?.desired ?: osd?.timePosition?.reported ?: osdDefaults?.timePosition ?: return null
        val n = osd?.nameEnabled?.desired ?: osd?.nameEnabled?.reported ?: osdDefaults?.nameEnabled ?: return null
        val np = osd?.namePosition?.desired ?: osd?.namePosition?.reported ?: osdDefaults?.namePosition ?: return null
        val l = osd?.logoEnabled?.desired ?: osd?.logoEnabled?.reported ?: osdDefaults?.logoEnabled ?: return null
        val lp = osd?.logoPosition?.desired ?: osd?.logoPosition?.reported ?: osdDefaults?.logoPosition ?: return null
        val layout = OsdRequest(t, tp, n, np, l, lp)
        // Only a layout whose positions are all known is usable.
        return if (layout.timePosition in OsdPosition.values &&
            layout.namePosition in OsdPosition.values &&
            layout.logoPosition in OsdPosition.values
        ) layout else null
    }

    // The first enabled block at the position, or OFF when none is there.
    fun contentAt(position: String): OsdContent? {
        val layout = getLayout() ?: return null
        // The order of OsdContent.blocks decides the winner when two enabled blocks share a
        // position. Null means no layout, unlike OFF.
        return OsdContent.blocks.firstOrNull {
            layout.enabled(it) && layout.position(it) == position
        } ?: OsdContent.OFF
    }

    // The position the content already holds elsewhere than 'choosing', or null when it holds none.
    fun occupiedPosition(content: OsdContent, choosing: String): String? {
        val layout = getLayout() ?: return null
        val here = layout.position(content) ?: return null
        // A disabled block's stored position does not count as occupied, and the position being
        // chosen is never a conflict.
        return if (layout.enabled(content) && here != choosing) here else null
    }

    // The new layout with 'content' at 'at': the block shown there is switched off first.
    // Null when 'at' is unknown or the content is already placed elsewhere.
    fun selecting(content: OsdContent, at: String): OsdRequest? {
        val layout = getLayout() ?: return null
        if (at !in OsdPosition.values || occupiedPosition(content, at) != null) return null
        // Clearing first keeps two enabled blocks off one position.
        val cleared = contentAt(at)?.let { layout.set(it, false) } ?: layout
        // OFF leaves the cleared position empty.
        return if (content == OsdContent.OFF) {
            cleared
        } else {
            cleared.set(content, true, at)
        }
    }
}

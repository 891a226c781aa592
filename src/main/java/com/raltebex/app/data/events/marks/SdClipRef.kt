package com.raltebex.app.data.events.marks

import com.raltebex.app.data.devices.SdClip

/** An SD clip's identity for read tracking. [startTs] is the take identity:
 a re-record can reuse the clip id but not the start_ts. */
data class SdClipRef(
    val clipId: String,
    val startTs: String,
) {
    /** Same take: ids match, and the start_ts matches too — or one side has no
     start_ts to check against. Mismatching non-empty start_ts means different
     clips. */
    fun sameClip(other: SdClipRef): Boolean =
        clipId == other.clipId &&
            (startTs == other.startTs || startTs.isEmpty() || other.startTs.isEmpty())

    companion object {
        // Copies both fields from the clip. An empty clip startTs gives a ref that matches every
        // take of that id.
        fun of(clip: SdClip): SdClipRef = SdClipRef(clip.clipId, clip.startTs)
    }
}

package com.raltebex.app.data.events.marks

import com.raltebex.app.data.events.AppEvent

/** A starred item's identity for the local star ledger: the device, the item
 key ("sd:<clip_id>" for SD clips, "event:<event_id>" for events) and the take
 [startTs], so a re-record at the same slot resets the star. */
data class StarKey(
    val deviceId: String,
    val itemKey: String,
    val startTs: String = "",
) {
    /** Same take: deviceId + itemKey match and the take matches too — or one side
     has no start_ts to check against. A mismatching non-empty start_ts means the
     slot was re-recorded, so the star no longer applies. */
    fun sameMark(other: StarKey): Boolean =
        deviceId == other.deviceId &&
            itemKey == other.itemKey &&
            (startTs == other.startTs || startTs.isEmpty() || other.startTs.isEmpty())

    companion object {
        private const val EVENT_PREFIX = "event:"
        private const val SD_PREFIX = "sd:"

        /** Star key for an SD clip, carrying the clip's take. */
        fun forSdClip(deviceId: String, clip: SdClipRef): StarKey =
            StarKey(deviceId, SD_PREFIX + clip.clipId, clip.startTs)

        /** Star key for an event: `sd:` wins when both ids are present. Events
         without a device id, or with neither id, cannot star. Event-keyed marks
         carry no startTs. */
        fun forEvent(event: AppEvent): StarKey? {
            // An empty device id counts as missing, so no key is made and the event cannot be
            // starred.
            val deviceId = event.deviceId?.takeIf { it.isNotEmpty() } ?: return null
            // This is checked before the event id, so an event shares the sd: key of its clip's
            // own star. Its empty startTs matches any take.
            event.sdClipId?.takeIf { it.isNotEmpty() }?.let { return StarKey(deviceId, SD_PREFIX + it) }
            // Falls back to the event id only when the clip id is null or empty.
            event.eventId?.takeIf { it.isNotEmpty() }?.let { return StarKey(deviceId, EVENT_PREFIX + it) }
            return null
        }

        /** Take-aware "is this clip/event starred?" for a local cache list. */
        fun isStarred(stars: Set<StarKey>, key: StarKey): Boolean =
            stars.any { it.sameMark(key) }
    }
}

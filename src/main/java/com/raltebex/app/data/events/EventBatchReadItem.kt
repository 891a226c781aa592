/*
 * Describes one target of a batch mark-read request, using Moshi JSON names, and rejects invalid
 * combinations at construction, so the companion builders throw IllegalArgumentException on bad
 * input too.
 */
package com.raltebex.app.data.events

import com.squareup.moshi.Json

/**
 * 1 件の既読化対象。
 * [eventId] と [sdClipId] のどちらか一方だけを指定する。
 */
data class EventBatchReadItem(
    @Json(name = "device_id")
    val deviceId: String,
    @Json(name = "event_id")
    val eventId: String? = null,
    @Json(name = "sd_clip_id")
    val sdClipId: String? = null
) {
    init {
        require(deviceId.isNotEmpty()) { "§8.4.3: device_id must be non-empty" }
        // Exactly one id must be present, and an empty string counts as missing: eventId "e1" with
        // sdClipId null passes (false != true), while both set or both empty fails.
        require(eventId.isNullOrEmpty() != sdClipId.isNullOrEmpty()) {
            "§8.4.3: exactly one of event_id / sd_clip_id"
        }
    }

    companion object {
        /** LoRa Event 用に build する。 */
        fun forEvent(target: EventShareTarget): EventBatchReadItem =
            EventBatchReadItem(deviceId = target.deviceId, eventId = target.eventId)

        /** SD clip 用に build する。 */
        fun forSdClip(deviceId: String, sdClipId: String): EventBatchReadItem =
            EventBatchReadItem(deviceId = deviceId, sdClipId = sdClipId)
    }
}

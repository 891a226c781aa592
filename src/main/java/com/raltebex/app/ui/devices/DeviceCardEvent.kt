package com.raltebex.app.ui.devices

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.raltebex.app.data.devices.AppDeviceSummary
import com.raltebex.app.data.events.EventsContract
import com.raltebex.app.ui.events.EventLabel
import com.raltebex.app.ui.events.EventTypeLabel

/**
 * What the latest-event line on a device card shows: the raw event type, its
 * one-word type label [typeTextRes] and its icon [iconRes]. `null` from [make]
 * means the caller renders the no-event row instead.
 */
data class DeviceCardEvent(
    val eventType: String,
    @StringRes val typeTextRes: Int,
    @DrawableRes val iconRes: Int,
) {
    companion object {
        /**
         * Resolves a raw event type. `null` for a missing or empty raw, for a
         * type outside [EventsContract.EVENT_TYPES], and for a type whose label
         * is not an [EventLabel.Frozen].
         */
        fun make(eventType: String?): DeviceCardEvent? {
            // A null and an empty raw both return here, so neither reaches the contract lookup or
            // the label lookup.
            if (eventType.isNullOrEmpty()) return null
            // Only known App event types get a card event.
            if (eventType !in EventsContract.EVENT_TYPES) return null
            // A known type whose label is not Frozen still yields null, and the card shows the
            // no-event row.
            val label = EventTypeLabel.filterLabel(eventType) as? EventLabel.Frozen ?: return null
            return DeviceCardEvent(
                eventType = eventType,
                typeTextRes = label.resId,
                iconRes = EventTypeLabel.symbolFor(eventType),
            )
        }

        /**
         * Delegates so the summary path and the raw path share one rule.
         */
        fun make(device: AppDeviceSummary): DeviceCardEvent? = make(device.lastFrameEventType)
    }
}

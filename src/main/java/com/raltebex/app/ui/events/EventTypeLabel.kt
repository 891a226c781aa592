package com.raltebex.app.ui.events

import android.content.Context
import com.raltebex.app.R
import com.raltebex.app.data.events.AppEvent
import com.raltebex.app.data.events.EventsContract

/**
 * Label and icon mapping for `events.event_type`.
 *
 * Two label sets:
 *  - Frozen title labels for the known event types. Unknown types fall back to the generic
 *    frozen label (`events_type_other_detected`) rather than the server-provided summary.
 *  - Filter-chip labels (short forms), used by the filter bar and the notification category
 *    and daily-summary labels.
 */
object EventTypeLabel {
    /**
     * Also the title for the "other" type itself, so unknown types and "other" read the same.
     */
    private val OTHER_TITLE_RES = R.string.events_type_other_detected

    /**
     * Title label for [event]:
     *
     *  - Non-empty [AppEvent.eventType]: its frozen title, or the generic "Other detected" string
     *    for a type this build does not know.
     *  - Otherwise a non-empty server `summary` via [EventLabel.Summary].
     *  - Otherwise no label.
     */
    fun titleLabel(event: AppEvent): EventLabel = when {
        // A non-empty eventType always wins, even when the type is unknown. The server summary is
        // shown only when eventType is null or empty.
        !event.eventType.isNullOrEmpty() -> EventLabel.Frozen(
            frozenTitleRes(event.eventType) ?: OTHER_TITLE_RES,
        )
        !event.summary.isNullOrEmpty() -> EventLabel.Summary(event.summary)
        else -> EventLabel.None
    }

    /**
     * Frozen title label for an SD-clip [type]. Known event types use their frozen title,
     * `"timelapse"` and `"motion"` their own strings, and any other non-empty type the generic
     * other-detected string; `null`/empty yields no label.
     */
    fun sdClipTitleLabel(type: String?): EventLabel = when {
        // The null/empty guard comes first because frozenTitleRes takes a non-null type.
        type.isNullOrEmpty() -> EventLabel.None
        else -> EventLabel.Frozen(
            frozenTitleRes(type) ?: when (type) {
                "timelapse" -> R.string.events_type_timelapse
                "motion" -> R.string.events_type_motion
                else -> OTHER_TITLE_RES
            },
        )
    }

    /** Short filter-chip label, or none for a type without one. */
    fun filterLabel(type: String): EventLabel = when (val res = frozenFilterRes(type)) {
        null -> EventLabel.None
        else -> EventLabel.Frozen(res)
    }

    /** Notification category label for an event [type]; same wording as [filterLabel]. */
    fun notificationCategoryLabel(type: String): EventLabel = filterLabel(type)

    /**
     * The built-in Settings ▸ Notifications per-category rows: the [supportedTypes] that are not in
     * [EventsContract.EVENT_TYPES_EXCLUDED_FROM_FILTER_CHIPS] and have a frozen title, kept in
     * `supportedTypes` order.
     */
    fun notificationPreferenceRowTypes(supportedTypes: List<String>): List<String> {
        // Input order and duplicates are kept. Supported types with no frozen title are dropped.
        return supportedTypes.filter {
            it !in EventsContract.EVENT_TYPES_EXCLUDED_FROM_FILTER_CHIPS &&
                frozenTitleRes(it) != null
        }
    }

    /** Settings ▸ Notifications per-category row title: the frozen event-type title. */
    fun notificationPreferenceRowLabel(type: String): EventLabel {
        return frozenTitleRes(type)?.let { EventLabel.Frozen(it) } ?: EventLabel.None
    }

    /**
     * Daily-summary `by_type` nested-count label: types excluded from the filter chips use their
     * frozen title, all other types the filter-chip label.
     */
    fun dailySummaryCountLabel(type: String): EventLabel {
        // Excluded types never fall through to the chip label, even when one exists.
        if (type in EventsContract.EVENT_TYPES_EXCLUDED_FROM_FILTER_CHIPS) {
            return frozenTitleRes(type)?.let { EventLabel.Frozen(it) } ?: EventLabel.None
        }
        return when (val res = frozenFilterRes(type)) {
            null -> EventLabel.None
            else -> EventLabel.Frozen(res)
        }
    }

    /** Resolves a [EventLabel] to its displayed string. [EventLabel.Frozen] uses its resource;
     * [EventLabel.Summary] is the server string verbatim; [EventLabel.None] yields "". */
    fun text(context: Context, label: EventLabel): String = when (label) {
        is EventLabel.Frozen -> context.getString(label.resId)
        is EventLabel.Summary -> label.text
        // Resolving None gives an empty string, not null.
        EventLabel.None -> ""
    }

    /** Resolved title for [event]. */
    fun title(context: Context, event: AppEvent): String = text(context, titleLabel(event))

    /** Whether a list row for [type] shows only the symbol icon, without a text title. */
    fun rowShowsIconOnly(type: String?): Boolean = when (type) {
        "vehicle",
        "person",
        "pet",
        "package",
        "other",
        -> true

        else -> false
    }

    /** Whether [types] include the fire category, which needs the fire-detection disclaimer. */
    fun requiresFireDisclaimer(types: Collection<String?>): Boolean = types.any { it == "fire" }

    /** Symbol icon for [type]; unknown types get the generic sensor icon. */
    fun symbolFor(type: String?): Int = when (type) {
        "vehicle" -> R.drawable.ic_directions_car_24
        "person" -> R.drawable.ic_directions_walk_24
        "pet" -> R.drawable.ic_pets_24
        "package" -> R.drawable.ic_inventory_2_24
        "other" -> R.drawable.ic_sensors_24
        "zone_intrusion" -> R.drawable.ic_crop_free_24
        "fire" -> R.drawable.ic_local_fire_department_24
        "camera_blocked" -> R.drawable.ic_visibility_off_24
        else -> R.drawable.ic_sensors_24
    }

    /**
     * The eight types here also appear in frozenFilterRes and symbolFor. A type added only here
     * gets a title, but no chip label and only the generic icon.
     */
    private fun frozenTitleRes(type: String): Int? = when (type) {
        "vehicle" -> R.string.events_type_vehicle_detected
        "person" -> R.string.events_type_person_detected
        "pet" -> R.string.events_type_pet_detected
        "package" -> R.string.events_type_package_detected
        "other" -> R.string.events_type_other_detected
        "zone_intrusion" -> R.string.events_type_zone_intrusion_detected
        "fire" -> R.string.events_type_fire_detected
        "camera_blocked" -> R.string.events_type_camera_blocked_detected
        else -> null // unknown type
    }

    /**
     * Returns null for anything else, so filterLabel, notificationCategoryLabel and
     * dailySummaryCountLabel give None for unknown types.
     */
    private fun frozenFilterRes(type: String): Int? = when (type) {
        "vehicle" -> R.string.events_type_vehicle
        "person" -> R.string.events_type_person
        "pet" -> R.string.events_type_pet
        "package" -> R.string.events_type_package
        "other" -> R.string.events_type_other
        "zone_intrusion" -> R.string.events_type_zone_intrusion
        "fire" -> R.string.events_type_fire_detected // reuses the title string
        "camera_blocked" -> R.string.events_type_camera_blocked
        else -> null
    }
}

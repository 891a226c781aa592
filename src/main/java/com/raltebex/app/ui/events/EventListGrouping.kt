package com.raltebex.app.ui.events

import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import com.raltebex.app.R
import com.raltebex.app.data.devices.AppDeviceSummary
import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.data.events.AppEvent
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale

/**
 * The event list's day/time model: grouping, gap chips, and the
 * "passed a day" check. Pure functions over already-paged events.
 *
 * Zones are resolved per device: every device id resolves through
 * [CameraTimeZone.resolve] using the device's `timezoneIana` from the
 * timezone table.
 */
object EventListGrouping {

    /** Collapses consecutive events that share the same zoned local date
     * into groups, keeping list order. An event without an instant gets a
     * `null` day and joins consecutive `null`-day events. */
    fun groups(events: List<AppEvent>, zoning: Zoning): List<Group> {
        val out = mutableListOf<Group>()
        for (event in events) {
            val day = dayOf(event, zoning.zone(event))
            val last = out.lastOrNull()
            // Only adjacent events merge, so a day that reappears after another day starts a new
            // group. Two null days compare equal, so undated events also merge.
            if (last != null && last.day == day) {
                out[out.lastIndex] = last.copy(events = last.events + event)
            } else {
                out.add(Group(day, listOf(event)))
            }
        }
        return out
    }

    /** Uniform-zone convenience: every event on [zone]. */
    fun groups(events: List<AppEvent>, zone: ZoneId): List<Group> =
        groups(events, uniform(zone))

    /**
     * Derive the layout rows under [zoning]: each group's date header
     * ([Row.Header], stamped with the zone of the group's first event)
     * followed by its events, each carrying the gap to the next event
     * within the group ([gap]; the last event of a group carries none).
     */
    fun rows(events: List<AppEvent>, zoning: Zoning): List<Row> =
        buildList {
            groups(events, zoning).forEach { group ->
                val zone = zoning.zone(group.events.first())
                header(group)?.let { add(Row.Header(it, zone)) }
                // The last event of a group gets no gap, so no gap is ever computed across a day
                // boundary.
                group.events.forEachIndexed { i, e ->
                    add(Row.Event(e, group.events.getOrNull(i + 1)?.let { n -> gap(e, n) }))
                }
            }
        }

    /** Uniform-zone convenience. */
    fun rows(events: List<AppEvent>, zone: ZoneId): List<Row> =
        rows(events, uniform(zone))

    /**
     * For every row emitted by [rows], the row index of its group's header,
     * or `null` for rows of a group without a day (no header row).
     */
    fun rowGroupHeaders(events: List<AppEvent>, zoning: Zoning): List<Int?> =
        buildList {
            // Must emit exactly as many entries as rows() emits rows, in the same order, or header
            // indices drift from the rows they label.
            groups(events, zoning).forEach { group ->
                val gi = if (header(group) != null) size.also { add(it) } else null // header row idx == gi (prev groups emitted 1+n rows each)
                repeat(group.events.size) { add(gi) }
            }
        }

    /**
     * Every event and every device id, including null, maps to the same zone.
     */
    private fun uniform(zone: ZoneId) = Zoning({ zone }, Zoning.Basis.CAMERA_UNIFORM) { zone }

    /** True when some event in [events] lies on a zoned day past [anchor]'s
     * day in [direction] (earlier under DESC, later otherwise). */
    fun passedDay(events: List<AppEvent>, anchor: AppEvent, zoning: Zoning, direction: EventSortDirection): Boolean {
        // An anchor without an instant never counts as passing a day. Events without an instant
        // are skipped.
        val anchorDay = dayOf(anchor, zoning.zone(anchor)) ?: return false
        return events.any { e ->
            val day = dayOf(e, zoning.zone(e)) ?: return@any false
            if (direction == EventSortDirection.DESC) day < anchorDay else day > anchorDay
        }
    }

    private fun dayOf(e: AppEvent, zone: ZoneId): LocalDate? =
        EventTimelineStrip.instantOf(e)?.atZone(zone)?.toLocalDate()

    /**
     * Gap between two events (both orders — abs) in the coarsest whole
     * unit that is > 0; `null` when either instant is missing or the gap
     * is under one second.
     */
    fun gap(earlier: AppEvent, later: AppEvent): Gap? {
        val ia = EventTimelineStrip.instantOf(earlier) ?: return null
        val ib = EventTimelineStrip.instantOf(later) ?: return null
        // The absolute value makes argument order irrelevant. Each unit truncates: 90 minutes
        // gives 1 HOUR, and 59.9 seconds gives 59 SECOND.
        val d = Duration.between(ia, ib).abs()
        return when {
            d.toHours() > 0 -> Gap(d.toHours(), GapUnit.HOUR)
            d.toMinutes() > 0 -> Gap(d.toMinutes(), GapUnit.MINUTE)
            // Under one whole second, this and the branches above are all zero, so no gap is
            // shown.
            d.seconds > 0 -> Gap(d.seconds, GapUnit.SECOND)
            else -> null
        }
    }

    /**
     * The gap number formatted for the default locale through
     * [android.icu.text.MeasureFormat] with NARROW width.
     */
    fun gapText(gap: Gap): String =
        MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.NARROW)
            .formatMeasures(Measure(gap.amount, when (gap.unit) {
                GapUnit.HOUR -> MeasureUnit.HOUR
                GapUnit.MINUTE -> MeasureUnit.MINUTE
                GapUnit.SECOND -> MeasureUnit.SECOND
            }))

    data class Gap(val amount: Long, val unit: GapUnit)

    enum class GapUnit { HOUR, MINUTE, SECOND }

    /** A same-local-day group: [day] is the shared zoned date (null when
     * the events have no instant). */
    data class Group(val day: LocalDate?, val events: List<AppEvent>)

    /** Day-group layout rows: a date header stamped with the zone its
     * events were placed in, and events each carrying the gap to the next
     * event within their day-group. */
    sealed interface Row {
        data class Header(val day: LocalDate, val zone: ZoneId) : Row
        data class Event(val event: AppEvent, val gap: Gap?) : Row
    }

    fun header(group: Group): LocalDate? = header(group.day)

    fun header(day: LocalDate?): LocalDate? = day

    /**
     * How the layout resolves each event's zone.
     * [zone] maps an event to its zone via its device id; [zoneForDeviceId]
     * maps a device id to its zone.
     *
     * [basis] records whether the involved devices share one zone id
     * ([Basis.CAMERA_UNIFORM]) or not ([Basis.CAMERA_MIXED]); it selects
     * the zone note resource through [noteRes].
     */
    data class Zoning(
        val zone: (AppEvent) -> ZoneId,
        val basis: Basis,
        val zoneForDeviceId: (String?) -> ZoneId,
    ) {
        enum class Basis { CAMERA_UNIFORM, CAMERA_MIXED }

        companion object {
            fun noteRes(basis: Basis): Int = when (basis) {
                Basis.CAMERA_UNIFORM -> R.string.event_list_tz_note_camera
                Basis.CAMERA_MIXED -> R.string.event_list_tz_note_mixed
            }
        }
    }

    fun zoning(deviceTimeZones: Map<String, String>, involvedDeviceIds: Set<String>): Zoning {
        fun zoneForDeviceId(id: String?) = CameraTimeZone.resolve(id?.let { deviceTimeZones[it] })
        // Devices are compared by resolved zone id, so distinct devices in the same zone still
        // count as uniform.
        val involvedZoneIds = involvedDeviceIds.mapTo(mutableSetOf()) { zoneForDeviceId(it).id }
        // An empty involved set counts as uniform.
        val uniform = involvedZoneIds.size <= 1
        val zone: (AppEvent) -> ZoneId = { zoneForDeviceId(it.deviceId) }
        return Zoning(zone, if (uniform) Zoning.Basis.CAMERA_UNIFORM else Zoning.Basis.CAMERA_MIXED, ::zoneForDeviceId)
    }

    fun deviceTimeZoneTable(devices: List<AppDeviceSummary>): Map<String, String> = buildMap {
        for (device in devices) {
            // Devices without an id are dropped. If an id repeats, the later device's zone wins.
            val id = device.deviceId ?: continue
            val tz = device.timezoneIana
            // A null or empty zone leaves the id out, so its lookup later passes null to
            // CameraTimeZone.resolve.
            if (!tz.isNullOrEmpty()) put(id, tz)
        }
    }
}

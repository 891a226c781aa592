package com.raltebex.app.ui.events

import android.view.View
import com.raltebex.app.databinding.IncludeEventListDateRowBinding

/**
 * Date-row binding + sticky-header arithmetic for the event list.
 */
object EventListDateRow {

    /** A laid-out header's vertical span, in list coordinates. */
    data class Anchor(val header: Int, val minY: Int, val maxY: Int)

    /**
     * Among anchors whose bottom is still below the top edge (maxY > 0), the header of the one
     * with the smallest minY; `null` when there is none.
     */
    fun topmostHeader(anchors: List<Anchor>): Int? =
        anchors.filter { it.maxY > 0 }.minByOrNull { it.minY }?.header

    /** Indices of [rows] that are date headers, in source order. */
    fun headerPositions(rows: List<EventListGrouping.Row>): List<Int> =
        rows.indices.filter { rows[it] is EventListGrouping.Row.Header }

    /**
     * [scrolled] if the [headers] list still contains it, otherwise the first header of the list.
     */
    fun currentHeader(
        headers: List<Int>,
        scrolled: Int?,
    ): Int? = when {
        // If the scrolled header is no longer among the headers, this falls back to the first one.
        // With no headers, the result is null.
        scrolled != null && scrolled in headers -> scrolled
        else -> headers.firstOrNull()
    }

    /**
     * Binds the include row's text, previous/next enabled state, click handlers and the calendar
     * button's content description.
     */
    fun bind(
        row: IncludeEventListDateRowBinding,
        text: String?,
        canGoPrevious: Boolean,
        canGoNext: Boolean,
        onPrevious: () -> Unit,
        onNext: () -> Unit,
        calendarContentDescription: String,
        onCalendar: () -> Unit,
    ) {
        row.textDateRow.text = text ?: ""
        // A disabled button ignores taps, so the click handlers below need no bounds checks of
        // their own.
        row.buttonDatePrevious.isEnabled = canGoPrevious
        row.buttonDateNext.isEnabled = canGoNext
        // setOnClickListener replaces any earlier listener, so rebinding the same row never stacks
        // handlers.
        row.buttonDatePrevious.setOnClickListener { onPrevious() }
        row.buttonDateNext.setOnClickListener { onNext() }
        row.buttonDateCalendar.contentDescription = calendarContentDescription
        row.buttonDateCalendar.setOnClickListener { onCalendar() }
    }

    fun setVisible(row: IncludeEventListDateRowBinding, visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden row takes no layout space.
        row.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The current text, else the date filter, else the last shown text. */
    fun displayText(current: String?, dateFilter: String?, lastShown: String?): String? =
        current ?: dateFilter ?: lastShown
}

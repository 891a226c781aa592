/*
 * Builds and binds a month-view calendar into a dialog's views. cells lays out the month as whole
 * weeks padded with null blanks. render inflates one day-item view for each weekday header and
 * each cell, uses State.of to classify every date, and uses paint to style it. Coverage maps the
 * three-valued hasRecording answer (true, false, or null for not yet known) to recorded, empty or
 * unknown. That result drives day colours, accessibility state text and the empty-month notice.
 * render clears both grids before refilling them, so each call replaces the earlier content.
 */
package com.raltebex.app.ui.common

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.raltebex.app.R
import com.raltebex.app.databinding.DialogMonthCalendarBinding
import com.raltebex.app.databinding.ItemMonthCalendarDayBinding
import com.google.android.material.color.MaterialColors
import com.google.android.material.datepicker.DayViewDecorator
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.time.temporal.WeekFields
import java.util.Locale
import kotlin.ranges.ClosedRange

/**
 * Renders a month grid of day cells with selected, today and recording-coverage states.
 */
object MonthCalendar {
    /** Presentation state, independently testable from the Android view layer. */
    class Model(
        val month: YearMonth,
        val selectedDay: LocalDate?,
        /** The day highlighted as today. */
        val today: LocalDate,
        val selectableDays: ClosedRange<LocalDate>,
        val hasRecording: (LocalDate) -> Boolean?,
        /** Optionally narrows which days can be tapped. */
        val isSelectable: ((LocalDate) -> Boolean)? = null,
        /** Whether to show the notice for a month without recordings. */
        val showEmptyMonthNotice: Boolean = true,
        val canGoPrevious: Boolean = true,
        val canGoNext: Boolean = true,
        /** Initialized once per render and asked for the drawables of each date cell. */
        val dayViewDecorator: DayViewDecorator? = null,
    )

    private const val DAYS_PER_WEEK = 7

    /** Weekday header text size in sp. */
    private const val WEEKDAY_TEXT_SP = 11f

    /** Text alpha for days confirmed to have no recordings. */
    const val EMPTY_DAY_ALPHA = 0.45f

    /**
     * Built with the default locale; paint applies the caller's locale through withLocale for each
     * cell.
     */
    private val FULL_DATE = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)

    /**
     * Returns the month's dates with leading and trailing nulls, so the list length is always a
     * multiple of seven and each row of a seven-column grid is one week.
     */
    fun cells(month: YearMonth, firstDayOfWeek: DayOfWeek): List<LocalDate?> {
        // Counts the columns before day 1. If the 1st is a Wednesday (3) and weeks start on Monday
        // (1), that is (3 - 1 + 7) % 7 = 2; with a Sunday start (7) it is (3 - 7 + 7) % 7 = 3. The
        // added 7 keeps the dividend non-negative.
        val leadingBlanks =
            (month.atDay(1).dayOfWeek.value - firstDayOfWeek.value + DAYS_PER_WEEK) % DAYS_PER_WEEK
        val days = ArrayList<LocalDate?>(leadingBlanks + month.lengthOfMonth())
        repeat(leadingBlanks) { days += null }
        for (day in 1..month.lengthOfMonth()) days += month.atDay(day)
        // The outer modulo turns a full last row into 0 blanks instead of 7. Example: 2 leading
        // blanks plus 31 days gives 33 cells, so (7 - 5) % 7 = 2 blanks and 35 cells in all.
        val trailingBlanks = (DAYS_PER_WEEK - (days.size % DAYS_PER_WEEK)) % DAYS_PER_WEEK
        repeat(trailingBlanks) { days += null }
        return days
    }

    /**
     * DayOfWeek.plus wraps around the week, so a Sunday start gives SUNDAY, MONDAY, … SATURDAY.
     */
    fun orderedWeekdays(firstDayOfWeek: DayOfWeek): List<DayOfWeek> =
        (0 until DAYS_PER_WEEK).map { firstDayOfWeek.plus(it.toLong()) }

    fun render(
        binding: DialogMonthCalendarBinding,
        model: Model,
        locale: Locale,
        onSelect: (LocalDate) -> Unit,
    ) {
        val context = binding.root.context
        // The locale decides the column order used by both the header row and cells, so the two
        // grids line up.
        val firstDayOfWeek = WeekFields.of(locale).firstDayOfWeek
        // The pattern uses the standalone month form (LLLL), which some locales inflect
        // differently from the form used inside a full date.
        binding.textMonth.text = model.month.atDay(1).format(monthLabel(locale))
        binding.gridWeekdays.removeAllViews()
        orderedWeekdays(firstDayOfWeek).forEach { dayOfWeek ->
            ItemMonthCalendarDayBinding.inflate(
                LayoutInflater.from(context),
                binding.gridWeekdays,
                false,
            ).apply {
                textDay.text = dayOfWeek.getDisplayName(TextStyle.SHORT, locale)
                textDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, WEEKDAY_TEXT_SP)
                // Header cells reuse the day-cell layout but shrink to their text height instead
                // of the cell's fixed height.
                root.layoutParams = root.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
                // Screen readers skip the short weekday labels; each day cell announces its own
                // full date instead.
                root.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                binding.gridWeekdays.addView(root)
            }
        }

        binding.buttonPrevMonth.isEnabled = model.canGoPrevious
        binding.buttonNextMonth.isEnabled = model.canGoNext
        // The decorator is initialized once, before any getCompoundDrawable call below.
        model.dayViewDecorator?.initialize(context)
        renderEmptyMonth(binding, model)
        binding.gridDays.removeAllViews()
        for (day in cells(model.month, firstDayOfWeek)) {
            val cell = ItemMonthCalendarDayBinding.inflate(
                LayoutInflater.from(context),
                binding.gridDays,
                false,
            )
            // Blank padding cells stay empty, get no click listener and are hidden from
            // accessibility.
            if (day == null) {
                cell.textDay.text = ""
                cell.root.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                binding.gridDays.addView(cell.root)
                continue
            }

            val state = State.of(
                day = day,
                selectedDay = model.selectedDay,
                today = model.today,
                selectableDays = model.selectableDays,
                hasRecording = model.hasRecording(day),
                isSelectable = model.isSelectable?.invoke(day) ?: true,
            )
            // paint receives the raw coverage answer as well as the state, because SELECTED and
            // TODAY hide coverage in the state but the accessibility text still reports it.
            paint(cell, day, state, locale, model.hasRecording(day))
            val decorator = model.dayViewDecorator
            if (decorator != null) {
                val selected = state == State.SELECTED
                val enabled = state != State.UNSELECTABLE
                // The Material decorator takes a zero-based month, so March is passed as 2.
                // setCompoundDrawables uses each drawable's existing bounds, with top and bottom
                // slots only.
                cell.textDay.setCompoundDrawables(
                    null,
                    decorator.getCompoundDrawableTop(
                        context, day.year, day.monthValue - 1, day.dayOfMonth, enabled, selected,
                    ),
                    null,
                    decorator.getCompoundDrawableBottom(
                        context, day.year, day.monthValue - 1, day.dayOfMonth, enabled, selected,
                    ),
                )
            }
            // Every state except UNSELECTABLE gets a listener. That includes a selected day or
            // today that lies outside selectableDays, because State.of checks those cases first.
            if (state == State.UNSELECTABLE) {
                cell.root.isClickable = false
            } else {
                cell.root.setOnClickListener { onSelect(day) }
            }
            binding.gridDays.addView(cell.root)
        }
    }

    private fun renderEmptyMonth(binding: DialogMonthCalendarBinding, model: Model) {
        // Collects the month's days that fall inside selectableDays. A month entirely outside the
        // range yields an empty list, so the notice stays hidden.
        val selectableDaysInMonth = generateSequence(model.month.atDay(1)) { it.plusDays(1) }
            .takeWhile { it.month == model.month.month }
            .filter { day ->
                day >= model.selectableDays.start && day <= model.selectableDays.endInclusive
            }
            .toList()
        // The notice and its action text always share one visibility.
        val show = model.showEmptyMonthNotice && isMonthEmpty(selectableDaysInMonth, model.hasRecording)
        val visibility = if (show) View.VISIBLE else View.GONE
        binding.textEmptyMonth.visibility = visibility
        binding.textEmptyMonthAction.visibility = visibility
    }

    /**
     * Empty means at least one day has a known coverage result and no day has a recording.
     * Unknown days alone never make a month empty.
     */
    internal fun isMonthEmpty(
        days: List<LocalDate>,
        hasRecording: (LocalDate) -> Boolean?,
    ): Boolean = days.isNotEmpty() &&
        days.any { hasRecording(it) != null } &&
        days.none { hasRecording(it) == true }

    private fun paint(
        cell: ItemMonthCalendarDayBinding,
        day: LocalDate,
        state: State,
        locale: Locale,
        isRecorded: Boolean?,
    ) {
        val context = cell.root.context

        cell.textDay.text = day.dayOfMonth.toString()
        // Keeps the current font family and changes only its weight.
        cell.textDay.setTypeface(
            cell.textDay.typeface,
            if (state.isEmphasised()) Typeface.BOLD else Typeface.NORMAL,
        )

        // Only selected and today get a background circle. All other states hide the circle view,
        // so a recycled or re-rendered cell loses any earlier circle.
        val circleResource = when (state) {
            State.SELECTED -> R.drawable.bg_circle_brand
            State.TODAY -> R.drawable.bg_circle_surface_variant
            else -> null
        }
        cell.dayCircle.visibility = if (circleResource == null) View.GONE else View.VISIBLE
        circleResource?.let { resource ->
            cell.dayCircle.setBackgroundResource(resource)
            // Selected and today circles use separate dimension resources, so the two can differ
            // in size.
            val diameter = context.resources.getDimensionPixelSize(
                if (state == State.SELECTED) {
                    R.dimen.month_calendar_selected_circle
                } else {
                    R.dimen.month_calendar_today_circle
                },
            )
            cell.dayCircle.layoutParams = cell.dayCircle.layoutParams.apply {
                width = diameter
                height = diameter
            }
        }

        val attr = when (state) {
            State.SELECTED -> com.google.android.material.R.attr.colorOnPrimary
            State.TODAY -> androidx.appcompat.R.attr.colorPrimary
            State.RECORDED -> androidx.appcompat.R.attr.colorPrimary
            State.EMPTY,
            State.UNKNOWN,
            State.UNSELECTABLE,
            -> com.google.android.material.R.attr.colorOnSurfaceVariant
        }
        cell.textDay.setTextColor(MaterialColors.getColor(cell.textDay, attr))
        // Only days confirmed to have no recording are faded. Unknown and unselectable days keep
        // full opacity and differ only by colour rule.
        cell.textDay.alpha = if (state == State.EMPTY) EMPTY_DAY_ALPHA else 1f

        // Screen readers hear the full localized date instead of the bare day number shown.
        cell.root.contentDescription = day.format(FULL_DATE.withLocale(locale))
        ViewCompat.setStateDescription(cell.root, context.getString(coverageStateRes(state, isRecorded)))
        cell.root.isSelected = state == State.SELECTED
    }

    /**
     * Unselectable days announce as unavailable whatever their coverage. Every other state,
     * selected and today included, announces its coverage.
     */
    private fun coverageStateRes(state: State, hasRecording: Boolean?): Int =
        when {
            state == State.UNSELECTABLE -> R.string.playback_calendar_day_unavailable_a11y
            else -> when (Coverage.of(hasRecording)) {
                Coverage.RECORDED -> R.string.playback_calendar_day_recorded_a11y
                Coverage.EMPTY -> R.string.playback_calendar_day_empty_a11y
                Coverage.UNKNOWN -> R.string.playback_calendar_day_unknown_a11y
            }
        }

    private fun monthLabel(locale: Locale): DateTimeFormatter = DateTimeFormatter.ofPattern("LLLL yyyy", locale)

    enum class Coverage {
        RECORDED,
        EMPTY,
        UNKNOWN,
        ;

        companion object {
            /**
             * A null answer means coverage is not known yet. It is never treated as no recording.
             */
            fun of(hasRecording: Boolean?): Coverage = when (hasRecording) {
                true -> RECORDED
                false -> EMPTY
                null -> UNKNOWN
            }
        }
    }

    enum class State {
        SELECTED,
        TODAY,
        RECORDED,
        EMPTY,
        UNKNOWN,
        UNSELECTABLE,
        ;

        /** Selected and today are drawn bold; coverage states stay regular. */
        fun isEmphasised(): Boolean = this == SELECTED || this == TODAY

        companion object {
            /**
             * Checks run in a fixed order. A selected day wins even when isSelectable is false. A
             * day rejected by isSelectable is unselectable even if it is today. Today is marked
             * before the range check, so it stays TODAY and tappable outside selectableDays. Only
             * days past all these checks are classified by coverage.
             */
            fun of(
                day: LocalDate,
                selectedDay: LocalDate?,
                today: LocalDate,
                selectableDays: ClosedRange<LocalDate>,
                hasRecording: Boolean?,
                isSelectable: Boolean = true,
            ): State = when {
                day == selectedDay -> SELECTED
                !isSelectable -> UNSELECTABLE
                day == today -> TODAY
                day !in selectableDays -> UNSELECTABLE
                else -> when (Coverage.of(hasRecording)) {
                    Coverage.RECORDED -> RECORDED
                    Coverage.EMPTY -> EMPTY
                    Coverage.UNKNOWN -> UNKNOWN
                }
            }
        }
    }
}

/*
 * Shows a device's daily AI summaries as a hand-built scrolling list that is rebuilt in full from
 * the view model's state on every emission. onViewCreated wires the app bar, the retry button, and
 * a scroll and global-layout check that asks the view model for the next page once the load-more
 * footer is on screen. The layout listener is detached in onDestroyView through a stored cleanup
 * lambda. Each summary row shows a date, a time zone, phrase-linked text, a meta line of
 * event-type counts (some drawn as inline icons), highlights and a push time. A dot-decorated date
 * picker jumps to a chosen day, and tapping a search phrase opens a smart search screen.
 */
package com.raltebex.app.ui.ai

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.icu.text.ListFormatter
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.data.ai.DailySummary
import com.raltebex.app.data.ai.SearchPhraseSpan
import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.databinding.FragmentDailySummaryBinding
import com.raltebex.app.databinding.ItemDailySummaryBinding
import com.raltebex.app.databinding.ItemDailySummaryHighlightBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.IsoTimeText
import com.raltebex.app.ui.devices.DevicesErrorText
import com.raltebex.app.ui.events.EventDayDotDecorator
import com.raltebex.app.ui.events.EventLabel
import com.raltebex.app.ui.events.EventTypeLabel
import com.google.android.material.datepicker.MaterialDatePicker
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneOffset
import java.time.format.DateTimeParseException
import java.util.Formatter
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class DailySummaryFragment : Fragment(R.layout.fragment_daily_summary) {

    private val viewModel: DailySummaryViewModel by viewModels { AiViewModels.dailySummaryFactory }

    /**
     * Holds the removal of the layout listener registered in onViewCreated, so onDestroyView can
     * detach it from the observer of the view being destroyed. It is null when no view exists.
     */
    private var globalLayoutCleanup: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentDailySummaryBinding.bind(view)

        val appBar = binding.appBar.topAppBar
        RaltebexTopAppBar.bind(
            toolbar = appBar,
            titleRes = R.string.ai_daily_summary_title,
            navigationContentDescriptionRes = R.string.device_detail_back,
        ) {
            parentFragmentManager.popBackStack()
        }

        // Only the calendar item is handled. Returning false for any other item leaves it to
        // default menu handling.
        appBar.inflateMenu(R.menu.menu_daily_summary)
        appBar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.action_daily_summary_calendar) {
                showDatePicker()
                true
            } else {
                false
            }
        }

        binding.buttonRetry.setOnClickListener { viewModel.refresh() }

        // A scroll can bring the footer into view, so every scroll change re-checks it.
        binding.scrollSummaries.setOnScrollChangeListener { _, _, _, _, _ ->
            loadMoreIfFooterVisible(binding)
        }

        // A layout pass can reveal the footer without any scroll, for example when the first page
        // is shorter than the screen. Re-checking here keeps pages loading until the content
        // pushes the footer off screen or no cursor remains.
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            loadMoreIfFooterVisible(binding)
        }
        binding.scrollSummaries.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        globalLayoutCleanup = {
            binding.scrollSummaries.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }

        // Each time the view reaches STARTED, a refresh is requested before collecting, so
        // returning to the screen reloads the data. The collection is cancelled when the view
        // drops below STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.refresh()
                viewModel.state.collect { state -> render(binding, state) }
            }
        }
    }

    override fun onDestroyView() {
        // The listener is detached so the view tree stops calling into this view's binding.
        // Clearing the field keeps the cleanup from running twice.
        globalLayoutCleanup?.invoke()
        globalLayoutCleanup = null
        super.onDestroyView()
    }

    /**
     * Every view is set from the state on each emission, so no visibility or text from an earlier
     * state survives.
     */
    private fun render(binding: FragmentDailySummaryBinding, state: DailySummaryUiState) {
        binding.textDeviceName.bindOptional(state.deviceName)

        binding.progressLoading.visibility = visibleIf(state.loading)

        DevicesErrorText.render(binding.textError, state.failure)
        // Retry appears only for a retryable failure and stays hidden while a load runs, so it
        // cannot start a second load on top of one in progress.
        binding.buttonRetry.visibility =
            visibleIf(DevicesErrorText.isRetryable(state.failure) && !state.loading)

        binding.textEmpty.visibility = visibleIf(state.showEmpty)

        // The banner describes any eligible summary shown, anywhere in the loaded,
        // cursor-paginated list.
        val allEventTypes = state.summaries.flatMap { summary -> summary.eventTypes.orEmpty().keys }
        val showDisclaimer = EventTypeLabel.requiresFireDisclaimer(allEventTypes)
        binding.textFireDisclaimer.visibility = visibleIf(showDisclaimer)
        // The disclaimer text, which includes the app name, is built only when the disclaimer is
        // visible.
        if (showDisclaimer) {
            binding.textFireDisclaimer.text =
                getString(R.string.events_fire_disclaimer, getString(R.string.app_name))
        }

        renderSummaries(binding, state)

        // The footer shows only while a next cursor exists and nothing is loading. Because
        // loadMoreIfFooterVisible requires isShown, hiding the footer during a load stops repeated
        // loadMore calls from scroll and layout events.
        binding.progressLoadMore.visibility =
            visibleIf(state.nextCursor != null && !state.loading)
    }

    private fun loadMoreIfFooterVisible(binding: FragmentDailySummaryBinding) {
        val footer = binding.progressLoadMore
        // isShown is false if the footer or any of its ancestors is not visible.
        // getLocalVisibleRect returns true when at least part of the footer lies inside the
        // visible area.
        if (!footer.isShown) return
        val visibleRect = Rect()
        if (footer.getLocalVisibleRect(visibleRect)) {
            viewModel.loadMore()
        }
    }

    private fun renderSummaries(binding: FragmentDailySummaryBinding, state: DailySummaryUiState) {
        val container = binding.containerSummaries
        // All rows are removed and re-inflated on each render, so the container exactly mirrors
        // the state, at a cost that grows with the number of loaded pages.
        container.removeAllViews()

        // A no-summary selected day shows its date row with an explicit
        // "no summary for this day" note above the days that have excerpts.
        state.selectedDate?.takeIf { state.showsSelectedDayEmpty }?.let { day ->
            val noteRow = ItemDailySummaryBinding.inflate(layoutInflater, container, false)
            noteRow.textSummaryDate.bindOptional(dateText(day))
            noteRow.textSummaryDayEmpty.visibility = View.VISIBLE
            container.addView(noteRow.root)
        }

        // Rows keep the order of state.summaries.
        state.summaries.forEach { summary ->
            val row = ItemDailySummaryBinding.inflate(layoutInflater, container, false)
            bindSummary(row, summary)
            container.addView(row.root)
        }
    }

    private fun bindSummary(row: ItemDailySummaryBinding, summary: DailySummary) {
        // An empty summary date hides the date, and so does a date that dateText cannot parse.
        val dateText = summary.summaryDate
            ?.takeIf { it.isNotEmpty() }
            ?.let { dateText(it) }
        row.textSummaryDate.bindOptional(dateText)

        // The time zone line is hidden when the summary has no timezone.
        row.textSummaryTimezone.bindOptional(
            summary.timezone?.let { CameraTimeZone.displayName(it, options = emptyList(), backendLabel = summary.timezoneLabel) },
        )

        row.textSummaryText.bindPhraseText(
            summary.summaryText,
            summary.searchPhrases?.summaryText,
        )

        val typeEntries = eventTypeEntries(summary.eventTypes)
        val metaText = row.textSummaryMeta.metaText(summary.eventCount, typeEntries)
        row.textSummaryMeta.bindOptional(metaText)
        // The meta row's contentDescription follows the visible order (total, then
        // row order) and uses the canonical localized label.
        row.textSummaryMeta.contentDescription =
            metaText?.let {
                // The visible meta line may show icons, but the description always uses text
                // labels. ListFormatter joins the items in a locale-aware way; in English, three
                // items read "A, B, and C".
                ListFormatter.getInstance().format(
                    metaAccessibilityItems(
                        getString(R.string.ai_daily_summary_label_total),
                        summary.eventCount,
                        typeEntries,
                    ) { label -> EventTypeLabel.text(requireContext(), label) },
                )
            }

        val highlightsContainer = row.containerHighlights
        highlightsContainer.removeAllViews()
        // The index is the position in the full highlights list, not among the rendered rows, so a
        // skipped highlight does not shift the phrase lookup for later ones.
        summary.highlights.orEmpty().forEachIndexed { index, highlight ->
            val time = highlight.time.orEmpty().takeIf { it.isNotEmpty() }
            val text = highlight.text.orEmpty().takeIf { it.isNotEmpty() }
            // A highlight with neither time nor text gets no row.
            if (time == null && text == null) return@forEachIndexed
            val item = ItemDailySummaryHighlightBinding.inflate(layoutInflater, highlightsContainer, false)
            item.textHighlightTime.bindOptional(time)
            item.textHighlightText.bindPhraseText(text, highlightPhrases(summary, index))
            highlightsContainer.addView(item.root)
        }
        // The highlights block is hidden when every highlight was skipped or none exist.
        highlightsContainer.visibility = visibleIf(highlightsContainer.childCount > 0)

        // The push line appears only when IsoTimeText yields a time. The label and the time are
        // joined by two spaces.
        val pushSent = summary.pushSentAt
            ?.takeIf { it.isNotEmpty() }
            ?.let { iso ->
                IsoTimeText.text(requireContext(), iso)
                    ?.let { "${getString(R.string.ai_daily_summary_label_push_sent)}  $it" }
            }
        row.textSummaryPushSent.bindOptional(pushSent)
    }

    /**
     * Null or empty text is bound as an empty string and the view is hidden. The phrases are
     * handed on unchanged together with the tap handler.
     */
    private fun TextView.bindPhraseText(text: String?, phrases: List<SearchPhraseSpan>?) {
        val value = text?.takeIf { it.isNotEmpty() }
        SearchPhraseSpans.bind(this, value.orEmpty(), phrases, ::openPhraseSearch)
        visibility = visibleIf(value != null)
    }

    /**
     * Replaces whatever fills device_list_container and adds the transaction to the back stack, so
     * Back returns to this summary screen.
     */
    private fun openPhraseSearch(phrase: String) {
        parentFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.device_list_container, SmartSearchFragment.newInstanceForQuery(phrase))
            .addToBackStack(null)
            .commit()
    }

    /**
     * Appends the total first, then each entry, separated by two spaces. For a total of 5 plus a
     * text entry of 3 and an icon-only entry of 2, the result reads "<total label> 5  <label> 3
     * <icon> 2". It returns null when nothing was appended, so bindOptional hides the view.
     */
    private fun TextView.metaText(eventCount: Int?, entries: List<DailySummaryTypeCount>): CharSequence? {
        val builder = SpannableStringBuilder()
        if (eventCount != null) {
            builder.appendMetaSeparator()
            builder.append(getString(R.string.ai_daily_summary_label_total)).append(" ").append(eventCount.toString())
        }
        entries.forEach { entry ->
            builder.appendMetaSeparator()
            // An icon-only row renders as an inline monochrome symbol instead of
            // translated text.
            val symbolDrawable: Drawable? = if (entry.iconOnly) {
                // mutate() gives this span its own drawable state, so setting bounds and tint does
                // not alter other uses of the same resource. If the drawable cannot be loaded, the
                // entry falls back to its text label.
                AppCompatResources.getDrawable(
                    requireContext(),
                    EventTypeLabel.symbolFor(entry.type),
                )?.mutate()
            } else {
                null
            }
            if (symbolDrawable != null) {
                // The icon is a square the size of the text, tinted with the current text color,
                // so it lines up and matches the surrounding characters.
                val sizePx = textSize.roundToInt()
                symbolDrawable.setBounds(0, 0, sizePx, sizePx)
                symbolDrawable.setTint(currentTextColor)
                val start = builder.length
                // An ImageSpan needs a character range to replace, so a single placeholder
                // character is appended and the span covers exactly that character.
                builder.append(OBJECT_REPLACEMENT)
                builder.setSpan(
                    ImageSpan(symbolDrawable, DynamicDrawableSpan.ALIGN_CENTER),
                    start,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                builder.append(" ").append(entry.count.toString())
            } else {
                builder.append(EventTypeLabel.text(requireContext(), entry.label))
                    .append(" ")
                    .append(entry.count.toString())
            }
        }
        return builder.takeIf { it.isNotEmpty() }
    }

    private fun SpannableStringBuilder.appendMetaSeparator() {
        // The separator goes only between items, never before the first one.
        if (isNotEmpty()) append("  ")
    }

    /**
     * The ISO date is parsed as midnight UTC and formatted in UTC with the same start and end, so
     * one abbreviated date with its year is shown, and it is the stored calendar day whatever the
     * device's time zone. Malformed input returns null.
     */
    private fun dateText(isoDate: String): String? =
        try {
            val epochMillis = LocalDate.parse(isoDate)
                .atStartOfDay(ZoneOffset.UTC)
                .toInstant()
                .toEpochMilli()
            DateUtils.formatDateRange(
                requireContext(),
                Formatter(StringBuilder(), Locale.getDefault()),
                epochMillis,
                epochMillis,
                DateUtils.FORMAT_ABBREV_MONTH or
                    DateUtils.FORMAT_SHOW_DATE or
                    DateUtils.FORMAT_SHOW_YEAR,
                ZoneOffset.UTC.id,
            ).toString()
        } catch (e: DateTimeParseException) {
            null
        }

    private fun showDatePicker() {
        // An unparseable selected date is treated as no selection, and the picker then opens on
        // the current month in UTC.
        val selected = localDate(viewModel.state.value.selectedDate)
        val reference = selected
            ?: Instant.ofEpochMilli(MaterialDatePicker.thisMonthInUtcMilliseconds())
                .atZone(ZoneOffset.UTC)
                .toLocalDate()

        // The dot calendar loads the visible month's summary-excerpt days, then opens
        // the picker with the decorator attached.
        viewModel.loadCalendarDots(YearMonth.from(reference)) { dots ->
            if (!isAdded) return@loadCalendarDots
            val builder = MaterialDatePicker.Builder.datePicker()
            // MaterialDatePicker expresses selections as UTC-midnight milliseconds, so the
            // selected day is converted the same way.
            selected?.let { builder.setSelection(it.utcMillis()) }
            builder.setDayViewDecorator(EventDayDotDecorator(dots.orEmpty()))
            val picker = builder.build()
            picker.addOnPositiveButtonClickListener { millis ->
                millis?.let {
                    // Picking today's date passes null instead of a date. Any other day passes its
                    // ISO date string.
                    viewModel.jump(
                        if (it == MaterialDatePicker.todayInUtcMilliseconds()) null else it.isoDate(),
                    )
                }
            }
            picker.show(childFragmentManager, DATE_PICKER_TAG)
        }
    }

    /**
     * Reads the picker's UTC milliseconds back as a calendar day, the reverse of utcMillis.
     */
    private fun Long.isoDate(): String =
        Instant.ofEpochMilli(this).atZone(ZoneOffset.UTC).toLocalDate().toString()

    private fun LocalDate.utcMillis(): Long =
        atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

    /**
     * Returns null for a missing or malformed date instead of throwing.
     */
    private fun localDate(isoDate: String?): LocalDate? {
        if (isoDate == null) return null
        return try {
            LocalDate.parse(isoDate)
        } catch (e: DateTimeParseException) {
            null
        }
    }

    /**
     * Null becomes empty text, and the view is hidden whenever the text is null or empty.
     */
    private fun TextView.bindOptional(text: CharSequence?) {
        this.text = text ?: ""
        visibility = visibleIf(!text.isNullOrEmpty())
    }

    /**
     * GONE rather than INVISIBLE, so hidden views take up no layout space.
     */
    private fun visibleIf(condition: Boolean): Int = if (condition) View.VISIBLE else View.GONE

    companion object {
        /**
         * The argument key under which newInstance stores the device id.
         */
        const val ARG_DEVICE_ID = "device_id"

        private const val DATE_PICKER_TAG = "daily_summary_date_picker"
        private const val OBJECT_REPLACEMENT = "\uFFFC"

        fun newInstance(deviceId: String): DailySummaryFragment =
            DailySummaryFragment().apply {
                arguments = bundleOf(ARG_DEVICE_ID to deviceId)
            }

        /**
         * Yields an empty list when the summary has no search phrases or none for that highlight.
         */
        internal fun highlightPhrases(summary: DailySummary, index: Int): List<SearchPhraseSpan> =
            summary.searchPhrases?.phrasesForHighlightAt(index).orEmpty()

        /**
         * Keeps the order from DailySummaryEventTypes.sorted and drops any type with no count
         * label. The iconOnly flag chooses between symbol and text in metaText.
         */
        internal fun eventTypeEntries(eventTypes: Map<String, Int>?): List<DailySummaryTypeCount> =
            DailySummaryEventTypes.sorted(eventTypes).mapNotNull { (type, count) ->
                // The generic None label yields no row.
                EventTypeLabel.dailySummaryCountLabel(type)
                    ?.takeUnless { it == EventLabel.None }
                    ?.let {
                        DailySummaryTypeCount(
                            type = type,
                            label = it,
                            count = count,
                            iconOnly = EventTypeLabel.rowShowsIconOnly(type),
                        )
                    }
            }

        // The accessibility rendering follows the visible left-to-right order: the total
        // first (when shown), then each detection row with its count.
        internal fun metaAccessibilityItems(
            eventCountLabel: String,
            eventCount: Int?,
            entries: List<DailySummaryTypeCount>,
            nameOf: (EventLabel) -> String,
        ): List<String> =
            buildList {
                // The total item is added only when a count exists, matching metaText, which omits
                // it in the same case.
                if (eventCount != null) add("$eventCountLabel $eventCount")
                entries.forEach { add("${nameOf(it.label)} ${it.count}") }
            }
    }
}

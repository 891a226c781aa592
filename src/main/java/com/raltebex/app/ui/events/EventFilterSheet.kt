/*
 * Builds one checkable chip per filterable event type, plus a half-hour time slider that is shown
 * only when a date is set. On apply it passes the checked types and the range to the list view
 * model, then dismisses. The view model comes from the parent EventListFragment's owner, so both
 * share one filter state. After recreation, saved chip choices take priority over that model's
 * filter.
 */
package com.raltebex.app.ui.events

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import com.raltebex.app.R
import com.raltebex.app.data.events.EventTimeRange
import com.raltebex.app.data.events.EventsContract
import com.raltebex.app.databinding.SheetEventFilterBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.Chip
import com.google.android.material.slider.RangeSlider
import java.util.Calendar

/** Smart filter sheet for event type chips and optional time-of-day range. */
class EventFilterSheet : BottomSheetDialogFragment(R.layout.sheet_event_filter) {
    private val viewModel: EventListViewModel by viewModels(
        ownerProducer = { (requireParentFragment() as EventListFragment).eventsModelOwner },
        factoryProducer = { EventViewModels.factory },
    )

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Chips are tagged with their event type.
        val binding = SheetEventFilterBinding.bind(view)
        // This snapshot is taken once; the apply handler compares its date with the current one to
        // decide whether the slider still applies.
        val state = viewModel.state.value
        // Saved chip choices take priority over the view model's comma-separated filter; with
        // neither, no chip starts checked.
        val selected =
            (
                savedInstanceState
                    ?.getStringArrayList("types")
                    ?: state.eventTypeFilter
                        ?.split(",")
                        .orEmpty()
            ).toSet()
        // Types whose filter label is EventLabel.None get no chip; each chip gets a fresh view id
        // and carries its type in its tag, which the apply and save steps read back.
        EventsContract.EVENT_TYPES_FOR_FILTER_CHIPS.forEach { eventType ->
            val label =
                EventTypeLabel.filterLabel(eventType).takeIf { it != EventLabel.None } ?: return@forEach
            (
                layoutInflater.inflate(
                    R.layout.item_smart_filter_chip,
                    binding.groupFilterTypes,
                    false,
                ) as Chip
            ).apply {
                id = View.generateViewId()
                text = EventTypeLabel.text(requireContext(), label)
                tag = eventType
                setChipIconResource(EventTypeLabel.symbolFor(eventType))
                isChecked = eventType in selected
            }.also(binding.groupFilterTypes::addView)
        }
        // The disclaimer naming the app is shown only when the chip types require it; otherwise it
        // keeps the layout's visibility.
        if (EventTypeLabel.requiresFireDisclaimer(EventsContract.EVENT_TYPES_FOR_FILTER_CHIPS)) {
            binding.textFilterFireDisclaimer.visibility = View.VISIBLE
            binding.textFilterFireDisclaimer.text =
                getString(
                    R.string.events_fire_disclaimer,
                    getString(R.string.app_name),
                )
        }

        // Slider values are half-hour steps, so the default 0 to 48 spans the whole day; a stored
        // range restores its handles.
        binding.sliderFilterTime.setValues(
            state.timeRange?.start?.toFloat() ?: 0f,
            state.timeRange?.end?.toFloat() ?: 48f,
        )
        // Keeps the handles at least one step, 30 minutes, apart.
        binding.sliderFilterTime.setMinSeparationValue(1f)
        binding.sliderFilterTime.setLabelFormatter { formatTime(requireContext(), it.toInt()) }
        binding.renderTimes()
        binding.sliderFilterTime.addOnChangeListener { _, _, _ -> binding.renderTimes() }
        binding.sectionFilterTime.isGone = state.date == null
        binding.buttonFilterApply.setOnClickListener {
            val types = (0 until binding.groupFilterTypes.childCount).mapNotNull {
                val chip = binding.groupFilterTypes.getChildAt(it) as Chip
                (chip.tag as String).takeIf { chip.isChecked }
            }.toSet()
            // The range is sent only if a date was set when the sheet opened and that date has not
            // changed since; otherwise null clears the time filter.
            val timeRange =
                if (viewModel.state.value.date == state.date && state.date != null) {
                    EventTimeRange(
                        start = binding.sliderFilterTime.values.first().toInt(),
                        end = binding.sliderFilterTime.values.last().toInt(),
                    )
                } else {
                    null
                }
            viewModel.applySmartFilters(types, timeRange)
            dismiss()
        }
    }

    /**
     * Stores the checked tags so a recreated sheet restores its chips; this is skipped when there
     * is no view.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view?.let { SheetEventFilterBinding.bind(it) }?.let { binding ->
            outState.putStringArrayList(
                "types",
                ArrayList(
                    (0 until binding.groupFilterTypes.childCount).mapNotNull {
                        val chip = binding.groupFilterTypes.getChildAt(it) as Chip
                        (chip.tag as String).takeIf { chip.isChecked }
                    },
                ),
            )
        }
    }

    /** Keeps start/end labels in sync while dragging the two-handle slider. */
    private fun SheetEventFilterBinding.renderTimes() {
        textFilterStart.text = formatTime(requireContext(), sliderFilterTime.values.first().toInt())
        textFilterEnd.text = formatTime(requireContext(), sliderFilterTime.values.last().toInt())
    }

    /**
     * formatTime maps step n to hour n/2 wrapped by 24 and to minute 30 when n is odd, so step 48
     * renders as midnight and step 19 as 9:30 in the locale's clock format.
     */
    companion object {
        const val TAG = "event_filter"

        /** Formats a 30-minute slider step into the locale's clock format. */
        fun formatTime(
            context: Context,
            step: Int,
        ): String =
            Calendar
                .getInstance()
                .apply {
                    set(Calendar.HOUR_OF_DAY, step / 2 % 24)
                    set(Calendar.MINUTE, step % 2 * 30)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.time
                .let { DateFormat.getTimeFormat(context).format(it) }
    }
}

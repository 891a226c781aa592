/*
 * Drives the Events screen from one list view model state. onViewCreated restores the saved mode,
 * source and playback camera, then wires the app bar, adapter, selection tracker, filters and
 * switchers. While the view is started, it collects the share-link state and the list state.
 * render redraws every state-driven view, consumes one-shot results and may call showSource, which
 * swaps the child page in the playback container, keyed by source and camera. The tracker, adapter
 * and binding exist only between onViewCreated and onDestroyView, so late callbacks reach them
 * through nullable fields. Hosted playback pages register device pills and report fullscreen or
 * SD-player requests back through the host interfaces.
 */
package com.raltebex.app.ui.events

import android.os.Bundle
import android.text.format.DateUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.devices.SdClip
import com.raltebex.app.data.events.AndroidEventClipLibraryDownloads
import com.raltebex.app.data.events.AppEvent
import com.raltebex.app.data.events.EventsContract
import com.raltebex.app.databinding.FragmentEventListBinding
import com.raltebex.app.ui.ai.SmartSearchFragment
import com.raltebex.app.ui.common.ActionFeedback
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.applyMaterialColors
import com.raltebex.app.ui.devices.DeviceListActivity
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import com.raltebex.app.ui.devices.DevicesErrorText
import com.raltebex.app.ui.devices.SdPlaybackFullscreenHost
import com.raltebex.app.ui.devices.SdPlaybackNavigationHost
import com.raltebex.app.ui.devices.SdPlaybackPlayerFragment
import com.raltebex.app.ui.devices.SdRecordingsFragment
import com.raltebex.app.ui.playback.PlaybackSource
import com.raltebex.app.ui.playback.PlaybackSourceSwitcher
import com.raltebex.app.ui.playback.PlaybackTimelineFragment
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneOffset
import kotlinx.coroutines.launch

/**
 * The Events tab: the cloud events of every camera or one, as a list (day headers, filters, the calendar,
 * sort, paging, swipe actions and multi-selection with bulk read, star, download and delete) or as the
 * cloud timeline of one camera, or that camera's SD-card recordings. It hosts the filter sheet and the
 * embedded playback pages, and gives them their device picker, fullscreen and SD-player navigation.
 */
class EventListFragment : Fragment(R.layout.fragment_event_list),
    SdPlaybackNavigationHost, SdPlaybackFullscreenHost, EventsDevicePickerHost {

    /** The list's view model is shared with [EventFilterSheet] through this owner. */
    internal val eventsModelOwner: ViewModelStoreOwner get() = this
    /**
     * Created lazily on first access; the owner lambda resolves to this fragment, so the instance
     * lives in this fragment's ViewModelStore and survives configuration changes with it.
     */
    internal val viewModel: EventListViewModel by viewModels(ownerProducer = { eventsModelOwner }) { EventViewModels.factory }
    /**
     * Uses the default owner, so link creation and its one-shot results survive a rotation
     * separately from the list model.
     */
    internal val shareLinkViewModel: EventShareLinkViewModel by viewModels { EventViewModels.shareLinkFactory }

    /**
     * Built in bindSelection and nulled in onDestroyView; every use goes through ?., so a callback
     * that fires after the view is gone does nothing.
     */
    private var tracker: SelectionTracker<String>? = null
    /**
     * Saved as an ordinal and restored by index in onViewCreated, as is source below; reordering
     * EventViewMode or PlaybackSource entries would restore the wrong value from an older bundle.
     */
    private var mode = EventViewMode.LIST
    private var source = PlaybackSource.CLOUD
    /**
     * Null until a camera is picked or resolved; once set it wins over the list's device filter in
     * playbackDevice.
     */
    private var playbackDeviceId: String? = null
    /**
     * True while a hosted player reports fullscreen; onDestroyView uses it to turn the activity
     * chrome back on if the view dies mid-fullscreen.
     */
    private var hostedFullscreen = false
    /**
     * Pills registered by hosted playback pages; render rebinds each one on every state, and
     * onDestroyView clears the set along with the views.
     */
    private val playbackPills = mutableSetOf<TextView>()
    private var binding: FragmentEventListBinding? = null
    private var adapter: EventListAdapter? = null
    /**
     * The last row failure already announced, compared by identity in render so the same failure
     * object is shown once.
     */
    private var shownRowFailure: EventListShareFailure? = null
    /**
     * Kept so render can show or hide the smart-search entry as the account allows.
     */
    private var smartSearchItem: MenuItem? = null

    /**
     * Casts the activity's application, so it throws if the fragment is detached or the
     * application is another class.
     */
    private val app get() = requireActivity().application as RaltebexApplication

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stored in the field for later callbacks and kept locally for this setup.
        val binding = FragmentEventListBinding.bind(view).also { binding = it }
        // Only a saved bundle restores these; on first creation the field defaults stay: list
        // mode, cloud source, no camera.
        savedInstanceState?.let {
            mode = EventViewMode.entries[it.getInt(STATE_MODE)]
            source = PlaybackSource.entries[it.getInt(STATE_SOURCE)]
            playbackDeviceId = it.getString(STATE_PLAYBACK_DEVICE)
        }
        // Gives the view model an Android-backed downloads target on every view creation.
        viewModel.bindLibraryDownloads(AndroidEventClipLibraryDownloads(requireContext()))
        val topAppBar = binding.appBar.topAppBar
        RaltebexTopAppBar.bind(topAppBar, getString(R.string.events_title), R.string.events_back) {
            parentFragmentManager.popBackStack()
        }
        // As the tab root there is nothing to pop back to, so the back arrow is removed.
        if (arguments?.getBoolean(ARG_ROOT) == true) topAppBar.navigationIcon = null
        smartSearchItem = topAppBar.menu.add(R.string.events_smart_search).setOnMenuItemClickListener {
            // A device filter containing a comma is not used as one camera id, so smart search
            // then opens unscoped.
            val deviceId = viewModel.state.value.deviceIdFilter?.takeUnless { ',' in it }
            push(deviceId?.let { SmartSearchFragment.newInstance(it) } ?: SmartSearchFragment.newInstance())
            true
        }
        if (arguments?.getBoolean(ARG_SHOW_MARK_ALL_READ) == true) {
            topAppBar.menu.add(R.string.events_mark_all_read).setOnMenuItemClickListener {
                // Only the events currently in the state are sent, filtered to those whose readAt
                // is null.
                viewModel.setRead(viewModel.state.value.events.filter { it.readAt == null }, true)
                true
            }
        }

        val adapter = EventListAdapter(
            scope = viewLifecycleOwner.lifecycleScope,
            thumbnailLoader = DeviceThumbnailLoader(app.devicesContainer.imageClient),
            onEventClick = { eventId, deviceId -> push(EventDetailFragment.newInstance(eventId, deviceId)) },
            onThumbnailExpired = viewModel::thumbnailLoadFailed,
            onDeleteEvent = { event -> confirmDelete(R.string.event_delete_confirm_title) { viewModel.deleteEvent(event) } },
            onShareEvent = ::share,
            onDownloadEvent = { viewModel.downloadClip(it, ClipDestination.LIBRARY) },
            onToggleRead = viewModel::toggleRead,
            onToggleStar = { event, starred -> viewModel.setStar(listOf(event), starred) },
        ).also { this.adapter = it }
        // The adapter reports the clicked anchor view; the menu opens there with the current
        // direction and writes the choice back through setSortDirection.
        adapter.onSortClick = { anchor -> EventSortMenu.show(anchor, viewModel.state.value.sortDirection, viewModel::setSortDirection) }
        binding.listEvents.layoutManager = LinearLayoutManager(requireContext())
        binding.listEvents.adapter = adapter
        // The list sits inside scrollEvents, which does the scrolling, so paging is driven from
        // that scroll view's listener below.
        binding.listEvents.isNestedScrollingEnabled = false
        // Runs after the adapter is attached, because the selection builder takes the RecyclerView
        // with its adapter.
        bindSelection(binding, adapter, savedInstanceState)

        binding.swipeRefresh.applyMaterialColors()
        // pullToRefreshOnStart suspends, so it runs in the view's scope and is cancelled with the
        // view; render stops the spinner when loading ends.
        binding.swipeRefresh.setOnRefreshListener { viewLifecycleOwner.lifecycleScope.launch { pullToRefreshOnStart() } }
        // Fires on each scroll change while at the bottom with more pages available, so loadMore
        // can be called repeatedly.
        binding.scrollEvents.setOnScrollChangeListener { v: View, _: Int, _: Int, _: Int, _: Int ->
            if (!v.canScrollVertically(1) && viewModel.state.value.hasMore) viewModel.loadMore()
        }
        binding.dateRow.buttonEventFilter.setText(R.string.events_filters)
        binding.dateRow.buttonEventFilter.setOnClickListener {
            // The tag lookup keeps a double tap from stacking a second sheet.
            if (childFragmentManager.findFragmentByTag(EventFilterSheet.TAG) == null) {
                EventFilterSheet().show(childFragmentManager, EventFilterSheet.TAG)
            }
        }
        binding.chipAiSummary.setText(R.string.events_ai_summary_only)
        binding.chipAiSummary.isCheckable = true
        // isChecked is read after the chip toggled itself, so the new value is sent; render then
        // writes state.aiSummaryOnly back.
        binding.chipAiSummary.setOnClickListener { viewModel.setAiSummaryOnly(binding.chipAiSummary.isChecked) }
        buildTypeChips(binding)
        binding.textNoDeviceBody.setText(R.string.events_no_device)
        bindModeRow(binding)
        // Chooses the visible content for the restored mode and source before any state arrives.
        showSource(binding)

        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the view falls below STARTED and relaunched when
            // it starts again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A child coroutine, so the share-link collector runs alongside the list collector
                // instead of waiting for it.
                launch { collectShareLinkState(binding) }
                collectEventListState(binding, adapter)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_MODE, mode.ordinal)
        outState.putInt(STATE_SOURCE, source.ordinal)
        outState.putString(STATE_PLAYBACK_DEVICE, playbackDeviceId)
        // Writes the selection into the same bundle that bindSelection later passes to
        // onRestoreInstanceState.
        tracker?.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // If the view goes away while a hosted player is fullscreen, the activity's chrome is
        // turned back on.
        if (hostedFullscreen) (activity as? DeviceListActivity)?.setChromeVisible(true)
        hostedFullscreen = false
        // With these references gone, callbacks that outlive the view find null and skip their
        // work.
        tracker = null
        binding = null
        adapter = null
        playbackPills.clear()
        super.onDestroyView()
    }

    /**
     * Replaces the parent's device_list_container and adds a back-stack entry, so back returns
     * here; the parent must own that container.
     */
    private fun push(fragment: Fragment) {
        parentFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.device_list_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun bindSelection(binding: FragmentEventListBinding, adapter: EventListAdapter, savedInstanceState: Bundle?) {
        // Keys are strings, matching the string storage used to save and restore the selection.
        val keys = EventSelectionKeyProvider(adapter)
        val tracker = SelectionTracker.Builder(
            "events", binding.listEvents, keys, EventDetailsLookup(binding.listEvents, adapter), StorageStrategy.createStringStorage(),
        ).withSelectionPredicate(
            CloudEventSelectionPredicate(keys, { this.tracker?.getSelection() }) {
                ActionFeedback.show(binding.root, getString(R.string.events_selection_limit, CloudEventSelectionPredicate.LIMIT))
            },
        ).build()
        this.tracker = tracker
        adapter.selectionTracker = tracker
        // Starts disabled; the observer enables it only while something is selected, so back first
        // clears the selection and then leaves the screen.
        val clearOnBack = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                tracker.clearSelection()
            }
        }
        // Tied to the view lifecycle so it is removed with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, clearOnBack)
        tracker.addObserver(object : SelectionTracker.SelectionObserver<String>() {
            override fun onSelectionChanged() {
                clearOnBack.isEnabled = tracker.hasSelection()
                adapter.selectionModeActive = tracker.hasSelection()
                // Uses the view model's current state, since the selection can change between
                // state emissions.
                renderSelectionBar(binding, viewModel.state.value)
            }
        })
        // Restored after the observer is attached, so a restored selection also enables the back
        // callback and draws the bar.
        tracker.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Maps selected keys back to events through the adapter; empty when the tracker or adapter is
     * gone.
     */
    private fun selectedEvents(): List<AppEvent> =
        adapter?.selectedEvents(tracker?.getSelection()?.toSet().orEmpty()).orEmpty()

    private fun renderSelectionBar(binding: FragmentEventListBinding, state: EventListUiState) {
        val bar = binding.layoutEventSelectionBar
        val selected = selectedEvents()
        val progress = state.bulkDownload
        // The bar stays up during a bulk download even with nothing selected, to show its
        // progress.
        bar.isVisible = selected.isNotEmpty() || progress != null
        binding.textBulkDownloadProgress.text = when {
            // Integer percentage with the total floored at 1, so a zero total cannot divide by
            // zero; index 3 of 8 gives 300 / 8 = 37.
            progress != null -> EventDownloadProgressText.text(requireContext(), progress.index * 100 / progress.total.coerceAtLeast(1))
            else -> resources.getQuantityString(R.plurals.events_selected_count, selected.size, selected.size)
        }
        // Child 0 holds the progress or count text; every button after it is removed and rebuilt
        // on each call.
        while (bar.childCount > 1) bar.removeViewAt(1)
        if (selected.isEmpty()) return
        // Each button acts on the selection captured here, then clears the tracker, which triggers
        // another render of the bar.
        fun action(label: Int, enabled: Boolean, run: (List<AppEvent>) -> Unit) {
            bar.addView(MaterialButton(requireContext(), null, androidx.appcompat.R.attr.borderlessButtonStyle).apply {
                setText(label)
                isEnabled = enabled
                setOnClickListener {
                    run(selected)
                    tracker?.clearSelection()
                }
            })
        }
        val unread = state.selectionHasUnread(selected)
        // When selectionHasUnread holds, the button marks the selection read, otherwise unread;
        // star follows the same pattern.
        action(if (unread) R.string.event_action_mark_read else R.string.event_action_mark_unread, true) { viewModel.setRead(it, unread) }
        val unstarred = state.selectionHasUnstarred(selected)
        action(if (unstarred) R.string.event_action_star else R.string.event_action_unstar, true) { viewModel.setStar(it, unstarred) }
        // single() throws unless exactly one event is passed, so canShareOrDownloadSelection must
        // hold only for a one-event selection.
        if (state.canShareOrDownloadSelection(selected)) action(R.string.share_action_share, true) { share(it.single()) }
        // Always shown for a selection, but disabled when canDownloadSelection is false.
        action(R.string.event_action_download, state.canDownloadSelection(selected)) { viewModel.downloadClips(it) }
        // Delete appears only when every selected event passes canDelete, and is enabled only when
        // the bulk check passes and no bulk delete is running.
        if (selected.all(state::canDelete)) {
            bar.addView(MaterialButton(requireContext(), null, androidx.appcompat.R.attr.borderlessButtonStyle).apply {
                setText(R.string.event_action_delete)
                isEnabled = state.canDeleteSelection(selected) && !state.bulkDeleteInFlight
                setOnClickListener {
                    // Unlike the other actions, the selection is cleared only after the user
                    // confirms; cancelling keeps it.
                    confirmDelete(R.string.event_bulk_delete_confirm_title) {
                        viewModel.deleteEvents(selected)
                        tracker?.clearSelection()
                    }
                }
            })
        }
    }

    /**
     * Cancel only dismisses; onConfirm runs solely from the delete button.
     */
    private fun confirmDelete(title: Int, onConfirm: () -> Unit) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(title)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.event_action_delete) { _, _ -> onConfirm() }
            .show()
    }

    private fun share(event: AppEvent) {
        val state = viewModel.state.value
        // Nothing happens when the event has no share target.
        val target = state.shareTarget(event) ?: return
        EventShareLink.showMethodChooser(
            requireContext(),
            EventShareLink.canCreateLink(state.deviceRoles[target.deviceId]),
            onFile = { viewModel.downloadClip(event, ClipDestination.SHARE_SHEET) },
            onLink = { EventShareLink.showExpiryChooser(requireContext()) { days -> shareLinkViewModel.create(target, days) } },
        )
    }

    private fun buildTypeChips(binding: FragmentEventListBinding) {
        // The leading null is the All chip; its null tag matches an unset type filter in render.
        val types = listOf<String?>(null) + EventsContract.EVENT_TYPES_FOR_FILTER_CHIPS
        for (type in types) {
            val label = if (type == null) {
                getString(R.string.events_filter_all)
            } else {
                // Types whose filter label is EventLabel.None get no chip; continue skips them.
                EventTypeLabel.filterLabel(type).takeIf { it != EventLabel.None }?.let { EventTypeLabel.text(requireContext(), it) } ?: continue
            }
            val chip = layoutInflater.inflate(R.layout.item_event_filter_chip, binding.groupEventTypeFilter, false) as Chip
            chip.text = label
            // The raw type is the tag, so render can check the chip equal to
            // state.eventTypeFilter.
            chip.tag = type
            chip.isCheckable = true
            // The click only sends the choice; render sets the checked state from the resulting
            // state.
            chip.setOnClickListener { viewModel.setEventTypeFilter(type) }
            binding.groupEventTypeFilter.addView(chip)
        }
    }

    private fun bindModeRow(binding: FragmentEventListBinding) {
        // Each switch rebinds the whole row so both switchers reflect the new values, then swaps
        // the shown content.
        EventViewModeSwitcher.bind(binding.viewModeSwitcher, mode) {
            mode = it
            bindModeRow(binding)
            showSource(binding)
        }
        PlaybackSourceSwitcher.bind(binding.sourceSwitcher, source) {
            source = it
            bindModeRow(binding)
            showSource(binding)
        }
        // The list/timeline switch only applies to cloud; under SD the mode is kept but its
        // switcher is hidden.
        binding.viewModeSwitcher.isVisible = source == PlaybackSource.CLOUD
    }

    /** Shows the cloud list, or hosts the cloud timeline or the SD recordings of the playback camera. */
    private fun showSource(binding: FragmentEventListBinding) {
        val state = viewModel.state.value
        val list = source == PlaybackSource.CLOUD && mode == EventViewMode.LIST
        // Only playback pages need a camera; in list mode deviceId stays null, which hides the
        // container and removes any hosted page.
        val deviceId = if (list) null else playbackDevice(state)
        binding.swipeRefresh.isVisible = list
        binding.playbackContainer.isVisible = deviceId != null
        for (v in listOf(binding.dateRow.root, binding.scrollFilters, binding.buttonDeviceFilter.root)) v.isVisible = list
        // Leaving the list drops any multi-selection, since its rows and bar are hidden.
        if (!list) tracker?.clearSelection()
        val hosted = childFragmentManager.findFragmentById(R.id.playback_container)
        // The tag joins source and camera, so an unchanged pair means the right page is already
        // hosted and nothing is replaced.
        val tag = "$source:$deviceId"
        if (hosted?.tag == tag || (hosted == null && deviceId == null)) return
        childFragmentManager.beginTransaction().apply {
            if (deviceId == null) {
                hosted?.let(::remove)
            } else {
                val page = if (source == PlaybackSource.SD) {
                    SdRecordingsFragment().apply { arguments = bundleOf(PlaybackTimelineFragment.ARG_DEVICE_ID to deviceId) }
                } else {
                    PlaybackTimelineFragment.newInstance(deviceId, embedded = true)
                }
                replace(R.id.playback_container, page, tag)
            }
        }.commitAllowingStateLoss()
    }

    /** The camera the playback pages show: the one picked there, else the list's device, else the last one. */
    private fun playbackDevice(state: EventListUiState): String? {
        // Falls back to the keys of deviceNames when no order is known.
        val order = state.deviceOrder.ifEmpty { state.deviceNames.keys.toList() }
        // An already chosen camera wins; otherwise the list filter is used unless it contains a
        // comma.
        val selection = playbackDeviceId ?: state.deviceIdFilter?.takeUnless { ',' in it }
        // The resolved camera is remembered, so later calls keep it; null leaves the playback
        // container hidden.
        return EventsEntryDeviceStore(requireContext()).resolve(order, selection)?.also { playbackDeviceId = it }
    }

    override fun bindPlaybackDevicePicker(pill: TextView) {
        // Bound right away with the current state, then rebound on every render while registered.
        playbackPills += pill
        bindPlaybackPill(pill, viewModel.state.value)
    }

    override fun unbindPlaybackDevicePicker(pill: TextView) {
        playbackPills -= pill
    }

    private fun bindPlaybackPill(pill: TextView, state: EventListUiState) {
        val order = state.deviceOrder.ifEmpty { state.deviceNames.keys.toList() }
        // A pick is stored here and in EventsEntryDeviceStore.lastDeviceId, then showSource hosts
        // that camera's page under its new tag.
        EventsDeviceFilterPill.bind(pill, EventsDeviceFilterPill.options(order, state.deviceNames, null), playbackDeviceId) { picked ->
            playbackDeviceId = picked
            EventsEntryDeviceStore(requireContext()).lastDeviceId = picked
            // binding is null after onDestroyView, so a late pick touches no views.
            binding?.let(::showSource)
        }
    }

    override fun onPlayerFullscreenChanged(isFullscreen: Boolean) {
        // Kept in the field so holdHostedPlayerFullscreenAfterRender can reapply the hiding after
        // later renders.
        hostedFullscreen = isFullscreen
        binding?.let { applyHostedFullscreen(it) }
    }

    /** While a hosted player is fullscreen, everything but the player's page stays hidden. */
    internal fun holdHostedPlayerFullscreenAfterRender() {
        if (hostedFullscreen) binding?.let { applyHostedFullscreen(it) }
    }

    private fun applyHostedFullscreen(binding: FragmentEventListBinding) {
        val root = binding.root
        // The container's parent is the direct child of root that stays visible.
        val page = binding.playbackContainer.parent as View
        // Hides every other direct child of root in fullscreen, and unhides all of them on
        // leaving.
        for (i in 0 until root.childCount) root.getChildAt(i).let { if (it !== page) it.isGone = hostedFullscreen }
        // Leaving fullscreen: the state-driven views take their state again.
        if (!hostedFullscreen) {
            showSource(binding)
            adapter?.let { render(binding, it, viewModel.state.value) }
        }
    }

    /**
     * Pushed on the parent container with a back-stack entry, so back returns to this screen and
     * its hosted page.
     */
    override fun openSdPlaybackPlayer(deviceId: String, clip: SdClip, eventPlaybackStream: String?, offersStreamSwitch: Boolean) {
        push(
            SdPlaybackPlayerFragment.newInstance(
                deviceId, clip.clipId, clip.startTs, clip.durationMs, clip.eventType, clip.streams, clip.inProgress,
                clip.streamSizes, eventPlaybackStream, offersStreamSwitch,
            ),
        )
    }

    internal fun render(binding: FragmentEventListBinding, adapter: EventListAdapter, state: EventListUiState) {
        val context = requireContext()
        // The central spinner shows only for an empty list; with events shown, reloads use the
        // other indicators.
        binding.progress.isVisible = state.loading && state.events.isEmpty()
        binding.progressLoadMore.isVisible = state.loadingMore || state.newerLoading
        // Stops the pull-to-refresh spinner once neither a reload nor a newer-page load runs.
        if (!state.loading && !state.newerLoading) binding.swipeRefresh.isRefreshing = false
        DevicesErrorText.render(binding.textError, state.error)
        // Grouping is set before submitting, so the submitted list is laid out by day.
        adapter.groupedByDay = true
        adapter.submitListState(state)
        // Needs a finished load with no loading and no error, so an error never shows beside the
        // empty text.
        binding.textEmpty.isVisible = state.loaded && !state.loading && state.events.isEmpty() && state.error == null
        binding.textEmpty.setText(state.emptyStateTextRes)
        // Needs a known, empty time-zone map; a null map does not count, and any removed device
        // names also suppress the note.
        binding.layoutNoDevice.isVisible = state.loaded && state.deviceTimeZones?.isEmpty() == true &&
            state.removedDeviceNames.isEmpty() && state.error == null
        val note = state.timeZoneNote
        binding.textTzNote.isVisible = note != null
        note?.let { binding.textTzNote.setText(EventListGrouping.Zoning.noteRes(it)) }
        // Decided from the loaded events' types, not from the type filter.
        val fire = EventTypeLabel.requiresFireDisclaimer(state.events.map { it.eventType })
        binding.textFireDisclaimer.isVisible = fire
        if (fire) binding.textFireDisclaimer.text = getString(R.string.events_fire_disclaimer, getString(R.string.app_name))

        // Filters: the device pill, the type chips and the AI-summary chip (it and smart search offered only where a plan grants it).
        val order = state.deviceOrder.ifEmpty { state.deviceNames.keys.toList() }
        EventsDeviceFilterPill.bind(
            binding.buttonDeviceFilter.root,
            EventsDeviceFilterPill.nameOptions(order, state.deviceNames, state.removedDeviceOrder, state.removedDeviceNames, getString(R.string.events_all_cameras)),
            state.deviceIdFilter,
            viewModel::setDeviceIdFilter,
        )
        // Hosted playback pills get the same state, so their camera lists match the list's.
        playbackPills.forEach { bindPlaybackPill(it, state) }
        for (i in 0 until binding.groupEventTypeFilter.childCount) {
            val chip = binding.groupEventTypeFilter.getChildAt(i) as Chip
            // Tag equality checks a single chip; a null filter checks the All chip.
            chip.isChecked = chip.tag == state.eventTypeFilter
        }
        val ai = state.accountSmartSearchEntry
        // Hidden both when there is no entry and when it is not enabled.
        binding.chipAiSummary.isVisible = ai?.isEnabled == true
        smartSearchItem?.isVisible = ai?.isEnabled == true
        binding.chipAiSummary.isChecked = state.aiSummaryOnly
        binding.textAiLockedNote.isVisible = ai?.noteRes != null
        ai?.noteRes?.let { binding.textAiLockedNote.setText(it) }

        // The date row: the selected day, the days with events before and after it, and the calendar.
        val day = state.date
        // Without a chosen day, the neighbouring days are looked up from today.
        val (earlier, later) = viewModel.adjacentEventDates(day ?: LocalDate.now().toString())
        // The day is taken as UTC midnight and formatted with FORMAT_UTC, so the label shows that
        // calendar date in any device zone; previous is offered unless the earlier continuation is
        // End, next only for a chosen day, and with no later day next clears the date.
        EventListDateRow.bind(
            binding.dateRow,
            day?.let { DateUtils.formatDateTime(context, LocalDate.parse(it).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(), DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_UTC or DateUtils.FORMAT_ABBREV_MONTH) }
                ?: getString(R.string.events_filter_all),
            canGoPrevious = earlier != EventListViewModel.Continuation.End,
            canGoNext = day != null,
            onPrevious = { viewModel.navigateDate(day ?: LocalDate.now().toString(), earlier = true) },
            onNext = { if (later == EventListViewModel.Continuation.End) viewModel.setDate(null) else viewModel.navigateDate(day!!, earlier = false) },
            calendarContentDescription = getString(R.string.events_calendar_a11y),
            onCalendar = { showCalendar(day) },
        )
        // Set after bind, so these arrows replace whatever text the buttons had.
        binding.dateRow.buttonDatePrevious.text = "‹"
        binding.dateRow.buttonDateNext.text = "›"

        // One-shot results: a clip to share, then notices and failures.
        state.clipToSend?.let {
            // The clip goes to the share chooser, then clipSentToChooser reports it as handed off.
            EventClipShare.share(context, it.shareFile)
            viewModel.clipSentToChooser()
        }
        // A row's failure stays in the state until the next row action, so it is shown once.
        val rowFailure = state.rowActionFailure?.takeIf { it !== shownRowFailure }?.also { shownRowFailure = it }
        // One message per render, by priority: list notice, then a new row failure, then the first
        // of the mark-read and bulk-delete failures that formats to text.
        val feedback = state.listNotice?.text(context)
            ?: rowFailure?.let { EventClipFailureText.format(context, it.failure) }
            ?: listOf(state.markReadFailure, state.bulkDeleteFailure).firstNotNullOfOrNull { DevicesErrorText.format(context, it) }
        if (feedback != null) {
            ActionFeedback.show(binding.root, feedback)
            // Reported as shown only when a message was actually displayed.
            viewModel.resultFeedbackShown()
        }
        renderSelectionBar(binding, state)
        // A playback view whose camera was unknown left the container hidden, so each render
        // retries showSource with the new state.
        if (!binding.playbackContainer.isVisible && (source != PlaybackSource.CLOUD || mode != EventViewMode.LIST)) showSource(binding)
    }

    private fun showCalendar(day: String?) {
        // The day string is ISO; without one, the calendar opens on the current month.
        val selected = day?.let(LocalDate::parse)
        val month = YearMonth.from(selected ?: LocalDate.now())
        // Summaries for the shown month and the one before are requested before the picker opens.
        viewModel.loadDaySummaries(listOf(month.minusMonths(1).toString(), month.toString())) { summaries ->
            if (!isAdded) return@loadDaySummaries
            // Days with events from both months merge into one set for the dot decorator.
            val dots = summaries.values.flatMap { it.isoDatesWithEvents() }.toSet()
            val builder = MaterialDatePicker.Builder.datePicker().setDayViewDecorator(EventDayDotDecorator(dots))
            // The picker works in UTC milliseconds, so the selection is UTC midnight and the
            // chosen millis are read back in UTC to the same date.
            selected?.let { builder.setSelection(it.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()) }
            builder.build().apply {
                addOnPositiveButtonClickListener { millis ->
                    viewModel.setDate(Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate().toString())
                }
            }.show(childFragmentManager, "event_calendar")
        }
    }

    internal fun renderShareLink(binding: FragmentEventListBinding, state: EventShareLinkUiState) {
        state.linkToSend?.let {
            // The link goes to a chooser, then linkSentToChooser reports it as handed off.
            startActivity(EventShareLink.chooserIntent(it.shareUrl))
            shareLinkViewModel.linkSentToChooser()
        }
        // A failure message takes priority over a revoke receipt; only one is shown per state.
        val receipt = DevicesErrorText.format(requireContext(), state.failure)
            ?: EventShareLink.revokedReceipt(requireContext(), state.revokedCount)
        if (receipt != null) {
            ActionFeedback.show(binding.root, receipt)
            shareLinkViewModel.resultShown()
        }
        // A changed target only needs acknowledging here.
        if (state.changedTarget != null) shareLinkViewModel.changeConsumed()
    }

    companion object {
        /**
         * Argument and saved-state keys; device_id is written directly in both factories.
         */
        private const val ARG_ROOT = "events_root"
        private const val ARG_SHOW_MARK_ALL_READ = "show_mark_all_read"
        private const val STATE_MODE = "events_mode"
        private const val STATE_SOURCE = "events_source"
        private const val STATE_PLAYBACK_DEVICE = "events_playback_device"

        /** The list of one camera's events, pushed over the current screen (push links, notifications). */
        fun newInstance(deviceId: String): EventListFragment = EventListFragment().apply {
            // Without ARG_ROOT the back arrow stays, and with ARG_SHOW_MARK_ALL_READ absent the
            // mark-all-read item is not added.
            arguments = bundleOf("device_id" to deviceId)
        }

        /** The Events tab root, opened on [initialDeviceId]'s events when one is given. */
        fun newInstance(showMarkAllRead: Boolean, initialDeviceId: String?): EventListFragment = EventListFragment().apply {
            // A null initialDeviceId is stored as a null device_id.
            arguments = bundleOf(ARG_ROOT to true, ARG_SHOW_MARK_ALL_READ to showMarkAllRead, "device_id" to initialDeviceId)
        }
    }
}

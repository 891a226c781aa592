/*
 * Lists a camera's SD-card clips for the selected day and the following days, driven by
 * SdPlaybackViewModel state that render turns into views on each emission. Four fragment-scoped
 * view models split the work: playback state and paging, deletion with its access rights,
 * thumbnails, and downloads; their flows are collected in the STARTED block, partly by helper
 * classes given this fragment. Read marks and stars sit in sdReadMarks and starKeys, which
 * bindClipRow reads for every row, and selectedRowIds keeps check-box picks across renders until a
 * delete completes. It also serves MonthCalendarDialog, supplying its model and taking its month
 * shifts and day picks.
 */
package com.raltebex.app.ui.devices

import android.graphics.Bitmap
import android.os.Bundle
import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.devices.SdClipDeleteContract
import com.raltebex.app.data.devices.SdEventPlaybackRoute
import com.raltebex.app.data.events.marks.EventMarks
import com.raltebex.app.data.events.marks.SdClipRef
import com.raltebex.app.data.events.marks.SdReadMarks
import com.raltebex.app.data.events.marks.StarKey
import com.raltebex.app.databinding.FragmentSdRecordingsBinding
import com.raltebex.app.databinding.ItemSdClipBinding
import com.raltebex.app.ui.common.MonthCalendar
import com.raltebex.app.ui.common.MonthCalendarDialog
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.applyMaterialColors
import com.raltebex.app.ui.events.EventRowSwipeActions
import com.raltebex.app.ui.events.EventSortDirection
import com.raltebex.app.ui.events.EventTypeLabel
import com.raltebex.app.ui.events.EventsDevicePickerHost
import com.raltebex.app.ui.events.RowReadStatePresentation
import com.raltebex.app.ui.events.RowStarButton
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * A camera's SD-card recordings: the month's recorded days, one day's clips (with the following
 * days paged in below), their thumbnails, read marks and stars, and per-row download and delete.
 */
class SdRecordingsFragment : Fragment(R.layout.fragment_sd_recordings), MonthCalendarDialog.Host {

    internal val viewModel: SdPlaybackViewModel by viewModels { DeviceViewModels.factory }
    internal val deleteViewModel: SdClipDeleteViewModel by viewModels { DeviceViewModels.factory }
    internal val thumbnailViewModel: SdThumbnailViewModel by viewModels { DeviceViewModels.factory }
    internal val downloadController: SdEventListDownloadController by viewModels { DeviceViewModels.factory }
    /**
     * Looked up through the activity's application on each read, so it may be used only while the
     * fragment is attached.
     */
    internal val marks: EventMarks get() = (requireActivity().application as RaltebexApplication).eventMarks
    /**
     * Starts with no marks; bindClipRow reads it for every row's read state.
     */
    internal var sdReadMarks = SdReadMarks(emptySet(), emptySet())
    internal var starKeys: Set<StarKey> = emptySet()
    internal val section = SdRecordingsSection.CLIP_LIST

    /**
     * Null outside the view's lifetime; callbacks that can fire late reach the views through this
     * field rather than a captured local.
     */
    private var binding: FragmentSdRecordingsBinding? = null
    private var adapter: SdClipListAdapter? = null
    /** Rows picked with their check box; a swipe delete on a picked row deletes them all. */
    private val selectedRowIds = mutableSetOf<String>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners set up below capture the local binding, while the field lets later callbacks
        // reach the view only while it exists.
        val binding = FragmentSdRecordingsBinding.bind(view).also { binding = it }
        RaltebexTopAppBar.bind(binding.appBar.topAppBar, R.string.sd_playback_title, R.string.events_back) {
            parentFragmentManager.popBackStack()
        }
        // Hosted as a page of the Events tab, the page has no way back of its own.
        if (parentFragment != null) binding.appBar.root.isVisible = false
        (parentFragment as? EventsDevicePickerHost)?.bindPlaybackDevicePicker(binding.devicePicker.root)
        // Row content comes from this fragment's bind functions, so it reflects the current state,
        // marks and picks at bind time.
        val adapter = SdClipListAdapter(::bindDayHeader, ::bindClipRow).also { adapter = it }
        binding.containerClips.layoutManager = LinearLayoutManager(requireContext())
        // scrollBody does the scrolling, so the list's own nested scrolling is off and paging is
        // driven by the scroll listener below.
        binding.containerClips.isNestedScrollingEnabled = false
        binding.containerClips.adapter = adapter
        binding.swipeRefresh.applyMaterialColors()
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        binding.buttonSummaryRetry.setText(R.string.sd_retry)
        binding.buttonSummaryRetry.setOnClickListener { viewModel.retrySummary() }
        binding.buttonClipsRetry.setText(R.string.sd_retry)
        binding.buttonClipsRetry.setOnClickListener { viewModel.retryClips() }
        binding.buttonSdSort.setOnClickListener {
            val current = viewModel.state.value.sortDirection
            viewModel.setSortDirection(if (current == EventSortDirection.DESC) EventSortDirection.ASC else EventSortDirection.DESC)
        }
        binding.checkSdSelectAll.setOnClickListener {
            selectedRowIds.clear()
            // Checking picks every clip row now in the adapter; unchecking leaves the set empty.
            // Either way all rows are rebound so their boxes follow.
            if (binding.checkSdSelectAll.isChecked) adapter.currentList.forEach { (it as? SdClipListRow.Clip)?.let { row -> selectedRowIds += row.id } }
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
        binding.dateRow.buttonEventFilter.isVisible = false
        binding.dateRow.buttonDateCalendar.setOnClickListener { MonthCalendarDialog.show(childFragmentManager) }
        binding.dateRow.buttonDatePrevious.setOnClickListener { navigateDate(earlier = true) }
        binding.dateRow.buttonDateNext.setOnClickListener { navigateDate(earlier = false) }
        // For example, with a 1000 px viewport and a 3000 px body, the next page is asked for once
        // scrollY reaches 1500, since 1500 + 1000 ≥ 3000 − 500.
        binding.scrollBody.setOnScrollChangeListener { v: View, _: Int, scrollY: Int, _: Int, _: Int ->
            // Near the end of the list the next page is asked for.
            if (scrollY + v.height >= binding.body.height - v.height / 2 && viewModel.hasMore()) viewModel.loadMore()
        }
        // Goes through the field, so a list replacement after the view is gone does nothing.
        viewModel.onListReplaced = { this.binding?.scrollBody?.scrollTo(0, 0) }
        // Once a delete succeeds, all picks are dropped and the deleted ids leave both the clip
        // list and the thumbnail cache.
        deleteViewModel.runner.onClipsDeleted = { ids ->
            selectedRowIds.clear()
            viewModel.removeClips(ids)
            thumbnailViewModel.forget(ids)
        }
        // Created once per view and handed to each ObservePlaybackState run, so its value carries
        // over between STARTED entries of the same view.
        val startedInThisView = Ref.BooleanRef()
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Runs on every entry into STARTED, and the collectors below are launched again
                // each time.
                downloadController.resumeAfterForeground()
                launch { collectThumbnailLoads() }
                launch { thumbnailViewModel.loaded.collect(ThumbnailsCollector(this@SdRecordingsFragment)) }
                launch(block = ObserveDeleteFlows(this@SdRecordingsFragment, binding))
                launch(block = ObserveDownloadState(this@SdRecordingsFragment, binding))
                // Called in this coroutine rather than launched, so the playback observer below
                // starts only after it returns.
                collectSdReadState(this@SdRecordingsFragment, binding)
                // When this block is cancelled as the screen leaves STARTED, the finally stops
                // download polling.
                try {
                    ObservePlaybackState(startedInThisView, this@SdRecordingsFragment, binding).invoke(this)
                } finally {
                    downloadController.stopPolling()
                }
            }
        }
    }

    override fun onDestroyView() {
        // Unbinds the same picker view that onViewCreated bound to the parent host, while binding
        // is still set.
        binding?.let { (parentFragment as? EventsDevicePickerHost)?.unbindPlaybackDevicePicker(it.devicePicker.root) }
        binding = null
        adapter = null
        super.onDestroyView()
    }

    internal fun render(binding: FragmentSdRecordingsBinding, state: SdPlaybackUiState) {
        val access = deleteViewModel.access.value
        // The pull-to-refresh spinner is only switched off here, once neither the summary nor the
        // clips are loading.
        if (!state.summaryLoading && !state.clipsLoading) binding.swipeRefresh.isRefreshing = false
        text(binding.textTimezone, state.timezoneLabel)
        binding.buttonSdSort.isVisible = state.sortDirectionSupported
        binding.buttonSdSort.contentDescription = getString(state.sortDirection.titleRes)
        val date = state.selectedDate
        binding.dateRow.textDateRow.text = date?.format(DATE).orEmpty()
        val (earlier, later) = viewModel.adjacentRecordedDates(date)
        // Each direction is disabled when the view model reports Continuation.End for it, meaning
        // no recorded day beyond this one, and also while clips load.
        binding.dateRow.buttonDatePrevious.isEnabled = earlier != SdPlaybackViewModel.Continuation.End && !state.clipsLoading
        binding.dateRow.buttonDateNext.isEnabled = later != SdPlaybackViewModel.Continuation.End && !state.clipsLoading

        // The spinner shows only while loading with no summary held yet; a reload keeps the old
        // summary on screen.
        binding.progressSummary.isVisible = state.summaryLoading && state.summary == null
        text(binding.textSummaryWaiting, getString(R.string.sd_play_connecting).takeIf { state.summaryLoading })
        text(binding.textSummaryTimeout, getString(R.string.err_camera_no_answer).takeIf { state.summaryTimedOut })
        // A timeout has its own text, so the general error stays hidden while summaryTimedOut is
        // set.
        DevicesErrorText.renderSdPlayback(binding.textSummaryError, state.summaryFailure.takeUnless { state.summaryTimedOut })
        binding.buttonSummaryRetry.isVisible = state.summaryFailure != null && !state.summaryLoading
        text(binding.textNoRecordings, getString(R.string.events_empty_title).takeIf { state.showNoRecordingsThisMonth })
        binding.textBrowseHint.isVisible = false
        binding.textPlayPlaceholder.isVisible = false

        binding.rowDayHeader.isVisible = date != null
        binding.textDayHeader.text = date?.format(DATE).orEmpty()
        text(binding.textSdBulkDeletePartial, getString(R.string.sd_clip_delete_failed).takeIf { deleteViewModel.state.value.bulkFailedCount != null })
        // Loading into an empty list shows the full spinner and waiting text; loading with clips
        // already shown uses only progressLoadMore.
        val firstPage = state.clipsLoading && state.clips.isEmpty()
        binding.progressClips.isVisible = firstPage
        text(binding.textClipsWaiting, getString(R.string.sd_play_connecting).takeIf { firstPage })
        text(binding.textClipsTimeout, getString(R.string.err_camera_no_answer).takeIf { state.clipsTimedOut })
        DevicesErrorText.renderSdPlayback(binding.textClipsError, state.clipsFailure.takeUnless { state.clipsTimedOut })
        binding.buttonClipsRetry.isVisible = state.clipsFailure != null && !state.clipsLoading
        text(binding.textNoClips, getString(R.string.events_empty_title).takeIf { state.showNoClipsThisDay })
        binding.progressLoadMore.isVisible = state.clipsLoading && state.clips.isNotEmpty()

        // Built from the selected date, its clips and the following days; the same rows feed the
        // adapter and the select-all state.
        val rows = SdClipListRows.build(date, state.clips, state.followingDays)
        binding.checkSdSelectAll.isVisible = access?.deviceAllowsDelete == true && rows.isNotEmpty()
        // Checked only if something is picked and every clip row is picked, other row kinds being
        // ignored; e.g. picks {a, b} over clip rows a, b, c leave it unchecked.
        binding.checkSdSelectAll.isChecked = selectedRowIds.isNotEmpty() && rows.all { it !is SdClipListRow.Clip || it.id in selectedRowIds }
        thumbnailViewModel.setVisible(state.allClips)
        // Marks and access change the rows' look without changing the rows, so every row is rebound.
        adapter?.let { it.submitList(rows) { it.notifyItemRangeChanged(0, it.itemCount) } }
        // Asked after every render, so an open calendar can pick up the new state through
        // monthCalendarModel.
        MonthCalendarDialog.refresh(childFragmentManager)
    }

    /**
     * Only holders of views currently attached to the list and bound to a row are returned,
     * ordered by AttachedClipHolderPositionComparator; with no view the list is empty.
     */
    internal fun attachedClipHolders(): List<SdClipListAdapter.ClipHolder> {
        val list = binding?.containerClips ?: return emptyList()
        return (0 until list.childCount)
            .mapNotNull { list.getChildViewHolder(list.getChildAt(it)) as? SdClipListAdapter.ClipHolder }
            .filter { it.row != null }
            .sortedWith(AttachedClipHolderPositionComparator())
    }

    internal fun paintThumbnails(images: Map<String, Bitmap>) {
        for (holder in attachedClipHolders()) {
            // Each holder takes the image keyed by its row's first clip id; a holder with no match
            // keeps what it shows.
            images[holder.row?.clips?.firstOrNull()?.clipId]?.let(holder.binding.imageClipThumbnail::setImageBitmap)
        }
    }

    internal fun bindDownloadStatus(binding: ItemSdClipBinding, rowId: String, state: SdEventListDownloadController.State) {
        // A null status means this row has no download in this state; the size then shows and the
        // download button is enabled.
        val status = SdEventListDownloadController.rowStatus(state, rowId)
        // While the row downloads its status takes the size's place.
        val statusText = status?.let {
            val res = it.textRes ?: R.string.clip_download_preparing
            // The percent is passed as a format argument only when it is known; otherwise the
            // string is used without arguments.
            if (it.percent != null) getString(res, it.percent) else getString(res)
        }
        // bindClipRow keeps the size in the view's tag, so the size comes back once the status
        // clears.
        text(binding.textClipSize, statusText ?: binding.textClipSize.tag as? String)
        binding.layoutEventRowActions.buttonEventRowDownload.isEnabled = status == null
    }

    private fun bindDayHeader(view: TextView, date: LocalDate) {
        view.text = date.format(DATE)
    }

    private fun bindClipRow(binding: ItemSdClipBinding, row: SdClipListRow.Clip) {
        val context = requireContext()
        // A row can group several clips: the first one supplies time, type, thumbnail and star
        // key, while duration and size are summed over all of them.
        val clip = row.clips.first()
        val deviceId = viewModel.deviceId
        val zone = viewModel.state.value.zone
        val refs = row.clips.map(SdClipRef::of)
        // The size is left out whenever the first clip reports zero or fewer bytes, even if later
        // clips in the row have sizes.
        val content = SdClipRowContent.make(
            deviceName = null,
            time = SdTimelineTrack.timeLabel(clip, zone),
            typeTitle = EventTypeLabel.text(context, EventTypeLabel.sdClipTitleLabel(clip.eventType)),
            duration = DateUtils.formatElapsedTime(SdClipRowContent.durationSeconds(row.clips.sumOf { it.durationMs }).toLong()),
            size = Formatter.formatShortFileSize(context, row.clips.sumOf { it.sizeBytes }).takeIf { clip.sizeBytes > 0 },
            typeIconOnly = EventTypeLabel.rowShowsIconOnly(clip.eventType),
        )
        text(binding.textClipDevice, content.headline)
        text(binding.textClipTime, content.time)
        text(binding.textClipEventType, content.typeTitle)
        text(binding.textClipDuration, content.duration)
        // Stored in the tag, not shown, because bindDownloadStatus at the end of this method
        // decides what textClipSize displays.
        binding.textClipSize.tag = content.size
        binding.imageClipEventType.setImageResource(EventTypeLabel.symbolFor(clip.eventType))
        binding.imageClipEventType.contentDescription = content.typeIconLabel
        val image = thumbnailViewModel.image(clip)
        // Cleared when no thumbnail is loaded, so a recycled holder never shows another row's
        // picture.
        if (image != null) binding.imageClipThumbnail.setImageBitmap(image) else binding.imageClipThumbnail.setImageDrawable(null)

        // Read state covers every clip of the row.
        val isRead = sdReadMarks.isRowRead(refs)
        RowReadStatePresentation.apply(binding.rowClip, binding.textClipTime, isRead)
        // The star, by contrast, is keyed by the first clip alone.
        val starKey = StarKey.forSdClip(deviceId, SdClipRef.of(clip))
        RowStarButton.bind(binding.buttonEventStar, StarKey.isStarred(starKeys, starKey)) { starred ->
            marks.setStar(listOf(starKey), starred)
        }
        val access = deleteViewModel.access.value
        // Boxes show only when access allows delete; a null access hides them.
        binding.checkSdClipSelect.isVisible = access?.deviceAllowsDelete == true
        binding.checkSdClipSelect.isChecked = row.id in selectedRowIds
        binding.checkSdClipSelect.setOnClickListener {
            if (binding.checkSdClipSelect.isChecked) selectedRowIds += row.id else selectedRowIds -= row.id
            // Renders again through the field, so the select-all box follows this pick.
            this.binding?.let { render(it, viewModel.state.value) }
        }
        binding.rowClip.setOnClickListener {
            // Tapping marks every clip of the row read before the player opens.
            marks.setSdRead(deviceId, refs, true)
            // Streamed where the camera plays events back, else downloaded in the player.
            val capabilities = deleteViewModel.access.value?.capabilities
            (parentFragment as? SdPlaybackNavigationHost ?: activity as? SdPlaybackNavigationHost)?.openSdPlaybackPlayer(
                deviceId, clip,
                SdEventPlaybackRoute.requestedStream(clip.eventType, clip.streams, capabilities, clip.inProgress),
                SdEventPlaybackRoute.offersStreamSwitch(capabilities, clip.streams),
            )
        }
        // Delete is offered only when access allows it and SdClipDeleteContract accepts the clip's
        // in-progress flag, otherwise it is null; download gets the access capabilities, or an
        // empty value when access is null.
        EventRowSwipeActions.bind(
            actions = binding.layoutEventRowActions,
            readAction = binding.layoutEventRowReadAction,
            item = binding.layoutSdClipItem,
            card = binding.rowClip,
            share = null,
            download = { downloadController.start(clip, row.id, access?.capabilities.orEmpty()) },
            delete = { deleteRows(row) }.takeIf { access?.deviceAllowsDelete == true && SdClipDeleteContract.rowAllowsDelete(clip.inProgress) },
            isRead = isRead,
            toggleRead = { marks.setSdRead(deviceId, refs, !isRead) },
        )
        // Bound last so the download status can take textClipSize over from the size set above.
        bindDownloadStatus(binding, row.id, downloadController.state.value)
    }

    /** Deletes the row, or every picked row when the row is one of them. */
    private fun deleteRows(row: SdClipListRow.Clip) {
        // Picks are taken from the adapter's current list, so picked ids no longer listed are left
        // out.
        val picked = adapter?.currentList.orEmpty().filterIsInstance<SdClipListRow.Clip>().filter { it.id in selectedRowIds }
        // Swiping a picked row deletes every pick; swiping another row deletes only that row. E.g.
        // with picks {a, b}, a swipe on b deletes a and b, a swipe on c deletes c alone.
        val rows = (if (row.id in selectedRowIds) picked else listOf(row)).map { r ->
            SdClipDeleteRunner.Row(r.id, r.clips.map { it.clipId }, r.clips.associate { it.clipId to it.startTs })
        }
        // Exactly one row goes through deleteSingle, which includes a single pick; two or more go
        // through deleteBulk.
        if (rows.size == 1) deleteViewModel.deleteSingle(rows.single()) else deleteViewModel.deleteBulk(rows)
    }

    private fun navigateDate(earlier: Boolean) {
        // With no selected date there is nothing to move from, so the tap does nothing.
        val current = viewModel.state.value.selectedDate ?: return
        viewModel.navigateDate(current, earlier)
    }

    override fun monthCalendarModel(): MonthCalendar.Model? {
        val state = viewModel.state.value
        // No calendar model until the state has a month.
        val month = state.month ?: return null
        val today = viewModel.deviceLocalToday
        // Any day up to the device-local today can be picked; hasRecording yields null for a month
        // whose summary isn't in state, not false.
        return MonthCalendar.Model(
            month = month,
            selectedDay = state.selectedDate,
            today = today,
            selectableDays = LocalDate.MIN..today,
            hasRecording = { day -> state.summaries[YearMonth.from(day)]?.days?.contains(day.dayOfMonth) },
        )
    }

    override fun onMonthCalendarShiftMonth(months: Long) = viewModel.shiftMonth(months)

    override fun onMonthCalendarSelect(day: LocalDate) = viewModel.selectDate(day)

    private fun text(view: TextView, value: String?) {
        view.text = value.orEmpty()
        view.isVisible = !value.isNullOrEmpty()
    }

    private companion object {
        /**
         * Medium localized date style, shared by the date row, the day header and list day
         * headers.
         */
        val DATE: DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
    }
}

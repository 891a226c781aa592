/*
 * Shows one device's cloud recordings for a single day as a scrollable timeline with event
 * markers, type filter chips and an embedded player. onViewCreated wires the views once. While the
 * view is STARTED, each emission of the view model's state is drawn by render, which hands off to
 * the player, share row and timeline renderers. Timeline scrubs, seek commits and marker taps go
 * back to the view model as calls. The fullscreen button only requests an orientation; the
 * fullscreen layout is applied when the configuration change arrives. Thumbnails load lazily
 * through DeviceThumbnailLoader, and askedThumbnails ensures each one is requested only once per
 * marker list.
 */
package com.raltebex.app.ui.playback

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.ui.AspectRatioFrameLayout
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.data.devices.ThumbnailIdentity
import com.raltebex.app.data.events.AppEvent
import com.raltebex.app.data.events.EventsContract
import com.raltebex.app.databinding.FragmentPlaybackTimelineBinding
import com.raltebex.app.ui.common.ActionFeedback
import com.raltebex.app.ui.common.ActionHaptics
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.MonthCalendar
import com.raltebex.app.ui.common.MonthCalendarDialog
import com.raltebex.app.ui.common.applyMaterialColors
import com.raltebex.app.ui.devices.DeviceListActivity
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import com.raltebex.app.ui.devices.DeviceViewModels
import com.raltebex.app.ui.devices.DevicesErrorText
import com.raltebex.app.ui.devices.SdPlaybackFullscreenHost
import com.raltebex.app.ui.events.EventClipFailureText
import com.raltebex.app.ui.events.EventClipShare
import com.raltebex.app.ui.events.EventDownloadProgressText
import com.raltebex.app.ui.events.EventLabel
import com.raltebex.app.ui.events.EventTypeLabel
import com.raltebex.app.ui.events.EventsDevicePickerHost
import com.google.android.material.chip.Chip
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 单设备云端回放：按天的时间线 + 事件类型筛选 + 播放器。
 *
 * 可独立使用，也可嵌在父 fragment 分页里（[ARG_EMBEDDED]，选设备由父级的 [EventsDevicePickerHost] 提供）。
 * 全屏时切横屏并借 [CloudFullscreenChrome] 隐藏其余界面。
 */
class PlaybackTimelineFragment : Fragment(R.layout.fragment_playback_timeline),
    MonthCalendarDialog.Host {

    /**
     * The state flow of this view model is the only input to render; every UI change goes through
     * it.
     */
    internal val viewModel: PlaybackTimelineViewModel by viewModels { DeviceViewModels.factory }

    /**
     * The zone is read from the current state on each access, so day boundaries and calendar dates
     * follow whatever zone the state carries.
     */
    private val zone: ZoneId get() = viewModel.state.value.zone

    /**
     * The month the calendar dialog shows. When null, monthCalendarModel falls back to the
     * selected day's month and then to the first coverage day's month.
     */
    private var calendarMonth: YearMonth? = null
    /**
     * Dedupe keys (a thumbnail identity key, or the URL when there is no identity) of timeline
     * thumbnails already requested. It is cleared whenever a new markers list instance arrives and
     * when the view is destroyed.
     */
    private val askedThumbnails = mutableSetOf<String>()

    /**
     * Exists only between onViewCreated and onDestroyView, so every use is null-safe.
     */
    private var playerBinding: CloudPlaybackPlayerView? = null
    /**
     * While non-null, bindPosterThumbnail starts no new load. It stays set after a load finishes,
     * so a poster is fetched at most once per identity.
     */
    private var posterJob: Job? = null
    /**
     * The identity whose poster is currently shown. When it changes, the running job is cancelled
     * and the image is cleared.
     */
    private var posterIdentity: ThumbnailIdentity? = null

    /**
     * Hides every child of the content column except the header bar and player container while
     * fullscreen.
     */
    private var fullscreenChrome: CloudFullscreenChrome? = null
    /**
     * Normal-mode values captured in onViewCreated before any fullscreen change, so leaving
     * fullscreen can restore them after applyFullscreen has set them to zero.
     */
    private var contentPaddingHorizontal = 0
    private var contentPaddingBottom = 0

    /**
     * Compared by reference, not by contents, in renderTimeline to detect a newly delivered
     * markers list.
     */
    private var lastMarkers: List<AppEvent>? = null

    /**
     * False when there are no arguments or the flag is absent.
     */
    private val embedded: Boolean get() = arguments?.getBoolean(ARG_EMBEDDED, false) ?: false

    // 嵌入时用宿主 activity 的 FragmentManager，否则用父级的。
    private fun hostFragmentManager() = if (embedded) requireActivity().supportFragmentManager else parentFragmentManager

    /**
     * The order matters here: the layout values are captured before applyFullscreen may zero them,
     * and the state collection starts last, once all views and the player exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentPlaybackTimelineBinding.bind(view)
        // In non-fullscreen mode the container uses RESIZE_MODE_FIXED_WIDTH, so its height follows
        // from its width at 16:9.
        binding.playerContainer.setAspectRatio(16f / 9f)

        RaltebexTopAppBar.bind(binding.appBar.topAppBar, null, R.string.events_back) {
            parentFragmentManager.popBackStack()
        }
        // 嵌入时不显示返回箭头。
        if (embedded) binding.appBar.topAppBar.setNavigationIcon(null)
        // 播放来源菜单只在独立使用时显示。
        binding.appBar.topAppBar.inflateMenu(R.menu.menu_playback_face)
        // The menu is always inflated so the calendar action exists in both modes; only the source
        // item depends on embedding.
        binding.appBar.topAppBar.menu.findItem(R.id.action_playback_source).isVisible = !embedded
        (parentFragment as? EventsDevicePickerHost)?.bindPlaybackDevicePicker(binding.devicePicker.root)
        // The refresh spinner is turned off again by render on the next state emission.
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        binding.swipeRefresh.applyMaterialColors()

        binding.buttonLoadMore.setOnClickListener { viewModel.loadMoreMarkers() }
        binding.buttonShare.setOnClickListener { viewModel.createShare() }
        // The app name is filled into the disclaimer's format argument.
        binding.textFireDisclaimer.text = getString(R.string.events_fire_disclaimer, getString(R.string.app_name))
        binding.appBar.topAppBar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // If no day is selected, calendarMonth becomes null and the model falls back to
                // the first coverage day's month.
                R.id.action_playback_calendar -> {
                    // Open the calendar on the selected day's month.
                    calendarMonth = viewModel.state.value.selectedDayStart?.let { YearMonth.from(it.atZone(zone)) }
                    MonthCalendarDialog.show(childFragmentManager)
                    true
                }
                else -> false
            }
        }

        // The chips are built once per view. Their clicks only tell the view model the chosen
        // type.
        buildTypeFilters(binding)
        bindFaceTimeline(binding)

        // The same controls binding is shared by the player view and the fullscreen toggle below.
        val controls = CloudPlayerControlsBinder(binding.cloudPlayerControls, true)
        // The lock lambda reads the application's lock gate each time it is called, not once here.
        playerBinding = CloudPlaybackPlayerView(
            playerView = binding.playerView,
            controls = controls,
            poster = binding.mediaPoster.root,
            isAppLocked = { (requireActivity().application as RaltebexApplication).appLockGate.locked.value },
        )
        // Must run before the fullscreen branch below, which zeroes these margins and this
        // padding.
        contentPaddingHorizontal = (binding.playerContainer.layoutParams as ViewGroup.MarginLayoutParams).marginStart
        contentPaddingBottom = binding.contentColumn.paddingBottom
        fullscreenChrome = CloudFullscreenChrome(
            binding.contentColumn,
            setOf(R.id.header_bar, R.id.player_container),
        )
        // Only the orientation is requested here. The layout switch happens in
        // onConfigurationChanged, which calls applyFullscreen with the new orientation.
        playerBinding?.setFullscreenListener {
            requestFullscreen(!isFullscreen)
            playerBinding?.setFullscreenState(isFullscreen)
        }
        // When the view is created while already in landscape, no configuration change will
        // follow, so the fullscreen layout is applied directly.
        if (isFullscreen) applyFullscreen(binding, true)

        // The collection is cancelled when the view drops below STARTED. On each return to
        // STARTED, start() runs again before collecting resumes.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Called on every restart, not only on first creation.
                viewModel.start()
                viewModel.state.collect { state ->
                    render(binding, state)
                    // 全屏时 render 之后重新隐藏其余界面。
                    holdFullscreenAfterRender()
                }
            }
        }
    }

    /**
     * Paired with detach in onStop, so the player exists only while the fragment is visible.
     */
    override fun onStart() {
        super.onStart()
        playerBinding?.attach(requireContext())
    }

    /**
     * Detach runs before super.onStop, while the view is still intact.
     */
    override fun onStop() {
        playerBinding?.detach()
        super.onStop()
    }

    /**
     * Undoes everything fullscreen may have changed outside this fragment: the orientation lock,
     * the parent's fullscreen state and the activity chrome. The hosts are told non-fullscreen
     * even if the view was not fullscreen.
     */
    override fun onDestroyView() {
        // Detach this page's picker view from the parent host.
        view?.let { (parentFragment as? EventsDevicePickerHost)?.unbindPlaybackDevicePicker(FragmentPlaybackTimelineBinding.bind(it).devicePicker.root) }
        // 离开时放开方向锁定，并让宿主恢复非全屏界面。
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        (parentFragment as? SdPlaybackFullscreenHost)?.onPlayerFullscreenChanged(false)
        (activity as? DeviceListActivity)?.setChromeVisible(true)
        // posterJob and the thumbnail loads ran in the view lifecycle scope, which is cancelled
        // with the view, so only the references are dropped here.
        fullscreenChrome = null
        playerBinding?.detach()
        playerBinding = null
        posterJob = null
        posterIdentity = null
        askedThumbnails.clear()
        super.onDestroyView()
    }

    // 按当前屏幕方向判断是否处于全屏。
    private val isFullscreen: Boolean
        get() = PlaybackFullscreenOrientation.isFullscreen(resources.configuration.orientation)

    /**
     * A snapshot of the latest state, used by callbacks that run outside render.
     */
    private fun state(): PlaybackTimelineUiState = viewModel.state.value

    /**
     * Returns null when there is no coverage. firstDay is used as "today" and lastDay..firstDay as
     * the range, so the range is non-empty only if coverage runs newest first: coverage [day 5,
     * day 1] gives the range 1..5 with today = day 5.
     */
    override fun monthCalendarModel(): MonthCalendar.Model? {
        val coverage = viewModel.coverageDayStarts()
        val firstDay = coverage.firstOrNull()?.atZone(zone)?.toLocalDate() ?: return null
        val lastDay = coverage.lastOrNull()?.atZone(zone)?.toLocalDate() ?: firstDay
        val selected = state().selectedDayStart?.atZone(zone)?.toLocalDate()
        return MonthCalendar.Model(
            today = firstDay,
            selectedDay = selected,
            selectableDays = lastDay..firstDay,
            month = calendarMonth
                ?: selected?.let { YearMonth.from(it) }
                ?: YearMonth.from(firstDay),
            hasRecording = { day -> viewModel.hasRecording(day.atStartOfDay(zone).toInstant()) },
        )
    }

    /**
     * The chosen local date becomes the instant of its local midnight in the state's zone.
     */
    override fun onMonthCalendarSelect(day: LocalDate) {
        viewModel.selectDay(day.atStartOfDay(zone).toInstant())
    }

    /**
     * Does nothing when there is no coverage. Otherwise it shifts from the month currently shown:
     * March with months = -1 gives February. The open dialog is then asked to redraw.
     */
    override fun onMonthCalendarShiftMonth(months: Long) {
        // 在日历当前显示的月份（[monthCalendarModel] 读 [calendarMonth]）上前后翻。
        val current = monthCalendarModel()?.month ?: return
        calendarMonth = current.plusMonths(months)
        MonthCalendarDialog.refresh(childFragmentManager)
    }

    /**
     * Must be called with the new orientation's value. Setting the views, margins, sizes and
     * resize mode, then telling the parent and the activity, keeps every layer in agreement.
     */
    private fun applyFullscreen(binding: FragmentPlaybackTimelineBinding, fullscreen: Boolean) {
        playerBinding?.setFullscreenState(fullscreen)
        binding.appBar.root.isGone = fullscreen
        fullscreenChrome?.apply(fullscreen)
        // Restores the padding captured in onViewCreated.
        binding.contentColumn.updatePadding(bottom = if (fullscreen) 0 else contentPaddingBottom)
        binding.playerContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            marginStart = if (fullscreen) 0 else contentPaddingHorizontal
            marginEnd = if (fullscreen) 0 else contentPaddingHorizontal
        }
        // Fullscreen stretches both the column and the container to fill the screen; normal mode
        // lets them wrap the 16:9 content.
        for (v in listOf(binding.contentColumn, binding.playerContainer)) {
            v.updateLayoutParams { height = if (fullscreen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT }
        }
        // FILL stretches the video to the full-screen container, while FIXED_WIDTH keeps the 16:9
        // height derived from the width.
        binding.playerContainer.setResizeMode(if (fullscreen) AspectRatioFrameLayout.RESIZE_MODE_FILL else AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH)
        for (v in listOf(binding.playerView, binding.cloudPlayerControls.root)) {
            v.updateLayoutParams { height = ViewGroup.LayoutParams.MATCH_PARENT }
        }
        // Pull-to-refresh is disabled while fullscreen.
        binding.swipeRefresh.isEnabled = !fullscreen
        (parentFragment as? SdPlaybackFullscreenHost)?.onPlayerFullscreenChanged(fullscreen)
        (activity as? DeviceListActivity)?.setChromeVisible(!fullscreen)
        // When leaving fullscreen, render runs again so views that the chrome hid get their
        // state-driven visibility back.
        if (!fullscreen) render(binding, viewModel.state.value)
    }

    /**
     * Only the orientation is requested; everything else waits for onConfigurationChanged.
     */
    private fun requestFullscreen(enter: Boolean) {
        requireActivity().requestedOrientation = PlaybackFullscreenOrientation.requestedOrientation(enter)
    }

    /**
     * 每次 render 之后：全屏时重新压一次 [CloudFullscreenChrome]，把 render 可能改回来的界面再隐藏。
     */
    internal fun holdFullscreenAfterRender() {
        // In normal mode this does nothing, so render's own visibility choices stand.
        if (isFullscreen) fullscreenChrome?.apply(true)
    }

    /**
     * Fullscreen is decided from the new orientation alone, not from how the change was triggered.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Skipped when the view is gone, because there are no views to adjust.
        view?.let {
            val binding = FragmentPlaybackTimelineBinding.bind(it)
            applyFullscreen(binding, PlaybackFullscreenOrientation.isFullscreen(newConfig.orientation))
        }
    }

    /**
     * "All" is added first with a null type and is initially checked. Types whose filter label is
     * None get no chip.
     */
    private fun buildTypeFilters(binding: FragmentPlaybackTimelineBinding) {
        addFilterChip(binding, getString(R.string.events_filter_all), null, checked = true)
        for (type in EventsContract.EVENT_TYPES_FOR_FILTER_CHIPS) {
            val filterLabel = EventTypeLabel.filterLabel(type).takeIf { it != EventLabel.None } ?: continue
            addFilterChip(binding, EventTypeLabel.text(requireContext(), filterLabel), type, checked = false)
        }
    }

    private fun addFilterChip(
        binding: FragmentPlaybackTimelineBinding,
        label: String,
        type: String?,
        checked: Boolean,
    ) {
        // Inflated with attachToRoot = false so the layout params come from the chip group, then
        // added explicitly.
        val chip = layoutInflater.inflate(R.layout.item_event_filter_chip, binding.typeFilters, false) as Chip
        chip.text = label
        chip.isChecked = checked
        // A null type means no type filter.
        chip.setOnClickListener { viewModel.selectEventType(type) }
        binding.typeFilters.addView(chip)
    }

    /**
     * Runs on every state emission, so each view is set fully from the state and no earlier call
     * is assumed.
     */
    internal fun render(binding: FragmentPlaybackTimelineBinding, state: PlaybackTimelineUiState) {
        // Stops the pull-to-refresh spinner on any emission, including one that does not come from
        // a refresh.
        binding.swipeRefresh.isRefreshing = false
        // The bar is shown if any one of the five loads is still running.
        binding.progress.isVisible = state.sequenceLoading || state.timelineLoading ||
            state.coverageLoading || state.markersLoading || state.cloudVideo.loading

        renderPlayer(binding, state)
        renderShare(binding, state)
        renderTimeline(binding, state)
        // Keeps an open calendar dialog in step with the new coverage and selection.
        MonthCalendarDialog.refresh(childFragmentManager)

        binding.textEntitlement.isVisible = state.entitlementIsNone
        if (state.entitlementIsNone) {
            binding.textEntitlement.text = getString(R.string.plan_entitlement_required, getString(R.string.app_name))
        }

        // Both the message and its action line share this one condition.
        val empty = viewModel.selectedDayHasNoCloudRecording()
        binding.textNoRecording.isVisible = empty
        binding.textNoRecordingAction.isVisible = empty

        DevicesErrorText.render(binding.textTimelineError, state.timelineErrorFailure)
        DevicesErrorText.render(binding.textMarkersError, state.markersErrorFailure)

        // Share hand-off: once the file is ready, open the share chooser here and tell the
        // ViewModel it has been sent.
        state.shareFile?.let {
            // The view model is told right away so the same file is not offered to the chooser
            // again on the next emission.
            EventClipShare.share(requireContext(), it)
            viewModel.shareSentToChooser()
        }
        // Yields null when there is nothing to report; otherwise the message, a reject haptic and
        // an acknowledgement are sent once.
        EventClipFailureText.format(requireContext(), state.shareFailure)?.let {
            ActionFeedback.show(binding.root, it)
            ActionHaptics.reject(binding.root)
            viewModel.shareFailureShown()
        }

        // The load-more button is shown only while the view model holds a cursor for a further
        // page.
        binding.buttonLoadMore.isVisible = state.markersNextCursor != null
    }

    private fun renderShare(binding: FragmentPlaybackTimelineBinding, state: PlaybackTimelineUiState) {
        // The share row is shown only when there is something to share.
        binding.shareRow.isVisible = state.shareTarget != null
        // While a share is in flight, the button is disabled and the progress text is shown.
        binding.buttonShare.isEnabled = !state.shareInFlight
        binding.progressShare.isVisible = state.shareInFlight
        binding.textShareProgress.isVisible = state.shareInFlight
        if (state.shareInFlight) {
            binding.textShareProgress.text = EventDownloadProgressText.text(requireContext(), state.shareProgress)
        }
    }

    /**
     * The placeholder and the player view are always opposite in visibility.
     */
    private fun renderPlayer(binding: FragmentPlaybackTimelineBinding, state: PlaybackTimelineUiState) {
        val showPoster = state.showsPlayerPlaceholder
        binding.playerPlaceholder.isVisible = showPoster
        binding.playerView.isVisible = !showPoster

        // HLS sources and progressive sources go through different player entry points; both
        // receive the rotation.
        if (state.cloudVideo.isHls) {
            playerBinding?.render(state.cloudVideo.url, state.playback.rotationDegrees)
        } else {
            playerBinding?.renderProgressive(state.cloudVideo.url, state.playback.rotationDegrees)
        }
        // The same seek request can arrive on several emissions, so its nonce is passed along with
        // the offset.
        state.seekRequest?.let { seek ->
            playerBinding?.applySeek(seek.nonce, seek.offsetSeconds)
        }
        DevicesErrorText.render(binding.textCloudVideoError, state.cloudVideoErrorFailure)
        bindPosterThumbnail(binding, state)
    }

    /**
     * A poster is tied to the playing event's cache identity. A changed identity cancels and
     * clears the old poster first, even when the new event has no thumbnail URL.
     */
    private fun bindPosterThumbnail(binding: FragmentPlaybackTimelineBinding, state: PlaybackTimelineUiState) {
        val event = state.playingEvent
        val identity = DeviceThumbnailLoader.cacheIdentity(event?.deviceId, event?.eventId)
        if (identity != posterIdentity) {
            posterJob?.cancel()
            posterJob = null
            posterIdentity = identity
            binding.mediaPoster.imagePosterThumbnail.setImageDrawable(null)
        }
        val thumbnailUrl = event?.thumbnailUrl
        // No URL means only the cleared image remains.
        if (thumbnailUrl.isNullOrEmpty()) return
        if (posterJob != null) return

        // The request size is the screen width by the player's dimension height.
        val width = resources.displayMetrics.widthPixels
        val height = resources.getDimensionPixelSize(R.dimen.cloud_playback_player_height)
        val imageClient = (requireActivity().application as RaltebexApplication).devicesContainer.imageClient
        val loader = DeviceThumbnailLoader(client = imageClient)
        // A null bitmap leaves the poster empty, and there is no retry until the identity changes.
        posterJob = viewLifecycleOwner.lifecycleScope.launch {
            loader.load(thumbnailUrl, identity, width, height)?.let { bitmap ->
                binding.mediaPoster.imagePosterThumbnail.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Connects the timeline's callbacks: thumbnail lookup and loading, scrubbing, seek commits and
     * marker selection.
     */
    private fun bindFaceTimeline(binding: FragmentPlaybackTimelineBinding) {
        // 缩略图高取 playback_face_body，宽按 16:9 推；先查 [DeviceThumbnailLoader] 的缓存。
        val bodyPx = resources.getDimensionPixelSize(R.dimen.playback_face_body)
        // Integer math: a body of 54 px gives 54 * 16 / 9 = 96 px wide.
        val thumbW = bodyPx * 16 / 9
        binding.timelineFace.setThumbnailProvider { marker ->
            DeviceThumbnailLoader.cached(marker.thumbnailIdentity, thumbW, bodyPx)
        }
        // 可见 marker 的缩略图未缓存时，按 identity（没有则按 URL）去重后加载，拿到 bitmap 后重画时间线。
        // [askedThumbnails] 在 [renderTimeline] 里 marker 列表变化时清空。
        binding.timelineFace.setOnThumbnailsVisible { markers ->
            val imageClient = (requireActivity().application as RaltebexApplication).devicesContainer.imageClient
            // One loader is built per visibility callback and shared by that batch.
            val loader = DeviceThumbnailLoader(client = imageClient)
            markers.forEach { marker ->
                val url = marker.thumbnailUrl ?: return@forEach
                // Uses the same identity as the poster, so a thumbnail cached for one can serve
                // the other.
                val identity = marker.thumbnailIdentity
                // An already cached thumbnail needs no load; the provider above will draw it.
                if (DeviceThumbnailLoader.cached(identity, thumbW, bodyPx) != null) return@forEach
                // Markers without an identity are deduplicated by URL.
                val dedupeKey = identity?.key ?: url
                // add returns false for a key already present, so a thumbnail is requested only
                // once until the set is cleared.
                if (!askedThumbnails.add(dedupeKey)) return@forEach
                // When a load finishes, the timeline is redrawn so the provider can pick up the
                // newly cached bitmap.
                viewLifecycleOwner.lifecycleScope.launch {
                    val bitmap = loader.load(url, identity, thumbW, bodyPx)
                    // The view check skips the redraw once the view has been destroyed.
                    if (bitmap != null && view != null) binding.timelineFace.invalidate()
                }
            }
        }
        binding.timelineFace.setOnScrub { instant ->
            viewModel.scrub(instant)
        }
        binding.timelineFace.setOnSeekCommit { instant ->
            viewModel.seek(instant)
        }
        // Only the first selected marker is used.
        binding.timelineFace.setOnSelectMarkers { selected ->
            val best = selected.firstOrNull() ?: return@setOnSelectMarkers
            // Markers whose event id was null got the id "" and match no event here, so tapping
            // them does nothing.
            val event = state().markers.firstOrNull { event -> event.eventId == best.id } ?: return@setOnSelectMarkers
            viewModel.openEvent(event)
        }
    }

    /**
     * A new markers instance resets the thumbnail dedupe, even if its contents are the same.
     */
    private fun renderTimeline(binding: FragmentPlaybackTimelineBinding, state: PlaybackTimelineUiState) {
        if (state.markers !== lastMarkers) {
            lastMarkers = state.markers
            askedThumbnails.clear()
        }
        val boundsStart = state.selectedDayStart
        // The end is the next local midnight, so across a daylight-saving change the day spans 23
        // or 25 hours instead of 24.
        val boundsEnd = state.selectedDayStart?.atZone(state.zone)?.toLocalDate()?.plusDays(1)
            ?.atStartOfDay(state.zone)?.toInstant()
        // Empty when no day is selected.
        val coverage = state.selectedDayStart
            ?.let { EventTimelineGeometry.coverageSpans(state.ranges, it) }
            .orEmpty()
        // 选中日的事件转成时间线 marker；缩略图 identity 与海报用同一个缓存键。
        val markers = state.selectedDayStart?.let { dayStart ->
            EventTimelineGeometry.eventSpans(state.markers, dayStart).map { span ->
                val eventId = span.event.eventId ?: ""
                // Offsets are seconds from the selected day's start, as computed by eventSpans.
                EventTimelineGeometry.TimelineMarker(
                    id = eventId,
                    offsetSeconds = span.startSeconds,
                    typeKey = span.event.eventType,
                    contentDescription = EventTypeLabel.title(requireContext(), span.event),
                    thumbnailUrl = span.event.thumbnailUrl,
                    thumbnailIdentity = DeviceThumbnailLoader.cacheIdentity(span.event.deviceId, span.event.eventId),
                )
            }
        }.orEmpty()
        // The raw events and ranges are passed along with the prepared coverage and markers.
        binding.timelineFace.submit(
            dayStart = boundsStart,
            dayEnd = boundsEnd,
            zone = state.zone,
            coverage = coverage,
            markers = markers,
            events = state.markers,
            ranges = state.ranges,
        )
        // 播放指针：已加载窗口的起点加上 seek 偏移。
        val playhead = state.playbackWindow?.start?.plusMillis(
            ((state.seekRequest?.offsetSeconds ?: 0.0) * 1000).toLong(),
        )
        // With a window starting at 10:00:00 and a seek offset of 12.5 s, the playhead is
        // 10:00:12.500. Without a seek request it sits at the window start, and it is null when
        // there is no window.
        binding.timelineFace.submitPlayback(
            playhead = playhead,
            activeEventId = state.playingEventIdentity,
            isPlaying = !state.showsPlayerPlaceholder,
        )
    }

    /**
     * Argument keys and the factory that sets them.
     */
    companion object {
        const val ARG_DEVICE_ID = "device_id"

        /** 嵌在父 fragment 分页里：不显示返回箭头和播放来源菜单。 */
        const val ARG_EMBEDDED = "embedded"

        /**
         * Both flags are always written, so embedded reads the given value and not its default.
         */
        fun newInstance(deviceId: String, embedded: Boolean = false): PlaybackTimelineFragment =
            PlaybackTimelineFragment().apply {
                arguments = bundleOf(ARG_DEVICE_ID to deviceId, ARG_EMBEDDED to embedded)
            }
    }
}

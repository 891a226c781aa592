/*
 * Shows one event and keeps the page in step with EventDetailViewModel and
 * EventShareLinkViewModel, whose flows are collected while STARTED and passed to render and
 * renderShareLink. The cloud player is created with the view, attached in onStart and detached in
 * onStop and onDestroyView; its fullscreen switch only changes the requested orientation, and the
 * resulting configuration change reaches applyFullscreen. One-shot results in the state, such as a
 * share file, a link to send, a feedback message or a hidden event, are acted on during a render
 * and then reported back, so later renders do not repeat them. A submitted phrase, typed or tapped
 * in the AI report, opens smart search on the back stack.
 */
package com.raltebex.app.ui.events

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.search.SearchView
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.events.AndroidEventClipLibraryDownloads
import com.raltebex.app.data.events.EventShareTarget
import com.raltebex.app.databinding.FragmentEventDetailBinding
import com.raltebex.app.ui.ai.SearchPhraseSpans
import com.raltebex.app.ui.ai.SmartSearchFragment
import com.raltebex.app.ui.common.ActionFeedback
import com.raltebex.app.ui.common.IsoTimeText
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.applyMaterialColors
import com.raltebex.app.ui.devices.DeviceListActivity
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import com.raltebex.app.ui.devices.DevicesErrorText
import com.raltebex.app.ui.playback.CloudFullscreenChrome
import com.raltebex.app.ui.playback.CloudPlaybackPlayerView
import com.raltebex.app.ui.playback.CloudPlayerControlsBinder
import com.raltebex.app.ui.playback.PlaybackFullscreenOrientation
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * One event: its cloud video, summary and AI report, false-alarm feedback, hiding, sharing (file or link)
 * and saving the clip, and the phrase search into smart search.
 */
class EventDetailFragment : Fragment(R.layout.fragment_event_detail) {
    /**
     * Both view models are scoped to this fragment; render and renderShareLink each read the
     * other's current value to drive the shared share spinner.
     */
    internal val viewModel: EventDetailViewModel by viewModels { EventViewModels.detailFactory }
    internal val shareLinkViewModel: EventShareLinkViewModel by viewModels { EventViewModels.shareLinkFactory }

    private var player: CloudPlaybackPlayerView? = null
    private var fullscreenChrome: CloudFullscreenChrome? = null
    /**
     * posterJob and posterEventId together keep the poster load to one per event id.
     */
    private var posterJob: Job? = null
    private var posterEventId: String? = null
    /**
     * The player container's height from the layout, put back when fullscreen ends.
     */
    private var playerHeight = 0
    /**
     * Set once the hidden event has popped the page, so the pop happens only once.
     */
    private var closing = false
    /**
     * True only after a second playback failure; render then shows the unavailable text.
     */
    private var playbackFailed = false

    /**
     * Reached through the activity, so valid only while attached.
     */
    private val app get() = requireActivity().application as RaltebexApplication

    /**
     * Worked out from the current orientation on every read.
     */
    private val isFullscreen: Boolean
        get() = PlaybackFullscreenOrientation.isFullscreen(resources.configuration.orientation)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentEventDetailBinding.bind(view)
        val thumbnailLoader = DeviceThumbnailLoader(app.devicesContainer.imageClient)
        // Bound with this view's context each time the view is created.
        viewModel.bindLibraryDownloads(AndroidEventClipLibraryDownloads(requireContext()))
        RaltebexTopAppBar.bind(binding.appBar.topAppBar, null, R.string.events_back) {
            parentFragmentManager.popBackStack()
        }
        // The item is added on every view creation; returning true consumes the click.
        binding.appBar.topAppBar.menu.add(R.string.event_detail_false_alarm).setOnMenuItemClickListener {
            viewModel.submitFalseAlarm()
            true
        }
        binding.swipeRefresh.applyMaterialColors()
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }

        // The player reads the app lock gate's current value through isAppLocked whenever it asks.
        player = CloudPlaybackPlayerView(
            binding.playerView,
            CloudPlayerControlsBinder(binding.cloudPlayerControls),
            binding.mediaPoster.root,
            isAppLocked = { app.appLockGate.locked.value },
        ).apply {
            // Only the orientation is requested here; the layout follows when the configuration
            // change arrives.
            setFullscreenListener { requireActivity().requestedOrientation = PlaybackFullscreenOrientation.requestedOrientation(it) }
        }
        // Read from the layout before any fullscreen change, so it holds the normal height.
        playerHeight = binding.playerContainer.layoutParams.height
        fullscreenChrome = CloudFullscreenChrome(binding.contentColumn, setOf(R.id.player_container))
        // A view created in fullscreen orientation starts with the fullscreen layout.
        if (isFullscreen) applyFullscreen(binding, true)

        binding.actionShare.setText(R.string.share_action_share)
        binding.actionDownload.setText(R.string.event_action_download)
        binding.actionDelete.setText(R.string.event_action_delete)
        // The link option depends on the device role passing canCreateLink; a link is then created
        // for the number of days picked.
        binding.actionShare.setOnClickListener {
            EventShareLink.showMethodChooser(
                requireContext(),
                EventShareLink.canCreateLink(viewModel.state.value.deviceRole),
                onFile = viewModel::createShare,
                onLink = { EventShareLink.showExpiryChooser(requireContext()) { days -> shareLinkViewModel.create(target(), days) } },
            )
        }
        binding.actionDownload.setOnClickListener { viewModel.downloadClip() }
        // Hiding asks for confirmation first; cancel closes the dialog and does nothing else.
        binding.actionDelete.setOnClickListener {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.event_delete_confirm_title)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.event_action_delete) { _, _ -> viewModel.hideEvent() }
                .show()
        }
        binding.buttonActiveShareRevoke.setText(R.string.share_action_revoke)
        binding.buttonActiveShareRevoke.setOnClickListener {
            EventShareLink.showRevokeConfirm(requireContext()) { shareLinkViewModel.revoke(target()) }
        }

        // The smart-search bar opens the search view; a submitted query goes to smart search.
        binding.aiSmartSearchBar.setHint(R.string.ai_smart_search_title)
        binding.aiSmartSearchView.setupWithSearchBar(binding.aiSmartSearchBar)
        binding.aiSmartSearchView.editText.addTextChangedListener(AiSearchTextWatcher(binding.aiSmartSearchBar))
        // Blank input is ignored but still consumed; a non-blank query is trimmed, the search view
        // hidden and smart search opened.
        binding.aiSmartSearchView.editText.setOnEditorActionListener { v, _, _ ->
            v.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let {
                binding.aiSmartSearchView.hide()
                openPhraseSearch(it)
            }
            true
        }
        // Tied to the view lifecycle and enabled only while the search view is shown or showing,
        // so back collapses the search before it can leave the page.
        val collapseSearch = CollapseAiSearchOnBackCallback(binding.aiSmartSearchView)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, collapseSearch)
        binding.aiSmartSearchView.addTransitionListener { _, _, state ->
            collapseSearch.isEnabled = state == SearchView.TransitionState.SHOWN || state == SearchView.TransitionState.SHOWING
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The share-link observer runs as a child, while observeEventDetail runs in this
                // coroutine itself.
                launch { observeShareLink(this@EventDetailFragment, binding) }
                observeEventDetail(this@EventDetailFragment, binding, thumbnailLoader)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Attached on every start and detached on every stop, so the player is held only while the
        // page is visible.
        player?.attach(requireContext())
        // A failed stream is fetched once more; a second failure is shown.
        player?.setPlaybackErrorListener {
            // Read before the reload: on the first failure retriedAfterPlaybackFailure is false
            // and a reload follows; on the second it is true and the error shows.
            playbackFailed = viewModel.state.value.cloudVideo.retriedAfterPlaybackFailure
            viewModel.reloadCloudVideoAfterPlaybackFailure()
            // Rendered at once with no loader, so no poster load starts from here.
            view?.let { render(FragmentEventDetailBinding.bind(it), null, viewModel.state.value) }
        }
    }

    override fun onStop() {
        player?.detach()
        super.onStop()
    }

    override fun onDestroyView() {
        // Frees the orientation and shows the activity chrome again, in case the page was left in
        // fullscreen.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        (activity as? DeviceListActivity)?.setChromeVisible(true)
        player?.detach()
        // Clearing the player and poster fields means a new view starts over, including a new
        // poster load since posterEventId is null.
        player = null
        fullscreenChrome = null
        posterJob = null
        posterEventId = null
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only while a view exists; the new orientation decides fullscreen.
        view?.let { applyFullscreen(FragmentEventDetailBinding.bind(it), PlaybackFullscreenOrientation.isFullscreen(newConfig.orientation)) }
    }

    /**
     * Built from the view model's ids for each link create or revoke.
     */
    private fun target() = EventShareTarget(eventId = viewModel.eventId, deviceId = viewModel.deviceId)

    private fun applyFullscreen(binding: FragmentEventDetailBinding, fullscreen: Boolean) {
        player?.setFullscreenState(fullscreen)
        binding.appBar.root.isGone = fullscreen
        binding.dockedToolbar.isGone = fullscreen
        fullscreenChrome?.apply(fullscreen)
        // Fullscreen fills the parent; otherwise the saved layout height is put back.
        binding.playerContainer.updateLayoutParams {
            height = if (fullscreen) ViewGroup.LayoutParams.MATCH_PARENT else playerHeight
        }
        binding.swipeRefresh.isEnabled = !fullscreen
        (activity as? DeviceListActivity)?.setChromeVisible(!fullscreen)
        // Leaving fullscreen renders again, so views it hid regain their state-driven visibility.
        if (!fullscreen) render(binding, null, viewModel.state.value)
    }

    /** After every render: in fullscreen, hide again what the render may have shown. */
    internal fun holdFullscreenAfterRender() {
        // render sets visibility on views that fullscreen hides, so the chrome is applied again
        // afterwards.
        if (isFullscreen) fullscreenChrome?.apply(true)
    }

    internal fun render(binding: FragmentEventDetailBinding, thumbLoader: DeviceThumbnailLoader?, state: EventDetailUiState) {
        val context = requireContext()
        val event = state.event
        // The centre spinner covers only the first load; later reloads show through swipe refresh.
        binding.progress.isVisible = state.loading && !state.loaded
        if (!state.loading) binding.swipeRefresh.isRefreshing = false
        binding.appBar.topAppBar.title = state.toolbarTitle
        binding.appBar.topAppBar.subtitle = event?.let {
            val zone = state.displayZoneId(viewModel.deviceId)
            metaLine(
                context,
                EventTypeLabel.title(context, it),
                it.startTime?.let { start -> absoluteTimeText(context, start, zone) },
                EventDurationText.text(it.metadata?.durationSec),
            )
        }
        DevicesErrorText.render(binding.textError, state.error)
        DevicesErrorText.render(binding.textReadError, state.markReadError)

        // Poster: the event thumbnail, loaded once per event.
        val thumbnailUrl = event?.thumbnailUrl
        // Loads only with a loader, a non-empty URL and an event id other than the last one
        // loaded; renders from the error listener and from leaving fullscreen pass no loader and
        // skip this.
        if (thumbLoader != null && event?.eventId != posterEventId && !thumbnailUrl.isNullOrEmpty()) {
            posterEventId = event?.eventId
            // Cancels the previous event's poster load before starting the next one.
            posterJob?.cancel()
            posterJob = viewLifecycleOwner.lifecycleScope.launch {
                val width = resources.displayMetrics.widthPixels
                // Asks for screen width with a 16:9 height, e.g. 1080 px wide asks for 1080 × 607
                // after integer division.
                bindMediaThumbnail(thumbLoader, thumbnailUrl, state, width, width * 9 / 16, binding.imageEventMedia, binding)
            }
        }

        // Cloud video: HLS playlists through the HLS source, files progressively.
        val video = state.cloudVideo
        val url = video.url
        // The player is given the URL on every render, null included, with the playback rotation.
        if (video.isHls) player?.render(url, state.playback.rotationDegrees) else player?.renderProgressive(url, state.playback.rotationDegrees)
        binding.imageEventMedia.isVisible = url == null
        val overlay = state.playerVideoStateOverlay
        binding.textCloudVideoState.isVisible = overlay != null
        overlay?.let { binding.textCloudVideoState.setText(it.stringRes) }
        binding.textCloudVideoHint.isVisible = state.showsVideoProcessingHint
        if (state.showsVideoProcessingHint) binding.textCloudVideoHint.setText(R.string.event_detail_video_processing_hint)
        DevicesErrorText.render(binding.textCloudVideoError, video.errorFailure)
        // The overlay shows only with no URL and something to tell: a state text, the processing
        // hint or an error.
        binding.overlayCloudVideoState.isVisible = url == null &&
            (overlay != null || state.showsVideoProcessingHint || video.errorFailure != null)
        // The playback error stays hidden while the video reloads.
        binding.textPlaybackError.isVisible = playbackFailed && !video.loading
        if (playbackFailed) binding.textPlaybackError.setText(R.string.event_detail_video_unavailable)

        // Summary and the AI card (shown only where the camera's plan grants it).
        val report = state.aiReport?.report
        val summary = EventAiCardText.eventSummary(event?.summary, report?.summaryText)
        binding.textEventSummary.text = summary.orEmpty()
        binding.textEventSummary.isVisible = summary != null
        val ai = state.aiEntry
        // The locked note shows only once an event is loaded and its AI entry is off.
        binding.textAiLockedNote.isVisible = event != null && !ai.isEnabled
        ai.noteRes?.let { binding.textAiLockedNote.setText(it) }
        // The card shows when AI is enabled and there is something to show: loading, a report, an
        // error or an unavailability reason.
        binding.containerAiReportCard.isVisible = ai.isEnabled && (state.aiLoading || report != null || state.aiError != null || state.aiReportUnavailability != null)
        val reportText = report?.summaryText
        binding.textAiReportSummary.isVisible = !reportText.isNullOrEmpty()
        if (!reportText.isNullOrEmpty()) {
            // Phrases in the report become spans that open phrase search through this fragment.
            SearchPhraseSpans.bind(binding.textAiReportSummary, reportText, report.searchPhrases, OpenPhraseSearchFunction(this))
        }
        val tip = ai.isEnabled && EventAiCardText.showsPhraseSearchTip(reportText, report?.searchPhrases)
        binding.textAiPhraseSearchTip.isVisible = tip
        if (tip) binding.textAiPhraseSearchTip.setText(R.string.ai_smart_search_hint)
        val unavailable = state.aiReportUnavailability
        binding.textAiReportUnavailable.isVisible = unavailable != null
        unavailable?.let { binding.textAiReportUnavailable.setText(it.stringRes) }
        DevicesErrorText.render(binding.textAiReportError, state.aiError)
        binding.textAiReportDisclaimer.isGone = true
        binding.aiSmartSearchBar.isVisible = state.accountSmartSearchEntry?.isEnabled == true
        val fire = EventTypeLabel.requiresFireDisclaimer(listOf(event?.eventType))
        binding.textFireDisclaimer.isVisible = fire
        if (fire) binding.textFireDisclaimer.text = getString(R.string.events_fire_disclaimer, getString(R.string.app_name))

        // Active share links of this event.
        val activeShare = event?.activeShare?.takeIf { (it.activeCount ?: 0) > 0 }
        binding.groupActiveShare.isVisible = activeShare != null && EventShareLink.canCreateLink(state.deviceRole)
        // Shows the latest expiry when known, otherwise a plural count of active links, with a
        // null count as zero.
        binding.textActiveShare.text = activeShare?.let { share ->
            share.latestExpiresAt?.let { getString(R.string.shared_videos_row_expires, absoluteTimeText(context, it, state.displayZoneId(viewModel.deviceId))) }
                ?: resources.getQuantityString(R.plurals.shared_videos_row_count, share.activeCount ?: 0, share.activeCount ?: 0)
        }

        // Actions and their progress.
        binding.slotDelete.isVisible = state.canDelete
        // Each action needs a loaded event and is disabled while its own request is in flight.
        binding.actionDelete.isEnabled = event != null && !state.hideInFlight
        binding.actionDownload.isEnabled = event != null && !state.clipInFlight
        binding.actionShare.isEnabled = event != null && !state.shareInFlight
        binding.progressDownloadClip.isVisible = state.clipInFlight
        binding.textDownloadClipProgress.isVisible = state.clipInFlight
        if (state.clipInFlight) {
            EventDownloadProgressBar.bindDetail(binding.progressDownloadClip, state.clipProgressPercent)
            binding.textDownloadClipProgress.text = EventDownloadProgressText.text(context, state.clipProgressPercent)
        }
        // File sharing and link requests share this spinner; renderShareLink sets it the same way
        // from the link side.
        binding.progressShare.isVisible = state.shareInFlight || shareLinkViewModel.state.value.inFlight
        binding.textShareProgress.isVisible = state.shareInFlight
        if (state.shareInFlight) binding.textShareProgress.text = EventDownloadProgressText.text(context, state.shareProgressPercent)

        // A prepared file goes to the chooser once, then is reported so later renders don't share
        // it again.
        state.shareFile?.let {
            EventClipShare.share(context, it)
            viewModel.shareSentToChooser()
        }
        // One message per render, in this order: recorded feedback, a clip notice, then the first
        // failure among feedback, hide, clip and share.
        val feedback = when {
            state.feedbackSubmitted -> getString(R.string.event_feedback_recorded)
            state.clipNotice != null -> state.clipNotice.text(context)
            else -> listOf(state.feedbackError, state.hideError, state.clipError, state.shareError)
                .firstNotNullOfOrNull { failure -> failure?.let { EventClipFailureText.format(context, it) } }
        }
        if (feedback != null) {
            ActionFeedback.show(binding.root, feedback, binding.dockedToolbar)
            // Reported after showing, so the same message is not shown again.
            viewModel.actionFeedbackShown()
        }
        // Once: a later render before the pop runs would pop the list beneath this page too.
        if (state.hiddenDeleted && !closing) {
            closing = true
            parentFragmentManager.popBackStack()
        }
    }

    internal fun renderShareLink(binding: FragmentEventDetailBinding, state: EventShareLinkUiState) {
        binding.progressShare.isVisible = state.inFlight || viewModel.state.value.shareInFlight
        // A created link opens the chooser once, then is reported as sent.
        state.linkToSend?.let {
            startActivity(EventShareLink.chooserIntent(it.shareUrl))
            shareLinkViewModel.linkSentToChooser()
        }
        // A failure message wins over a revoke receipt; with neither, nothing is shown.
        val receipt = DevicesErrorText.format(requireContext(), state.failure)
            ?: EventShareLink.revokedReceipt(requireContext(), state.revokedCount)
        if (receipt != null) {
            ActionFeedback.show(binding.root, receipt, binding.dockedToolbar)
            shareLinkViewModel.resultShown()
        }
        // A created or revoked link changes the event's active share: reload it.
        if (state.changedTarget != null) {
            // The change is consumed before the refresh, so it leads to one reload only.
            shareLinkViewModel.changeConsumed()
            viewModel.refresh()
        }
    }

    internal fun openPhraseSearch(phrase: String) {
        // Replaces the device list container with smart search on the back stack, so back returns
        // to this event.
        parentFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.device_list_container, SmartSearchFragment.newInstanceForQuery(phrase))
            .addToBackStack(null)
            .commit()
    }

    companion object {
        /**
         * The ids are stored in the arguments under event_id and device_id.
         */
        fun newInstance(eventId: String, deviceId: String): EventDetailFragment = EventDetailFragment().apply {
            arguments = bundleOf("event_id" to eventId, "device_id" to deviceId)
        }

        /** [instant] (ISO) as date and time with the year in [zone] (IANA id; null = the phone's zone). */
        fun absoluteTimeText(context: Context, instant: String, zone: String?): String =
            IsoTimeText.text(context, instant, timeZone = zone, includeYear = true)?.toString() ?: instant

        /** "[deviceName] · [createdAt] · [extra]", leaving out the empty parts. */
        @Suppress("UNUSED_PARAMETER")
        fun metaLine(context: Context, deviceName: String, createdAt: String?, extra: String?): String =
            listOf(deviceName, createdAt, extra).filterNot { it.isNullOrEmpty() }
                .joinToString(" · ")
    }
}

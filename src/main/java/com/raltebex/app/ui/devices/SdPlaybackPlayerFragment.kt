/*
 * Shows one SD card clip, either as a remote playback session or as a download pane, and the
 * choice is fixed by the fragment arguments. On the playback path, onViewCreated wires the
 * controls and gives the view model a connection factory. It then starts the session and feeds
 * every state emission into render, which drives overlays, buttons, slider and countdown. On the
 * download path, the pane is inflated into the video frame, collectors are launched through
 * DownloadBindingLauncher, and renderDownloadPane turns download state into pane text and actions.
 * onStop/onStart pause and resume the session or the download polling. Fullscreen is driven by
 * requested orientation, and applyFullscreen reshapes the layout from the current configuration.
 */
package com.raltebex.app.ui.devices

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.PopupMenu
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.ui.TimeBar
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.data.devices.SdClip
import com.raltebex.app.data.devices.SdClipDownloadContract
import com.raltebex.app.data.devices.SdClipDownloadStreamChoice
import com.raltebex.app.data.devices.SdClipDownloadTarget
import com.raltebex.app.data.devices.SdClipStreamSizes
import com.raltebex.app.data.devices.SdPlaybackCommand
import com.raltebex.app.databinding.FragmentSdPlaybackPlayerBinding
import com.raltebex.app.databinding.ViewSdClipDownloadPaneBinding
import com.raltebex.app.liveview.LiveViewConnection
import com.raltebex.app.liveview.LiveViewKvsConnection
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.events.EventDetailFragment
import com.raltebex.app.ui.playback.PlaybackFullscreenOrientation
import com.raltebex.app.ui.playback.PlayerControlsAutoHide
import com.raltebex.app.ui.playback.PlayerDoubleTapSeek
import com.raltebex.app.ui.playback.PlayerSurfaceGestures
import com.raltebex.app.webrtc.LiveViewMediaEngine
import com.raltebex.app.webrtc.LiveViewVideoRenderer
import com.raltebex.app.webrtc.PlayerDisplayRotationSink
import kotlinx.coroutines.launch
import java.io.File

/**
 * SD card playback page: streams a clip over a WebRTC session, or shows the
 * download pane for clips that use the download slot.
 */
class SdPlaybackPlayerFragment : Fragment(R.layout.fragment_sd_playback_player) {

    /**
     * Session view model; its title resource is read on both paths, but start, stop and state
     * collection happen only when streaming.
     */
    internal val viewModel: SdPlaybackPlayerViewModel by viewModels { DeviceViewModels.factory }
    internal val downloadViewModel: SdClipDownloadViewModel by viewModels { DeviceViewModels.factory }
    /**
     * Created in bindPlaybackControls and cleared in onDestroyView, so it stays null on the
     * download path and after the view is gone.
     */
    private var autoHide: PlayerControlsAutoHide? = null
    /**
     * True between scrub start and scrub stop; render reads it so position updates from the device
     * don't move the thumb out from under the finger.
     */
    private var sliderTracking = false
    /**
     * Null means not yet known, so the first render always notifies auto-hide; reset to null with
     * the view so a new view starts fresh.
     */
    private var lastPlaying: Boolean? = null
    private var downloadPaneBinding: ViewSdClipDownloadPaneBinding? = null
    private var downloadPane: SdClipDownloadPaneView? = null
    /**
     * Last target handed to openClip; compared by equality so a repeated render of the same clip
     * does not reopen it.
     */
    private var downloadTargetTag: SdClipDownloadTarget? = null
    /**
     * Set in onStop so onStart can tell a return from a first start; without it the first onStart
     * would resume on top of openClip.
     */
    private var downloadPollingWasStopped = false
    /**
     * Portrait ratio taken from the inflated layout, kept because fullscreen clears the ratio on
     * the view and it must be put back afterwards.
     */
    private var portraitVideoRatio: String? = null

    /**
     * A requested_stream argument always forces streaming, even for event types the contract would
     * send to the download slot; a missing event type is passed on as null.
     */
    private val usesDownloadSlot: Boolean
        get() = arguments?.getString("requested_stream") == null &&
            SdClipDownloadContract.usesDownloadSlot(arguments?.getString(ARG_EVENT_TYPE))

    /**
     * Rebuilt from the arguments on every read. Missing strings become empty and a missing size
     * becomes 0. in_progress true becomes inProgressRaw 1.0, false becomes null, and each key of
     * the per-stream bundle maps to its long size.
     */
    private val routeClip: SdClip
        get() = SdClip(
            clipId = requireArguments().getString("clip_id").orEmpty(),
            startTs = requireArguments().getString("start_ts").orEmpty(),
            durationMs = requireArguments().getLong("duration_ms"),
            eventType = arguments?.getString(ARG_EVENT_TYPE),
            sizeBytes = requireArguments().getLong(ARG_SIZE_BYTES, 0L),
            streams = arguments?.getStringArrayList(ARG_STREAMS)?.toList() ?: emptyList(),
            inProgressRaw = if (requireArguments().getBoolean("in_progress", false)) 1.0 else null,
            sizeBytesByStreamRaw = arguments?.getBundle(ARG_SIZE_BY_STREAM)
                ?.let { bundle -> bundle.keySet().associateWith { key -> bundle.getLong(key) } },
        )

    /**
     * Read from the live configuration each time rather than stored, so after a rotation it
     * reflects the new orientation.
     */
    private val isFullscreen: Boolean
        get() = PlaybackFullscreenOrientation.isFullscreen(resources.configuration.orientation)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentSdPlaybackPlayerBinding.bind(view)
        // Captured before applyFullscreen runs, because in fullscreen or download mode that call
        // sets the ratio to null.
        portraitVideoRatio =
            (binding.videoFrame.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio
        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            titleRes = viewModel.state.value.titleRes,
            navigationContentDescriptionRes = R.string.device_detail_back,
            onNavigate = {
                parentFragmentManager.popBackStack()
            },
        )
        // The menu is inflated on both paths; the download path clears it again in
        // bindDownloadDestination.
        binding.appBar.topAppBar.inflateMenu(R.menu.menu_sd_playback_player)
        // The download path returns here, so it never starts a session, binds playback controls or
        // collects session state.
        if (usesDownloadSlot) {
            downloadViewModel.loadCapabilities()
            bindDownloadDestination(binding)
            return
        }
        binding.buttonAction.setOnClickListener { viewModel.start() }
        bindPlaybackControls(binding)
        // The provider must be bound before start so the view model can build a connection; it
        // yields null when the media engine can't be created.
        viewModel.bindConnectionProvider { newConnection(binding) }

        viewModel.start()

        val owner = viewLifecycleOwner
        // repeatOnLifecycle cancels collection at STOPPED and restarts it at STARTED, which lines
        // up with viewModel.stop in onStop.
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state -> render(binding, state) }
            }
        }
        // Applied after the first bind so a fragment created in landscape starts out in the
        // fullscreen layout.
        applyFullscreen(binding)
    }

    override fun onStart() {
        super.onStart()
        // The pane exists only on the download path, so this is a no-op when streaming.
        downloadPane?.attach(requireContext())
        if (usesDownloadSlot && downloadPollingWasStopped) {
            downloadPollingWasStopped = false
            // Resumes polling for the last known target; if the state has no target yet, nothing
            // is resumed.
            downloadViewModel.state.value.target?.let(downloadViewModel::resume)
        }
    }

    override fun onStop() {
        if (usesDownloadSlot) {
            // When the page is really going away the view model is told to leave; otherwise
            // polling only stops, so onStart can resume it.
            if (isRemoving || activity?.isFinishing == true) {
                downloadViewModel.leavePage()
            } else {
                downloadViewModel.stopPolling()
            }
            downloadPollingWasStopped = true
            downloadPane?.detach()
        } else {
            viewModel.stop()
        }
        super.onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The binding is not stored, so it is rebound on the existing view; nothing happens when
        // there is no view.
        view?.let { applyFullscreen(FragmentSdPlaybackPlayerBinding.bind(it)) }
    }

    override fun onDestroyView() {
        autoHide?.removeHideCallbacks()
        autoHide = null
        lastPlaying = null
        // Orientation is unlocked and the activity chrome is shown again so the host activity is
        // not left in the fullscreen state.
        requireActivity().requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        (activity as? DeviceListActivity)?.setChromeVisible(true)
        downloadPane?.detach()
        downloadPane = null
        downloadPaneBinding = null
        super.onDestroyView()
    }

    private fun requestFullscreen(enter: Boolean) {
        // Fullscreen is entered only by asking for an orientation; the layout itself changes in
        // applyFullscreen once the resulting configuration arrives.
        requireActivity().requestedOrientation = PlaybackFullscreenOrientation.requestedOrientation(enter)
    }

    // Switches between the portrait card layout and fullscreen: the app bar and the
    // activity chrome are hidden and the video frame drops its portrait ratio.
    private fun applyFullscreen(binding: FragmentSdPlaybackPlayerBinding) {
        val fullscreen = isFullscreen
        binding.appBar.root.visibility = if (fullscreen) View.GONE else View.VISIBLE
        binding.playerRoot.layoutParams = binding.playerRoot.layoutParams.apply {
            height = if (fullscreen) ViewGroup.LayoutParams.MATCH_PARENT
            else ViewGroup.LayoutParams.WRAP_CONTENT
        }
        (binding.videoFrame.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Portrait streaming keeps the stored ratio with height 0, so the ratio sizes the
            // frame. Portrait download wraps the pane's content. Fullscreen uses height 0, no
            // ratio and a bottom constraint to the parent, so the frame fills the screen.
            dimensionRatio = if (fullscreen || usesDownloadSlot) null else portraitVideoRatio
            height = if (usesDownloadSlot && !fullscreen) ViewGroup.LayoutParams.WRAP_CONTENT else 0
            bottomToBottom = if (fullscreen) ConstraintLayout.LayoutParams.PARENT_ID
            else ConstraintLayout.LayoutParams.UNSET
        }.also { binding.videoFrame.layoutParams = it }
        downloadPane?.also { pane ->
            pane.setFullscreenState(fullscreen)
            // The pane is re-rendered only when leaving fullscreen, using the download state
            // already held by the view model.
            if (!fullscreen) renderDownloadPane(pane, downloadViewModel.state.value)
        }
        binding.buttonFullscreen.setImageResource(
            if (fullscreen) R.drawable.ic_fullscreen_exit_24 else R.drawable.ic_fullscreen_24,
        )
        binding.buttonFullscreen.contentDescription = getString(
            if (fullscreen) R.string.sd_play_fullscreen_exit_a11y else R.string.sd_play_fullscreen_enter_a11y,
        )
        (activity as? DeviceListActivity)?.setChromeVisible(!fullscreen)
    }

    /** Returns null when the WebRTC media engine can't be created. */
    private fun newConnection(
        binding: FragmentSdPlaybackPlayerBinding,
    ): LiveViewConnection? {
        val engine = LiveViewMediaEngine.create(requireContext()) ?: return null
        // The renderer is initialised with the engine's EGL context before the connection exists,
        // so frames have a surface when they arrive.
        LiveViewVideoRenderer.init(binding.remoteView, engine.eglBase)
        // The connection receives release callbacks for the renderer and the EGL base, so teardown
        // of both runs through it rather than through this fragment.
        return LiveViewKvsConnection(
            engine.peerConnectionFactory,
            null,
            onReleaseRenderer = {
                LiveViewVideoRenderer.release(binding.remoteView)
            },
            onReleaseEglBase = {
                engine.releaseEglBase()
            },
        ).also {
            // Rotates remote frames by the rotation the device reports.
            it.setRemoteSink(
                PlayerDisplayRotationSink(binding.remoteView) { viewModel.state.value.rotationDegrees.toInt() },
            )
        }
    }

    private fun bindDownloadDestination(binding: FragmentSdPlaybackPlayerBinding) {
        // Streaming views, controls and the fullscreen button are hidden because the pane provides
        // its own controls.
        binding.remoteView.visibility = View.GONE
        binding.overlay.visibility = View.GONE
        binding.layoutPlaybackControls.visibility = View.GONE
        binding.buttonFullscreen.visibility = View.GONE
        // Menu items and title from the shared setup are cleared for the download layout.
        binding.appBar.topAppBar.menu.clear()
        binding.appBar.topAppBar.title = null
        // Inflated and attached straight into the video frame, which is why applyFullscreen later
        // sizes that frame to wrap content.
        val paneBinding = ViewSdClipDownloadPaneBinding.inflate(
            layoutInflater,
            binding.videoFrame,
            true,
        )
        downloadPaneBinding = paneBinding
        // The pane gets a function that reads the app lock gate's locked value at the time it is
        // called, not once at creation.
        val pane = SdClipDownloadPaneView(paneBinding) {
            (requireActivity().application as RaltebexApplication).appLockGate.locked.value
        }
        downloadPane = pane
        // The toggle asks for the opposite orientation and then sets the pane state from the
        // configuration as it stands; applyFullscreen sets it again when the configuration
        // changes.
        pane.setFullscreenListener {
            requestFullscreen(!isFullscreen)
            pane.setFullscreenState(isFullscreen)
        }
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A fresh launcher runs in the scope of each STARTED period, so its collectors
                // stop at STOPPED like the playback collector.
                DownloadBindingLauncher(this@SdPlaybackPlayerFragment, pane, binding).launchAll(this)
            }
        }
        // Rendered once right away so the pane shows the current state before any collector emits.
        renderDownloadDestination()
        applyFullscreen(binding)
    }

    /**
     * With a null title the app bar shows an empty title and no subtitle; the subtitle also stays
     * null when the clip has no start timestamp.
     */
    internal fun renderPageTitle(binding: FragmentSdPlaybackPlayerBinding, title: SdPlayerPageTitle?) {
        val topAppBar = binding.appBar.topAppBar
        topAppBar.title = title?.deviceName.orEmpty()
        topAppBar.subtitle = title?.let {
            routeClip.startTs.takeIf { startTs -> startTs.isNotEmpty() }?.let { startTs ->
                EventDetailFragment.absoluteTimeText(requireContext(), startTs, title.zoneId)
            }
        }
    }

    internal fun renderDownloadDestination() {
        val pane = downloadPane ?: return
        // With no target, the quality control gets no label and a click that does nothing, and no
        // clip is opened.
        val target = downloadViewModel.targetFor(routeClip)
        if (target == null) {
            pane.renderStreamQuality(
                currentLabel = null,
                accessibilityName = getString(R.string.sd_playback_quality_a11y),
                onClick = {},
            )
            return
        }
        // isCacheable is set before openClip so the open already sees it; a clip still in progress
        // is marked not cacheable.
        if (target != downloadTargetTag) {
            downloadTargetTag = target
            downloadViewModel.isCacheable = !routeClip.inProgress
            downloadViewModel.openClip(target)
        }
        renderDownloadPane(pane, downloadViewModel.state.value)
    }

    internal fun renderDownloadPane(pane: SdClipDownloadPaneView, state: SdClipDownloadUiState) {
        // The target is recomputed here, so a pane render with no target is skipped entirely.
        val target = downloadViewModel.targetFor(routeClip) ?: return
        pane.renderStreamQuality(
            currentLabel = target.takeIf { it.offersStreamChoice }?.let {
                getString(streamLabelRes(downloadViewModel.streamSelection.value.choice))
            },
            accessibilityName = getString(R.string.sd_playback_quality_a11y),
            onClick = { anchor -> showStreamQualityMenu(anchor) },
        )
        val phase = state.phase
        // Status text precedence: a Downloading percent gives the progress string, else Preparing
        // text, else the Failed reason or its fallback, else null. Example: Downloading with
        // percent 42 formats the progress string with 42; Downloading without a percent gives
        // null.
        val preparingRes = (phase as? SdClipDownloadPhase.Preparing)?.let {
            SdClipDownloadStatusText.preparingText()
        }
        val fallbackStatusRes = preparingRes
            ?: (phase as? SdClipDownloadPhase.Failed)
                ?.let { SdClipDownloadStatusText.failureTextOrFallback(it.reason) }
        val statusText = (phase as? SdClipDownloadPhase.Downloading)
            ?.percent
            ?.let { getString(SdClipDownloadStatusText.progressText(), it) }
            ?: fallbackStatusRes?.let(::getString)
        // The action reads the phase when clicked, not when rendered: Ready shares the downloaded
        // file, and any other phase starts a download for the target captured here.
        pane.render(
            phase = phase,
            showsRetry = state.showsRetry,
            statusText = statusText,
            hintText = if (phase is SdClipDownloadPhase.Preparing) {
                getString(SdClipDownloadStatusText.preparingNoteText())
            } else {
                null
            },
            onAction = {
                (downloadViewModel.state.value.phase as? SdClipDownloadPhase.Ready)
                    ?.let { shareClipFile(it.file) }
                    ?: downloadViewModel.startDownload(target)
            },
        )
    }

    private fun streamLabelRes(choice: SdClipDownloadStreamChoice): Int =
        when (choice) {
            SdClipDownloadStreamChoice.CLEAR -> R.string.sd_playback_quality_clear
            SdClipDownloadStreamChoice.FLUENT -> R.string.sd_playback_quality_fluent
        }

    /**
     * Adapts the companion helper to fragment resources and the platform short file-size
     * formatter.
     */
    private fun streamMenuTitle(choice: SdClipDownloadStreamChoice): String {
        return Companion.streamMenuTitle(
            choice = choice,
            sizes = routeClip.streamSizes,
            string = { resId, args -> getString(resId, *args.toTypedArray()) },
            formatSize = { size -> Formatter.formatShortFileSize(requireContext(), size) },
        )
    }

    /**
     * Download-path quality menu: titles carry sizes when known, and a pick changes the download
     * view model's selection; unknown items return false so the click is not consumed.
     */
    private fun showStreamQualityMenu(anchor: View) {
        val menu = PopupMenu(anchor.context, anchor)
        menu.inflate(R.menu.menu_sd_stream_quality)
        menu.menu.findItem(R.id.menu_sd_stream_clear).title =
            streamMenuTitle(SdClipDownloadStreamChoice.CLEAR)
        menu.menu.findItem(R.id.menu_sd_stream_fluent).title =
            streamMenuTitle(SdClipDownloadStreamChoice.FLUENT)
        // The checked item mirrors the selection at the moment the menu opens.
        val checked = when (downloadViewModel.streamSelection.value.choice) {
            SdClipDownloadStreamChoice.CLEAR -> R.id.menu_sd_stream_clear
            SdClipDownloadStreamChoice.FLUENT -> R.id.menu_sd_stream_fluent
        }
        menu.menu.findItem(checked).isChecked = true
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_sd_stream_clear -> downloadViewModel.selectStream(SdClipDownloadStreamChoice.CLEAR)
                R.id.menu_sd_stream_fluent -> downloadViewModel.selectStream(SdClipDownloadStreamChoice.FLUENT)
                else -> return@setOnMenuItemClickListener false
            }
            true
        }
        menu.show()
    }

    private fun shareClipFile(file: File) {
        // The authority is the package name plus .fileprovider; getUriForFile throws
        // IllegalArgumentException if the file lies outside the provider's configured paths.
        val uri = FileProvider.getUriForFile(
            requireContext(),
            "${requireContext().packageName}.fileprovider",
            file,
        )
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "video/mp4"
            putExtra(Intent.EXTRA_STREAM, uri)
            // The read grant lets the chosen receiving app open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(intent, null))
    }

    private fun bindPlaybackControls(binding: FragmentSdPlaybackPlayerBinding) {
        // showIndefinitely keeps the controls up whenever isPlaying is false, such as while paused
        // or not controllable.
        val hider = PlayerControlsAutoHide(
            scheduler = PlayerControlsAutoHide.viewScheduler(binding.videoFrame),
            setVisibleRaw = { shown ->
                binding.layoutPlaybackControls.visibility = if (shown) View.VISIBLE else View.GONE
            },
            isVisible = { binding.layoutPlaybackControls.visibility == View.VISIBLE },
            showIndefinitely = { !isPlaying(viewModel.state.value) },
        )
        autoHide = hider
        // A single tap on the video frame toggles the controls.
        binding.videoFrame.setOnClickListener { hider.toggle() }
        // Double-tap seeking is enabled only when the state follows the device position and shows
        // the seek bar; the target position comes from PlayerDoubleTapSeek using the tap's x
        // position and the frame width.
        PlayerSurfaceGestures.attach(
            binding.videoFrame,
            isSeekable = {
                viewModel.state.value.let { it.followsDevicePosition && it.showsSeek }
            },
        ) { tapX, width ->
            val current = viewModel.state.value
            viewModel.seekTo(
                PlayerDoubleTapSeek.targetMs(
                    positionMs = current.sliderPositionMs,
                    durationMs = current.durationMs,
                    tapX = tapX,
                    width = width,
                ),
            )
            // A double tap counts as an interaction for the hide timer only while the controls are
            // visible.
            if (binding.layoutPlaybackControls.visibility == View.VISIBLE) hider.onInteraction()
        }
        DeviceCardGlyphShadow.applyToText(binding.buttonRate, binding.buttonStream)
        binding.buttonFullscreen.setOnClickListener {
            hider.onInteraction()
            requestFullscreen(!isFullscreen)
        }
        binding.buttonPlayPause.setOnClickListener {
            hider.onInteraction()
            viewModel.togglePlayPause()
        }
        binding.buttonAudioMute.setOnClickListener {
            hider.onInteraction()
            viewModel.toggleAudioMuted()
        }
        binding.sliderSeek.contentDescription = getString(R.string.sd_play_position_a11y)
        binding.buttonRate.contentDescription = getString(R.string.sd_play_speed_a11y)
        // Seeking happens once, on a scrub stop that was not cancelled; moves are ignored so a
        // drag does not send a stream of seeks.
        binding.sliderSeek.addListener(
            object : TimeBar.OnScrubListener {
                override fun onScrubStart(timeBar: TimeBar, position: Long) {
                    sliderTracking = true
                    hider.onScrubStart()
                }

                override fun onScrubMove(timeBar: TimeBar, position: Long) = Unit

                override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                    sliderTracking = false
                    if (!canceled) viewModel.seekTo(position)
                    hider.onScrubStop()
                }
            },
        )
        binding.buttonRate.setOnClickListener { anchor ->
            val menu = PopupMenu(requireContext(), anchor)
            // Each menu item id is the rate's index in SELECTABLE_RATES; getOrNull ignores an id
            // outside the list.
            SdPlaybackPlayerUiState.SELECTABLE_RATES.forEachIndexed { index, rate ->
                menu.menu.add(0, index, index, rateLabel(rate))
            }
            menu.setOnMenuItemClickListener { item ->
                SdPlaybackPlayerUiState.SELECTABLE_RATES.getOrNull(item.itemId)?.let(viewModel::setRate)
                true
            }
            // Auto-hide is told when the rate popup opens and closes so the controls stay up while
            // it is showing.
            menu.setOnDismissListener { hider.onMenuDismissed() }
            hider.onMenuShown()
            menu.show()
        }
    }

    /**
     * Shows the stream-quality button only when a stream switch is offered and the
     * player can be controlled; its popup keeps the controls from auto-hiding while open.
     */
    private fun renderStreamButton(
        binding: FragmentSdPlaybackPlayerBinding,
        state: SdPlaybackPlayerUiState,
    ) {
        // Visibility is set first and a hidden button returns early, so its label and click
        // listener are left as they were.
        binding.buttonStream.visibility =
            if (state.offersStreamSwitch && state.canControl) View.VISIBLE else View.GONE
        if (binding.buttonStream.visibility != View.VISIBLE) return
        // The label follows displayedStream, while the checked menu item follows requestedStream
        // as read when the menu opens.
        val label = getString(streamLabelRes(choiceFor(state.displayedStream)))
        binding.buttonStream.text = label
        binding.buttonStream.contentDescription = getString(R.string.sd_playback_quality_a11y)
        ViewCompat.setStateDescription(binding.buttonStream, label)
        binding.buttonStream.setOnClickListener { anchor ->
            val menu = PopupMenu(anchor.context, anchor)
            menu.inflate(R.menu.menu_sd_stream_quality)
            // Unlike the download menu, these titles carry no sizes.
            menu.menu.findItem(R.id.menu_sd_stream_clear).title =
                getString(R.string.sd_playback_quality_clear)
            menu.menu.findItem(R.id.menu_sd_stream_fluent).title =
                getString(R.string.sd_playback_quality_fluent)
            val checked = when (choiceFor(viewModel.state.value.requestedStream)) {
                SdClipDownloadStreamChoice.CLEAR -> R.id.menu_sd_stream_clear
                SdClipDownloadStreamChoice.FLUENT -> R.id.menu_sd_stream_fluent
            }
            menu.menu.findItem(checked).isChecked = true
            menu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // The session view model gets the choice as its wire string, not the enum.
                    R.id.menu_sd_stream_clear -> viewModel.selectStream(SdClipDownloadStreamChoice.CLEAR.wireValue)
                    R.id.menu_sd_stream_fluent -> viewModel.selectStream(SdClipDownloadStreamChoice.FLUENT.wireValue)
                    else -> return@setOnMenuItemClickListener false
                }
                true
            }
            // autoHide is read at click time and may be null once the view is destroyed.
            menu.setOnDismissListener { autoHide?.onMenuDismissed() }
            autoHide?.onMenuShown()
            menu.show()
        }
    }

    // Anything other than the fluent wire value maps to the clear stream.
    private fun choiceFor(stream: String?): SdClipDownloadStreamChoice =
        if (stream == SdClipDownloadStreamChoice.FLUENT.wireValue) {
            SdClipDownloadStreamChoice.FLUENT
        } else {
            SdClipDownloadStreamChoice.CLEAR
        }

    internal fun render(binding: FragmentSdPlaybackPlayerBinding, state: SdPlaybackPlayerUiState) {
        // One connecting resource drives both the spinner and its text.
        val overlay = state.connectingRes
        binding.progress.visibility = if (overlay != null) View.VISIBLE else View.GONE
        binding.textConnecting.bindOptional(overlay)
        binding.textSessionEnded.bindOptional(state.endedRes)
        // A data channel error takes precedence over the general failure for the error text.
        when {
            state.dataChannelErrorRes != null ->
                binding.textError.bindOptional(state.dataChannelErrorRes)
            else -> DevicesErrorText.render(binding.textError, state.errorFailure)
        }
        binding.buttonAction.bindOptional(state.actionRes)

        binding.buttonPlayPause.visibility =
            if (state.canControl) View.VISIBLE else View.GONE
        binding.buttonRate.visibility =
            if (state.canControl) View.VISIBLE else View.GONE
        val playing = isPlaying(state)
        // Auto-hide is notified only when the playing flag changes, not on every state emission.
        if (playing != lastPlaying) {
            lastPlaying = playing
            autoHide?.onPlaybackStateChanged()
        }
        binding.buttonPlayPause.setImageResource(
            if (state.showsPlayGlyph) R.drawable.ic_play_arrow_24 else R.drawable.ic_pause_24,
        )
        binding.buttonPlayPause.contentDescription = getString(
            if (state.showsPlayGlyph) R.string.sd_play_play_a11y else R.string.sd_play_pause_a11y,
        )
        renderStreamButton(binding, state)
        binding.sliderSeek.visibility =
            if (state.showsSeek) View.VISIBLE else View.GONE
        // Both slider updates are skipped only while a drag is in progress and the state follows
        // the device position; otherwise duration and position are pushed on every render.
        if (state.showsSeek) {
            // While following the device position, leave the slider alone during a drag.
            if (!state.followsDevicePosition || !sliderTracking) {
                binding.sliderSeek.setDuration(state.sliderEndMs)
            }
            if (!state.followsDevicePosition || !sliderTracking) {
                // Example: a position of 12000 with an end of 10000 shows 10000, and a negative
                // position shows 0; sliderEndMs must not be negative, since coerceIn rejects an
                // empty range.
                val clamped = state.sliderPositionMs.coerceIn(0L, state.sliderEndMs)
                binding.sliderSeek.setPosition(clamped)
            }
        }
        binding.buttonRate.text = rateLabel(state.rate)

        binding.buttonAudioMute.setImageResource(
            if (state.isAudioMuted) R.drawable.ic_volume_off_24 else R.drawable.ic_volume_up_24,
        )
        binding.buttonAudioMute.contentDescription = getString(
            if (state.isAudioMuted) R.string.sd_play_unmute_a11y else R.string.sd_play_mute_a11y,
        )

        // Session countdown in the app bar.
        val countdown = binding.appBar.topAppBar.menu
            .findItem(R.id.action_session_time).actionView as Chronometer
        // The base is on the Chronometer's elapsed-realtime clock and counts down toward it; a
        // null base stops the chronometer and hides it.
        val base = state.sessionCountdownBaseElapsedMs
        if (base == null) {
            countdown.stop()
            countdown.visibility = View.GONE
        } else {
            countdown.setCountDown(true)
            countdown.base = base
            countdown.visibility = View.VISIBLE
            countdown.start()
        }

        // The overlay is shown when any one of connecting, failure, data channel error or session
        // ended is present.
        binding.overlay.visibility = if (overlay != null || state.errorFailure != null ||
            state.dataChannelErrorRes != null || state.endedRes != null
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /** "Playing" as seen by the controls auto-hide. */
    private fun isPlaying(state: SdPlaybackPlayerUiState): Boolean =
        state.canControl && !state.showsPlayGlyph

    /**
     * A null resource hides the view; any other value sets the text and shows it.
     */
    private fun TextView.bindOptional(resId: Int?) {
        if (resId == null) {
            visibility = View.GONE
        } else {
            setText(resId)
            visibility = View.VISIBLE
        }
    }

    /**
     * The label is the rate's wire value followed by a multiplication sign, so a wire value of 2
     * reads as 2×.
     */
    private fun rateLabel(rate: SdPlaybackCommand.Rate): String = "${rate.wire}×"

    companion object {
        /**
         * Argument keys shared by newInstance and routeClip; the other keys appear as literals in
         * both places.
         */
        const val ARG_EVENT_TYPE = "event_type"
        const val ARG_STREAMS = "streams"
        const val ARG_SIZE_BYTES = "size_bytes"
        const val ARG_SIZE_BY_STREAM = "size_bytes_by_stream"

        // A non-null eventPlaybackStream streams that clip instead of using the download slot.
        fun newInstance(
            deviceId: String,
            clipId: String,
            startTs: String,
            durationMs: Long,
            eventType: String? = null,
            streams: List<String> = emptyList(),
            inProgress: Boolean = false,
            sizes: SdClipStreamSizes? = null,
            eventPlaybackStream: String? = null,
            offersStreamSwitch: Boolean = false,
        ): SdPlaybackPlayerFragment = SdPlaybackPlayerFragment().apply {
            // A null event type is stored as a null entry, which routeClip reads back as null.
            arguments = bundleOf(
                "device_id" to deviceId,
                "clip_id" to clipId,
                "start_ts" to startTs,
                "duration_ms" to durationMs,
                ARG_EVENT_TYPE to eventType,
                ARG_STREAMS to ArrayList(streams),
                "in_progress" to inProgress,
            ).apply {
                // offers_stream_switch is written only when a playback stream is requested as
                // well.
                eventPlaybackStream?.let {
                    putString("requested_stream", it)
                    if (offersStreamSwitch) putBoolean("offers_stream_switch", true)
                }
                // Without sizes, routeClip later reads a size of 0 and no per-stream map.
                sizes?.let {
                    putLong(ARG_SIZE_BYTES, it.sizeBytes)
                    it.byStream?.let { byStream ->
                        putBundle(ARG_SIZE_BY_STREAM, Bundle().apply {
                            byStream.forEach { (key, value) -> putLong(key, value) }
                        })
                    }
                }
            }
        }

        /**
         * Builds a stream menu title from injected string and size-formatting functions, so it
         * needs no Context. If there are no sizes, or no byte count for the choice, it returns the
         * plain label. Otherwise it formats the label and the formatted size into the with-size
         * string.
         */
        fun streamMenuTitle(
            choice: SdClipDownloadStreamChoice,
            sizes: SdClipStreamSizes?,
            string: (resId: Int, args: List<String>) -> String,
            formatSize: (size: Long) -> String,
        ): String {
            val labelResId = when (choice) {
                SdClipDownloadStreamChoice.CLEAR -> R.string.sd_playback_quality_clear
                SdClipDownloadStreamChoice.FLUENT -> R.string.sd_playback_quality_fluent
            }
            val label = string(labelResId, emptyList())
            val sizeBytes = sizes?.bytesFor(choice) ?: return label
            return string(
                R.string.sd_playback_quality_option_with_size,
                listOf(label, formatSize(sizeBytes)),
            )
        }
    }
}

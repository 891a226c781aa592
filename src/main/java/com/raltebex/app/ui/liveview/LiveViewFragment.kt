/*
 * Hosts the live video screen for one camera. It gives the live-view view model the platform
 * pieces it cannot build itself, then draws that view model's state together with the
 * device-commands view model's state. onViewCreated binds a connection factory, microphone
 * permission handling, snapshot capture and the device controls, applies the arguments newInstance
 * packed, and starts the session. Each connection built by newConnection wires a media engine,
 * renderer, audio session, rotation-aware sinks and a recording controller. Fullscreen simply
 * means landscape orientation, and applyFullscreen moves views between portrait slots and overlay
 * layers whenever orientation or the overlay toggle changes.
 */
package com.raltebex.app.ui.liveview

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.data.devices.DeviceControlBlock
import com.raltebex.app.data.devices.ReportedControlState
import com.raltebex.app.data.media.LiveRecordingController
import com.raltebex.app.data.media.LiveRecordingLibrary
import com.raltebex.app.data.media.LiveSnapshotJpegEncoder
import com.raltebex.app.data.media.LiveSnapshotLibrarySaver
import com.raltebex.app.data.media.LiveSnapshotSaveOutcome
import com.raltebex.app.data.media.MediaStoreImageWriter
import com.raltebex.app.data.media.PhotoLibraryImageWriter
import com.raltebex.app.databinding.FragmentLiveViewBinding
import com.raltebex.app.liveview.LiveViewConnection
import com.raltebex.app.liveview.LiveViewPrewarm
import com.raltebex.app.liveview.LiveViewPrewarmSlot
import com.raltebex.app.ui.common.ActionHaptics
import com.raltebex.app.ui.devices.DeviceCommandsViewModel
import com.raltebex.app.ui.devices.DeviceControlsBinder
import com.raltebex.app.ui.devices.DeviceListActivity
import com.raltebex.app.ui.devices.DeviceSettingsFragment
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import com.raltebex.app.ui.devices.DeviceViewModels
import com.raltebex.app.webrtc.LiveSnapshotFrameCapture
import com.raltebex.app.webrtc.LiveViewAudioSession
import com.raltebex.app.webrtc.LiveViewMediaEngine
import com.raltebex.app.webrtc.LiveViewVideoRenderer
import com.raltebex.app.webrtc.PlayerDisplayRotationSink
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

class LiveViewFragment : Fragment(R.layout.fragment_live_view) {

    /**
     * Both view models are scoped to this fragment, so they outlive configuration changes that
     * recreate the view and are cleared along with the fragment.
     */
    private val viewModel: LiveViewViewModel by viewModels { DeviceViewModels.factory }
    private val commandsViewModel: DeviceCommandsViewModel by viewModels {
        // The factory is built lazily on first access, which happens in onViewCreated after the
        // arguments are set. It reads the same device_id key that newInstance writes.
        DeviceViewModels.commandsFactory(requireArguments().getString("device_id").orEmpty())
    }

    // Whether the PTZ preset grid is expanded; toggled from the device controls.
    private var arePresetsExpanded = false
    /**
     * This is non-null only between onViewCreated and onDestroyView, which lets
     * onConfigurationChanged tell whether a view exists.
     */
    private var viewBinding: FragmentLiveViewBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentLiveViewBinding.bind(view).also { viewBinding = it }
        // Capture the portrait video-frame aspect ratio once, before fullscreen rewrites it.
        portraitVideoRatio = (binding.videoFrame.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio
        // Closing pops this fragment off the parent's back stack, which runs onDestroyView and
        // hands back orientation, chrome and audio settings.
        binding.buttonClose.setOnClickListener { parentFragmentManager.popBackStack() }
        binding.buttonSettings.setOnClickListener {
            // ルートの device_list_container の back stack 上に重ねる。
            parentFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(
                    R.id.device_list_container,
                    DeviceSettingsFragment.newInstance(viewModel.deviceId),
                    "device_settings_root",
                )
                .addToBackStack(null)
                .commit()
        }
        // Jump to Events filtered to this camera.
        binding.buttonPlaybackEntry.setOnClickListener {
            (activity as? DeviceListActivity)?.openEventsFilteredTo(viewModel.deviceId)
        }
        // Manual (re)start of the live session.
        binding.buttonAction.setOnClickListener { viewModel.start() }
        // The tap reads the current orientation. In portrait it asks for locked landscape, and in
        // landscape it hands orientation back to the system. The layout itself changes only when
        // the new configuration arrives.
        binding.buttonFullscreen.setOnClickListener { requestFullscreen(!isFullscreen) }
        binding.buttonAudioMute.setOnClickListener { viewModel.toggleAudioMuted() }
        // Tap the video to toggle the fullscreen button (and other overlays) out of the way.
        binding.videoFrame.setOnClickListener {
            areFullscreenControlsVisible = !areFullscreenControlsVisible
            // Re-applying the whole layout makes the status layer, fullscreen bar, live status row
            // and the fullscreen and mute buttons follow the flag. In portrait the flag changes
            // nothing visible, because every use of it is gated on landscape.
            applyFullscreen(binding)
        }
        // The view model calls this provider with an optional pre-warmed connection whenever it
        // needs one. A null result means no media engine could be created.
        viewModel.bindConnectionProvider { prewarm -> newConnection(binding, prewarm) }
        // The permission object calls requireContext, so it is unbound again in onDestroyView.
        viewModel.bindMicrophonePermission(microphonePermission)
        // Talk press and release, snapshot and record are routed to the live-view view model.
        // Toggling presets flips the local flag and redraws at once from both view models' current
        // values, because the flag lives in neither state flow.
        DeviceControlsBinder.bind(
            fragment = this,
            binding = binding.deviceControls,
            viewModel = commandsViewModel,
            talkAudio = DeviceControlsBinder.TalkAudio(onPress = viewModel::beginTalk, onRelease = viewModel::endTalk),
            onSnapshot = viewModel::takeSnapshot,
            onRecord = viewModel::toggleRecording,
            onTogglePresets = {
                arePresetsExpanded = !arePresetsExpanded
                DeviceControlsBinder.render(
                    fragment = this,
                    binding = binding.deviceControls,
                    viewModel = commandsViewModel,
                    state = commandsViewModel.state.value,
                    display = liveScreenDisplayOptions(),
                    talkAudioAvailable = viewModel.state.value.phase == LiveViewPhase.PLAYING,
                    recordIsDrawn = viewModel.state.value.phase == LiveViewPhase.PLAYING,
                    isRecording = viewModel.state.value.isRecording,
                    talkIsActive = viewModel.state.value.talkState == LiveTalkState.TALKING,
                )
            },
        )
        // A snapshot request captures the current frame of the remote video view and answers with
        // JPEG bytes, or with null when no frame was captured. Encoding happens inside the capture
        // callback.
        val snapshotSource = LiveSnapshotJpegSource { respond ->
            LiveSnapshotFrameCapture.request(binding.remoteView) { bitmap ->
                respond(bitmap?.let { LiveSnapshotJpegEncoder.encode(it) })
            }
        }
        // Saved snapshots go to the device photo library through MediaStore.
        val photoLibraryWriter: PhotoLibraryImageWriter = MediaStoreImageWriter(requireContext())
        viewModel.bindSnapshot(snapshotSource, LiveSnapshotLibrarySaver(photoLibraryWriter))
        // The stop button on the recording pill uses the same toggle as the record control, so it
        // ends an active recording.
        binding.buttonRecordingStop.setOnClickListener { viewModel.toggleRecording() }
        // Each permission notice offers an action that opens this app's system settings page,
        // where a denied permission can be granted. The three handlers differ only in which button
        // they sit on.
        binding.deviceControls.buttonRecordNoticeAction.setOnClickListener {
            startActivity(Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requireContext().packageName, null),
            ))
        }
        binding.deviceControls.buttonSnapshotNoticeAction.setOnClickListener {
            startActivity(Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requireContext().packageName, null),
            ))
        }
        binding.deviceControls.buttonTalkNoticeAction.setOnClickListener {
            startActivity(Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requireContext().packageName, null),
            ))
        }
        // The capability list packed by newInstance is turned back into a set, which also drops
        // duplicates. Without the argument the set is empty.
        val capabilities = requireArguments().getStringArrayList(ARG_CAPABILITIES)?.toSet().orEmpty()
        // This is called before the presets check below, which reads commandsViewModel.state right
        // after it.
        commandsViewModel.apply(
            capabilities = capabilities,
            role = requireArguments().getString(ARG_ROLE),
            control = readControlArgument(),
            onlineState = requireArguments().getString(ARG_ONLINE_STATE),
        )
        // Fetch PTZ presets once if they are shown and none are loaded yet.
        if (commandsViewModel.state.value.showPtzPresets && commandsViewModel.state.value.presets == null) {
            commandsViewModel.loadPresets()
        }

        // Take any pre-warmed connection for this device.
        val container = (requireActivity().application as RaltebexApplication).devicesContainer
        // Whatever the slot holds for this device id is handed to start. newConnection reuses a
        // pre-warm's connection when one reaches it and creates a new one otherwise.
        viewModel.start(container.liveViewPrewarmSlot.take(viewModel.deviceId))

        // Collection is tied to the view lifecycle and runs only while STARTED. It is cancelled on
        // stop, collects again on the next start, and ends for good when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The commands collector needs its own child coroutine because collecting a state
                // flow never returns; without it, the live-view collector below would never start.
                launch {
                    // Each commands state redraws the controls using the live-view state's current
                    // phase, recording and talk values. render does the reverse, so a change in
                    // either flow redraws the controls.
                    commandsViewModel.state.collect { state ->
                        DeviceControlsBinder.render(
                            fragment = this@LiveViewFragment,
                            binding = binding.deviceControls,
                            viewModel = commandsViewModel,
                            state = state,
                            display = liveScreenDisplayOptions(),
                            talkAudioAvailable = viewModel.state.value.phase == LiveViewPhase.PLAYING,
                            recordIsDrawn = viewModel.state.value.phase == LiveViewPhase.PLAYING,
                            isRecording = viewModel.state.value.isRecording,
                            talkIsActive = viewModel.state.value.talkState == LiveTalkState.TALKING,
                        )
                        binding.panelControls.isVisible = state.showControls
                        // applyFullscreen runs next and hides panelControls in landscape, so the
                        // visibility set just above only holds in portrait.
                        applyFullscreen(binding)
                    }
                }
                viewModel.state.collect { state -> render(binding, state) }
            }
        }
        // This is applied once right away so the layout is correct before any state has been
        // collected.
        applyFullscreen(binding)
    }

    /** Live screen は presets を表示するので displayOptions を切り替える。 */
    private fun liveScreenDisplayOptions(): DeviceControlsBinder.DisplayOptions =
        DeviceControlsBinder.LIVE_SCREEN_DISPLAY_OPTIONS.copy(
            showsPresetToggle = true,
            presetsExpanded = arePresetsExpanded,
        )

    /**
     * Stops the live session before super.onStop whenever the fragment stops, for example when the
     * app goes to the background.
     */
    override fun onStop() {
        viewModel.stop()
        super.onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Entering landscape always starts with the fullscreen controls shown.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            areFullscreenControlsVisible = true
        }
        // The view's own binding is used: in landscape the action row sits outside the controls'
        // include, where binding the view again would not find it. A change arriving while there is
        // no view only updates the toggle.
        viewBinding?.let(::applyFullscreen)
    }

    /**
     * Undoes what this screen changed outside its own views: a requested landscape lock, hidden
     * activity chrome and the audio settings applied in newConnection. The permission hook is
     * unbound because it calls requireContext.
     */
    override fun onDestroyView() {
        viewBinding = null
        // Return to system-driven orientation when leaving the screen.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        (activity as? DeviceListActivity)?.setChromeVisible(true)
        // Clearing the field right after restore means the next view's first connection creates a
        // fresh session object.
        audioSession?.restore()
        audioSession = null
        viewModel.bindMicrophonePermission(null)
        super.onDestroyView()
    }

    /**
     * Fullscreen is derived from the current configuration rather than stored. It therefore
     * matches what the system has applied, not what requestFullscreen last asked for.
     */
    private val isFullscreen: Boolean
        get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Whether the fullscreen overlay controls are shown (toggled by tapping the video).
    private var areFullscreenControlsVisible = true

    // The portrait video-frame aspect ratio, captured once so landscape can release it.
    private var portraitVideoRatio: String? = null

    /**
     * Set by a view's first newConnection and reused by later connections, so onDestroyView
     * restores a single session object.
     */
    private var audioSession: LiveViewAudioSession? = null
    /**
     * This is a plain field, so it resets whenever the fragment instance is recreated. It
     * separates never-asked from a lasting denial, because shouldShowRequestPermissionRationale is
     * false in both cases.
     */
    private var askedForMicrophone = false
    /**
     * Holds the deferred that a pending request awaits; the result callback completes it and then
     * clears it.
     */
    private var micPermissionRequest: CompletableDeferred<Boolean>? = null
    /**
     * Registration happens as a property initializer, that is, before the fragment is created, as
     * the Activity Result API requires.
     */
    private val micPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted -> micPermissionRequest?.complete(granted); micPermissionRequest = null }

    private val microphonePermission = object : MicrophonePermission {
        // Example: before any request, the check falls through to UNDETERMINED. After a denial
        // where the system still offers a rationale, it stays UNDETERMINED. Once asked and the
        // rationale is no longer offered, it reports DENIED.
        override fun status(): MicrophoneAuthorization = when {
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED -> MicrophoneAuthorization.GRANTED
            askedForMicrophone && !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO) ->
                MicrophoneAuthorization.DENIED
            else -> MicrophoneAuthorization.UNDETERMINED
        }

        // Each call marks the permission as asked, launches the system dialog and suspends until
        // the result callback answers.
        override suspend fun request(): Boolean {
            askedForMicrophone = true
            val request = CompletableDeferred<Boolean>()
            // A request still waiting is completed with false before it is replaced. Its caller
            // then resumes instead of awaiting a result that will now go to the newer request.
            micPermissionRequest?.complete(false); micPermissionRequest = request
            micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            return request.await()
        }
    }

    /** Locks landscape for fullscreen, or hands orientation back to the system. */
    private fun requestFullscreen(isFullscreen: Boolean) {
        // LANDSCAPE locks the activity to landscape, while UNSPECIFIED lets the sensor and user
        // settings decide again.
        requireActivity().requestedOrientation = if (isFullscreen) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    /**
     * This layout pass depends only on orientation, the overlay toggle and the commands view
     * model's showControls, and each branch sets both states explicitly, so it can rerun after any
     * change. Worked case: landscape with controls hidden gives contentVisible false, which hides
     * the header, status layer, fullscreen bar, live status row and the fullscreen and mute
     * buttons, leaving the video to fill the parent.
     */
    private fun applyFullscreen(binding: FragmentLiveViewBinding) {
        // The property is read once into a local so the whole pass uses a single orientation
        // value.
        val isFullscreen = isFullscreen
        val contentVisible = isFullscreen && areFullscreenControlsVisible

        // Hide the app header in landscape and show it in portrait.
        binding.headerBar.isVisible = !isFullscreen

        // Move the session timer and badge between the portrait slot and the fullscreen status layer.
        val mediaStatusHost = if (isFullscreen) binding.layerMediaStatus else binding.slotStatusPortrait
        // moveInto appends, so moving the timer before the badge keeps the timer first when both
        // arrive in a new host.
        mediaStatusHost.moveInto(binding.chronometerSession)
        mediaStatusHost.moveInto(binding.pillBadge)
        if (isFullscreen) {
            // In the fullscreen layer the badge drops its pill background; portrait sets it again
            // from the drawable.
            binding.pillBadge.background = null
        } else {
            binding.pillBadge.setBackgroundResource(R.drawable.bg_overlay_pill)
        }
        binding.layerMediaStatus.isVisible = contentVisible
        applyLiveStatusVisibility(binding)

        // In landscape drop the portrait ratio and pin the video frame to the parent's top and
        // bottom; portrait restores the ratio below the header.
        val params = binding.videoFrame.layoutParams as ConstraintLayout.LayoutParams
        if (isFullscreen) {
            params.dimensionRatio = null
            params.topToBottom = ConstraintLayout.LayoutParams.UNSET
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        } else {
            // If portraitVideoRatio were still null, portrait would get no ratio either;
            // onViewCreated fills it before the first call.
            params.dimensionRatio = portraitVideoRatio
            params.topToBottom = binding.headerBar.id
            params.topToTop = ConstraintLayout.LayoutParams.UNSET
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        }
        // Assigning the params back is what requests a new layout with the edited constraints;
        // mutating the object alone does not.
        binding.videoFrame.layoutParams = params

        // Portrait-only controls.
        binding.buttonPlaybackEntry.isVisible = !isFullscreen
        // This overrides the value the commands collector just set, hiding the panel in landscape
        // even when showControls is true.
        binding.panelControls.isVisible = !isFullscreen && commandsViewModel.state.value.showControls

        // In fullscreen the action row, its status and the talk notice move into the fullscreen bar.
        val slotActionRow = binding.deviceControls.slotActionRow
        val actionHost = if (isFullscreen) binding.layerFullscreenBar else slotActionRow
        val noticeHost = if (isFullscreen) {
            binding.layerFullscreenBar
        } else {
            binding.deviceControls.slotTalkNotice
        }
        // On entering fullscreen, the notice card moves first, then the status group, then the
        // action row, which sets their order inside the fullscreen bar.
        noticeHost.moveInto(binding.deviceControls.cardTalkNotice)
        actionHost.moveInto(binding.deviceControls.groupActionStatus)
        actionHost.moveInto(binding.deviceControls.groupActionRow)
        DeviceControlsBinder.applyStatusOnMedia(binding.deviceControls, isFullscreen)
        DeviceControlsBinder.applyMediaTheme(binding.deviceControls, isFullscreen)
        binding.layerFullscreenBar.isVisible = contentVisible

        // The fullscreen button stays available in portrait, and hides in fullscreen once the
        // overlay controls are hidden — tapping the video brings them (and this button) back.
        binding.buttonFullscreen.isVisible = !isFullscreen || areFullscreenControlsVisible
        // Mute follows the fullscreen button's visibility, so both hide and return together.
        binding.buttonAudioMute.isVisible = binding.buttonFullscreen.isVisible
        binding.buttonFullscreen.setImageResource(
            if (isFullscreen) R.drawable.ic_fullscreen_exit_24 else R.drawable.ic_fullscreen_24,
        )
        binding.buttonFullscreen.contentDescription = getString(
            if (isFullscreen) R.string.live_fullscreen_exit_a11y else R.string.live_fullscreen_enter_a11y,
        )
        (activity as? DeviceListActivity)?.setChromeVisible(!isFullscreen)
    }

    /**
     * Reparents child into this group. A child already here is left untouched. Otherwise it is
     * detached from its old parent and appended at the end, keeping the same view object and its
     * state.
     */
    private fun ViewGroup.moveInto(child: View) {
        if (child.parent === this) return
        (child.parent as? ViewGroup)?.removeView(child)
        addView(child)
    }

    // Builds the live connection for the view model; returns null when no media engine can be created.
    private fun newConnection(
        binding: FragmentLiveViewBinding,
        prewarm: LiveViewPrewarm?,
    ): LiveViewConnection? {
        // A null engine returns here before any connection, renderer or audio state is touched.
        val mediaEngine = LiveViewMediaEngine.create(requireContext()) ?: return null
        // Reuse the pre-warmed connection when there is one, otherwise create one.
        val connection = prewarm?.connection ?: LiveViewPrewarmSlot.makeLiveConnection()
        // Release the renderer and the EGL base when the connection tears them down.
        connection.attachMedia(
            peerConnectionFactory = mediaEngine.peerConnectionFactory,
            onReleaseRenderer = { LiveViewVideoRenderer.release(binding.remoteView) },
            onReleaseEglBase = { mediaEngine.releaseEglBase() },
        )
        // Report the first rendered frame to the connection.
        LiveViewVideoRenderer.init(binding.remoteView, mediaEngine.eglBase, viewModel.deviceId) {
            connection.notifyFirstFrameRendered()
        }
        // Stored so onDestroyView can restore the audio settings applied here; a restart keeps the first one.
        val audioSession = this.audioSession ?: LiveViewAudioSession(requireContext())
        // apply runs for every new connection, even when the session object is reused from an
        // earlier one.
        audioSession.apply()
        this.audioSession = audioSession
        // Rotate remote frames by the current state's rotation before they reach the view.
        connection.setRemoteSink(
            PlayerDisplayRotationSink(binding.remoteView) { viewModel.state.value.rotationDegrees.toInt() },
        )

        // Local recording of the live video track.
        val controller = LiveRecordingController.live(
            context = requireContext().applicationContext,
            sharedEglContext = mediaEngine.eglBase.eglBaseContext,
            attachSink = { sink ->
                connection.setRecordingSink(
                    PlayerDisplayRotationSink(sink) { viewModel.state.value.rotationDegrees.toInt() },
                )
            },
            detachSink = { connection.setRecordingSink(null) },
            // Use the camera's time zone when one was passed in.
            zone = {
                CameraTimeZone.resolve(arguments?.getString(ARG_TIMEZONE_IANA))
            },
        )
        // Each new connection builds and binds a new controller, so recording uses that
        // connection's sink and the engine's EGL context. The rotation and time zone are read when
        // the controller asks, not when it is built.
        viewModel.bindRecording(
            controller = controller,
            saver = LiveRecordingLibrary.saver(requireContext()),
        )
        return connection
    }

    /**
     * Redraws from one live-view state and sets every touched view in both directions, so each
     * emission fully replaces the previous look. It also redraws the device controls with the
     * commands view model's current state.
     */
    private fun render(binding: FragmentLiveViewBinding, state: LiveViewUiState) {
        binding.textTitle.setText(state.titleRes)
        binding.buttonClose.contentDescription = getString(state.closeAccessibilityRes)
        binding.buttonAudioMute.setImageResource(
            if (state.isAudioMuted) R.drawable.ic_volume_off_24 else R.drawable.ic_volume_up_24,
        )
        binding.buttonAudioMute.contentDescription = getString(
            if (state.isAudioMuted) R.string.live_audio_unmute_a11y else R.string.live_audio_mute_a11y,
        )
        // The waiting title takes precedence over the general message.
        binding.textStatusTitle.isVisible = (state.waitingTitleRes ?: state.messageRes) != null
        (state.waitingTitleRes ?: state.messageRes)?.let(binding.textStatusTitle::setText)
        LiveWakingOverlayBinder.bind(binding, state)
        binding.textStatusNote.bindOptional(state.waitingNoteRes)
        // With no action the button hides; together with the status title, this decides whether
        // the overlay below is shown.
        binding.buttonAction.bindOptional(state.actionRes)
        // Hide the whole badge pill along with its text.
        binding.textBadge.bindOptional(state.badgeRes)
        // Example: with badgeRes null, both the text and its pill hide; with a value, the pill
        // shows it.
        binding.pillBadge.isVisible = state.badgeRes != null
        binding.textMediaNotice.bindOptional(state.mediaNoticeRes)
        bindLiveStatus(binding, state)
        // Show the overlay only when there is a status title or an action.
        binding.overlay.isVisible = (state.waitingTitleRes ?: state.messageRes) != null || state.actionRes != null
        // The card and its text show and hide together, following talkNoticeRes.
        state.talkNoticeRes.let { messageRes ->
            binding.deviceControls.textTalkNotice.bindOptional(messageRes)
            binding.deviceControls.cardTalkNotice.isVisible = messageRes != null
        }
        binding.deviceControls.buttonTalkNoticeAction.bindOptional(state.talkNoticeActionRes)
        // The busy icon carries its label only as a content description, which is cleared to null
        // when the icon hides.
        val talkBusyMessageRes = state.talkBusyIndicatorLabelRes
        binding.deviceControls.iconTalkBusy.isVisible = talkBusyMessageRes != null
        binding.deviceControls.iconTalkBusy.contentDescription =
            talkBusyMessageRes?.let(::getString)
        val snapshotNotice = state.snapshotNotice
        binding.deviceControls.textSnapshotNotice.bindOptional(snapshotNotice?.messageRes)
        binding.deviceControls.buttonSnapshotNoticeAction.bindOptional(snapshotNotice?.actionRes)
        val snapshotPreview = state.snapshotPreview
        val previewView = binding.imageSnapshotPreview
        if (snapshotPreview == null) {
            previewView.isVisible = false
            previewView.setImageDrawable(null)
        } else {
            // The preview bytes are decoded at a size sampled to the preview's layout width and
            // height. A decode that yields null hides the preview as if there were none.
            val decoded = DeviceThumbnailLoader.decodeSampledBitmapFromByteArray(
                bytes = snapshotPreview,
                reqWidth = previewView.layoutParams.width,
                reqHeight = previewView.layoutParams.height,
            )
            if (decoded == null) {
                previewView.isVisible = false
                previewView.setImageDrawable(null)
            } else {
                previewView.setImageBitmap(decoded)
                previewView.isVisible = true
            }
        }
        // A save outcome plays one haptic, confirm for Saved and reject for anything else, and is
        // then reported back. render runs on every emission, so a state still carrying the outcome
        // would otherwise play it again.
        state.snapshotHaptic?.let { haptic ->
            if (haptic == LiveSnapshotSaveOutcome.Saved) {
                ActionHaptics.confirm(binding.root)
            } else {
                ActionHaptics.reject(binding.root)
            }
            viewModel.snapshotHapticPlayed()
        }
        val recordingNotice = state.recordingNotice
        binding.deviceControls.textRecordNotice.bindOptional(recordingNotice?.messageRes)
        binding.deviceControls.buttonRecordNoticeAction.bindOptional(recordingNotice?.actionRes)
        // The recording timer counts up from a start time on the elapsed-realtime clock that
        // Chronometer uses. With no start time, it stops and the pill hides.
        state.recordingStartedElapsedMs?.let { startedMs ->
            binding.chronometerRecording.base = startedMs
            binding.pillRecording.isVisible = true
            binding.chronometerRecording.start()
        } ?: run {
            binding.chronometerRecording.stop()
            binding.pillRecording.isVisible = false
        }
        // Controls drawn here use this state's phase, so talk audio and the record control are
        // offered only while PLAYING.
        DeviceControlsBinder.render(
            fragment = this,
            binding = binding.deviceControls,
            viewModel = commandsViewModel,
            state = commandsViewModel.state.value,
            display = liveScreenDisplayOptions(),
            talkAudioAvailable = state.phase == LiveViewPhase.PLAYING,
            recordIsDrawn = state.phase == LiveViewPhase.PLAYING,
            isRecording = state.isRecording,
            talkIsActive = state.talkState == LiveTalkState.TALKING,
        )
        // Session countdown, when the state carries one.
        state.sessionCountdownBaseElapsedMs?.let { endMs ->
            binding.chronometerSession.isCountDown = true
            // With isCountDown set, the base is the end time and the timer shows the time left
            // until then.
            binding.chronometerSession.base = endMs
            binding.chronometerSession.isVisible = true
            binding.chronometerSession.start()
        } ?: run {
            binding.chronometerSession.stop()
            binding.chronometerSession.isVisible = false
        }
    }

    /**
     * Siren and spotlight states travel as enum names. A missing argument stays null, and a name
     * with no matching constant makes valueOf throw.
     */
    private fun readControlArgument(): DeviceControlBlock = DeviceControlBlock(
        requireArguments().getString(ARG_CONTROL_SIREN)?.let(ReportedControlState::valueOf),
        requireArguments().getString(ARG_CONTROL_SPOTLIGHT)?.let(ReportedControlState::valueOf),
    )

    /**
     * LiveStatusBinder fills the row first, and the visibility rule runs after it so the rule has
     * the final say.
     */
    private fun bindLiveStatus(binding: FragmentLiveViewBinding, state: LiveViewUiState) {
        LiveStatusBinder.bind(binding, state)
        applyLiveStatusVisibility(binding)
    }

    private fun applyLiveStatusVisibility(binding: FragmentLiveViewBinding) {
        // This reads the view model's current state rather than a passed one, so applyFullscreen
        // can call it without a state.
        val hasBatteryStatus = viewModel.state.value.batteryIndicator != null
        // The local shadows the field: it is true in portrait and follows the overlay toggle in
        // landscape. Example: landscape with controls hidden and a battery indicator present gives
        // false, which hides the row.
        val areFullscreenControlsVisible = !isFullscreen || areFullscreenControlsVisible
        binding.rowLiveStatus.isVisible = hasBatteryStatus && areFullscreenControlsVisible
    }

    /**
     * Null hides the view and leaves its old text in place; a resource id sets the text and shows
     * the view.
     */
    private fun TextView.bindOptional(messageRes: Int?) {
        if (messageRes == null) {
            isVisible = false
            return
        }
        setText(messageRes)
        isVisible = true
    }

    /**
     * Argument keys shared by newInstance and the readers in this fragment.
     */
    companion object {
        const val ARG_ROLE = "role"
        const val ARG_CAPABILITIES = "capabilities"
        const val ARG_CONTROL_SIREN = "control_siren_on"
        const val ARG_CONTROL_SPOTLIGHT = "control_spotlight_on"
        const val ARG_ONLINE_STATE = "online_state"

        /**
         * Packs every screen input into the arguments bundle so it survives fragment recreation;
         * onViewCreated and the commands view model factory read it back.
         */
        fun newInstance(
            deviceId: String,
            connectionLabel: String?,
            capabilities: Set<String>,
            role: String?,
            control: DeviceControlBlock,
            onlineState: String?,
            batteryPercent: Int?,
            rssiDbm: Int?,
            network: String?,
            // The camera's IANA time zone, if known.
            timezoneIana: String?,
        ): LiveViewFragment = LiveViewFragment().apply {
            // The capability set becomes an ArrayList so getStringArrayList can read it back, and
            // control states are stored by enum name.
            arguments = bundleOf(
                "device_id" to deviceId,
                "connection_label" to connectionLabel,
                ARG_CAPABILITIES to ArrayList(capabilities),
                ARG_ROLE to role,
                ARG_CONTROL_SIREN to control.siren?.name,
                ARG_CONTROL_SPOTLIGHT to control.spotlight?.name,
                ARG_ONLINE_STATE to onlineState,
                ARG_BATTERY_PERCENT to batteryPercent,
                ARG_RSSI_DBM to rssiDbm,
                ARG_NETWORK to network,
                ARG_TIMEZONE_IANA to timezoneIana,
            )
        }

        private const val ARG_BATTERY_PERCENT = "battery_percent"

        private const val ARG_RSSI_DBM = "rssi_dbm"

        private const val ARG_NETWORK = "network"

        // The camera's IANA time zone, handed to the recorder.
        private const val ARG_TIMEZONE_IANA = "timezone_iana"
    }
}

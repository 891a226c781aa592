/*
 * Edits motion and privacy detection zones on a canvas laid over either live WebRTC video or a
 * still frame, with canvas gestures, buttons and chips all forwarding to a zones view model. Two
 * flows, zones state and live view state, each trigger a full render that reads the latest value
 * of the other, so the screen always reflects both. Live playback starts only once zones are
 * loaded and rotation is resolved, and each connection is built on demand through a provider bound
 * to this view's renderer. A rise in the save-accepted counter, or a discard, stops live view and
 * pops the fragment, and onDestroyView reverses the orientation lock, hidden chrome and provider
 * binding set up in onViewCreated.
 */
package com.raltebex.app.ui.devices

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.core.layout.WindowSizeClass
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.data.devices.ThumbnailIdentity
import com.raltebex.app.liveview.LiveViewConnection
import com.raltebex.app.liveview.LiveViewKvsConnection
import com.raltebex.app.ui.common.ActionHaptics
import com.raltebex.app.ui.common.EditorExitConfirmation
import com.raltebex.app.ui.liveview.LiveViewPhase
import com.raltebex.app.ui.liveview.LiveViewUiState
import com.raltebex.app.ui.liveview.LiveViewViewModel
import com.raltebex.app.webrtc.LiveViewAudioDirection
import com.raltebex.app.webrtc.LiveViewMediaEngine
import com.raltebex.app.webrtc.LiveViewVideoRenderer
import com.raltebex.app.webrtc.PlayerDisplayRotationSink
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.launch
import org.webrtc.SurfaceViewRenderer

/** Detection zone editor drawn over a live WebRTC view. */
class DetectionZonesLiveEditorFragment :
    Fragment(R.layout.fragment_detection_zones_live_editor) {

    /**
     * Scoped to the fragment tagged "device_settings_root" when the fragment manager has one, so
     * zone edits are shared with that fragment; otherwise the state lives and dies with this
     * fragment.
     */
    private val zonesViewModel: DetectionZonesViewModel by viewModels(
        ownerProducer = {
            parentFragmentManager.findFragmentByTag("device_settings_root") ?: this
        },
        factoryProducer = { DeviceViewModels.factory },
    )
    /**
     * Scoped to this fragment only, so live view state is not shared with the settings root.
     */
    private val liveViewModel: LiveViewViewModel by viewModels(
        factoryProducer = { DeviceViewModels.zonesEditorLiveFactory },
    )
    /**
     * Lazy because requireActivity is only usable once the fragment is attached; the loader uses
     * the application's plain client.
     */
    private val thumbnailLoader: DeviceThumbnailLoader by lazy {
        DeviceThumbnailLoader(
            (requireActivity().application as RaltebexApplication)
                .authContainer
                .plainClient,
        )
    }
    /**
     * URL of the still frame most recently requested, which lets loadStaticFrame skip repeat
     * loads; it is cleared on a null URL and in onDestroyView so a recreated view loads the frame
     * again.
     */
    private var loadedFrameUrl: String? = null
    /**
     * Baseline of the save-accepted counter taken when the view is created; only a later increase
     * closes the editor. For example, if the counter is 2 on entry, repeated emissions of 2 do
     * nothing and a 3 leaves.
     */
    private var acceptedSeen = 0
    /**
     * Makes the runtime-state and motion-event-support loads happen only once per fragment
     * instance, at the first loaded zones state; it is not reset in onDestroyView.
     */
    private var runtimeStateRequested = false
    /**
     * Enabled by render only while there are pending changes, so back navigation without edits
     * exits directly.
     */
    private var exitConfirmation: EditorExitConfirmation.Callback? = null
    /**
     * Non-null only while the event types sheet is open; render rebinds eventTypesContent on every
     * state change in that window.
     */
    private var eventTypesDialog: BottomSheetDialog? = null
    private var eventTypesContent: LinearLayout? = null
    /**
     * Alpha for labels of disabled tools, read from the Material disabled-emphasis dimension.
     */
    private val disabledEmphasis: Float by lazy {
        ResourcesCompat.getFloat(
            resources,
            com.google.android.material.R.dimen.material_emphasis_disabled,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val canvas = view.findViewById<DetectionZoneCanvasView>(R.id.canvas_zones)
        val renderer = view.findViewById<SurfaceViewRenderer>(R.id.remote_view)
        val statusRow = view.findViewById<View>(R.id.status_row)
        // Taken before any collector starts, so an acceptance from an earlier session cannot close
        // this editor at once.
        acceptedSeen = zonesViewModel.state.value.saveAccepted
        // Landscape while the editor is shown; onDestroyView unlocks the orientation again.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        (activity as? DeviceListActivity)?.setChromeVisible(false)
        val sizeClassView = DetectionZonesWindowSizeClassReporter(
            context = requireContext(),
            activity = requireActivity(),
            onChanged = { applyWindowSizeClass(it, statusRow) },
        )
        // The child is zero-sized; it only reports window size class changes.
        (view as ViewGroup).addView(sizeClassView, ViewGroup.LayoutParams(0, 0))
        // Applies the current size class right away instead of waiting for the first change.
        sizeClassView.reportCurrent()
        // canSave is read from the latest state each time the confirmation asks, not captured
        // once.
        exitConfirmation = EditorExitConfirmation.install(
            fragment = this,
            onSave = { zonesViewModel.save() },
            onDiscard = ::leave,
            canSave = { zonesViewModel.state.value.canSave },
        )
        // Draws the placeholder until the first render decides whether live video covers the
        // canvas.
        canvas.drawsFramePlaceholder = true
        canvas.onSelect = { zonesViewModel.selectZone(it) }
        // Forwards the zone id, the vertex index within that zone and the new point.
        canvas.onVertexDrag = { id, index, point ->
            zonesViewModel.moveVertex(id, index, point)
        }
        // Passes the drag origin along with the delta so the view model can place the zone
        // relative to where the drag began.
        canvas.onZoneMove = { id, origin, delta -> zonesViewModel.moveZone(id, origin, delta) }
        view.findViewById<Button>(R.id.button_cancel_live_editor).setOnClickListener {
            // Goes through the back dispatcher rather than leave(), so the exit confirmation can
            // intercept when changes are pending.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        view.findViewById<Button>(R.id.button_save_zones).setOnClickListener {
            // Saving does not leave here; the state collector leaves once saveAccepted rises above
            // acceptedSeen.
            zonesViewModel.save()
        }
        view.findViewById<Button>(R.id.button_add_zone).setOnClickListener { zonesViewModel.addZone() }
        view.findViewById<Button>(R.id.button_delete_zone).setOnClickListener {
            zonesViewModel.deleteSelectedZone()
        }
        view.findViewById<Button>(R.id.button_clear_all_zones).setOnClickListener {
            zonesViewModel.clearAllZones()
        }
        view.findViewById<Button>(R.id.button_event_types).setOnClickListener { showEventTypes() }
        // The action starts an edit mode; `checked` is not a render acknowledgement.
        view.findViewById<Chip>(R.id.toggle_privacy_mode).also {
            it.setText(R.string.detection_zones_privacy_section)
            it.isCheckable = true
            it.setChipIconResource(R.drawable.ic_visibility_off_24)
            it.chipIconTint = null
            it.setOnClickListener {
                // Flips the view model's editsPrivacy instead of trusting the chip's own toggle;
                // render then syncs the chip's checked state.
                zonesViewModel.setPrivacyMode(!zonesViewModel.state.value.editsPrivacy)
            }
        }
        view.findViewById<Button>(R.id.button_live_failure_action).setOnClickListener {
            val zonesState = zonesViewModel.state.value
            // A detail reload takes precedence over restarting live view; when neither applies,
            // the click does nothing.
            when {
                zonesState.refreshReloadsDetail -> zonesViewModel.refresh()
                zonesState.hasRefreshAction(liveViewModel.state.value) -> liveViewModel.start()
            }
        }

        // Connections are built on demand against this view's renderer; the provider
        // is unbound again in onDestroyView.
        liveViewModel.bindConnectionProvider { newConnection(renderer) }
        liveViewModel.prepareOrientation()

        // The still frame is requested at the canvas's pixel size, so an unlaid-out canvas waits
        // for its first layout pass before loading.
        if (!canvas.isLaidOut || canvas.isLayoutRequested) {
            canvas.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // One-shot listener: it removes itself so later layout changes do not
                        // trigger reloads.
                        v.removeOnLayoutChangeListener(this)
                        val state = zonesViewModel.state.value
                        loadStaticFrame(canvas, state.frameUrl, state.frameIdentity)
                    }
                },
            )
        } else {
            val state = zonesViewModel.state.value
            loadStaticFrame(canvas, state.frameUrl, state.frameIdentity)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Runs on every return to STARTED, including coming back from the background.
                zonesViewModel.refresh()
                // Haptic feedback for sync results: reject on failure, confirm otherwise.
                launch {
                    zonesViewModel.syncFeedback.collect { failure ->
                        if (failure) ActionHaptics.reject(view) else ActionHaptics.confirm(view)
                    }
                }
                // Re-read pending settings from the device.
                launch { zonesViewModel.rereadPendingSettings() }
                launch {
                    // Every zones emission re-renders with whatever live state is current at that
                    // moment.
                    zonesViewModel.state.collect { zones ->
                        render(view, canvas, renderer, zones, liveViewModel.state.value)
                        // Runtime state and motion event support are requested only after the
                        // zones detail has loaded.
                        if (!runtimeStateRequested && zones.loaded) {
                            runtimeStateRequested = true
                            zonesViewModel.loadLiveEditorRuntimeState()
                            zonesViewModel.loadAllMotionEventsSupport()
                        }
                        if (zones.saveAccepted > acceptedSeen) {
                            acceptedSeen = zones.saveAccepted
                            // Leaving also stops live view before the back stack is popped.
                            leave()
                        }
                    }
                }
                // Collected directly in the repeatOnLifecycle block rather than in a child launch,
                // so this call suspends the block while the other collectors run beside it.
                // Rotation and whether video is playing are pushed into the zones view model
                // before rendering.
                liveViewModel.state.collect { live ->
                    zonesViewModel.applyRotation(
                        live.rotationResolved,
                        live.rotationDegrees,
                    )
                    zonesViewModel.applyLiveFrameShown(
                        live.phase == LiveViewPhase.PLAYING,
                    )
                    render(view, canvas, renderer, zonesViewModel.state.value, live)
                }
            }
        }
    }

    override fun onStop() {
        // Live video is stopped whenever the fragment leaves the screen; on return, render can
        // start it again through startLiveWhenReady.
        liveViewModel.stop()
        super.onStop()
    }

    override fun onDestroyView() {
        // Dismissing the sheet and clearing its references keeps later renders from binding into a
        // sheet that belonged to the destroyed view.
        eventTypesDialog?.dismiss()
        eventTypesDialog = null
        eventTypesContent = null
        exitConfirmation = null
        loadedFrameUrl = null
        // Releases the landscape lock set in onViewCreated and shows the activity chrome again.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        (activity as? DeviceListActivity)?.setChromeVisible(true)
        // A provider returning null means no new connection can target this view's renderer after
        // it is gone.
        liveViewModel.bindConnectionProvider { null }
        super.onDestroyView()
    }

    private fun leave() {
        liveViewModel.stop()
        // Stops live view before popping so the stream ends immediately rather than when the
        // fragment's stop arrives.
        parentFragmentManager.popBackStack()
    }

    private fun applyWindowSizeClass(windowSizeClass: WindowSizeClass, statusRow: View) {
        (statusRow as? LinearLayout)?.gravity =
            (if (windowSizeClass.isWidthAtLeastBreakpoint(600)) {
                Gravity.CENTER_HORIZONTAL
            } else {
                Gravity.START
            }) or Gravity.CENTER_VERTICAL
    }

    /**
     * Full rebind of every view from both states; both collectors call it, so each step must give
     * the same result when repeated with the same input.
     */
    private fun render(
        root: View,
        canvas: DetectionZoneCanvasView,
        renderer: SurfaceViewRenderer,
        zones: DetectionZonesUiState,
        live: LiveViewUiState,
    ) {
        exitConfirmation?.isEnabled = zones.hasPendingChanges
        exitConfirmation?.refreshSaveAvailability()
        // Called on every render; the URL check inside makes repeat calls cheap, and a changed URL
        // triggers a new load.
        loadStaticFrame(canvas, zones.frameUrl, zones.frameIdentity)
        canvas.displayRotationDegrees = zones.displayRotationDegrees
        canvas.zones = zones.effectiveZones
        // Zones without a card title get no appearance entry; the map is keyed by zone id.
        canvas.appearance = (
            zones.effectiveZones.mapNotNull { zone ->
                zones.cardTitle(zone)?.let { title ->
                    zone.zoneId to DetectionZoneCanvasView.ZoneAppearance(
                        title = getString(title.titleRes, title.ordinal),
                        colorSlot = zones.colorSlot(zone),
                    )
                }
            }.toMap()
        )
        canvas.selectedZoneId = zones.selectedZone?.zoneId
        canvas.editsPrivacy = zones.editsPrivacy
        canvas.canEdit = zones.canEdit
        // The placeholder is drawn whenever live video is not playing over the canvas.
        canvas.drawsFramePlaceholder = zones.showsStaticFrameOnly ||
            live.phase != LiveViewPhase.PLAYING

        renderer.isVisible = !zones.showsStaticFrameOnly
        // The "no frame" message is shown only when there is no still frame URL and no live video
        // covers the canvas.
        val noFrame = zones.frameUrl == null && canvas.drawsFramePlaceholder
        root.findViewById<View>(R.id.text_no_frame).isVisible = noFrame
        val caption = zones.frameCaption(live)
        // The caption group stays visible for the no-frame message even when there is no caption.
        root.findViewById<View>(R.id.group_frame_caption).isVisible =
            caption != null || noFrame
        root.findViewById<TextView>(R.id.text_caption_earlier_image).run {
            isVisible = caption?.earlierImageRes != null
            caption?.earlierImageRes?.let(::setText)
        }
        root.findViewById<TextView>(R.id.text_caption_follow_up).run {
            isVisible = caption?.followUpRes != null
            caption?.followUpRes?.let(::setText)
        }
        // Checked on every render, so live view starts on whichever emission first satisfies the
        // readiness conditions.
        startLiveWhenReady(zones, live)

        root.findViewById<Button>(R.id.button_save_zones).isEnabled = zones.canSave
        root.findViewById<View>(R.id.progress_save).isVisible = zones.writing
        // Session countdown; hidden in static-frame mode or without a session base.
        root.findViewById<Chronometer>(R.id.chronometer_session).run {
            // Counts down toward the session base time; start is called on each render while a
            // session exists.
            val base = live.sessionCountdownBaseElapsedMs
            if (base != null && !zones.showsStaticFrameOnly) {
                isCountDown = true
                setBase(base)
                isVisible = true
                start()
            } else {
                stop()
                isVisible = false
            }
        }

        // Chips are rebuilt from scratch every render so their selection and enabled state always
        // match the state.
        renderZoneChips(root.findViewById(R.id.container_zone_chips), zones)
        root.findViewById<View>(R.id.text_zones_empty).isVisible =
            zones.modeZones.isEmpty()
        root.findViewById<Button>(R.id.button_add_zone).apply {
            setText(
                if (zones.editsPrivacy) {
                    R.string.detection_zones_add_privacy
                } else {
                    R.string.detection_zones_add_motion
                },
            )
            isEnabled = zones.canAddZone
        }
        root.findViewById<Chip>(R.id.toggle_privacy_mode).run {
            isVisible = zones.showsPrivacyZones
            // Assigned only when it differs, to avoid a needless checked-state change on every
            // render.
            if (isChecked != zones.editsPrivacy) isChecked = zones.editsPrivacy
            // Privacy mode can be switched only by an owner, while no write is in progress and
            // while the live frame is shown.
            isEnabled = zones.isOwner && !zones.writing && zones.liveFrameShown
        }
        val selected = zones.selectedZone
        // Event types apply only to a selected non-privacy zone, and only while the live frame is
        // shown.
        setTool(
            root,
            R.id.button_event_types,
            R.id.label_event_types,
            enabled = zones.liveFrameShown && selected != null && !selected.isPrivacy,
        )
        setTool(
            root,
            R.id.button_delete_zone,
            R.id.label_delete_zone,
            enabled = zones.selectedZone != null && zones.canEdit,
        )
        setTool(
            root,
            R.id.button_clear_all_zones,
            R.id.label_clear_all_zones,
            enabled = zones.effectiveZones.isNotEmpty() && zones.canEdit,
        )

        // A null action hides the group; isInvisible keeps its layout space, so the neighbouring
        // tools do not shift.
        val refreshAction = zones.refreshActionRes(live)
        root.findViewById<View>(R.id.group_live_failure_action).isInvisible =
            refreshAction == null
        setTool(
            root,
            R.id.button_live_failure_action,
            R.id.label_live_failure_action,
            refreshAction != null,
        )
        refreshAction?.let {
            root.findViewById<TextView>(R.id.label_live_failure_action).setText(it)
            root.findViewById<View>(R.id.button_live_failure_action).contentDescription =
                getString(it)
        }
        val status = zones.editorStatus(live)
        root.findViewById<CircularProgressIndicator>(R.id.progress_live_waiting).isVisible =
            status.showsProgress
        // A failure takes precedence over the status text; when both are null the notice text is
        // cleared.
        root.findViewById<TextView>(R.id.text_runtime_notice).text = status.failure?.let {
            DevicesErrorText.format(requireContext(), it)
        } ?: status.textRes?.let(::getString)
        // Keeps an open event types sheet in step with state changes.
        eventTypesContent?.let { bindEventTypesSheet(it, zones) }
    }

    /**
     * Disables the button and dims its separate label, since the label does not follow the
     * button's enabled state.
     */
    private fun setTool(root: View, buttonId: Int, labelId: Int, enabled: Boolean) {
        root.findViewById<View>(buttonId).isEnabled = enabled
        root.findViewById<View>(labelId).alpha = if (enabled) 1f else disabledEmphasis
    }

    /** Selection chips for the zones of the current mode, each with a color swatch. */
    private fun renderZoneChips(container: LinearLayout, zones: DetectionZonesUiState) {
        // All chips are dropped and re-inflated, so no chip from a previous mode or selection
        // survives.
        container.removeAllViews()
        val swatchSize = resources.getDimensionPixelSize(R.dimen.detection_zones_swatch)
        zones.modeZones.forEach { zone ->
            val title = zones.cardTitle(zone) ?: return@forEach
            // Slots wrap around the four colors, so slot 5 uses index 1, which is
            // detection_zone_color_2; a zone without a slot gets black.
            val colorInt = zones.colorSlot(zone)?.let { slot ->
                requireContext().getColor(ZONE_COLORS[slot % ZONE_COLORS.size])
            } ?: Color.BLACK
            val chip = LayoutInflater.from(container.context).inflate(
                R.layout.item_event_filter_chip,
                container,
                false,
            ) as Chip
            chip.text = getString(title.titleRes, title.ordinal)
            chip.isCheckable = true
            chip.isChecked = zones.selectedZone?.zoneId == zone.zoneId
            chip.chipIcon = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(colorInt)
                setSize(swatchSize, swatchSize)
                // Privacy zones get a 1 px white outline on their swatch to set them apart from
                // motion zones.
                if (zone.isPrivacy) {
                    setStroke(1, requireContext().getColor(R.color.raltebex_white))
                }
            }
            chip.chipIconTint = null
            chip.isChipIconVisible = true
            // Chips can only be used while the live frame is shown.
            chip.isEnabled = zones.liveFrameShown
            chip.setOnClickListener { zonesViewModel.selectZone(zone.zoneId) }
            container.addView(chip)
        }
    }

    private fun showEventTypes() {
        // The sheet content is rebuilt from state on every render while it is shown.
        val dialog = BottomSheetDialog(requireContext())
        val content = LinearLayout(dialog.context).apply {
            orientation = LinearLayout.VERTICAL
        }
        dialog.setContentView(ScrollView(dialog.context).apply { addView(content) })
        eventTypesDialog = dialog
        eventTypesContent = content
        bindEventTypesSheet(content, zonesViewModel.state.value)
        // Clearing the references on dismiss stops render from rebinding the closed sheet.
        dialog.setOnDismissListener {
            eventTypesDialog = null
            eventTypesContent = null
        }
        dialog.show()
        // Expanded after show so the whole sheet is visible without dragging it up.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun bindEventTypesSheet(content: LinearLayout, zones: DetectionZonesUiState) {
        content.removeAllViews()
        // The drag handle is added first, so a sheet with no eligible zone still shows just the
        // handle.
        content.addView(BottomSheetDragHandleView(content.context))
        // Privacy zones have no event types, and a zone without a card title is not shown, so
        // either case leaves the sheet empty.
        val zone = zones.selectedZone?.takeUnless { it.isPrivacy } ?: return
        val title = zones.cardTitle(zone) ?: return
        content.addView(TextView(content.context).apply {
            text = getString(title.titleRes, title.ordinal)
            setTextAppearanceFromAttr(this, com.google.android.material.R.attr.textAppearanceTitleMedium)
        })
        content.addView(MaterialSwitch(content.context).apply {
            setText(R.string.detection_zones_enabled)
            isChecked = zone.enabled
            isEnabled = zones.canEdit
            // By the time the click listener runs the switch has already toggled, so isChecked is
            // the new value.
            setOnClickListener {
                zonesViewModel.setZoneEnabled(zone.zoneId, isChecked)
            }
        })
        content.addView(TextView(content.context).apply {
            setText(R.string.detection_zones_event_types)
            setTextAppearanceFromAttr(this, com.google.android.material.R.attr.textAppearanceTitleMedium)
        })
        content.addView(ChipGroup(content.context))
        // Fetches the group just added as the last child so it can be passed to the picker.
        val chipGroup = content.getChildAt(content.childCount - 1) as ChipGroup
        // Inflating in the sheet's context gives the chips the dialog's theme.
        val chipInflater = layoutInflater.cloneInContext(content.context)
        DetectionZonesEventTypePicker.bind(
            inflater = chipInflater,
            container = chipGroup,
            zone = zone,
            canWrite = zones.canEdit,
            offered = zones.offeredEventTypes,
            toggleEventType = zonesViewModel::toggleEventType,
        )
        // Shows a notice when the zone has no event types selected.
        if (zone.eventTypes.isEmpty()) {
            content.addView(TextView(content.context).apply {
                setText(R.string.detection_zones_types_required)
            })
        }
    }

    private fun setTextAppearanceFromAttr(view: TextView, attr: Int) {
        // If the theme does not define the attribute, the view keeps its default text appearance.
        val value = TypedValue()
        if (view.context.theme.resolveAttribute(attr, value, true)) {
            view.setTextAppearance(value.resourceId)
        }
    }

    private fun startLiveWhenReady(zones: DetectionZonesUiState, live: LiveViewUiState) {
        if (zones.showsStaticFrameOnly) return
        // Starts only from IDLE, so renders while connecting or playing never restart the stream;
        // static-frame mode never starts it.
        if (zones.loaded && live.rotationResolved && live.phase == LiveViewPhase.IDLE) {
            liveViewModel.start()
        }
    }

    private fun newConnection(renderer: SurfaceViewRenderer): LiveViewConnection? {
        // The engine's EGL base is released once the connection's remote sinks are released.
        val engine = LiveViewMediaEngine.create(requireContext()) ?: return null
        // lateinit because the first-frame callback passed to the renderer refers to the
        // connection.
        lateinit var connection: LiveViewKvsConnection
        connection = LiveViewKvsConnection(
            peerConnectionFactory = engine.peerConnectionFactory,
            audioDirection = LiveViewAudioDirection.RECV_ONLY,
            onReleaseRenderer = { LiveViewVideoRenderer.release(renderer) },
            onReleaseEglBase = { engine.releaseEglBase() },
        )
        // The renderer shares the engine's EGL context and reports its first frame to the
        // connection.
        LiveViewVideoRenderer.init(
            renderer = renderer,
            sharedContext = engine.eglBase,
            deviceId = liveViewModel.deviceId,
        ) { connection.notifyFirstFrameRendered() }
        // The sink reads the current rotation from the live state each time rather than a value
        // captured here.
        connection.setRemoteSink(
            PlayerDisplayRotationSink(renderer) {
                liveViewModel.state.value.rotationDegrees.toInt()
            },
        )
        return connection
    }

    /** Loads the still frame once per URL, after the canvas has a size. */
    private fun loadStaticFrame(
        canvas: DetectionZoneCanvasView,
        url: String?,
        identity: ThumbnailIdentity?,
    ) {
        // A null URL clears both the canvas frame and the remembered URL, so the same URL
        // reappearing later loads again.
        if (url == null) {
            canvas.frame = null
            loadedFrameUrl = null
            return
        }
        // Skips a URL already requested and a canvas without a size; the size check is what the
        // layout listener in onViewCreated waits out.
        if (url == loadedFrameUrl || canvas.width <= 0 || canvas.height <= 0) return
        val width = canvas.width
        val height = canvas.height
        // Recorded before the load finishes, so renders during the load do not start duplicate
        // requests.
        loadedFrameUrl = url
        // Launched in the view's lifecycle scope, so a load still running when the view is
        // destroyed is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            canvas.frame = thumbnailLoader.load(
                url = url,
                identity = identity,
                reqWidth = width,
                reqHeight = height,
            )
        }
    }

    companion object {
        const val ARG_DEVICE_ID = "device_id"
        /**
         * Palette for zone swatches; renderZoneChips indexes it by color slot modulo its size.
         */
        private val ZONE_COLORS = intArrayOf(
            R.color.detection_zone_color_1,
            R.color.detection_zone_color_2,
            R.color.detection_zone_color_3,
            R.color.detection_zone_color_4,
        )

        /**
         * Puts the device id into the arguments under ARG_DEVICE_ID.
         */
        fun newInstance(deviceId: String) = DetectionZonesLiveEditorFragment().apply {
            arguments = bundleOf(ARG_DEVICE_ID to deviceId)
        }
    }
}

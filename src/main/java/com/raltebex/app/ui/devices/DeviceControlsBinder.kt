/*
 * Draws and wires the command controls of a ViewDeviceControlsBinding: siren, spotlight, PTZ with
 * presets, snapshot, record, two-way talk and battery heater. bind attaches the listeners whose
 * actions do not change between renders. render is then called with each new DeviceCommandsUiState
 * and DisplayOptions to set visibility, enabled state, status text, reported toggles and the
 * preset rows. applyStatusOnMedia and applyMediaTheme restyle the same views for drawing over
 * media. A context tagged on the siren and spotlight buttons lets later renders keep that media
 * tint. The root view's tag holds the previous render's error flags, so a reject haptic plays only
 * when an error newly appears.
 */
package com.raltebex.app.ui.devices

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import com.raltebex.app.R
import com.raltebex.app.data.devices.ReportedControlState
import com.raltebex.app.databinding.DialogNamePresetBinding
import com.raltebex.app.databinding.ItemPtzPresetBinding
import com.raltebex.app.databinding.ViewDeviceControlsBinding
import com.raltebex.app.ui.common.RestrictedControlClick
import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.CircularProgressIndicator

/**
 * Binds and renders the device command controls (siren, spotlight, PTZ and
 * presets, snapshot, record, two-way talk and battery heater) of a
 * [ViewDeviceControlsBinding].
 */
object DeviceControlsBinder {

    /**
     * Per-presentation options: which sections and toggles are shown and
     * which controls are drawn by another part of the screen.
     */
    data class DisplayOptions(
        val showsSectionTitles: Boolean = true,
        val showsPtzSpeed: Boolean = true,
        val hostedElsewhere: Set<DeviceControl> = emptySet(),
        val snapshotIsLocalCapture: Boolean = false,
        /**
         * Draw the snapshot action inside the PTZ cluster instead of as a
         * standalone group.
         */
        val snapshotInPtzCluster: Boolean = false,
        val showsPresetToggle: Boolean = false,
        val presetsExpanded: Boolean = true,
    )

    /**
     * How a control with a reported state (siren, spotlight) is shown as a
     * toggle button.
     */
    data class ReportedControlPresentation(
        @param:DrawableRes @get:DrawableRes val iconRes: Int,
        @param:StringRes @get:StringRes val labelRes: Int,
        @param:StringRes @get:StringRes val contentDescriptionRes: Int,
        @param:StringRes @get:StringRes val stateDescriptionRes: Int?,
        val checked: Boolean,
        val enabled: Boolean,
        /**
         * The value a tap sends: `true` on, `false` off, null when a tap
         * does nothing.
         */
        val targetEnabled: Boolean?,
    )

    /**
     * Controls that the live screen draws itself.
     */
    val LIVE_SCREEN_ONLY_CONTROLS: Set<DeviceControl> = setOf(
        DeviceControl.PTZ,
        DeviceControl.SNAPSHOT,
    )

    /**
     * Live screen: no section titles or speed choice; the snapshot is a
     * local capture drawn in the PTZ cluster.
     */
    val LIVE_SCREEN_DISPLAY_OPTIONS: DisplayOptions = DisplayOptions(
        showsSectionTitles = false,
        showsPtzSpeed = false,
        snapshotIsLocalCapture = true,
        snapshotInPtzCluster = true,
    )

    /**
     * Device screen: the [LIVE_SCREEN_ONLY_CONTROLS] are hosted elsewhere.
     */
    val DEVICE_SCREEN_DISPLAY_OPTIONS: DisplayOptions = DisplayOptions(
        showsPtzSpeed = false,
        hostedElsewhere = LIVE_SCREEN_ONLY_CONTROLS,
    )

    /**
     * Only the battery heater is drawn.
     */
    val HEATER_ONLY_DISPLAY_OPTIONS: DisplayOptions = DisplayOptions(
        showsPtzSpeed = false,
        hostedElsewhere = DeviceControl.entries.toSet() -
            DeviceControl.BATTERY_HEATER,
    )

    /**
     * Asks only the state and ignores every DisplayOptions, so a heater that a presentation hosts
     * elsewhere still counts as drawn here.
     */
    fun heaterBlockDrawn(state: DeviceCommandsUiState): Boolean =
        state.isControlDrawn(DeviceControl.BATTERY_HEATER)

    /**
     * Whether the snapshot action is drawn on this presentation at all; a
     * local capture is always drawn unless it is hosted elsewhere.
     */
    fun snapshotIsDrawn(
        state: DeviceCommandsUiState,
        display: DisplayOptions,
    ): Boolean = when {
        // Hosting elsewhere wins over local capture. With DEVICE_SCREEN_DISPLAY_OPTIONS this
        // returns false. With LIVE_SCREEN_DISPLAY_OPTIONS nothing is hosted elsewhere and
        // snapshotIsLocalCapture is true, so it returns true whatever the state says.
        display.hostedElsewhere.contains(DeviceControl.SNAPSHOT) -> false
        // A local capture needs nothing from the device, so the state's drawn decision is not
        // consulted.
        display.snapshotIsLocalCapture -> true
        else -> state.isControlDrawn(DeviceControl.SNAPSHOT)
    }

    /**
     * Whether the snapshot action is drawn inside the PTZ cluster: only when
     * the presentation asks for it, PTZ is visible and drawn here, and the
     * snapshot is drawn at all.
     */
    fun snapshotDrawnInPtzCluster(
        state: DeviceCommandsUiState,
        display: DisplayOptions,
    ): Boolean = display.snapshotInPtzCluster &&
        state.isControlVisible(DeviceControl.PTZ) &&
        !display.hostedElsewhere.contains(DeviceControl.PTZ) &&
        snapshotIsDrawn(state, display)

    /**
     * As built by placement, isTiled always equals isDrawn; both fields exist so callers can ask
     * either question.
     */
    data class ControlPlacement(val isDrawn: Boolean, val isTiled: Boolean)

    /**
     * [drawn] overrides the state's drawn decision; a control hosted
     * elsewhere is never drawn.
     */
    fun placement(
        state: DeviceCommandsUiState,
        control: DeviceControl,
        display: DisplayOptions,
        drawn: Boolean? = null,
    ): ControlPlacement {
        // The hostedElsewhere check comes first, so an override cannot bring back a hosted
        // control. For example, SNAPSHOT under DEVICE_SCREEN_DISPLAY_OPTIONS with drawn = true
        // still gives isDrawn false. Without an override, the state's own decision is used.
        val isDrawn = control !in display.hostedElsewhere &&
            (drawn ?: state.isControlDrawn(control))
        // A drawn control is always tiled here.
        return ControlPlacement(
            isDrawn = isDrawn,
            isTiled = isDrawn,
        )
    }

    /**
     * Attaches listeners whose actions are fixed for the binding's life. The siren and spotlight
     * click listeners depend on the reported state, so renderReportedState sets them on each
     * render instead. Callbacks are captured once, so changing them requires calling bind again.
     */
    fun bind(
        fragment: Fragment,
        binding: ViewDeviceControlsBinding,
        viewModel: DeviceCommandsViewModel,
        /** Called on talk press and release, when present. */
        talkAudio: TalkAudio? = null,
        onSnapshot: (() -> Unit)? = null,
        onRecord: (() -> Unit)? = null,
        onTogglePresets: (() -> Unit)? = null,
    ) {
        // The reported state, not a tap, owns the checked state.
        binding.buttonSiren.isToggleCheckedStateOnClick = false
        // render sets isChecked from the reported state; without this, a tap would flip the check
        // before the device confirms.
        binding.buttonSpotlight.isToggleCheckedStateOnClick = false
        // Each PTZ button reads the speed radio group at click time, not at bind time, so a later
        // speed change applies to the next press.
        binding.buttonPtzUp.setOnClickListener { sendPtz(binding, viewModel, "up") }
        binding.buttonPtzDown.setOnClickListener { sendPtz(binding, viewModel, "down") }
        binding.buttonPtzLeft.setOnClickListener { sendPtz(binding, viewModel, "left") }
        binding.buttonPtzRight.setOnClickListener { sendPtz(binding, viewModel, "right") }
        binding.buttonPtzStop.setOnClickListener { sendPtz(binding, viewModel, "stop") }
        binding.buttonPtzHome.setOnClickListener { sendPtz(binding, viewModel, "home") }
        // Opens the naming dialog; the view model receives the name only when the positive button
        // is pressed.
        binding.buttonPresetNew.setOnClickListener { showCreatePresetDialog(fragment, viewModel) }
        // A null callback makes the click a no-op.
        binding.buttonPtzPresets.setOnClickListener { onTogglePresets?.invoke() }
        // The standalone snapshot button and the one in the PTZ cluster share the same callback.
        binding.buttonSnapshot.setOnClickListener { onSnapshot?.invoke() }
        binding.buttonPtzSnapshot.setOnClickListener { onSnapshot?.invoke() }
        // With no onRecord the record button does nothing on click, even if render shows it.
        binding.buttonPtzRecord.setOnClickListener { onRecord?.invoke() }
        // Press starts the talk session, release or cancel stops it.
        binding.buttonTalkStart.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                // The pressed state is set by hand so the button looks held while the finger is
                // down. The mic callback runs before the view model is asked to start the session.
                MotionEvent.ACTION_DOWN -> {
                    view.isPressed = true
                    talkAudio?.onPress?.invoke()
                    viewModel.talkSession("start")
                }
                // Cancel, for example when a parent takes over the gesture, stops talk just like a
                // release, so a session is not left open.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    view.isPressed = false
                    talkAudio?.onRelease?.invoke()
                    viewModel.talkSession("stop")
                    // A custom touch listener must report the click itself.
                    if (event.actionMasked == MotionEvent.ACTION_UP) view.performClick()
                }
            }
            // Returning false leaves the event unconsumed, so the button's own touch handling also
            // runs after this listener.
            false
        }
        // Heater modes are sent as the plain strings "off", "auto" and "on".
        binding.buttonHeaterOff.setOnClickListener { viewModel.setBatteryHeater("off") }
        binding.buttonHeaterAuto.setOnClickListener { viewModel.setBatteryHeater("auto") }
        binding.buttonHeaterOn.setOnClickListener { viewModel.setBatteryHeater("on") }
    }

    /**
     * [talkAudioAvailable] replaces the talk button's writable state when
     * not null; the permission check still applies.
     */
    fun render(
        fragment: Fragment,
        binding: ViewDeviceControlsBinding,
        viewModel: DeviceCommandsViewModel,
        state: DeviceCommandsUiState,
        display: DisplayOptions = DEVICE_SCREEN_DISPLAY_OPTIONS,
        talkAudioAvailable: Boolean? = null,
        recordIsDrawn: Boolean = false,
        isRecording: Boolean = false,
        /** While talk is active, no error haptics are played. */
        talkIsActive: Boolean = false,
    ) {
        // Hides the whole control area when the state says no controls apply; the steps below
        // still update the child views.
        binding.groupControls.visibility = if (state.showControls) View.VISIBLE else View.GONE
        // Shared by all section titles, so turning titles off in DisplayOptions hides every one of
        // them.
        val titleVisibility = if (display.showsSectionTitles) View.VISIBLE else View.GONE
        binding.textControlsTitle.visibility = titleVisibility
        // The PTZ and preset titles show only while PTZ is drawn.
        val ptzPlacement = placement(state, DeviceControl.PTZ, display)
        // A hidden PTZ block hides its title even when titles are on.
        binding.textPtzTitle.visibility = if (ptzPlacement.isDrawn) titleVisibility else View.GONE
        binding.textPresetsTitle.visibility =
            if (ptzPlacement.isDrawn) titleVisibility else View.GONE
        // The cluster's preset toggle: selected while the panel is open.
        binding.buttonPtzPresets.isSelected = display.presetsExpanded
        // Background and tint are set again on each render rather than once in bind.
        binding.buttonPtzPresets.background = binding.root.context
            .getDrawable(R.drawable.bg_live_control_selected)
        binding.buttonPtzPresets.imageTintList = AppCompatResources.getColorStateList(
            binding.root.context,
            R.color.live_control_selected_icon,
        )
        // All three must hold. For example, LIVE_SCREEN_DISPLAY_OPTIONS leaves showsPresetToggle
        // false, so the toggle stays hidden there even when presets exist.
        binding.buttonPtzPresets.visibility =
            if (ptzPlacement.isDrawn && display.showsPresetToggle && state.showPtzPresets) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // The speed title and radio group show or hide together. None of the three presets in this
        // object shows them, so sendPtz then finds no checked radio unless one was checked
        // elsewhere.
        val speed: Int = if (display.showsPtzSpeed) View.VISIBLE else View.GONE
        binding.textPtzSpeedTitle.visibility = speed
        binding.groupPtzSpeed.visibility = speed

        renderControl(
            fragment, state, DeviceControl.SIREN, binding.groupSiren, binding.textSirenStatus,
            arrayOf(binding.buttonSiren), display,
        )
        // Must run after renderControl for the siren, because it only narrows the enabled state
        // that renderControl just set (isEnabled && reported.enabled).
        renderReportedState(
            fragment, viewModel, state, DeviceControl.SIREN, binding.buttonSiren,
            binding.textSirenLabel, binding.progressSiren,
        )
        renderControl(
            fragment, state, DeviceControl.SPOTLIGHT, binding.groupSpotlight,
            binding.textSpotlightStatus, arrayOf(binding.buttonSpotlight), display,
        )
        renderReportedState(
            fragment, viewModel, state, DeviceControl.SPOTLIGHT, binding.buttonSpotlight,
            binding.textSpotlightLabel, binding.progressSpotlight,
        )
        // The six PTZ buttons share one enabled rule and one status line.
        renderControl(
            fragment, state, DeviceControl.PTZ, binding.groupPtz, binding.textPtzStatus,
            arrayOf(
                binding.buttonPtzUp,
                binding.buttonPtzDown,
                binding.buttonPtzLeft,
                binding.buttonPtzRight,
                binding.buttonPtzStop,
                binding.buttonPtzHome,
            ),
            display,
        )
        // The standalone snapshot group is drawn only where the snapshot is
        // not drawn in the PTZ cluster; it has no status line.
        renderControl(
            fragment, state, DeviceControl.SNAPSHOT, binding.groupSnapshot,
            status = null, arrayOf(binding.buttonSnapshot), display,
            drawn = snapshotIsDrawn(state, display) &&
                !snapshotDrawnInPtzCluster(state, display),
        )
        // keepsEnabledWhilePressed stops a held talk press from being disabled partway through.
        // When talkAudioAvailable is not null it replaces the talk command's writable flag.
        renderControl(
            fragment, state, DeviceControl.TWO_WAY_TALK, binding.groupTalk,
            binding.textTalkStatus, arrayOf(binding.buttonTalkStart), display,
            keepsEnabledWhilePressed = true,
            enabledOverride = talkAudioAvailable,
        )
        // While talk is in flight, a progress ring replaces the icon.
        val talkInFlight = state.commandState(DeviceControl.TWO_WAY_TALK).inFlight
        // Alpha 0 hides the icon but keeps the button's size and touch target, so the progress
        // ring can sit in its place.
        binding.buttonTalkStart.imageAlpha =
            if (talkInFlight) 0 else 255
        binding.progressTalk.visibility = if (talkInFlight) View.VISIBLE else View.GONE
        // Passing null clears the "sending" description once the command is no longer in flight.
        ViewCompat.setStateDescription(
            binding.buttonTalkStart,
            if (talkInFlight) fragment.getString(R.string.device_detail_command_sending) else null,
        )
        // Reads the talk group's visibility, so it must follow the renderControl call that sets
        // it.
        binding.textTalkHint.visibility = binding.groupTalk.visibility
        // Record is drawn only on the caller's say-so; the state is not consulted.
        binding.buttonPtzRecord.visibility = if (recordIsDrawn) View.VISIBLE else View.GONE
        binding.buttonPtzRecord.isSelected = isRecording
        binding.buttonPtzRecord.background = binding.root.context.getDrawable(
            R.drawable.bg_live_control_selected,
        )
        binding.buttonPtzRecord.imageTintList = AppCompatResources.getColorStateList(
            binding.root.context,
            R.color.live_control_selected_icon,
        )
        // The icon and content description both switch on isRecording, so the button offers stop
        // while recording and start otherwise.
        binding.buttonPtzRecord.setImageResource(
            if (isRecording) R.drawable.ic_stop_24 else R.drawable.ic_radio_button_checked_24,
        )
        binding.buttonPtzRecord.contentDescription =
            fragment.getString(
                if (isRecording) R.string.live_record_stop_a11y
                else R.string.live_record_start_a11y,
            )
        // The cluster's snapshot/record column keeps its space even when
        // neither button is shown.
        val snapshotHostedInPtzCluster = snapshotDrawnInPtzCluster(state, display)
        // INVISIBLE rather than GONE keeps the column's space. For example, with recordIsDrawn
        // false and the snapshot drawn standalone, the column is kept but empty, so the PTZ pad
        // does not shift.
        binding.groupPtzSnapshot.visibility =
            if (!snapshotHostedInPtzCluster && !recordIsDrawn) View.INVISIBLE else View.VISIBLE
        // Follows the snapshot command's writable flag only; placement in the cluster is handled
        // by groupPtzSnapshot above.
        binding.buttonPtzSnapshot.isEnabled = state.commandState(DeviceControl.SNAPSHOT).writable
        // The three heater mode buttons share one enabled rule and one status line.
        renderControl(
            fragment, state, DeviceControl.BATTERY_HEATER, binding.groupHeater,
            binding.textHeaterStatus,
            arrayOf(binding.buttonHeaterOff, binding.buttonHeaterAuto, binding.buttonHeaterOn),
            display,
        )
        // Restricted controls explain why they cannot be used.
        RestrictedControlClick.bind(
            binding.groupSiren,
            !state.isControlPermitted(DeviceControl.SIREN),
            R.string.device_control_owner_only_hint,
            binding.buttonSiren,
        )
        // Bound after renderControl so the restriction applies to the buttons in their final state
        // for this render.
        RestrictedControlClick.bind(
            binding.groupSpotlight,
            !state.isControlPermitted(DeviceControl.SPOTLIGHT),
            R.string.device_control_owner_only_hint,
            binding.buttonSpotlight,
        )
        // Talk has its own restriction hint.
        RestrictedControlClick.bind(
            binding.groupTalk,
            !state.isControlPermitted(DeviceControl.TWO_WAY_TALK),
            R.string.device_talk_member_required_hint,
            binding.buttonTalkStart,
        )
        // All six PTZ buttons share the owner-only hint from their group.
        RestrictedControlClick.bind(
            binding.groupPtz,
            !state.isControlPermitted(DeviceControl.PTZ),
            R.string.device_control_owner_only_hint,
            binding.buttonPtzUp,
            binding.buttonPtzDown,
            binding.buttonPtzLeft,
            binding.buttonPtzRight,
            binding.buttonPtzStop,
            binding.buttonPtzHome,
        )
        // The heater's three mode buttons share the owner-only hint from their group.
        RestrictedControlClick.bind(
            binding.groupHeater,
            !state.isControlPermitted(DeviceControl.BATTERY_HEATER),
            R.string.device_control_owner_only_hint,
            binding.buttonHeaterOff,
            binding.buttonHeaterAuto,
            binding.buttonHeaterOn,
        )
        // Rebuilds the preset rows from scratch on every render.
        renderPresets(fragment, binding, viewModel, state, display)
        // Runs last and stores this render's error flags for comparison by the next render.
        renderErrorFeedback(binding, state, display, talkIsActive)
    }

    /**
     * Over media the action status sits in a solid pill with centered lines;
     * otherwise it has no background or padding and its lines start-align.
     */
    fun applyStatusOnMedia(binding: ViewDeviceControlsBinding, onMedia: Boolean) {
        // Two padding styles: over media a solid pill with separate horizontal and vertical
        // padding; otherwise no background and one uniform padding on all sides.
        binding.groupActionStatus.apply {
            val res = resources
            if (onMedia) {
                setBackgroundResource(R.drawable.bg_overlay_pill_solid)
                val padH = res.getDimensionPixelSize(R.dimen.live_overlay_status_padding_horizontal)
                val padV = res.getDimensionPixelSize(R.dimen.live_overlay_status_padding_vertical)
                setPadding(padH, padV, padH, padV)
            } else {
                val padding = res.getDimensionPixelSize(R.dimen.live_overlay_status_padding_none)
                background = null
                setPadding(padding, padding, padding, padding)
            }
        }
        // Only the siren, talk and spotlight status lines are realigned; the PTZ and heater status
        // lines keep their layout gravity.
        val textGravity =
            if (onMedia) Gravity.TOP or Gravity.CENTER_HORIZONTAL
            else Gravity.TOP or Gravity.START
        listOf(
            binding.textSirenStatus,
            binding.textTalkStatus,
            binding.textSpotlightStatus,
        ).forEach { it.gravity = textGravity }
    }

    /**
     * Re-tints the action row, the action status and the talk notice with
     * the media theme overlay when [onMedia], otherwise with the view's own
     * theme.
     */
    fun applyMediaTheme(binding: ViewDeviceControlsBinding, onMedia: Boolean) {
        // Colors and drawables below are resolved through this context, so the media overlay wins
        // wherever it defines an attribute.
        val themedContext: Context = binding.root.context.let { context ->
            if (onMedia) ContextThemeWrapper(context, R.style.ThemeOverlay_Raltebex_Media)
            else context
        }
        // The last argument names the attribute in the error MaterialColors raises when the theme
        // cannot resolve it.
        val onSurface = MaterialColors.getColor(
            themedContext,
            com.google.android.material.R.attr.colorOnSurface,
            "colorOnSurface",
        )
        val onSurfaceVariant = MaterialColors.getColor(
            themedContext,
            com.google.android.material.R.attr.colorOnSurfaceVariant,
            "colorOnSurfaceVariant",
        )
        val primary = MaterialColors.getColor(
            themedContext,
            androidx.appcompat.R.attr.colorPrimary,
            "colorPrimary",
        )
        // colorWarning is an app attribute, so the themes in use must define it or this lookup
        // fails.
        val warning = MaterialColors.getColor(
            themedContext,
            com.raltebex.app.R.attr.colorWarning,
            "colorWarning",
        )
        // Walks the action row's subtree; each view is restyled by its type in retint.
        retint(
            binding, warning, themedContext, onSurface, primary, onSurfaceVariant,
            binding.groupActionRow,
        )
        // The status area gets the same walk.
        retint(
            binding, warning, themedContext, onSurface, primary, onSurfaceVariant,
            binding.groupActionStatus,
        )
        // The talk notice is restyled directly rather than through retint.
        binding.cardTalkNotice.background = themedContext.getDrawable(R.drawable.bg_device_card)
        binding.iconTalkNotice.setImageDrawable(themedContext.getDrawable(R.drawable.ic_warning_24))
        binding.textTalkNotice.setTextColor(onSurface)
        binding.buttonTalkNoticeAction.setTextColor(
            android.content.res.ColorStateList.valueOf(primary),
        )
    }

    private fun retint(
        binding: ViewDeviceControlsBinding,
        warning: Int,
        context: Context,
        onSurface: Int,
        primary: Int,
        onSurfaceVariant: Int,
        view: View,
    ) {
        // Branch order matters. The talk busy icon is matched by identity first, so it gets the
        // warning tint whatever its type. MaterialButton must come before ImageButton and Button,
        // and Button before TextView, because each later type would also match the earlier views.
        // ViewGroup comes last so containers are only walked, not tinted.
        when {
            view === binding.iconTalkBusy -> binding.iconTalkBusy.imageTintList =
                android.content.res.ColorStateList.valueOf(warning)
            view is MaterialButton -> {
                // Every MaterialButton other than buttonSiren is paired with the spotlight's
                // progress ring.
                val progress =
                    if (view === binding.buttonSiren) binding.progressSiren
                    else binding.progressSpotlight
                // Remembered so later renders tint the toggle with this context.
                view.setTag(
                    R.id.live_control_media_context,
                    context,
                )
                // Passes the ring's current visibility as the in-flight flag, so the tint matches
                // what the last render showed.
                tintReportedButton(view, progress, context, progress.isVisible)
            }
            view is CircularProgressIndicator -> {
                // The talk ring follows the talk button's current icon color.
                if (view === binding.progressTalk) {
                    // Takes the talk button's tint for its current drawable state. It falls back
                    // to onSurface when the tint list has no color for that state.
                    view.setIndicatorColor(
                        binding.buttonTalkStart.imageTintList!!.getColorForState(
                            binding.buttonTalkStart.drawableState,
                            onSurface,
                        ),
                    )
                }
            }
            view is ImageButton -> {
                // The talk button gets a state-dependent color list. Every other image button gets
                // a flat onSurface tint.
                view.imageTintList = if (view === binding.buttonTalkStart) {
                    AppCompatResources.getColorStateList(context, R.color.live_talk_icon)
                } else {
                    android.content.res.ColorStateList.valueOf(onSurface)
                }
                view.background = context.getDrawable(
                    if (view === binding.buttonTalkStart) R.drawable.bg_live_talk
                    else R.drawable.bg_circle_button,
                )
            }
            // Plain text buttons take the primary color.
            view is Button -> view.setTextColor(
                android.content.res.ColorStateList.valueOf(primary),
            )
            // Any remaining text, such as status lines, takes onSurfaceVariant.
            view is TextView -> view.setTextColor(onSurfaceVariant)
            // Recurses with the same colors, so nested containers are restyled to any depth.
            view is ViewGroup -> view.children.forEach {
                retint(
                    binding,
                    warning,
                    context,
                    onSurface,
                    primary,
                    onSurfaceVariant,
                    it,
                )
            }
        }
    }

    private fun renderControl(
        fragment: Fragment,
        state: DeviceCommandsUiState,
        control: DeviceControl,
        group: View,
        status: TextView?,
        buttons: Array<View>,
        display: DisplayOptions,
        keepsEnabledWhilePressed: Boolean = false,
        /** Replaces the command state's writable flag when not null. */
        enabledOverride: Boolean? = null,
        /** Overrides the drawn decision ([placement]). */
        drawn: Boolean? = null,
    ) {
        // Every decision below reads this one snapshot of the control's command state.
        val commandState = state.commandState(control)
        // A locally captured snapshot needs no device permission.
        val permitted = if (control == DeviceControl.SNAPSHOT && display.snapshotIsLocalCapture) {
            true
        } else {
            state.isControlPermitted(control)
        }
        // For talk, the caller's audio availability stands in for the writable flag. The
        // permission check below still applies.
        val writable = enabledOverride ?: commandState.writable
        val placement = placement(state, control, display, drawn)
        // Only visibility depends on placement. Enabled state and status are updated even while
        // the group is hidden.
        group.visibility = if (placement.isTiled) View.VISIBLE else View.GONE
        // Example: talk permitted, writable false, button held gives enabled. Not permitted gives
        // disabled in every case.
        buttons.forEach { button ->
            // A pressed button may stay enabled so a held press is not cut off.
            button.isEnabled =
                permitted && (writable || (keepsEnabledWhilePressed && button.isPressed))
        }
        status?.let {
            // These controls show their own progress while in flight, so their
            // status line stays empty then.
            val buttonDrawn = control in setOf(
                DeviceControl.SIREN,
                DeviceControl.SPOTLIGHT,
                DeviceControl.TWO_WAY_TALK,
            )
            // Example: the siren in flight without pendingFirmware gives an empty, hidden status,
            // because its progress ring shows the wait. A PTZ command in flight still gets its
            // status text.
            val status = if (buttonDrawn && commandState.inFlight && !commandState.pendingFirmware) {
                null
            } else {
                DeviceCommandStatusText.format(fragment.requireContext(), control, commandState)
            }
            // Uses the TextView.text extension at the end of this object, which hides the line
            // when the status is null or empty.
            it.text(status)
            // Zero means no drawable, so an unrestricted control loses any symbol left from an
            // earlier render.
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                DeviceCommandStatusText.restrictionSymbol(control, commandState) ?: 0,
                0,
                0,
                0,
            )
            // Tints the restriction symbol with the text color so the two always match.
            TextViewCompat.setCompoundDrawableTintList(
                it,
                ColorStateList.valueOf(it.currentTextColor),
            )
        }
    }

    /**
     * The toggle presentation of a control with a reported state, or null if
     * it has none. An unknown or stale report is shown as a disabled button
     * with the unknown icon.
     */
    fun reportedControlPresentation(
        state: DeviceCommandsUiState,
        control: DeviceControl,
    ): ReportedControlPresentation? {
        // No reported state gives null, and the caller then leaves the toggle alone.
        val reported = state.reportedState(control) ?: return null
        // labelFor raises an error for any control but siren and spotlight, so a reported state
        // for another control fails here.
        val labelRes = labelFor(control)
        // A known report counts only while the state is not stale.
        if (reported != ReportedControlState.UNKNOWN && !state.controlIsStale) {
            // Only ON counts as checked; every other known value shows unchecked, and a tap then
            // tries to turn it on.
            val checked = reported == ReportedControlState.ON
            // Any control other than the siren gets the light bulb icon.
            val iconRes =
                if (control == DeviceControl.SIREN) R.drawable.ic_siren_toggle_24
                else R.drawable.ic_lightbulb_toggle_24
            val stateDescRes = when (control) {
                DeviceControl.SIREN ->
                    if (checked) R.string.live_siren_on else R.string.live_siren_off
                DeviceControl.SPOTLIGHT ->
                    if (checked) R.string.device_detail_spotlight_on
                    else R.string.device_detail_spotlight_off
                else -> null
            }
            // A tap toggles the reported state.
            return ReportedControlPresentation(
                iconRes = iconRes,
                labelRes = labelRes,
                contentDescriptionRes = labelRes,
                stateDescriptionRes = stateDescRes,
                checked = checked,
                enabled = true,
                targetEnabled = !checked,
            )
        }
        // Example: a report of OFF with controlIsStale true gives the unknown icon, a disabled
        // button and no tap action. The "not reported" description is added only when the value
        // itself is UNKNOWN.
        return ReportedControlPresentation(
            iconRes = R.drawable.ic_device_unknown_24,
            labelRes = labelRes,
            contentDescriptionRes = labelRes,
            stateDescriptionRes =
                if (reported == ReportedControlState.UNKNOWN) R.string.health_value_not_reported else null,
            checked = false,
            enabled = false,
            targetEnabled = null,
        )
    }

    /**
     * Only siren and spotlight have labels; every other control ends in the error below.
     */
    private fun labelFor(control: DeviceControl): Int = when (control) {
        DeviceControl.SIREN -> R.string.device_detail_siren
        DeviceControl.SPOTLIGHT -> R.string.device_detail_spotlight
        else -> error("control does not have a reported presentation: $control")
    }

    private fun renderReportedState(
        fragment: Fragment,
        viewModel: DeviceCommandsViewModel,
        state: DeviceCommandsUiState,
        control: DeviceControl,
        button: MaterialButton,
        label: TextView,
        progress: CircularProgressIndicator,
    ) {
        // With no reported state the button, label and its listener are left as they were.
        val reported = reportedControlPresentation(state, control) ?: return

        val commandState = state.commandState(control)
        val sending = commandState.inFlight
        // Set by hand because bind turned off the toggle-on-click behaviour.
        button.isChecked = reported.checked
        // While sending, the progress ring replaces the icon.
        button.setIconResource(reported.iconRes)
        // The icon is always set first, so it comes back as soon as sending ends.
        if (sending) button.icon = null
        progress.isVisible = sending
        // While sending, "sending" replaces the on or off description.
        ViewCompat.setStateDescription(
            button,
            if (sending) {
                fragment.getString(R.string.device_detail_command_sending)
            } else {
                reported.stateDescriptionRes?.let { fragment.getString(it) }
            },
        )
        // Tint with the context stored by [applyMediaTheme], if any.
        val surface = button.getTag(
            R.id.live_control_media_context,
        ) as? Context ?: button.context
        // The tint context is read from the tag, so media styling survives later renders without
        // applyMediaTheme being called again.
        tintReportedButton(button, progress, surface, sending)
        button.contentDescription = fragment.getString(reported.contentDescriptionRes)
        label.setText(reported.labelRes)
        // Can only turn the button off: a button that renderControl disabled stays disabled even
        // when the report is known.
        button.isEnabled = button.isEnabled && reported.enabled
        // The listener is replaced on every render to match the current target. Example: siren
        // reported ON means a tap calls sendSiren(false) directly; siren reported OFF means a tap
        // first opens the confirm dialog.
        when (reported.targetEnabled) {
            true -> when (control) {
                // Turning the siren on asks for confirmation first.
                DeviceControl.SIREN ->
                    button.setOnClickListener { showSirenConfirmDialog(fragment, viewModel) }
                DeviceControl.SPOTLIGHT -> button.setOnClickListener {
                    viewModel.sendSpotlight(true)
                }
                else -> Unit
            }
            false -> when (control) {
                DeviceControl.SIREN -> button.setOnClickListener {
                    viewModel.sendSiren(false)
                }
                DeviceControl.SPOTLIGHT -> button.setOnClickListener {
                    viewModel.sendSpotlight(false)
                }
                else -> Unit
            }
            // A null target clears the listener, so taps on a disabled or unknown toggle do
            // nothing.
            null -> button.setOnClickListener(null)
        }
    }

    /**
     * Tints the toggle's container and icon for [surface]; the progress ring
     * takes the icon's current color.
     */
    private fun tintReportedButton(
        button: MaterialButton,
        progress: CircularProgressIndicator,
        surface: Context,
        inFlight: Boolean,
    ) {
        // In-flight and idle states use separate container color lists.
        button.backgroundTintList = AppCompatResources.getColorStateList(
            surface,
            if (inFlight) {
                R.color.live_control_toggle_container_inflight
            } else {
                R.color.live_control_toggle_container
            },
        )
        button.iconTint = AppCompatResources.getColorStateList(
            surface,
            if (inFlight) R.color.live_control_toggle_icon_inflight
            else R.color.live_control_toggle_icon,
        )
        // iconTint was assigned just above, so it is not null here. The ring takes the icon's
        // color for the button's current state, with the list's default as fallback.
        progress.setIndicatorColor(
            button.iconTint!!.getColorForState(button.drawableState, button.iconTint!!.defaultColor),
        )
    }

    /**
     * Any one of the four conditions counts as an error. The terminal status is compared to the
     * exact string "FAILED".
     */
    fun hasErrorFeedback(state: DeviceCommandState): Boolean =
        state.pendingFirmware || state.expired || state.failure != null ||
            state.terminalStatus == "FAILED"

    // Plays a reject haptic when a tiled control newly shows error feedback,
    // except while talk is held or active.
    private fun renderErrorFeedback(
        binding: ViewDeviceControlsBinding,
        state: DeviceCommandsUiState,
        display: DisplayOptions,
        talkIsActive: Boolean,
    ) {
        // The list order is fixed, so the zip below compares each control with its own flag from
        // the previous render.
        val withError = listOf(
            DeviceControl.SIREN,
            DeviceControl.TWO_WAY_TALK,
            DeviceControl.SPOTLIGHT,
        ).map {
            placement(state, it, display).isTiled &&
                hasErrorFeedback(state.commandState(it))
        }
        val root = binding.root
        // Null on the first render, or when the tag holds something else.
        val previous = root.getTag(R.id.live_control_feedback) as? List<Boolean>
        // Stored before the early return, so a suppressed render still becomes the baseline. An
        // error that appears during a talk press therefore does not buzz later.
        root.setTag(R.id.live_control_feedback, withError)
        // The REJECT constant exists only from Android R, so older versions skip haptics. Pressed
        // or active talk, or no earlier render, also skips it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || binding.buttonTalkStart.isPressed || talkIsActive || previous == null) {
            return
        }
        // Only false to true counts. Example: previous [false, false, false] and now [false, true,
        // false] plays the haptic once; the next render with the same list stays silent.
        if (previous.zip(withError).any { (was, now) -> !was && now }) {
            root.performHapticFeedback(HapticFeedbackConstants.REJECT)
        }
    }

    private fun sendPtz(
        binding: ViewDeviceControlsBinding,
        viewModel: DeviceCommandsViewModel,
        action: String,
    ) {
        // The speed is null when no speed radio is checked.
        viewModel.sendPtz(
            action,
            when (binding.groupPtzSpeed.checkedRadioButtonId) {
                R.id.radio_ptz_speed_slow -> "slow"
                R.id.radio_ptz_speed_normal -> "normal"
                R.id.radio_ptz_speed_fast -> "fast"
                else -> null
            },
        )
    }

    // ---- PTZ presets -----

    private fun renderPresets(
        fragment: Fragment,
        binding: ViewDeviceControlsBinding,
        viewModel: DeviceCommandsViewModel,
        state: DeviceCommandsUiState,
        display: DisplayOptions,
    ) {
        // The panel shows while PTZ is drawn and has presets, and, where a
        // toggle exists, only while it is expanded.
        val panelVisible = placement(state, DeviceControl.PTZ, display).isDrawn &&
            state.showPtzPresets &&
            (!display.showsPresetToggle || display.presetsExpanded)
        // Rows are removed before the visibility check, so a hidden panel never keeps stale rows.
        binding.groupPresets.visibility = if (panelVisible) View.VISIBLE else View.GONE
        val container = binding.containerPresets
        container.removeAllViews()
        // Nothing more is drawn for a hidden panel, and the presets status text is left as it was.
        if (!panelVisible) {
            return
        }
        // Both the permission and the writable flag are needed; every preset action below uses
        // this.
        val writable = state.isControlPermitted(DeviceControl.PTZ) &&
            state.commandState(DeviceControl.PTZ).writable
        val presets = state.presets
        // A null presets object or a null flag leaves the new-preset button disabled.
        binding.buttonPresetNew.isEnabled = writable && presets?.canCreatePreset == true
        RestrictedControlClick.bind(
            binding.slotPresetNew,
            !state.isControlPermitted(DeviceControl.PTZ),
            R.string.device_control_owner_only_hint,
            binding.buttonPresetNew,
        )
        // All rows are inflated with the fragment's context.
        val inflater = LayoutInflater.from(fragment.requireContext())
        // Presets without an id are skipped, because every row action needs one.
        presets?.presets.orEmpty().forEach { preset ->
            val presetId = preset.presetId ?: return@forEach
            // attachToParent is false; the row is added at the end, after it is filled in.
            val row = ItemPtzPresetBinding.inflate(inflater, container, false)
            val displayName = preset.name.orEmpty()
            row.textPresetName.text = displayName
            row.textPresetName.contentDescription =
                fragment.getString(R.string.device_detail_preset_goto, displayName)
            // Presets without an occupied position are marked unavailable.
            val occupied = state.presets?.isOccupied(presetId) == true
            // Both unavailable labels show whenever the preset has no occupied position.
            row.textPresetUnavailable.visibility = if (occupied) View.GONE else View.VISIBLE
            row.textPresetUnavailableDetail.visibility = if (occupied) View.GONE else View.VISIBLE
            // Going to a preset needs an occupied position. Saving the position below needs only
            // write access, so an empty preset can still be filled.
            row.textPresetName.isEnabled = occupied && writable
            row.textPresetName.setOnClickListener {
                viewModel.goToPreset(presetId)
            }
            row.buttonPresetSavePosition.isEnabled = writable
            row.buttonPresetSavePosition.setOnClickListener {
                viewModel.savePresetPosition(presetId)
            }
            // Renaming is blocked while a rename is already in progress.
            row.buttonPresetRename.isEnabled = writable && !state.presetRenaming
            row.buttonPresetRename.setOnClickListener {
                // A missing sort order is passed on as 0.
                showNamePresetDialog(fragment, viewModel, presetId, displayName, preset.sortOrder ?: 0)
            }
            RestrictedControlClick.bind(
                row.root,
                !state.isControlPermitted(DeviceControl.PTZ),
                R.string.device_control_owner_only_hint,
                row.textPresetName,
                row.buttonPresetSavePosition,
                row.buttonPresetRename,
            )
            // Rows are added in the order the state lists them.
            container.addView(row.root)
        }
        // Set after the rows are built, through the extension that hides an empty status.
        binding.textPresetsStatus.text(DeviceCommandStatusText.presetsStatus(fragment.requireContext(), state))
    }

    /**
     * Only the positive button sends the siren on; cancel and dismissing the dialog send nothing.
     */
    private fun showSirenConfirmDialog(
        fragment: Fragment,
        viewModel: DeviceCommandsViewModel,
    ) {
        MaterialAlertDialogBuilder(fragment.requireContext())
            .setTitle(R.string.device_detail_siren_confirm_title)
            .setMessage(R.string.device_detail_siren_confirm_message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.device_detail_siren_confirm_action) { _, _ -> viewModel.sendSiren(true) }
            .show()
    }

    /** [sortOrder] is passed through unchanged. */
    private fun showNamePresetDialog(
        fragment: Fragment,
        viewModel: DeviceCommandsViewModel,
        presetId: String,
        currentName: String,
        sortOrder: Int,
    ) {
        // Inflated fresh each time, so no text is carried over between dialogs.
        val dialogBinding = DialogNamePresetBinding.inflate(fragment.layoutInflater)
        // Prefilled with the current name, which is empty when the preset has none.
        dialogBinding.inputPresetName.setText(currentName)
        MaterialAlertDialogBuilder(fragment.requireContext())
            .setTitle(R.string.device_detail_preset_name_title)
            .setView(dialogBinding.root)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.device_detail_preset_save) { _, _ ->
                viewModel.renamePreset(presetId, dialogBinding.inputPresetName.text.toString(), sortOrder)
            }
            .show()
    }

    /**
     * Same dialog layout as rename, but starting empty; the typed name is sent as entered.
     */
    private fun showCreatePresetDialog(
        fragment: Fragment,
        viewModel: DeviceCommandsViewModel,
    ) {
        val dialogBinding = DialogNamePresetBinding.inflate(fragment.layoutInflater)
        MaterialAlertDialogBuilder(fragment.requireContext())
            .setTitle(R.string.device_detail_preset_name_title)
            .setView(dialogBinding.root)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.device_detail_preset_save) { _, _ ->
                viewModel.createPreset(dialogBinding.inputPresetName.text.toString())
            }
            .show()
    }

    /**
     * Member properties win over extensions, so the assignment below sets the TextView's own text
     * rather than calling this function again.
     */
    private fun TextView.text(value: String?) {
        // Null becomes an empty string, so the view never shows the text "null".
        text = value.orEmpty()
        // Empty status lines hide themselves.
        visibility = if (!value.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The mic half of the talk press, called on press and on release of the
     * talk button.
     */
    data class TalkAudio(
        val onPress: () -> Unit,
        val onRelease: () -> Unit,
    )
}

package com.raltebex.app.ui.devices

import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.slider.Slider
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.testing.await
import com.raltebex.app.testing.objects
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.testing.standInState
import com.raltebex.app.ui.firmware.FirmwareUpdateFragment
import com.raltebex.standin.host.HostRunner
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Camera settings, from Home's gear to the backend stand-in and back to the screen. */
@RunWith(HostRunner::class)
class CameraSettingsTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()
    /**
     * Set only by `settings`; `leave` checks it so that a test which never opened Home tears
     * nothing down.
     */
    private lateinit var screen: ActivityController<DeviceListActivity>
    private val activity get() = screen.get()

    @Before
    fun signIn() {
        standIn("POST", "reset")
        app.signIn()
    }

    /** Leaves the app, so a live view the test opened is closed before the next one. */
    @After
    fun leave() {
        // Pausing, stopping and destroying in turn takes the activity through its normal exit,
        // which ends any live session it holds.
        if (::screen.isInitialized) screen.pause().stop().destroy()
    }

    /** Home, then the gear on [name]'s card: the camera's settings page once it has loaded. */
    private fun settings(name: String = "Front Door"): DeviceSettingsFragment {
        // `setup` runs create, start and resume, so Home is on screen before its list is read.
        screen = Robolectric.buildActivity(DeviceListActivity::class.java).setup()
        val rows = shown<DeviceListFragment>().requireView().findViewById<RecyclerView>(R.id.list_devices)
        // -1 from `indexOfFirst` becomes null, so the wait lasts until the named camera is in the
        // adapter's list.
        val index = await { (rows.adapter as DeviceListAdapter).currentList.indexOfFirst { it.displayName == name }.takeIf { it >= 0 } }
        // The row must be laid out before its view holder can be found, so it is scrolled into
        // view first.
        rows.scrollToPosition(index)
        val card = await { rows.findViewHolderForAdapterPosition(index)?.itemView }
        card.findViewById<View>(R.id.button_card_settings).performClick()
        val page = shown<DeviceSettingsFragment>()
        // The page is only handed back once it has loaded and no read is running.
        await { page.viewModel.state.value.takeIf { it.loaded && !it.loading } }
        return page
    }

    private inline fun <reified T : Fragment> shown(): T =
        await { activity.supportFragmentManager.findFragmentById(R.id.device_list_container) as? T }

    private fun Fragment.view(id: Int): View = requireView().findViewById(id)

    private fun Fragment.text(id: Int): String = (view(id) as TextView).text.toString()

    /**
     * Waits until the text view shows exactly the expected string.
     */
    private fun Fragment.shows(id: Int, expected: String) = await { text(id).takeIf { it == expected } }

    private fun str(id: Int, vararg args: Any): String = app.getString(id, *args)

    /** The row labelled [label] of an option list, once it can be chosen (rows are rebuilt on every render). */
    private fun Fragment.option(list: Int, label: Int): View = option(list, str(label))

    private fun Fragment.option(list: Int, label: String): View = await {
        (view(list) as ViewGroup).children.firstOrNull { it.findViewById<TextView>(R.id.text_option_label).text == label && it.findViewById<View>(R.id.card_option).isEnabled }
    }

    private fun View.choose() = findViewById<View>(R.id.card_option).performClick()

    /**
     * Syncing means the row's progress indicator is visible; a row without one would throw.
     */
    private fun View.syncing() = findViewById<View>(R.id.progress_sync).visibility == View.VISIBLE

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Taps the latest dialog's positive button; the dialog hands the tap on through the main looper. */
    private fun confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog passes the tap on by posting it, so idling the main looper makes the click
        // take effect before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun back() = activity.onBackPressedDispatcher.onBackPressed()

    /** The camera as the stand-in holds it. */
    private fun camera(id: String = "dev_frontdoor") =
        state("devices").first { it.getString("device_id") == id }

    private fun state(key: String) = standInState().getJSONArray(key).objects()

    /**
     * `opt` gives null for a missing setting, so the waits below go on waiting until the write
     * arrives.
     */
    private fun setting(key: String, id: String = "dev_frontdoor") = camera(id).getJSONObject("settings").opt(key)

    /** Lets time pass on the main thread, where the app waits between its re-reads of a pending setting. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** A finger put down on [view] at [from], moved to [to] and lifted. */
    private fun drag(view: View, from: Pair<Float, Float>, to: Pair<Float, Float>) {
        // All three events share one time, and the move jumps straight to the end point with no
        // steps in between.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to).forEach { (action, at) ->
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at.first, at.second, 0))
        }
    }

    /**
     * The drag starts 1 px in from the left edge at mid height and ends at the given fraction of
     * the width; for example, a width of 1000 with 0.7 ends at x 700. The value this gives depends
     * on the slider's range and padding, so the tests read it back instead of working it out.
     */
    private fun drag(slider: Slider, fraction: Float) = drag(slider, 1f to slider.height / 2f, slider.width * fraction to slider.height / 2f)

    private fun JSONArray.list(): List<Any> = (0 until length()).map(::get)

    /**
     * The low-battery fallback sits in the recording policy, inside its power mode.
     */
    private fun lowBattery() = (setting("recording_policy") as JSONObject).getJSONObject("power_mode").getJSONObject("low_battery_fallback")

    @Test
    fun recordingPolicyIsChangedAndShownSyncingUntilTheCameraAppliesIt() {
        settings().view(R.id.card_recording).performClick()
        val policy = shown<RecordingPolicyFragment>()
        // The camera starts in the power-saver mode, shown by its label.
        policy.shows(R.id.value_power_mode, str(R.string.pm_power_saver_aov_label))

        policy.view(R.id.card_power_mode).performClick()
        val choice = shown<RecordingPolicyChoiceFragment>()
        choice.option(R.id.container_options, R.string.recording_power_mode_event_only).choose()
        // Changing the power mode needs a warning to be confirmed.
        confirm()
        // Once the write is taken, the chosen row shows as syncing.
        await { choice.option(R.id.container_options, R.string.recording_power_mode_event_only).takeIf { it.syncing() } }
        // The event-only label is stored as the mode "event_only_fallback".
        assertEquals("event_only_fallback", (setting("recording_policy") as JSONObject).getJSONObject("power_mode").getString("mode"))
        // The camera reports the mode applied on a later read: the row stops syncing.
        await { later(); choice.option(R.id.container_options, R.string.recording_power_mode_event_only).takeIf { !it.syncing() } }

        back()
        // Back goes to the policy page; this waits for it before its value is read.
        shown<RecordingPolicyFragment>()
        policy.shows(R.id.value_power_mode, str(R.string.pm_event_only_label))
        // Both low-battery controls are locked while a write runs.
        val slider = policy.view(R.id.slider_low_battery_threshold) as Slider
        // The wait lasts until the slider is unlocked, so the switch below is tapped when no write
        // is running.
        await { slider.takeIf { it.isEnabled } }
        policy.view(R.id.switch_low_battery_enabled).performClick()
        // The tap turns the fallback off at the backend.
        await { lowBattery().takeIf { !it.getBoolean("enabled") } }
        // The slider is locked while that write runs, so the drag waits until it is enabled again.
        await { slider.takeIf { it.isEnabled } }
        drag(slider, 0.7f)
        // The threshold starts at 20; the wait ends once the drag has stored any other value, and
        // that value is then checked on screen.
        val threshold = await { lowBattery().getInt("threshold_percent").takeIf { it != 20 } }
        policy.shows(R.id.text_low_battery_threshold_value, str(R.string.recording_percent, threshold))

        policy.view(R.id.card_cloud_upload_quality).performClick()
        shown<RecordingPolicyChoiceFragment>().option(R.id.container_options, R.string.cloud_upload_quality_fluent).choose()
        // The "fluent" quality label is stored as "data_saver".
        await { setting("cloud_upload_quality")?.takeIf { it == "data_saver" } }
    }

    @Test
    fun liveStartupKeepsTheCameraConnected() {
        val page = settings()
        page.view(R.id.card_live_startup).performClick()
        val startup = shown<DeviceLiveStartupFragment>()
        startup.option(R.id.container_live_startup_options, R.string.live_startup_stay_connected).choose()
        // Staying connected is stored as the signaling presence "persistent".
        await { setting("signaling_presence")?.takeIf { it == "persistent" } }
        back()
        // Any value other than the on-demand label shows that the page reread the setting after
        // the change.
        await { page.text(R.id.value_live_startup).takeIf { it.isNotEmpty() && it != str(R.string.live_startup_on_demand) } }
    }

    @Test
    fun videoOrientationIsTurnedAfterTheWarning() {
        val page = settings()
        page.view(R.id.card_orientation).performClick()
        val orientation = shown<DeviceOrientationFragment>()
        // The option's label is the degrees string filled in with "180".
        orientation.option(R.id.container_orientation_options, str(R.string.device_settings_orientation_degrees, "180")).choose()
        // Turning the video needs a warning to be confirmed before it is written.
        confirm()
        // The rotation is stored as the number 180.
        await { setting("video_rotation")?.takeIf { it == 180 } }
        back()
        // Shown as syncing until the camera reports the rotation applied.
        await { later(); page.text(R.id.value_orientation).takeIf { it == str(R.string.device_settings_orientation_degrees, "180") && page.view(R.id.progress_orientation_sync).visibility != View.VISIBLE } }
    }

    @Test
    fun onScreenDisplayBlocksArePlacedAndDefaultsRestored() {
        settings().view(R.id.card_osd).performClick()
        val osd = shown<OsdSettingsFragment>()
        val topRight = {
            await { (osd.view(R.id.container_options) as ViewGroup).children.firstOrNull { it.findViewById<TextView>(R.id.text_position).text == str(R.string.osd_position_top_right) } }
        }
        topRight().findViewById<View>(R.id.card_position).performClick()
        shown<OsdPositionChoiceFragment>().option(R.id.container_options, R.string.osd_toggle_logo).choose()
        // `as?` keeps the wait going while the setting is missing; the logo must be enabled and
        // placed "top-right".
        await { (setting("osd") as? JSONObject)?.takeIf { it.getBoolean("logo_enabled") && it.getString("logo_position") == "top-right" } }
        back()
        // Back on the list, the top-right row names the logo as its content.
        await { topRight().findViewById<TextView>(R.id.text_content).text.takeIf { it == str(R.string.osd_toggle_logo) } }
        osd.view(R.id.button_restore_defaults).performClick()
        // Restoring defaults turns the logo off at the backend.
        await { (setting("osd") as JSONObject).takeIf { !it.getBoolean("logo_enabled") } }
    }

    @Test
    fun voicePromptLanguageIsChosen() {
        val page = settings()
        page.view(R.id.card_voice_prompt).performClick()
        shown<VoicePromptChoiceFragment>().option(R.id.container_options, R.string.voice_prompt_voice_male).choose()
        // The male voice label is stored as "male".
        await { setting("voice_prompt_voice")?.takeIf { it == "male" } }
        back()
        // The settings page shows the chosen voice's label after going back.
        page.shows(R.id.value_voice_prompt, str(R.string.voice_prompt_voice_male))
    }

    @Test
    fun eventNotificationsAreSwitchedOffOnTheSettingsPage() {
        val page = settings()
        // The switch is used only once the page has enabled it.
        val switch = await { (page.view(R.id.switch_event_notifications) as CompoundButton).takeIf { it.isEnabled } }
        assertTrue(switch.isChecked)
        switch.performClick()
        // Turning event notifications off is stored as the arming mode "home".
        await { setting("arming_mode")?.takeIf { it == "home" } }
        // The switch reads off and is unlocked again once the write is done.
        await { switch.takeIf { !it.isChecked && it.isEnabled } }
    }

    @Test
    fun pairingCodeIsShown() {
        settings().view(R.id.card_pairing_code).performClick()
        // The code is read from the latest dialog; the wait lasts until that dialog shows the text
        // view.
        val code = await { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.text_pairing_code)?.text?.toString() }
        // The dialog shows the pairing code that the backend holds for the camera.
        assertEquals(camera().getString("pairing_code"), code)
    }

    @Test
    fun factoryResetIsSentAndFollowedUntilTheCameraAcknowledges() {
        val page = settings()
        page.view(R.id.card_factory_reset).performClick()
        confirm()
        // A factory reset asks twice, and both must be confirmed.
        confirm()
        // Straight after sending, the page shows the sent status.
        page.shows(R.id.text_factory_reset_status, str(R.string.device_settings_factory_reset_sent))
        // Once the camera acknowledges, the status is hidden and the reset card is enabled again.
        await { later(); page.view(R.id.text_factory_reset_status).takeIf { it.visibility != View.VISIBLE && page.view(R.id.card_factory_reset).isEnabled } }
        // `single` fails if there is no reset command or more than one.
        val command = state("commands").single { it.getString("command") == "factory_reset_local" }
        assertEquals("SUCCEEDED", command.getString("status"))
        // After the reset the camera's settings no longer hold any zones.
        assertFalse(camera().getJSONObject("settings").has("zones"))
    }

    /**
     * Collects the texts of all text views under the view, depth first; buttons count as text
     * views.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> view.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }

    private fun rename(health: DeviceHealthFragment, name: String) {
        health.view(R.id.card_rename).performClick()
        // The `!!` fails the test if the dialog has no name field.
        dialog().findViewById<EditText>(R.id.input_display_name)!!.setText(name)
        confirm()
    }

    @Test
    fun healthRenamesTheCameraFormatsItsCardAndSetsItsTimeZone() {
        val page = settings()
        page.view(R.id.card_health).performClick()
        val health = shown<DeviceHealthFragment>()
        health.shows(R.id.value_rename, "Front Door")
        rename(health, "Porch")
        // The health page shows the new name once the rename is saved.
        health.shows(R.id.value_rename, "Porch")
        assertEquals("Porch", camera().getString("display_name"))

        // The card's status has to be known before it is formatted, or the format would prove
        // nothing.
        assertFalse(health.text(R.id.text_storage_status) == str(R.string.sd_status_unknown))
        health.view(R.id.button_sd_format).performClick()
        confirm()
        // Formatting asks twice, and both must be confirmed.
        confirm()
        // The wait ends when the format has reached SUCCEEDED in the page's state and the button
        // is usable again.
        await { later(); health.view(R.id.button_sd_format).takeIf { it.isEnabled && page.viewModel.state.value.sdFormatTerminalStatus == "SUCCEEDED" } }
        val storage = camera().getJSONObject("telemetry").getJSONObject("storage")
        // A formatted card reports as much free space as its total size.
        assertEquals(storage.getLong("total_bytes"), storage.getLong("free_bytes"))

        health.view(R.id.card_localization).performClick()
        shown<DeviceLocalizationFragment>().option(R.id.container_timezone_options, "Tokyo").choose()
        // The "Tokyo" option is stored as the IANA zone "Asia/Tokyo".
        await { setting("timezone_iana")?.takeIf { it == "Asia/Tokyo" } }
        back()
        // The wait needs both the Tokyo label and the localization sync spinner gone.
        await { later(); health.text(R.id.value_localization).takeIf { it == "Tokyo" && health.view(R.id.progress_localization_sync).visibility != View.VISIBLE } }
    }

    @Test
    fun anEmptyCameraNameIsRefused() {
        settings().view(R.id.card_health).performClick()
        val health = shown<DeviceHealthFragment>()
        health.shows(R.id.value_rename, "Front Door")
        rename(health, "")
        // An empty name brings up the rename error.
        await { health.view(R.id.text_rename_error).takeIf { it.visibility == View.VISIBLE } }
        assertEquals("Front Door", health.text(R.id.value_rename))
        // The refused name changes neither the page nor the backend.
        assertEquals("Front Door", camera().getString("display_name"))
    }

    @Test
    fun aboutShowsTheCameraAndAFirmwareUpdateRunsToItsEnd() {
        settings().view(R.id.card_health).performClick()
        shown<DeviceHealthFragment>().view(R.id.card_about).performClick()
        val about = shown<DeviceAboutFragment>()
        // The about page is ready once its sections show the serial and the firmware version held
        // by the backend.
        await { texts(about.view(R.id.container_sections)).takeIf { "RLX24C1A1B2C3" in it && "1.4.2" in it } }
        about.view(R.id.card_firmware).performClick()
        var firmware = shown<FirmwareUpdateFragment>()
        // The update button is used only once enabled, after the job has been read.
        await { firmware.view(R.id.button_update).takeIf { it.isEnabled } }
        firmware.view(R.id.button_update).performClick()
        confirm()
        // Confirming starts the job, which first shows as downloading.
        firmware.shows(R.id.text_job_state, str(R.string.device_firmware_downloading))
        // Each return to the screen reads the job again, one step further each time.
        repeat(2) {
            back()
            shown<DeviceAboutFragment>().view(R.id.card_firmware).performClick()
            // The type is inferred from `firmware`, so this waits for the firmware page again.
            firmware = shown()
        }
        // After two returns the camera reports 1.5.0, and the update button stays disabled.
        firmware.shows(R.id.text_current_version, "1.5.0")
        assertFalse(firmware.view(R.id.button_update).isEnabled)
    }

    @Test
    fun timelapseIsConfiguredAndADayOfItPlayed() {
        settings().view(R.id.card_timelapse).performClick()
        val timelapse = shown<TimelapseConfigFragment>()
        val toolbar = timelapse.view(R.id.top_app_bar) as Toolbar
        // The switch being enabled shows that the configuration has loaded.
        await { timelapse.view(R.id.switch_enabled).takeIf { it.isEnabled } }
        // The gallery is opened through the toolbar's menu action.
        toolbar.menu.performIdentifierAction(R.id.action_timelapse_gallery, 0)
        val gallery = shown<TimelapseGalleryFragment>()
        val days = gallery.view(R.id.list_timelapse_days) as RecyclerView
        // The first clickable row is taken to be a playable day.
        val day = await { days.children.firstOrNull { it.isClickable } }
        // The expected URL is read from the gallery's state at that row's position in the adapter.
        val url = gallery.viewModel.state.value.days[days.getChildAdapterPosition(day)].videoUrl
        day.performClick()
        val player = (shown<TimelapsePlayerFragment>().view(R.id.player_view) as PlayerView).player!!
        // The player has been given the same URL as its current item.
        assertEquals(url, player.currentMediaItem?.localConfiguration?.uri.toString())
        await { player.takeIf { it.playbackState == Player.STATE_READY } }

        back()
        // Two backs: from the player to the gallery, then from the gallery to the configuration.
        back()
        val config = shown<TimelapseConfigFragment>()
        val slider = config.view(R.id.slider_interval) as Slider
        // A slider with no width would make every drag end at x 0, so the wait also needs it to be
        // laid out.
        await { slider.takeIf { it.isEnabled && it.width > 0 } }
        drag(slider, 0.2f)
        // The value is read after the drag instead of being worked out from the fraction.
        val interval = slider.value.toInt()
        config.view(R.id.switch_enabled).performClick()
        config.view(R.id.button_save).performClick()
        // The tap on the switch turns timelapse off, and saving writes that to the backend.
        val saved = await { (setting("timelapse") as JSONObject).takeIf { !it.getBoolean("enabled") } }
        assertEquals(interval, saved.getInt("interval_s"))
        // The upload profile was not touched and keeps "wifi_first".
        assertEquals("wifi_first", saved.getString("upload_profile"))
    }

    @Test
    fun detectionZonesAreDrawnOverTheLiveFrameAndSaved() {
        val page = settings()
        // The editor's own read is skipped while the page's read of the zones is still running.
        await { page.zonesViewModel.state.value.takeIf { it.zones != null && !it.loading } }
        // The zones must be loaded before the editor opens, as the comment above explains.
        page.view(R.id.card_detection_zones).performClick()
        val editor = shown<DetectionZonesLiveEditorFragment>()
        val zones = page.zonesViewModel
        // Adding a zone is allowed only once the live frame is there, which may take polling time.
        await { later(); zones.state.value.takeIf { it.canAddZone } }
        editor.view(R.id.button_add_zone).performClick()
        val canvas = editor.view(R.id.canvas_zones) as DetectionZoneCanvasView
        // Adding selects the new zone; the canvas reports its id once it is drawn.
        await { canvas.selectedZoneId }
        canvas.currentContentRect()
        // The new zone's first corner, dragged towards the frame's corner.
        drag(canvas, canvas.denormalizeX(0.25f) to canvas.denormalizeY(0.25f), canvas.denormalizeX(0.1f) to canvas.denormalizeY(0.1f))
        // Tapping the pet chip removes pet from the new zone's types, as the final check shows.
        eventType(editor, "pet").performClick()
        // Privacy mode makes the next add create a privacy zone.
        editor.view(R.id.toggle_privacy_mode).performClick()
        editor.view(R.id.button_add_zone).performClick()
        editor.view(R.id.button_save_zones).performClick()
        // Saving returns to the settings page; this waits for it before the backend is read.
        shown<DeviceSettingsFragment>()
        val saved = (setting("zones") as JSONArray).list().map { it as JSONObject }
        // The zone already there stays first, followed by the new motion zone and the new privacy
        // zone.
        assertEquals(listOf("porch", "motion_1", "privacy_1"), saved.map { it.getString("zone_id") })
        // The dragged corner is saved at x 0.1 in frame units, within 0.001.
        assertEquals(0.1, saved[1].getJSONArray("points").getJSONObject(0).getDouble("x"), 0.001)
        // The privacy zone is saved with four points.
        assertEquals(4, saved[2].getJSONArray("points").length())
        // The camera records all motion, so "other motion" is offered and kept; the type switched off is gone.
        assertEquals(listOf("motion", "person", "vehicle", "package"), saved[1].getJSONArray("event_types").list())
    }

    /** The event-type chip [type] of the selected zone, in the sheet the editor opens. */
    private fun eventType(editor: DetectionZonesLiveEditorFragment, type: String): View {
        editor.view(R.id.button_event_types).performClick()
        // Each chip carries its event type as its tag, so it is found in the latest dialog by that
        // tag.
        return await { ShadowDialog.getLatestDialog()?.window?.decorView?.findViewWithTag<View>(type) }
    }

    @Test
    fun aMotionZoneWithoutEventTypesCannotBeSaved() {
        val page = settings()
        // The editor's own read is skipped while the page's read of the zones is still running.
        await { page.zonesViewModel.state.value.takeIf { it.zones != null && !it.loading } }
        page.view(R.id.card_detection_zones).performClick()
        val editor = shown<DetectionZonesLiveEditorFragment>()
        // The live frame comes once the live session plays, which may retry after a pause.
        await { later(); page.zonesViewModel.state.value.takeIf { it.canEdit } }
        // The first chip selects the camera's first existing zone for editing.
        await { (editor.view(R.id.container_zone_chips) as ViewGroup).children.firstOrNull() }.performClick()
        // After the person and package chips are tapped, the zone has no event type left.
        for (type in listOf("person", "package")) eventType(editor, type).performClick()
        editor.shows(R.id.text_runtime_notice, str(R.string.detection_zones_types_required))
        // With no types left, the save button is disabled.
        assertFalse(editor.view(R.id.button_save_zones).isEnabled)
        eventType(editor, "vehicle").performClick()
        // Giving the zone a type back enables saving again.
        await { editor.view(R.id.button_save_zones).takeIf { it.isEnabled } }
    }

    @Test
    fun aChangeForAnOfflineCameraWaitsForIt() {
        // The backyard camera is offline, so the change cannot reach the camera yet.
        val page = settings("Backyard")
        page.view(R.id.card_voice_prompt).performClick()
        shown<VoicePromptChoiceFragment>().option(R.id.container_options, R.string.voice_prompt_voice_male).choose()
        // The backend stores the new voice even though the camera is offline.
        await { setting("voice_prompt_voice", "dev_backyard")?.takeIf { it == "male" } }
        back()
        val note = page.view(R.id.sync_voice_prompt).findViewById<TextView>(R.id.text_sync_note)
        // After going back, the voice row shows the offline note instead of the sync spinner.
        await { later(); note.takeIf { it.visibility == View.VISIBLE && it.text == str(R.string.device_settings_sync_offline_note) } }
        // The sync spinner stays hidden while the camera is offline.
        assertFalse(page.view(R.id.progress_voice_prompt_sync).visibility == View.VISIBLE)
    }
}

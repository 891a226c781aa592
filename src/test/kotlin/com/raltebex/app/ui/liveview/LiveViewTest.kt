/*
 * Drives the live view end to end from a Home card. Each test opens Home, taps a camera card
 * through watch and waits for the live badge. It then acts on the LiveViewFragment's views and
 * checks two things: the screen, and the backend JSON that standInState returns (devices,
 * commands, camera_sessions). The view and model helpers bind to the fragment afresh on every
 * read, so they follow its current view. Steps that depend on the app's command polling use
 * awaitTicking, which moves the main looper clock while waiting.
 */
package com.raltebex.app.ui.liveview

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.databinding.FragmentLiveViewBinding
import com.raltebex.app.databinding.ItemPtzPresetBinding
import com.raltebex.app.testing.await
import com.raltebex.app.testing.objects
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.testing.standInState
import com.raltebex.app.ui.devices.DeviceListActivity
import com.raltebex.app.ui.devices.DeviceListFragment
import com.raltebex.app.ui.devices.DeviceSettingsFragment
import com.raltebex.app.ui.devices.card
import com.raltebex.app.ui.devices.startHome
import com.raltebex.app.ui.events.EventListFragment
import com.raltebex.standin.host.HostRunner
import java.io.ByteArrayOutputStream
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Live view from a Home card: watching, talk, mute, snapshot and clip, camera commands, jumps to events and settings. */
@RunWith(HostRunner::class)
class LiveViewTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Before
    fun signIn() {
        // The reset comes before sign-in, so the app signs in against reset backend state rather
        // than whatever the previous test left.
        standIn("POST", "reset")
        app.signIn()
    }

    /**
     * Pending fragment transactions run before the lookup, so a navigation committed a moment ago
     * is already in the container; callers cast with as?, getting null until the screen they
     * expect is there.
     */
    private fun DeviceListActivity.shown() = supportFragmentManager.run { executePendingTransactions(); findFragmentById(R.id.device_list_container) }

    /** Taps [deviceId]'s card on Home (the app's start unless given) and waits until its live video plays. */
    private fun watch(deviceId: String, home: DeviceListFragment = startHome()): LiveViewFragment {
        // The activity is reached through the home fragment, because the live fragment does not
        // exist until the click's navigation runs.
        home.card(deviceId).layoutDeviceCard.performClick()
        return playing(await { (home.requireActivity() as DeviceListActivity).shown() as? LiveViewFragment })
    }

    /**
     * Returns the same fragment once its badge is visible, so it also serves after a restart or a
     * back navigation returns to the live view.
     */
    private fun playing(live: LiveViewFragment) = live.apply { await<View>(30_000) { views.textBadge.takeIf(View::isVisible) } }

    /**
     * Binds a new binding to the current view on each read; requireView throws once the view is
     * destroyed, so this is only read while the fragment is shown.
     */
    private val LiveViewFragment.views get() = FragmentLiveViewBinding.bind(requireView())
    /**
     * ViewModelProvider returns the instance already held in the fragment's ViewModelStore, or
     * creates one if none is there.
     */
    private val LiveViewFragment.model get() = ViewModelProvider(this)[LiveViewViewModel::class.java]

    /** Like await, with the main looper's clock running too (the app's command polling waits a second first). */
    private fun <T : Any> awaitTicking(read: () -> T?): T = await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); read() }

    /**
     * first throws NoSuchElementException when no device has this id.
     */
    private fun device(deviceId: String) = standInState().getJSONArray("devices").objects().first { it.getString("device_id") == deviceId }
    /**
     * Every recorded command of that name, whatever its status; callers check count and status
     * themselves.
     */
    private fun commands(name: String) = standInState().getJSONArray("commands").objects().filter { it.getString("command") == name }
    /**
     * single() requires exactly one camera session; optString yields an empty string while no talk
     * field exists, which the takeIf comparisons reject.
     */
    private fun cameraTalk() = standInState().getJSONArray("camera_sessions").objects().single().optString("talk")
    /**
     * Null while the view is hidden, so a wait on it holds until the text is both set and shown.
     */
    private fun TextView.shows() = text.toString().takeIf { isVisible }

    /** Turns the phone as the system does after a requested orientation; the activity takes the change in place. */
    private fun Activity.turn(orientation: Int) {
        // A copy of the current configuration, so only the orientation differs.
        val config = Configuration(resources.configuration).also { it.orientation = orientation }
        resources.updateConfiguration(config, resources.displayMetrics)
        // Delivering the change straight to onConfigurationChanged keeps the same activity
        // instance, so the fragment and bindings captured before the turn stay valid.
        onConfigurationChanged(config)
    }

    /**
     * Down time and event time are the same instant; the event lands at (1, 1) in the view's
     * coordinates with no meta state.
     */
    private fun View.touch(action: Int) = SystemClock.uptimeMillis().let { dispatchTouchEvent(MotionEvent.obtain(it, it, action, 1f, 1f, 0)) }

    /**
     * Confirms the most recent dialog; the cast throws if that dialog is not an AlertDialog.
     */
    private fun positive() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun cardWatchesLiveVideoInFullscreenTurnedAsTheCameraSaysAndStopsOnLeaving() {
        // The camera's video orientation is set to 180 before watching; the view model's
        // rotationDegrees is later awaited to reach 180f.
        runBlocking { app.devicesContainer.settingsRepository.patchVideoOrientation("dev_frontdoor", 180) }
        val live = watch("dev_frontdoor")
        val v = live.views
        val activity = live.requireActivity()
        val nav = activity.findViewById<View>(R.id.bottom_nav)
        assertEquals(app.getString(R.string.live_badge_live), v.textBadge.text.toString())
        assertFalse(v.overlay.isVisible)
        // Captured while active, so that after closing the stopped session can be matched by id to
        // this one.
        val session = device("dev_frontdoor").getJSONObject("live_session")
        assertEquals("active", session.getString("status"))
        // Exactly one signalling offer is expected for this camera, of session type live, from a
        // client id with the app-viewer- prefix.
        val offer = standInState().getJSONArray("camera_sessions").objects().single()
        assertEquals(listOf("offer", "live", "dev_frontdoor"), listOf("type", "session_type", "device_id").map(offer::getString))
        assertTrue(offer.getString("client_id").startsWith("app-viewer-"))
        await { live.model.state.value.rotationDegrees.takeIf { it == 180f } }

        // Fullscreen only requests landscape; turn then plays the system's part, after which the
        // controls and bottom nav hide and the badge stays.
        v.buttonFullscreen.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        activity.turn(Configuration.ORIENTATION_LANDSCAPE)
        assertEquals(listOf(false, false, true), listOf(v.panelControls, nav, v.textBadge).map(View::isVisible))
        // Leaving fullscreen hands orientation back to the system (UNSPECIFIED); turning to
        // portrait brings the controls and nav back.
        v.buttonFullscreen.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
        activity.turn(Configuration.ORIENTATION_PORTRAIT)
        assertEquals(listOf(true, true), listOf(v.panelControls, nav).map(View::isVisible))

        // Closing returns to the device list and stops the backend session.
        v.buttonClose.performClick()
        await { (activity as DeviceListActivity).shown() as? DeviceListFragment }
        val stopped = device("dev_frontdoor").getJSONObject("live_session")
        assertEquals(listOf("stopped", session.getString("session_id")), listOf(stopped.getString("status"), stopped.getString("session_id")))
    }

    @Test
    fun cameraMessagesEndTheSessionOrWarnAndSignallingIsRebuiltWhileWatching() {
        val live = watch("dev_frontdoor")
        val v = live.views
        // 60000 ms remaining of a 600000 ms limit is one minute left of ten: a warning rather than
        // an end, so the session chronometer shows.
        standIn("POST", "peer", """{"event":"session_limit","reason":"session_duration_limit","limit_ms":600000,"remaining_ms":60000}""")
        await { v.chronometerSession.takeIf(View::isVisible) }

        val prefetch = app.devicesContainer.liveWebrtcPrefetch
        // The prefetched signalling credentials' key id is kept, so a new key later proves fresh
        // credentials were fetched.
        val key = prefetch.usable("dev_frontdoor")!!.credentials!!.accessKeyId
        // sent counts the signalling connections that got the message; exactly one, the live
        // view's.
        assertEquals(1, JSONObject(standIn("POST", "kvs", """{"message_type":"GO_AWAY"}""")).getInt("sent"))
        // The service closed that socket: a later message reaches the app only on the one it opened again.
        await { JSONObject(standIn("POST", "kvs", """{"message_type":"RECONNECT_ICE_SERVER"}""")).getInt("sent").takeIf { it == 1 } }
        // A different key shows the prefetch was refreshed during the rebuild; the badge still
        // showing means playback went on.
        await { prefetch.usable("dev_frontdoor")?.credentials?.accessKeyId?.takeIf { it != key } }
        assertTrue(v.textBadge.isVisible)

        // Zero remaining ends the session: the title and action change and the backend session
        // becomes stopped.
        standIn("POST", "peer", """{"event":"session_limit","reason":"session_duration_limit","limit_ms":600000,"remaining_ms":0}""")
        assertEquals(app.getString(R.string.live_session_ended_title), await { v.textStatusTitle.shows() })
        assertEquals(app.getString(R.string.live_session_ended_action), v.buttonAction.text.toString())
        await { device("dev_frontdoor").getJSONObject("live_session").getString("status").takeIf { it == "stopped" } }
        // The action restarts within the same fragment; playing waits for the badge again and the
        // backend session is active once more.
        v.buttonAction.performClick()
        playing(live)
        assertEquals("active", device("dev_frontdoor").getJSONObject("live_session").getString("status"))
    }

    @Test
    fun holdingTalkAsksForTheMicrophoneThenTalksThroughTheCamera() {
        val live = watch("dev_frontdoor")
        // A first press without the microphone permission only asks for it.
        val talk = live.views.deviceControls.buttonTalkStart
        talk.touch(MotionEvent.ACTION_DOWN)
        val asked = shadowOf(live.requireActivity()).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        // Cancel ends the first press before the grant; the permission result is then delivered to
        // the activity by hand.
        talk.touch(MotionEvent.ACTION_CANCEL)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        live.requireActivity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Waits, advancing the clock, until there are exactly count talk_session commands and all
        // have succeeded.
        fun talkSessions(count: Int) = awaitTicking { commands("talk_session").takeIf { c -> c.size == count && c.all { it.getString("status") == "SUCCEEDED" } } }
        // After the grant two talk_session commands complete; the final check shows they are a
        // start and a stop.
        talkSessions(2)
        // A press starts a session only once the app has seen the last one end (its ring gone).
        awaitTicking { live.views.deviceControls.progressTalk.takeIf { !it.isVisible } }

        // A real press: the camera session's talk becomes pressed and the model TALKING; release
        // sets released and adds a second start and stop.
        talk.touch(MotionEvent.ACTION_DOWN)
        await { cameraTalk().takeIf { it == "pressed" } }
        assertEquals(LiveTalkState.TALKING, live.model.state.value.talkState)
        talk.touch(MotionEvent.ACTION_UP)
        await { cameraTalk().takeIf { it == "released" } }
        assertEquals(listOf("start", "stop", "start", "stop"), talkSessions(4).map { it.getJSONObject("result").getString("session_action") })
    }

    @Test
    fun talkWhileTheCameraIsBusyShowsTheBusyMark() {
        // Granted up front, so the press goes straight to talking instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The talk_busy fault is set before watching; the busy icon then carries the talk_busy
        // text as its content description.
        standIn("POST", "faults", """{"talk_busy":true}""")
        val live = watch("dev_frontdoor")
        val c = live.views.deviceControls
        c.buttonTalkStart.touch(MotionEvent.ACTION_DOWN)
        assertEquals(app.getString(R.string.talk_busy), await { c.iconTalkBusy.takeIf(View::isVisible) }.contentDescription)
        c.buttonTalkStart.touch(MotionEvent.ACTION_UP)
    }

    @Test
    fun muteIsKeptAcrossStarts() {
        val live = watch("dev_frontdoor")
        // Muting switches the button's content description to the unmute action.
        live.views.buttonAudioMute.performClick()
        assertEquals(app.getString(R.string.live_audio_unmute_a11y), live.views.buttonAudioMute.contentDescription)
        live.views.buttonClose.performClick()
        val activity = live.requireActivity() as DeviceListActivity
        // Reopens the camera from the home fragment the close returned to; the mute choice carries
        // into the new live view.
        val again = watch("dev_frontdoor", await { activity.shown() as? DeviceListFragment })
        assertEquals(app.getString(R.string.live_audio_unmute_a11y), again.views.buttonAudioMute.contentDescription)
        again.views.buttonAudioMute.performClick()
        assertEquals(app.getString(R.string.live_audio_mute_a11y), again.views.buttonAudioMute.contentDescription)
    }

    @Test
    fun snapshotGoesToTheGalleryAndAClipThatCannotBeEncodedSaysSo() {
        // The phone's gallery: the next image row and the video row after it.
        val image = ByteArrayOutputStream()
        val video = ByteArrayOutputStream()
        shadowOf(app.contentResolver).run {
            // Resetting the insert id counter fixes which row ids the inserts get, so the image
            // insert and the later video insert write into the streams registered under ids 1 and
            // 2.
            setNextDatabaseIdForInserts(0)
            registerOutputStream(Uri.parse("${MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)}/1"), image)
            registerOutputStream(Uri.parse("${MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)}/2"), video)
        }
        val v = watch("dev_frontdoor").views
        v.deviceControls.buttonPtzSnapshot.performClick()
        await { v.imageSnapshotPreview.takeIf(View::isVisible) }
        // A JPEG begins with the bytes FF D8; and 0xFF turns each signed byte into 0..255 (for
        // example -1 becomes 255) before the comparison.
        assertEquals(listOf(0xFF, 0xD8), image.toByteArray().take(2).map { it.toInt() and 0xFF })
        // single() shows that the snapshot inserted exactly one gallery row by this point.
        val row = shadowOf(app.contentResolver).insertStatements.single().contentValues
        assertEquals("image/jpeg", row.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertTrue(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".jpg"))

        // The clip is encoded by media3's transformer, whose GL frame processing does not run on this host: the app
        // reports the failed save.
        v.deviceControls.buttonPtzRecord.performClick()
        // Recording shows its pill; stopping it starts the save.
        await { v.pillRecording.takeIf(View::isVisible) }
        v.buttonRecordingStop.performClick()
        // Awaited with the clock running; afterwards the pill is gone and no byte reached the
        // video stream.
        assertEquals(app.getString(R.string.live_record_save_failed), awaitTicking { v.deviceControls.textRecordNotice.shows() })
        assertFalse(v.pillRecording.isVisible)
        assertEquals(0, video.size())
    }

    @Test
    fun ptzMovesAndPresetsWaitForTheCamera() {
        val live = watch("dev_frontdoor")
        val c = live.views.deviceControls
        // The moving status shows while the command runs and hides once its polled result arrives.
        c.buttonPtzLeft.performClick()
        assertEquals(app.getString(R.string.device_detail_ptz_moving), await { c.textPtzStatus.shows() })
        awaitTicking { c.textPtzStatus.takeIf { !it.isVisible } }
        c.buttonPtzPresets.performClick()
        // Re-reads the presets container on every call, so a renamed row is found under its new
        // name once the list shows it.
        fun row(name: String) = await { c.containerPresets.children.map(ItemPtzPresetBinding::bind).firstOrNull { it.textPresetName.text.toString() == name } }
        row("Gate").textPresetName.performClick()
        // Two ptz commands by now, the move and the goto, both succeeded.
        awaitTicking { commands("ptz").takeIf { p -> p.size == 2 && p.all { it.getString("status") == "SUCCEEDED" } } }
        row("Porch").buttonPresetSavePosition.performClick()
        // The moving text is skipped, so the wait ends only on the save's outcome.
        assertEquals(app.getString(R.string.device_detail_preset_saved), awaitTicking { c.textPtzStatus.shows()?.takeIf { it != app.getString(R.string.device_detail_ptz_moving) } })
        // Rename opens a dialog with a name field; after confirming, the row is awaited under its
        // new name.
        row("Porch").buttonPresetRename.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<EditText>(R.id.input_preset_name)!!.setText("Steps")
        positive()
        row("Steps")
        assertEquals(app.getString(R.string.device_detail_preset_name_updated), c.textPresetsStatus.shows())
        // The rename is no ptz command. Only three are recorded: the move, the goto to preset_2
        // (Gate) and the save of preset_1 (Porch). optString gives an empty preset id for the
        // move, which is mapped to null.
        assertEquals(
            listOf("left" to null, "preset_goto" to "preset_2", "preset_set" to "preset_1"),
            commands("ptz").map { it.getJSONObject("result").run { getString("action") to optString("preset_id").ifEmpty { null } } },
        )
        // The rename lands in the device's preset settings instead.
        assertEquals("Steps", device("dev_frontdoor").getJSONObject("settings").getJSONArray("presets").objects().first { it.getString("preset_id") == "preset_1" }.getString("name"))
    }

    @Test
    fun sirenSpotlightAndHeaterFollowTheCamera() {
        val c = watch("dev_driveway").views.deviceControls
        // The siren asks for confirmation first; the wait ends when the button is both checked and
        // enabled.
        c.buttonSiren.performClick()
        positive()
        awaitTicking { c.buttonSiren.takeIf { it.isChecked && it.isEnabled } }
        c.buttonSpotlight.performClick()
        awaitTicking { c.buttonSpotlight.takeIf { it.isChecked && it.isEnabled } }
        c.buttonHeaterOn.performClick()
        awaitTicking { commands("battery_heater").singleOrNull()?.takeIf { it.getString("status") == "SUCCEEDED" } }
        // The device record ends with siren and spotlight on under control and the heater on under
        // telemetry.
        val driveway = device("dev_driveway")
        assertEquals(
            listOf(true, true, true),
            listOf(driveway.getJSONObject("control").getBoolean("siren_on"), driveway.getJSONObject("control").getBoolean("spotlight_on"), driveway.getJSONObject("telemetry").getBoolean("heater_on")),
        )
    }

    @Test
    fun aCommandTheCameraFailsShowsItsReason() {
        // With the command_failed fault, the status joins the generic failure and the busy reason
        // on two lines.
        standIn("POST", "faults", """{"command_failed":"ptz_busy"}""")
        val c = watch("dev_frontdoor").views.deviceControls
        c.buttonPtzUp.performClick()
        assertEquals(
            app.getString(R.string.device_detail_ptz_failed) + "\n" + app.getString(R.string.device_command_fail_busy),
            awaitTicking { c.textPtzStatus.shows()?.takeIf { it != app.getString(R.string.device_detail_ptz_moving) } },
        )
        // The button is usable again after the failure.
        assertTrue(c.buttonPtzUp.isEnabled)
    }

    @Test
    fun liveJumpsToTheCamerasEventsAndSettings() {
        val live = watch("dev_frontdoor")
        val activity = live.requireActivity() as DeviceListActivity
        // Settings opens with this camera's id; back returns to the live view, which plays again
        // before the playback entry is tapped.
        live.views.buttonSettings.performClick()
        val settings = await { activity.shown() as? DeviceSettingsFragment }
        assertEquals("dev_frontdoor", settings.requireArguments().getString(DeviceSettingsFragment.ARG_DEVICE_ID))
        activity.onBackPressedDispatcher.onBackPressed()
        playing(await { activity.shown() as? LiveViewFragment }).views.buttonPlaybackEntry.performClick()
        val events = await { activity.shown() as? EventListFragment }
        // The events list arrives filtered to this camera; ifEmpty keeps waiting past an empty
        // label until the device name fills in.
        assertEquals("Front Door", await { events.view?.findViewById<TextView>(R.id.button_device_filter)?.shows()?.ifEmpty { null } })
    }
}

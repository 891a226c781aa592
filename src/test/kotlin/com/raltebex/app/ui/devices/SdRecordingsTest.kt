/*
 * Drives the Events tab's SD source for dev_frontdoor: browsing days, thumbnails, stars, read
 * marks, downloads, deletes, camera faults and the SD player. Each test starts with open(), which
 * builds DeviceListActivity on the event-list intent, taps the SD tab and returns the
 * SdRecordingsFragment. The helpers then wait on that fragment's view-model state and on its
 * attached rows. Results are checked on screen and in the backend state, which holds the card's
 * clips, the camera commands and the sessions. Faults are switched by posting to the backend
 * between steps, and snackbar checks run through feedback and quiet, which move the main looper
 * clock forward.
 */
package com.raltebex.app.ui.devices

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.allViews
import androidx.core.view.isVisible
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.events.marks.SdClipRef
import com.raltebex.app.data.events.marks.StarKey
import com.raltebex.app.databinding.ItemSdClipBinding
import com.raltebex.app.testing.await
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.testing.standInState
import com.raltebex.app.ui.events.EventListFragment
import com.raltebex.app.ui.playback.PlaybackSource
import com.raltebex.standin.host.HostRunner
import java.io.ByteArrayOutputStream
import java.net.URL
import java.time.Duration
import java.time.Instant
import java.time.YearMonth
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPopupMenu

/** The Events tab's SD source: a camera's SD-card recordings, against the stand-in camera with its card. */
@RunWith(HostRunner::class)
class SdRecordingsTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Before
    fun signIn() {
        standIn("POST", "reset")
        app.signIn()
    }

    /**
     * Set only by open(); the player test uses it later for configuration changes.
     */
    private lateinit var phone: ActivityController<DeviceListActivity>

    private fun open(): SdRecordingsFragment {
        // setup() takes the activity through create, start and resume, so its fragments exist.
        phone = Robolectric.buildActivity(DeviceListActivity::class.java, DeviceListActivity.eventListIntent(app, "dev_frontdoor")).setup()
        val activity = phone.get()
        val events = await { activity.supportFragmentManager.findFragmentById(R.id.device_list_container) as? EventListFragment }
        // More than one child means the source tabs have been added, not just the container.
        val switcher = await { events.view?.findViewById<LinearLayout>(R.id.source_switcher)?.takeIf { it.childCount > 1 } }
        // The tab is found by the SD source's ordinal, so the switcher's children have to keep the
        // PlaybackSource order.
        switcher.getChildAt(PlaybackSource.SD.ordinal).findViewById<View>(R.id.icon_tab).performClick()
        // The SD screen lives in EventListFragment's child fragment manager, not the activity's.
        return await { events.childFragmentManager.findFragmentById(R.id.playback_container) as? SdRecordingsFragment }
    }

    /**
     * Waits for a finished load with at least one clip; an empty day never satisfies it.
     */
    private fun SdRecordingsFragment.loaded() = await { viewModel.state.value.takeIf { it.clipsLoaded && !it.clipsLoading && it.clips.isNotEmpty() } }

    /** The rows on screen, by their first clip's id. */
    private fun SdRecordingsFragment.rows(): Map<String, ItemSdClipBinding> = await {
        // row!! assumes every attached holder is bound to a row. Keying by the first clip gives
        // one entry per row, and an empty map makes await try again.
        attachedClipHolders().associate { it.row!!.clips.first().clipId to it.binding }.takeIf { it.isNotEmpty() }
    }

    /** Goes a day back while the day shown has fewer than [n] clips the camera has finished. */
    private fun SdRecordingsFragment.dayWith(n: Int): SdPlaybackUiState {
        // For example, with n = 2 and a newest day of one finished clip and one still recording,
        // the loop steps back one day and checks again.
        var day = loaded()
        while (day.clips.count { !it.inProgress } < n) {
            click(R.id.button_date_previous)
            // A new date alone is not enough; the loop waits until that date's clips have loaded
            // as well.
            day = await { viewModel.state.value.takeIf { it.selectedDate != day.selectedDate && it.clipsLoaded && !it.clipsLoading } }
        }
        return day
    }

    private fun SdRecordingsFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    /** The text of the next snackbar other than [shown] (snackbars come and go on the clock). */
    private fun SdRecordingsFragment.feedback(shown: String? = null) = await {
        // Each attempt moves the clock 200 ms, so snackbars get far enough through their animation
        // to be found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // lastOrNull takes the newest snackbar; passing the previous text as shown skips a message
        // that is still fading out.
        requireActivity().window.decorView.allViews.lastOrNull { it.id == com.google.android.material.R.id.snackbar_text }
            ?.let { (it as TextView).text.toString() }?.takeIf { it != shown }
    }

    /** Waits until no snackbar shows, so the next one is not queued behind another. */
    private fun SdRecordingsFragment.quiet() = await {
        later()
        // Unit.takeIf returns Unit, and ends the wait, only when no snackbar text view is
        // attached.
        Unit.takeIf { requireActivity().window.decorView.allViews.none { it.id == com.google.android.material.R.id.snackbar_text } }
    }

    /** Lets the app's timers (the camera polls) run [seconds] further. */
    private fun later(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))


    /**
     * Index by index, because JSONArray has no direct list conversion.
     */
    private fun JSONArray.toList() = (0 until length()).map(::get)

    private fun JSONObject.list(name: String) = getJSONArray(name).toList().map { it as JSONObject }

    private fun storedClips() = standInState().list("devices").first { it.getString("device_id") == "dev_frontdoor" }.list("sd_clips")

    /**
     * Every command the backend recorded with that name, whatever its status.
     */
    private fun commands(name: String) = standInState().list("commands").filter { it.getString("command") == name }

    @Test
    fun sdSourceBrowsesTheDaysOfTheCardWithThumbnailsMarksAndStars() {
        val sd = open()
        var state = sd.loaded()
        // Clips are grouped by their local date in the screen's zone, so the days match the ones
        // the screen shows.
        val recorded = storedClips().groupBy { Instant.parse(it.getString("start_ts")).atZone(state.zone).toLocalDate() }
        val month = YearMonth.now(state.zone)
        // The month summary must list the sorted day-of-month numbers of the recorded days in the
        // current month, and no other days.
        assertEquals(recorded.keys.filter { YearMonth.from(it) == month }.map { it.dayOfMonth }.sorted(), state.summary!!.days)
        // The newest day's clips, newest first.
        val day = state.selectedDate!!
        assertEquals(recorded.keys.max(), day)
        // Row keys follow the adapter order, so this checks order as well as content.
        assertEquals(recorded.getValue(day).sortedByDescending { it.getString("start_ts") }.map { it.getString("clip_id") }, sd.rows().keys.toList())

        // Thumbnails: asked of the camera, polled until it has uploaded them, then shown on their rows.
        val withThumbnails = state.clips.filter { it.hasThumbnail == true }.map { it.clipId }
        // later() on each attempt lets the polls run until every such row has a drawable.
        await { later(); sd.rows().filterKeys { it in withThumbnails }.values.all { it.imageClipThumbnail.drawable != null }.takeIf { it } }
        // One SUCCEEDED sd_thumbnail command per clip with a thumbnail, with none repeated.
        assertEquals(withThumbnails.size, commands("sd_thumbnail").count { it.getString("status") == "SUCCEEDED" })

        // A star on the newest clip.
        val clip = state.clips.first { it.clipId == "c_0001" }
        sd.rows().getValue("c_0001").buttonEventStar.performClick()
        // The star is stored under a key built from the device id and the clip's reference.
        await { runBlocking { app.eventMarks.stars().first() }.takeIf { StarKey.forSdClip("dev_frontdoor", SdClipRef.of(clip)) in it } }
        await { sd.rows().getValue("c_0001").buttonEventStar.isChecked.takeIf { it } }

        // Sort: the other way round, as the camera pages them.
        val before = sd.rows().keys.toList()
        sd.click(R.id.button_sd_sort)
        // Sorting shows exactly the same rows in reverse.
        await { sd.rows().keys.toList().takeIf { it == before.reversed() } }

        // Select all picks every row.
        sd.click(R.id.check_sd_select_all)
        assertTrue(sd.rows().values.all { it.checkSdClipSelect.isVisible && it.checkSdClipSelect.isChecked })

        // The day before: its own clips.
        sd.click(R.id.button_date_previous)
        state = await { sd.viewModel.state.value.takeIf { it.selectedDate != day && it.clipsLoaded && !it.clipsLoading } }
        // The screen steps to the latest recorded day before the current one, skipping days
        // without clips.
        assertEquals(recorded.keys.filter { it < day }.max(), state.selectedDate)

        // A read mark there: on the row, and on the card's clip at the stand-in.
        val (id, row) = sd.rows().entries.first()
        row.layoutEventRowReadAction.buttonEventRowToggleRead.performClick()
        // After the click the toggle offers to mark the row unread, which shows it is now read.
        await { sd.rows().getValue(id).layoutEventRowReadAction.buttonEventRowToggleRead.contentDescription.takeIf { it == app.getString(R.string.event_row_mark_unread_a11y) } }
        // The backend keeps the mark as "device/clip" in sd_read_marks.
        await { standInState().getJSONArray("sd_read_marks").takeIf { it.toList().contains("dev_frontdoor/$id") } }
    }

    @Test
    fun sdClipsAreDownloadedToTheCacheAndTheGalleryAndDeletedTogether() {
        val gallery = ByteArrayOutputStream()
        // The gallery insert's content URI is tied to the gallery stream, so the bytes the app
        // saves can be compared with the served file.
        shadowOf(app.contentResolver).setNextDatabaseIdForInserts(0)
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)}/1"), gallery)
        val sd = open()
        // At least two finished clips are needed, so the bulk delete below covers more than one
        // clip.
        val day = sd.dayWith(2)
        val done = day.clips.filter { !it.inProgress }
        val clip = done.first { it.eventType != "timelapse" }
        sd.rows().getValue(clip.clipId).layoutEventRowActions.buttonEventRowDownload.performClick()
        assertEquals(app.getString(R.string.event_download_saved), sd.feedback())
        // The gallery got byte for byte what the backend serves for this clip.
        assertArrayEquals(URL(HostRunner.backend.baseUrl + "media/sd-clip/dev_frontdoor/${clip.clipId}.mp4").readBytes(), gallery.toByteArray())
        // The download is also kept in the video cache, under the device, as the only clip.
        assertEquals(mapOf("dev_frontdoor" to setOf(clip.clipId)), app.videoCacheStore.sdClipsOnDisk())
        // Exactly one clip_download command reached the camera.
        assertEquals(1, commands("clip_download").size)

        // The day's finished clips picked, then deleted by one row's delete: the camera deletes them one by one.
        done.forEach { sd.rows().getValue(it.clipId).checkSdClipSelect.performClick() }
        // The delete on one picked row deletes every picked row.
        sd.rows().getValue(clip.clipId).layoutEventRowActions.buttonEventRowDelete.performClick()
        // Five seconds per attempt let the one-by-one deletes finish. The wait ends only when none
        // of the picked clips is listed and the delete job has stopped.
        await { later(5); sd.viewModel.state.value.takeIf { it.clips.none { c -> c in done } && !sd.deleteViewModel.state.value.running } }
        assertTrue(done.none { c -> storedClips().any { it.getString("clip_id") == c.clipId } })
        // One sd_clip_delete command per deleted clip.
        assertEquals(done.size, commands("sd_clip_delete").size)
        // Deleting the clips also removed the cached download.
        assertTrue(app.videoCacheStore.sdClipsOnDisk().isEmpty())
    }

    /** The camera busy (409 device_busy) or not answering (504 command_ack_timeout), and a clip in use (409 clip_in_use). */
    @Test
    fun busySilentAndInUseAnswersOfTheCamera() {
        // This fault is set before open(), so the month summary load already gets the busy answer.
        standIn("POST", "faults", """{"busy":true}""")
        val sd = open()
        // ifEmpty makes await wait until the error text has been filled in.
        assertEquals(app.getString(R.string.clip_download_err_device_busy), await { sd.requireView().findViewById<TextView>(R.id.text_summary_error).text.toString().ifEmpty { null } })
        standIn("POST", "faults", """{"ack_timeout":true}""")
        sd.click(R.id.button_summary_retry)
        await { sd.requireView().findViewById<View>(R.id.text_summary_timeout).takeIf { it.isVisible } }
        standIn("POST", "faults", "{}")
        sd.click(R.id.button_summary_retry)
        // Faults are cleared first, so the retry and the day search load normally.
        val day = sd.dayWith(2)
        val done = day.clips.filter { !it.inProgress }
        // first is the first finished clip that is not a timelapse, and second is the last
        // finished clip that is not first. Both exist because dayWith(2) found two finished clips.
        val (first, second) = done.first { it.eventType != "timelapse" }.let { it to done.last { c -> c != it } }

        standIn("POST", "faults", """{"busy":true}""")
        sd.rows().getValue(first.clipId).layoutEventRowActions.buttonEventRowDownload.performClick()
        assertEquals(app.getString(R.string.clip_download_err_device_busy), sd.feedback())
        standIn("POST", "faults", """{"ack_timeout":true}""")
        // Waits for the busy snackbar to leave, so the next message is shown rather than queued.
        sd.quiet()
        sd.rows().getValue(first.clipId).layoutEventRowActions.buttonEventRowDownload.performClick()
        // A command-ack timeout on a download surfaces as the generic load error; the busy text is
        // skipped if it is still fading.
        assertEquals(app.getString(R.string.err_load_failed), sd.feedback(app.getString(R.string.clip_download_err_device_busy)))
        sd.quiet()
        sd.rows().getValue(first.clipId).layoutEventRowActions.buttonEventRowDelete.performClick()
        // The same timeout on a delete gives its own failure message.
        assertEquals(app.getString(R.string.sd_clip_delete_failed), sd.feedback(app.getString(R.string.err_load_failed)))
        standIn("POST", "faults", "{}")

        // A clip played at the moment stays; the other picked rows are deleted and the list says that one failed.
        runBlocking { app.devicesContainer.sdPlaybackRepository.createPlaybackSession("dev_frontdoor", first.clipId) }
        sd.quiet()
        sd.rows().getValue(first.clipId).layoutEventRowActions.buttonEventRowDelete.performClick()
        assertEquals(app.getString(R.string.sd_clip_in_use), sd.feedback(app.getString(R.string.sd_clip_delete_failed)))
        sd.rows().getValue(first.clipId).checkSdClipSelect.performClick()
        sd.rows().getValue(second.clipId).checkSdClipSelect.performClick()
        // Deleting from second's row deletes both picked clips, first and second.
        sd.rows().getValue(second.clipId).layoutEventRowActions.buttonEventRowDelete.performClick()
        // The partial-failure note shows once the job stops, because first could not be deleted.
        await { later(5); sd.requireView().findViewById<View>(R.id.text_sd_bulk_delete_partial).takeIf { it.isVisible && !sd.deleteViewModel.state.value.running } }
        // For a day of c1, c2, c3 with second = c3, the list keeps c1 and c2: only second is gone.
        assertEquals(day.clips.map { it.clipId } - second.clipId, sd.viewModel.state.value.clips.map { it.clipId })
    }

    @Test
    fun anSdClipPlaysOverTheCamerasSessionWithItsControls() {
        val sd = open()
        sd.loaded()
        val activity = sd.requireActivity() as DeviceListActivity
        sd.rows().getValue("c_0001").rowClip.performClick()
        // Tapping the row replaces the events screen in the activity's container with the player.
        val player = await { activity.supportFragmentManager.findFragmentById(R.id.device_list_container) as? SdPlaybackPlayerFragment }
        fun view(id: Int) = player.requireView().findViewById<View>(id)
        // singleOrNull gives null both when no session exists and when more than one does.
        fun camera() = standInState().list("camera_sessions").singleOrNull()
        await { player.viewModel.state.value.takeIf { it.phase == SdPlaybackPlayerPhase.PLAYING } }
        // The camera was asked for the clip's session, then offered it over the signalling channel with its fluent stream.
        assertEquals("c_0001", standInState().list("devices").first { it.getString("device_id") == "dev_frontdoor" }.getJSONObject("sd_session").getString("clip_id"))
        // The session asks for the clip from offset 0 on the sub stream.
        assertEquals(listOf("sd_playback", "c_0001", 0, "sub"), camera()!!.let { c -> listOf("session_type", "clip_id", "offset_ms", "stream").map(c::get) })
        // The camera's position reports move the slider.
        await { later(); player.viewModel.state.value.devicePositionMs?.takeIf { it > 0 } }

        // Rate 2x, then a seek by the slider; the camera plays on from there until the end of the clip.
        view(R.id.button_rate).performClick()
        ShadowPopupMenu.getLatestPopupMenu().let { popup ->
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick((0 until popup.menu.size()).map(popup.menu::getItem).first { it.title == "2×" })
        }
        await { camera()?.takeIf { it.optDouble("rate") == 2.0 } }
        val slider = view(R.id.slider_seek)
        // DOWN and UP share one timestamp at the slider's centre, so this is a tap, not a drag.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            slider.dispatchTouchEvent(MotionEvent.obtain(time, time, action, slider.width / 2f, slider.height / 2f, 0))
        }
        val target = player.viewModel.state.value.seekTargetMs
        // The centre tap must give a seek target between 1000 and 2000 ms.
        assertTrue(target in 1000..2000)
        await { camera()?.takeIf { it.optLong("position_ms") == target } }
        // After the seek the camera plays through to the end of the clip.
        await { later(); player.viewModel.state.value.takeIf { it.endOfStream } }
        assertEquals(app.getString(R.string.sd_play_play_a11y), view(R.id.button_play_pause).contentDescription)
        view(R.id.button_play_pause).performClick()
        // Play after the end starts again from position 0 with the camera playing.
        await { camera()?.takeIf { it.optLong("position_ms") == 0L && it.optBoolean("playing") } }

        // Mute, fullscreen, then the clear stream: a new session on the main stream.
        view(R.id.button_audio_mute).performClick()
        assertEquals(app.getString(R.string.sd_play_unmute_a11y), view(R.id.button_audio_mute).contentDescription)
        view(R.id.button_fullscreen).performClick()
        // Fullscreen only requests landscape, so the test changes the qualifiers and applies the
        // configuration change itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.requestedOrientation)
        RuntimeEnvironment.setQualifiers("+land")
        phone.configurationChange()
        // In landscape fullscreen the player's app bar and the activity's bottom navigation are
        // both hidden.
        assertEquals(listOf(View.GONE, View.GONE), listOf(view(R.id.app_bar), activity.findViewById<View>(R.id.bottom_nav)).map { it.visibility })
        view(R.id.button_fullscreen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
        RuntimeEnvironment.setQualifiers("+port")
        phone.configurationChange()
        assertEquals(View.VISIBLE, view(R.id.app_bar).visibility)
        view(R.id.button_stream).performClick()
        ShadowPopupMenu.getLatestPopupMenu().let { popup -> shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.menu_sd_stream_clear)) }
        // Choosing the clear stream makes the camera session use the main stream.
        await { camera()?.takeIf { it["stream"] == "main" } }
        await { player.viewModel.state.value.takeIf { it.phase == SdPlaybackPlayerPhase.PLAYING } }

        // Back to the list: the session ends at the camera.
        activity.onBackPressedDispatcher.onBackPressed()
        // Leaving the player ends the SD session: the device loses its sd_session entry.
        await { standInState().list("devices").first { it.getString("device_id") == "dev_frontdoor" }.takeIf { !it.has("sd_session") } }
    }

    /** A clip the camera is still recording is neither deleted nor streamed: the player downloads it, and shares the file. */
    @Test
    fun aClipStillRecordingIsDownloadedInThePlayerAndShared() {
        val sd = open()
        assertTrue(sd.loaded().clips.first { it.clipId == "c_0010" }.inProgress)
        val row = sd.rows().getValue("c_0010")
        // A clip still recording offers download but not delete.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(row.layoutEventRowActions.buttonEventRowDownload, row.layoutEventRowActions.buttonEventRowDelete).map { it.visibility })
        row.rowClip.performClick()
        val activity = sd.requireActivity() as DeviceListActivity
        val player = await { activity.supportFragmentManager.findFragmentById(R.id.device_list_container) as? SdPlaybackPlayerFragment }
        // The player downloads the clip by itself; the wait lasts until the download phase is
        // Ready with a file.
        val file = await { (player.downloadViewModel.state.value.phase as? SdClipDownloadPhase.Ready)?.file }
        assertArrayEquals(URL(HostRunner.backend.baseUrl + "media/sd-clip/dev_frontdoor/c_0010.mp4").readBytes(), file.readBytes())
        // This download stays out of the SD clip cache, and no camera session is opened.
        assertTrue(app.videoCacheStore.sdClipsOnDisk().isEmpty())
        assertTrue(standInState().list("camera_sessions").isEmpty())
        assertEquals("Front Door", await { player.requireView().findViewById<Toolbar>(R.id.top_app_bar).title?.toString()?.ifEmpty { null } })

        player.requireView().findViewById<View>(R.id.button_clip_download).performClick()
        // The started activity carries the send intent as its EXTRA_INTENT.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_SEND, "video/mp4"), listOf(send.action, send.type))
        val shared = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The shared URI comes from the app's file provider, under sd_clips, with the downloaded
        // file's name.
        assertEquals("content://${app.packageName}.fileprovider/sd_clips/${file.name}", shared.toString())
    }
}

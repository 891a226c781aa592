package com.raltebex.app.ui.playback

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.testing.await
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.ui.common.MonthCalendarDialog
import com.raltebex.app.ui.devices.DeviceListActivity
import com.raltebex.app.ui.events.EventListFragment
import com.raltebex.app.ui.events.EventViewMode
import com.raltebex.standin.host.HostRunner
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(HostRunner::class)
class PlaybackTimelineTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Before
    fun signIn() {
        standIn("POST", "reset")
        app.signIn()
    }

    /** The Events tab's cloud timeline (of its first camera, Front Door). */
    private fun openTimeline(): Pair<EventListFragment, PlaybackTimelineFragment> {
        val activity = Robolectric.buildActivity(DeviceListActivity::class.java, DeviceListActivity.eventListIntent(app, null)).setup().get()
        val list = await { activity.supportFragmentManager.findFragmentById(R.id.device_list_container) as? EventListFragment }
        await { list.requireView().findViewById<LinearLayout>(R.id.view_mode_switcher).getChildAt(EventViewMode.TIMELINE.ordinal) }.performClick()
        return list to await { list.childFragmentManager.findFragmentById(R.id.playback_container) as? PlaybackTimelineFragment }
    }

    private fun PlaybackTimelineFragment.awaitReady() =
        await { requireView().findViewById<PlayerView>(R.id.player_view).player?.playbackState?.takeIf { it == Player.STATE_READY } }

    /** A finger on [view]'s middle moves 40 px towards [viaEarlier] times (beyond the touch slop), then ends [dx] px from its start. */
    private fun drag(view: View, dx: Float, viaEarlier: Boolean) {
        val (x, y, t) = Triple(view.width / 2f, view.height / 2f, SystemClock.uptimeMillis())
        listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x + if (viaEarlier) 40 else -40, MotionEvent.ACTION_MOVE to x + dx, MotionEvent.ACTION_UP to x + dx)
            .forEachIndexed { i, (action, at) -> view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, at, y, 0)) }
    }

    /** Picks [date] in the page's month calendar. */
    private fun PlaybackTimelineFragment.pickDay(date: LocalDate, zone: ZoneId) {
        requireView().findViewById<Toolbar>(R.id.top_app_bar).menu.performIdentifierAction(R.id.action_playback_calendar, 0)
        val calendar = await { childFragmentManager.findFragmentByTag(MonthCalendarDialog.TAG)?.view }
        if (YearMonth.from(date) != YearMonth.now(zone)) calendar.findViewById<View>(R.id.button_prev_month).performClick()
        calendar.findViewById<ViewGroup>(R.id.grid_days).children
            .first { it.findViewById<TextView>(R.id.text_day).text == date.dayOfMonth.toString() }.performClick()
    }

    @Test
    fun theDayPlaysAndADragSeeksIntoARecording() {
        val (_, page) = openTimeline()
        // In the camera's first half hour of a day (the newest seeded recording is 26 minutes old) the day before is taken.
        val zone = await { page.viewModel.state.value.takeIf { it.coverage.isNotEmpty() && !it.sequenceLoading } }.zone
        if (LocalTime.now(zone) < LocalTime.of(0, 30)) page.pickDay(LocalDate.now(zone).minusDays(1), zone)
        val day = await { page.viewModel.state.value.takeIf { it.timelineLoaded && it.markers.isNotEmpty() && it.cloudVideo.url != null } }
        // Today's recordings of Front Door and their event markers; the newest plays.
        assertEquals("dev_frontdoor", page.viewModel.deviceId)
        assertEquals(day.markers.map { it.eventId }.toSet(), day.ranges.map { it.eventId }.toSet())
        val newest = day.ranges.last()
        assertEquals(newest.eventId, day.playingEventIdentity)
        page.awaitReady()

        // Drag the strip (three hours across its width at first) so that 1.5 s into the recording before it (or into the
        // newest, when it is the day's only one) sits under the cursor, and let go: that recording plays from there.
        val target = day.ranges.getOrNull(day.ranges.size - 2) ?: newest
        val playhead = Instant.parse(newest.start)
        val seconds = (playhead.toEpochMilli() - Instant.parse(target.start).plusMillis(1500).toEpochMilli()) / 1000f
        val face = page.requireView().findViewById<View>(R.id.timeline_face)
        drag(face, seconds * face.width / (3 * 3600), playhead.epochSecond - day.selectedDayStart!!.epochSecond > 12 * 3600)
        val seeked = await { page.viewModel.state.value.takeIf { it.playingEventIdentity == target.eventId && it.cloudVideo.url != null } }
        assertEquals(1.5, seeked.seekRequest!!.offsetSeconds, 0.05)
        page.awaitReady()
    }

    @Test
    fun aDayWithoutRecordingAndACameraWithoutPlan() {
        val (list, page) = openTimeline()
        val zone = await { page.viewModel.state.value.takeIf { it.coverage.isNotEmpty() && !it.sequenceLoading } }.zone
        // The month calendar: ten days back Front Door recorded nothing.
        page.pickDay(LocalDate.now(zone).minusDays(10), zone)
        await { page.requireView().findViewById<View>(R.id.text_no_recording).takeIf { it.isShown } }

        // Backyard, picked on the page: its timeline says no plan, so the plan's message shows instead of "no recording".
        page.requireView().findViewById<View>(R.id.device_picker).performClick()
        val picker = ShadowPopupMenu.getLatestPopupMenu()
        val backyard = picker.menu.run { (0 until size()).map(::getItem).first { it.title == "Backyard" } }
        shadowOf(picker).onMenuItemClickListener.onMenuItemClick(backyard)
        val other = await { (list.childFragmentManager.findFragmentById(R.id.playback_container) as? PlaybackTimelineFragment)?.takeIf { it !== page } }
        val message = await { other.view?.findViewById<TextView>(R.id.text_entitlement)?.takeIf { it.isShown } }
        assertEquals(app.getString(R.string.plan_entitlement_required, app.getString(R.string.app_name)), message.text)
        assertFalse(other.requireView().findViewById<View>(R.id.text_no_recording).isShown)
    }
}

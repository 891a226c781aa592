/*
 * Drives the Events tab of DeviceListActivity end to end and compares what it shows with the
 * events the backend itself stores. The backend is reset before and after each test, and the app
 * signs in before each one. EventsTab opens a fresh activity, taps the events tab and waits on
 * EventListUiState until the list settles, then reaches rows, chips and menus the way a user
 * would. The companion's helpers read the backend's stored events newest first, the order the tab
 * shows by default, so they serve as expected values. Effects on the backend are then read back
 * the same way, usually inside await because the app writes asynchronously.
 */
package com.raltebex.app.ui.events

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.slider.RangeSlider
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.testing.await
import com.raltebex.app.testing.objects
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.testing.standInState
import com.raltebex.app.ui.ai.SmartSearchFragment
import com.raltebex.app.ui.devices.DeviceListActivity
import com.raltebex.app.ui.playback.PlaybackTimelineFragment
import com.raltebex.standin.host.HostRunner
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.util.ReflectionHelpers

/** The Events tab as the app opens it (DeviceListActivity's EVENTS tab), against the backend stand-in. */
@RunWith(HostRunner::class)
class EventsTabTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Before
    fun signIn() {
        standIn("POST", "reset")
        app.signIn()
    }

    @After
    fun reset() {
        // The reset is repeated after each test because tests delete events, create shares and
        // switch maintenance on.
        standIn("POST", "reset")
    }

    @Test
    fun eventsTabBrowsesTheDaysOfTheCalendar() {
        val tab = EventsTab.open(app)
        val all = tab.loaded()
        // More than one header means the unfiltered list spans several grouped sections.
        assertTrue(all.renderedRows.count { it is EventListGrouping.Row.Header } > 1)
        // Compared as sets, so only membership matters here, not order.
        assertEquals(ids().toSet(), all.ids.toSet())

        // Previous and next day, then scrolling to the end follows into the day before (all from the day summaries).
        val days = stored().map { localDay(it.getString("start_time")) }.distinct().sortedDescending()
        val today = LocalDate.now().toString() // the phone's today, from which the date row steps back
        val earlier = days.filter { it < today }
        // The date buttons step between days that have events rather than calendar days: previous
        // twice gives earlier[1], next once returns to earlier[0].
        tab.click(R.id.button_date_previous)
        assertEquals(earlier[0], tab.loaded().date)
        tab.click(R.id.button_date_previous)
        assertEquals(earlier[1], tab.loaded().date)
        tab.click(R.id.button_date_next)
        assertEquals(earlier[0], tab.loaded().date)
        tab.click(R.id.button_date_previous)
        val day = tab.loaded()
        assertEquals(eventsOn(earlier[1]), day.ids)
        // A single day's list carries exactly one header row.
        assertEquals(1, day.renderedRows.count { it is EventListGrouping.Row.Header })
        // Scrolling to the bottom makes the list follow into the next older day, which
        // followingDates being non-empty signals.
        tab.scrollToEnd()
        val followed = tab.until { it.followingDates.isNotEmpty() }
        // The followed day's events are appended after the current day's, giving earlier[1]'s ids
        // then earlier[2]'s.
        assertEquals(eventsOn(earlier[1]) + eventsOn(earlier[2]), followed.ids)

        // The calendar marks the days with events; picking one shows that day.
        tab.click(R.id.button_date_calendar)
        // The picker lives in the list fragment's child manager under the tag event_calendar; its
        // grid cells can appear later than the dialog, hence the second await.
        val picker = await { tab.list.childFragmentManager.findFragmentByTag("event_calendar") as? DialogFragment }
        val cells = await { picker.dialog?.window?.decorView?.let(::dayCells)?.takeIf { it.isNotEmpty() } }
        // A cell is dotted when its bottom compound drawable (index 3), an inset gradient, has a
        // colour other than transparent.
        fun dotted(day: String) = ((cells.getValue(day).compoundDrawables[3] as InsetDrawable).drawable as GradientDrawable).color?.defaultColor != Color.TRANSPARENT
        // earlier[2] may lie outside the months shown, so earlier[0] is the fallback; first()
        // throws if neither cell is visible.
        val target = listOf(earlier[2], earlier[0]).first { it in cells }
        assertTrue(dotted(target))
        // Any shown day that has no events must carry no dot.
        assertFalse(dotted(cells.keys.first { it !in days }))
        // Clicking through the cell's GridView at its own position selects the day; the confirm
        // button then applies it.
        cells.getValue(target).let { cell -> (cell.parent as GridView).let { it.performItemClick(cell, it.getPositionForView(cell), 0) } }
        picker.dialog!!.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        assertEquals(eventsOn(target), tab.until { it.date == target }.ids)

        // Pulling down on a past day continues to the newer events.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(tab.view<SwipeRefreshLayout>(R.id.swipe_refresh), "mListener").onRefresh()
        // Loading newer events from a past day grows the list beyond that day's count, and its
        // first event becomes the newest of all.
        val newer = await { tab.state.takeIf { !it.newerLoading && it.events.size > eventsOn(target).size } }
        assertEquals(all.events.first().eventId, newer.events.first().eventId)

        // The timeline mode hosts the cloud timeline of a camera.
        tab.view<ViewGroup>(R.id.view_mode_switcher).getChildAt(EventViewMode.TIMELINE.ordinal).performClick()
        await { tab.list.childFragmentManager.findFragmentById(R.id.playback_container) as? PlaybackTimelineFragment }
        // The list's swipe container is gone while the timeline is shown.
        assertEquals(View.GONE, tab.view<View>(R.id.swipe_refresh).visibility)
    }

    @Test
    fun tappingAnEventOpensItsDetail() {
        val tab = EventsTab.open(app)
        // The rest of this test relies on the newest event belonging to dev_frontdoor, as asserted
        // below.
        val event = tab.loaded().events.first()
        tab.row(event.eventId!!).findViewById<View>(R.id.layout_event_row_card).performClick()

        val detail = await { tab.activity.supportFragmentManager.findFragmentById(R.id.device_list_container) as? EventDetailFragment }
        val state = await { detail.viewModel.state.value.takeIf { it.loaded } }
        assertEquals(event.eventId, state.event?.eventId)
        // The toolbar title must match the device name the list has already resolved for that
        // device id.
        assertEquals(tab.state.deviceNames[event.deviceId], state.toolbarTitle)

        // Front Door's plan grants AI: the video plays, the report's phrase opens smart search, feedback and hiding reach the stand-in.
        assertEquals("dev_frontdoor", event.deviceId)
        await { detail.requireView().findViewById<PlayerView>(R.id.player_view).player?.playbackState?.takeIf { it == Player.STATE_READY } }
        await { detail.requireView().findViewById<TextView>(R.id.text_ai_report_summary).takeIf { it.isShown } }.tapPhrase()
        val search = await { tab.activity.supportFragmentManager.findFragmentById(R.id.device_list_container) as? SmartSearchFragment }
        await { search.requireView().findViewById<ViewGroup>(R.id.container_results).childCount.takeIf { it > 0 } }
        // Back returns from smart search to the same detail fragment.
        tab.activity.onBackPressedDispatcher.onBackPressed()
        // The toolbar menu's first item sends feedback; the stored event must end up with
        // false_alarm.
        await { detail.view?.findViewById<Toolbar>(R.id.top_app_bar) }.menu.run { performIdentifierAction(getItem(0).itemId, 0) }
        await { storedEvent(event.eventId!!).optString("feedback").takeIf { it == "false_alarm" } }
        await { detail.requireView().findViewById<View>(R.id.action_delete).takeIf { it.isEnabled } }.performClick()
        await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as? AlertDialog }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the delete is confirmed, the container returns to the event list.
        await { tab.activity.supportFragmentManager.findFragmentById(R.id.device_list_container) as? EventListFragment }
        assertTrue(stored().none { it.getString("event_id") == event.eventId })
    }

    @Test
    fun sortIsKeptAcrossStarts() {
        val tab = EventsTab.open(app)
        // The sort button is found through rv because it sits inside the RecyclerView's rows; the
        // popup is answered through the shadow's click listener.
        tab.rv.findViewById<View>(R.id.button_sort).performClick()
        ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.findItem(R.id.menu_event_sort_oldest)) }
        // stored() is newest first, so oldest first is its reverse.
        val oldestFirst = ids().reversed()
        assertEquals(oldestFirst, tab.until { it.sortDirection == EventSortDirection.ASC }.ids)

        // A newly built activity must read back the saved direction and show the same order.
        val again = EventsTab.open(app).loaded()
        assertEquals(EventSortDirection.ASC, again.sortDirection)
        assertEquals(oldestFirst, again.ids)
    }

    @Test
    fun withoutTheBackendTheFirstFrameComesFromTheListCache() {
        // What the first start shows is what the offline start has to reproduce from the cache.
        val shown = EventsTab.open(app).state.ids
        // With maintenance on, the backend is switched into maintenance mode before the next
        // start.
        standIn("POST", "maintenance", """{"on":true}""")

        val offline = EventsTab.open(app)
        val state = offline.loaded()
        assertTrue(state.fromCache)
        assertEquals(shown, state.ids)
        // The adapter's count matches the rendered rows, so cached rows are actually bound
        // alongside the visible error text.
        assertEquals(state.renderedRows.size, offline.rv.adapter!!.itemCount)
        assertEquals(View.VISIBLE, offline.view<View>(R.id.text_error).visibility)
    }

    @Test
    fun filtersNarrowTheListByCameraTypeTimeOfDayAndAiSummary() {
        val tab = EventsTab.open(app)
        tab.pickCamera("Driveway")
        assertEquals(ids { it.getString("device_id") == "dev_driveway" }, tab.loaded().ids)
        tab.chip("person").performClick()
        // The type chip narrows within the camera filter; both conditions hold together.
        assertEquals(ids { it.getString("device_id") == "dev_driveway" && it.getString("event_type") == "person" }, tab.until { it.eventTypeFilter == "person" }.ids)

        // The smart-filter sheet on a day: vehicles within the half hour of one of them.
        tab.chip(null).performClick()
        tab.pickCamera(app.getString(R.string.events_all_cameras))
        // Days and times are taken in CameraTimeZone.DEFAULT_ZONE, the same zone localDay uses.
        val van = Instant.parse(storedEvent("evt_1003").getString("start_time")).atZone(CameraTimeZone.DEFAULT_ZONE)
        tab.list.viewModel.setDate(van.toLocalDate().toString())
        tab.loaded()
        tab.click(R.id.button_event_filter)
        val sheet = await { tab.list.childFragmentManager.findFragmentByTag(EventFilterSheet.TAG)?.view }
        sheet.findViewById<ChipGroup>(R.id.group_filter_types).let { g -> (0 until g.childCount).map { g.getChildAt(it) as Chip }.first { it.tag == "vehicle" }.performClick() }
        // The time slider counts half-hour steps from midnight: for 14:47 the step is
        // (14*60+47)/30 = 887/30 = 29, and the range 29 to 30 covers 14:30 to 15:00.
        val step = (van.hour * 60 + van.minute) / 30
        sheet.findViewById<RangeSlider>(R.id.slider_filter_time).setValues(step.toFloat(), step + 1f)
        sheet.findViewById<View>(R.id.button_filter_apply).performClick()
        // The expected ids repeat that step arithmetic for each stored event: vehicles on the same
        // local day whose half hour equals step.
        val expected = ids {
            val at = Instant.parse(it.getString("start_time")).atZone(CameraTimeZone.DEFAULT_ZONE)
            it.getString("event_type") == "vehicle" && at.toLocalDate() == van.toLocalDate() && (at.hour * 60 + at.minute) / 30 == step
        }
        assertEquals(expected, tab.until { it.timeRange != null }.ids)

        // AI summaries only: the events the AI has described.
        tab.list.viewModel.applySmartFilters(emptySet(), null)
        tab.list.viewModel.setDate(null)
        tab.loaded()
        tab.view<Chip>(R.id.chip_ai_summary).performClick()
        val described = tab.until { it.aiSummaryOnly }
        // Events whose stored JSON has an ai key are the described ones, and each must carry a
        // summary in the list.
        assertEquals(ids { it.has("ai") }, described.ids)
        assertTrue(described.events.all { it.summary != null })
    }

    @Test
    fun theFilterSheetTypeChipsAreCheckedAndNarrowTheList() {
        val tab = EventsTab.open(app)
        tab.click(R.id.button_event_filter)
        val sheet = await { tab.list.childFragmentManager.findFragmentByTag(EventFilterSheet.TAG)?.view }
        val chips = sheet.findViewById<ChipGroup>(R.id.group_filter_types).let { g -> (0 until g.childCount).map { g.getChildAt(it) as Chip } }
        chips.filter { it.tag == "pet" || it.tag == "vehicle" }.forEach { it.performClick() }
        // Clicking the two chips leaves exactly those two checked and no others.
        assertEquals(setOf("pet", "vehicle"), chips.filter { it.isChecked }.map { it.tag }.toSet())
        sheet.findViewById<View>(R.id.button_filter_apply).performClick()
        // After apply the type filter is the checked tags joined by a comma.
        assertEquals(ids { it.getString("event_type") in setOf("pet", "vehicle") }, tab.until { it.eventTypeFilter == "pet,vehicle" }.ids)
    }

    @Test
    fun aFilterThatMatchesNothingShowsTheEmptyState() {
        val tab = EventsTab.open(app)
        tab.pickCamera("Backyard")
        tab.loaded()
        tab.chip("vehicle").performClick()
        // In the stored data Backyard has no vehicle events, so the filter empties the list.
        tab.until { it.eventTypeFilter == "vehicle" }
        val empty = tab.view<TextView>(R.id.text_empty)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(app.getString(R.string.events_empty_filtered), empty.text.toString())
        assertEquals(0, tab.rv.adapter!!.itemCount)
    }

    @Test
    fun theAiSummaryChipIsOfferedOnlyWhereACameraPlanGrantsIt() {
        val granted = EventsTab.open(app)
        assertEquals(View.VISIBLE, granted.view<View>(R.id.chip_ai_summary).visibility)
        assertEquals(View.GONE, granted.view<View>(R.id.text_ai_locked_note).visibility)

        // Front Door is the only camera whose plan grants AI; once it leaves the account the chip goes.
        runBlocking { app.devicesContainer.transferRepository.releaseTransfer("dev_frontdoor", true) }
        val locked = EventsTab.open(app)
        assertEquals(View.GONE, locked.view<View>(R.id.chip_ai_summary).visibility)
        assertEquals(app.getString(R.string.ai_locked_note), locked.view<TextView>(R.id.text_ai_locked_note).text.toString())
    }

    @Test
    fun eventsAreMarkedReadAndUnreadBySwipeAndInBulk() {
        val tab = EventsTab.open(app)
        tab.tap("evt_2001", R.id.button_event_row_toggle_read)
        // The list's readAt must equal the read_at string the backend stored; a second tap clears
        // both.
        await { tab.event("evt_2001").readAt }.let { assertEquals(storedEvent("evt_2001").getString("read_at"), it) }
        tab.tap("evt_2001", R.id.button_event_row_toggle_read)
        await { tab.state.takeIf { tab.event("evt_2001").readAt == null } }
        assertTrue(storedEvent("evt_2001").isNull("read_at"))

        // An event recorded with an SD clip is marked through its clip; the cloud event is read too.
        tab.tap("evt_1001", R.id.button_event_row_toggle_read)
        await { tab.event("evt_1001").readAt }.let { assertEquals(storedEvent("evt_1001").getString("read_at"), it) }

        tab.select("evt_2001", "evt_3002")
        tab.selectionAction(R.string.event_action_mark_read).performClick()
        // The bulk action must mark every selected event read, in the list and on the backend.
        await { tab.state.takeIf { tab.event("evt_2001").readAt != null && tab.event("evt_3002").readAt != null } }
        assertFalse(storedEvent("evt_3002").isNull("read_at"))
    }

    @Test
    fun aStarredEventStaysStarred() {
        val tab = EventsTab.open(app)
        tab.tap("evt_1005", R.id.button_event_star)
        // A non-empty starKeys shows the star has been recorded before the tab is opened again.
        await { tab.state.starKeys.takeIf { it.isNotEmpty() } }

        val again = EventsTab.open(app)
        await { again.state.takeIf { it.isStarred(again.event("evt_1005")) } }
        assertTrue(again.row("evt_1005").findViewById<MaterialButton>(R.id.button_event_star).isChecked)
        // Only the tapped event is starred; its neighbour stays unstarred.
        assertFalse(again.state.isStarred(again.event("evt_1004")))
    }

    @Test
    fun eventsAreDeletedOneByOneAndInBulk() {
        val tab = EventsTab.open(app)
        tab.tap("evt_2002", R.id.button_event_row_delete)
        // Deletion waits on the confirm dialog; without confirm() nothing is removed.
        confirm()
        await { tab.state.takeIf { it.events.none { e -> e.eventId == "evt_2002" } } }

        tab.select("evt_1004", "evt_2003")
        tab.selectionAction(R.string.event_action_delete).performClick()
        confirm()
        await { tab.state.takeIf { it.events.none { e -> e.eventId == "evt_1004" || e.eventId == "evt_2003" } } }
        // All three deletions must reach the backend, not only the list state.
        assertTrue(stored().none { it.getString("event_id") in setOf("evt_2002", "evt_1004", "evt_2003") })
    }

    @Test
    fun leavingTheListDropsItsSelection() {
        val tab = EventsTab.open(app)
        tab.select("evt_2001", "evt_3002")
        assertEquals(View.VISIBLE, tab.view<View>(R.id.layout_event_selection_bar).visibility)
        tab.view<ViewGroup>(R.id.view_mode_switcher).getChildAt(EventViewMode.TIMELINE.ordinal).performClick()
        await { tab.list.childFragmentManager.findFragmentById(R.id.playback_container) as? PlaybackTimelineFragment }
        // Leaving the list for the timeline hides the selection bar, so the selection does not
        // carry over.
        assertEquals(View.GONE, tab.view<View>(R.id.layout_event_selection_bar).visibility)
    }

    @Test
    fun aShareLinkIsCreatedWithItsExpiryAndRevoked() {
        val tab = EventsTab.open(app)
        tab.tap("evt_1001", R.id.button_event_row_share)
        // Share first offers a list dialog; picking the link option opens the expiry dialog.
        pick(app.getString(R.string.share_option_link))
        val expiry = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.share_link_expiry_hint), expiry.findViewById<TextView>(R.id.text_share_expiry_hint)!!.text.toString())
        pick(app.getString(R.string.share_expiry_1d))
        expiry.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val link = tab.shared().getStringExtra(Intent.EXTRA_TEXT)!!
        val share = standInState().getJSONArray("event_shares").getJSONObject(0)
        // The shared text ends with the token the backend stored for the share.
        assertEquals(share.getString("token"), link.substringAfterLast('/'))
        // A one-day expiry is 86,400 seconds between created_at and expires_at.
        assertEquals(86_400L, Instant.parse(share.getString("expires_at")).epochSecond - Instant.parse(share.getString("created_at")).epochSecond)

        // The event's page offers to revoke its active link.
        tab.tap("evt_1001", R.id.layout_event_row_card)
        val detail = await { (tab.activity.supportFragmentManager.findFragmentById(R.id.device_list_container) as? EventDetailFragment)?.view }
        // The detail shows a revoke button for the active link; confirming it sets revoked on the
        // stored share.
        await { detail.findViewById<View>(R.id.button_active_share_revoke)?.takeIf { it.isShown } }.performClick()
        confirm()
        await { standInState().getJSONArray("event_shares").getJSONObject(0).optBoolean("revoked").takeIf { it } }
    }

    @Test
    fun aClipFileIsSharedToAnotherApp() {
        val tab = EventsTab.open(app)
        tab.tap("evt_1003", R.id.button_event_row_share)
        pick(app.getString(R.string.share_option_file))

        val send = tab.shared()
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("video/mp4", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!
        // The clip travels as a FileProvider URI under the app's own authority.
        assertEquals("${app.packageName}.fileprovider", uri.authority)
        // The file it points to sits in cacheDir/event-clips and is not empty, and no clip is left
        // in flight afterwards.
        assertTrue(java.io.File(app.cacheDir, "event-clips/" + uri.lastPathSegment).length() > 0)
        assertNull(tab.state.clipInFlightEventId)
    }

    /**
     * Throws a ClassCastException if the latest dialog is not an AlertDialog.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    /** Taps the item of the latest list dialog whose text is [text]. */
    private fun pick(text: String) {
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // first() throws if no item's text matches.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        // Idles the main looper so the dialog's click handling runs before the test continues.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The day cells of the date picker's month grids, by ISO date. */
    private fun dayCells(root: View): Map<String, TextView> = when (root) {
        is GridView -> (0 until root.childCount).mapNotNull { i ->
            (root.adapter.getItem(root.firstVisiblePosition + i) as? Long)?.let { Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate().toString() to root.getChildAt(i) as TextView }
        }.toMap()
        is ViewGroup -> (0 until root.childCount).map { dayCells(root.getChildAt(it)) }.fold(emptyMap()) { a, b -> a + b }
        else -> emptyMap()
    }

    /**
     * Reads the backend's stored events directly, as the expected values the tab is compared
     * against.
     */
    companion object {
        /** The stand-in's events, newest first. */
        fun stored() = standInState().getJSONArray("events")
            .objects().sortedByDescending { it.getString("start_time") }

        /**
         * Throws NoSuchElementException once the id has been deleted.
         */
        fun storedEvent(id: String) = stored().first { it.getString("event_id") == id }

        /** The calendar day of [start] in the zone the list asks its days in. */
        fun localDay(start: String) = Instant.parse(start).atZone(CameraTimeZone.DEFAULT_ZONE).toLocalDate().toString()

        /**
         * Ids newest first after the filter; with the default filter, every stored id.
         */
        fun ids(filter: (JSONObject) -> Boolean = { true }) = stored().filter(filter).map { it.getString("event_id") }

        /**
         * Ids whose start_time falls on day in the camera zone, newest first.
         */
        fun eventsOn(day: String) = ids { localDay(it.getString("start_time")) == day }
    }
}

/**
 * Event ids in the list's own order, so comparisons with ids() check order too.
 */
val EventListUiState.ids get() = events.map { it.eventId }

/** The Events tab of a freshly started DeviceListActivity, reached by tapping EVENTS in the bottom bar. */
class EventsTab private constructor(val activity: DeviceListActivity, val list: EventListFragment) {
    /**
     * Read afresh from the view model on each access, never held.
     */
    val state get() = list.viewModel.state.value
    val rv: RecyclerView get() = view(R.id.list_events)

    /**
     * Searches only the list fragment's view, not the whole activity.
     */
    fun <T : View> view(id: Int): T = list.requireView().findViewById(id)
    fun click(id: Int) = view<View>(id).performClick()

    /** Waits until the list is loaded, idle and [condition] holds. */
    fun until(condition: (EventListUiState) -> Boolean) = await { state.takeIf { it.loaded && !it.loading && !it.loadingMore && condition(it) } }
    fun loaded() = until { true }

    /** Taps the view [id] in the row of [eventId]. */
    fun tap(eventId: String, id: Int) = row(eventId).findViewById<View>(id).performClick()

    /**
     * Throws if the event is not in the current state.
     */
    fun event(id: String) = state.events.first { it.eventId == id }

    /**
     * Checks only the RecyclerView's attached children, mapping each holder's
     * bindingAdapterPosition into renderedRows. An off-screen row, a header or an unbound holder
     * (position -1, where getOrNull gives null) yields nothing, and await retries.
     */
    fun row(eventId: String): View = await {
        (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) }.firstOrNull { holder ->
            (state.renderedRows.getOrNull(holder.bindingAdapterPosition) as? EventListGrouping.Row.Event)?.event?.eventId == eventId
        }?.itemView
    }

    /**
     * Matched by tag, so null picks the chip that has no type tag.
     */
    fun chip(type: String?): Chip = view<ChipGroup>(R.id.group_event_type_filter).let { g -> (0 until g.childCount).map { g.getChildAt(it) as Chip }.first { it.tag == type } }

    /** What the app handed to the system's share sheet. */
    fun shared(): Intent = await { generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER } }
        .getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!

    fun pickCamera(name: String) {
        // Opens the camera filter popup, then clicks the latest popup's item whose title equals
        // name.
        click(R.id.button_device_filter)
        ShadowPopupMenu.getLatestPopupMenu().let { popup ->
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick((0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == name })
        }
    }

    /**
     * Ticks each row's select box in turn, waiting for each row to be bound.
     */
    fun select(vararg eventIds: String) = eventIds.forEach { row(it).findViewById<View>(R.id.check_event_select).performClick() }

    /**
     * The action is the selection bar's button whose text is the label's string.
     */
    fun selectionAction(label: Int): View = view<ViewGroup>(R.id.layout_event_selection_bar).let { bar ->
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { (it as? MaterialButton)?.text == activity.getString(label) }
    }

    /**
     * Scrolls to the content's full height; the scroll view clamps this to its lowest position.
     */
    fun scrollToEnd() = view<androidx.core.widget.NestedScrollView>(R.id.scroll_events).let { it.scrollTo(0, it.getChildAt(0).height) }

    companion object {
        /**
         * Each call builds a new activity, so a second open in one test shows what survives a
         * restart, and loaded() waits for the first load before returning.
         */
        fun open(app: RaltebexApplication): EventsTab {
            val activity = Robolectric.buildActivity(DeviceListActivity::class.java).setup().get()
            activity.findViewById<BottomNavigationView>(R.id.bottom_nav).findViewById<View>(R.id.tab_events).performClick()
            return EventsTab(activity, await { activity.supportFragmentManager.findFragmentById(R.id.device_list_container) as? EventListFragment })
                .also { it.loaded() }
        }
    }
}

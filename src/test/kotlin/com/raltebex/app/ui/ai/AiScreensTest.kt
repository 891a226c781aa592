/*
 * Drives the Events tab's smart search and the daily summary screens through the UI against the
 * test backend. The tests cover a voice query, empty and refused searches, recent queries across
 * sign-out, and a summary deep link with its calendar. Each test resets the backend and signs in
 * first, and resets again afterwards. Screens are found by asking the device list activity's
 * container for its current fragment, with await polling until that fragment has the expected
 * type.
 */
package com.raltebex.app.ui.ai

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.speech.RecognizerIntent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.R as MaterialR
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.search.SearchView
import com.raltebex.app.MainActivity
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.testing.await
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.ui.auth.AuthActivity
import com.raltebex.app.testing.follow
import com.raltebex.app.testing.openApp
import com.raltebex.app.ui.devices.DeviceListActivity
import com.raltebex.app.ui.events.EventDetailFragment
import com.raltebex.app.ui.events.EventListFragment
import com.raltebex.app.ui.events.EventsTabTest
import com.raltebex.app.ui.events.tapPhrase
import com.raltebex.standin.host.HostRunner
import java.time.Instant
import java.time.YearMonth
import java.time.ZoneId
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Smart search and the daily summaries, against the backend stand-in (whose search answers from its events). */
@RunWith(HostRunner::class)
class AiScreensTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Before
    fun signIn() {
        standIn("POST", "reset")
        app.signIn()
    }

    // Searches count against the stand-in's hourly limit.
    @After
    fun reset() {
        standIn("POST", "reset")
    }

    /**
     * Runs pending fragment transactions first, so the fragment a click just requested is the one
     * returned; the activity must be a DeviceListActivity with a filled container.
     */
    private fun Activity.top() = (this as DeviceListActivity).supportFragmentManager.run {
        executePendingTransactions()
        findFragmentById(R.id.device_list_container)!!
    }

    private fun Activity.menu() = top().requireView().findViewById<Toolbar>(R.id.top_app_bar).menu

    /** The Events tab (its list filtered to [camera] when given), once it knows the account's cameras. */
    private fun eventsTab(camera: String? = null): DeviceListActivity {
        // Starts the Events tab directly through DeviceListActivity's event list intent instead of
        // the launcher route.
        val activity = Robolectric.buildActivity(DeviceListActivity::class.java, DeviceListActivity.eventListIntent(app, null)).setup().get()
        val list = await { activity.top() as? EventListFragment }
        // A non-null accountSmartSearchGrant means the tab has loaded what decides whether search
        // is offered.
        await { list.viewModel.state.value.accountSmartSearchGrant }
        if (camera != null) {
            list.requireView().findViewById<View>(R.id.button_device_filter).performClick()
            val pill = ShadowPopupMenu.getLatestPopupMenu()
            // Picks the popup item whose title equals the camera name; first throws if the account
            // has no such camera.
            shadowOf(pill).onMenuItemClickListener.onMenuItemClick(pill.menu.run { (0 until size()).map(::getItem).first { it.title == camera } })
        }
        return activity
    }

    /**
     * Matches the menu item by its localized title; first throws if the menu has none.
     */
    private fun Activity.searchEntry() = menu().run { (0 until size()).map(::getItem) }.first { it.title == getString(R.string.events_smart_search) }

    /** Smart search from the Events tab's menu. */
    private fun Activity.openSearch(): View {
        menu().performIdentifierAction(await { searchEntry().takeIf { it.isVisible } }.itemId, 0)
        return await { top() as? SmartSearchFragment }.requireView()
    }

    private fun View.search(query: String) = findViewById<SearchView>(R.id.search_view).run {
        setText(query)
        // Submits by sending the IME search action to the field's edit text, as the keyboard
        // would.
        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * Null when the view is hidden, so a wait on it can tell an absent message apart from a shown
     * one.
     */
    private fun View.shown(id: Int) = findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString()

    /**
     * Result rows are the children that hold an event summary; ifEmpty null keeps await polling
     * until at least one row appears.
     */
    private fun View.results() = await { findViewById<ViewGroup>(R.id.container_results).children.filter { it.findViewById<View>(R.id.text_event_summary) != null }.toList().ifEmpty { null } }

    @Test
    fun aVoiceQueryFindsEventsAndOpensOne() {
        // The phone's speech recognizer: the voice action is offered, and the recognizer answers with what it heard.
        val recognizer = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.speech"; name = "Recognizer" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer)
        val activity = eventsTab()
        val page = activity.openSearch()
        val field = page.findViewById<SearchView>(R.id.search_view)
        field.toolbar.menu.performIdentifierAction(R.id.action_voice_search, 0)
        // The voice action asks for speech via a start-for-result request, and the test answers
        // that request itself.
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.action)
        // Two alternatives are returned, and the field is expected to take the first, "white van".
        val heard = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("white van", "right van"))
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, heard)
        await { field.text.toString().takeIf { it == "white van" } }
        field.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        // The stand-in's one match, Front Door's van, opens its event.
        page.results().single().performClick()
        assertEquals("evt_1003", await { activity.top() as? EventDetailFragment }.viewModel.eventId)
    }

    @Test
    fun emptyQueriesStayHomeAndLimitsAndPlansAreKept() {
        // An empty query is not sent (the stand-in would refuse it).
        val all = eventsTab().openSearch()
        all.search("")
        // Gives a query that was wrongly sent time to come back before the check that neither a
        // result header nor an error is shown.
        Thread.sleep(300)
        await { all.takeIf { it.shown(R.id.text_result_query) == null && it.shown(R.id.text_error) == null } }

        // An hour's 60 searches spent: the next one is refused, with the wait the stand-in names.
        runBlocking { repeat(60) { app.aiContainer.repository.searchAccount("van") } }
        all.search("van")
        assertEquals(app.getString(R.string.err_rate_limited), await { all.shown(R.id.text_error) })
        // 60 is passed both as the plural quantity and as the format argument, matching the wait
        // the backend reports.
        assertEquals(app.resources.getQuantityString(R.plurals.ai_retry_after, 60, 60), all.shown(R.id.text_retry_after))

        // Driveway's plan has no smart search: the stand-in refuses it, the plan's message shows.
        val driveway = eventsTab("Driveway").openSearch().apply { search("car") }
        assertEquals(app.getString(R.string.plan_entitlement_required, app.getString(R.string.app_name)), await { driveway.shown(R.id.text_error) })

        // Once Front Door, the only camera whose plan grants it, leaves the account, the Events tab offers no smart search.
        runBlocking { app.devicesContainer.transferRepository.releaseTransfer("dev_frontdoor", true) }
        val locked = eventsTab()
        // A newly built Events tab must show both the grant turned false and the search entry
        // hidden.
        await { locked.searchEntry().takeIf { (locked.top() as EventListFragment).viewModel.state.value.accountSmartSearchGrant == false && !it.isVisible } }
    }

    @Test
    fun recentQueriesStayWithTheSignedInUserUntilSignOut() {
        val activity = eventsTab()
        // Waits for results, so the search has finished before going back.
        activity.openSearch().run {
            search("white van")
            results()
        }
        // Going back and reopening search gives a new page, whose recent list must already hold
        // the earlier query.
        activity.onBackPressedDispatcher.onBackPressed()
        val recent = activity.openSearch().findViewById<ViewGroup>(R.id.container_recent)
        assertEquals("white van", await { recent.takeIf { it.isShown }?.children?.firstOrNull()?.findViewById<TextView>(R.id.text_recent_query)?.text?.toString() })

        // Signing out (Settings, Log out) forgets them: signed in again, the search starts with its guide.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.tab_settings
        await { activity.top().view?.findViewById<View>(R.id.row_log_out) }.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming log out lands on the sign-in activity.
        assertTrue(follow() is AuthActivity)
        // The same account signs in again, and its recent queries must not come back.
        app.signIn()
        val again = eventsTab().openSearch()
        await { again.findViewById<View>(R.id.text_search_guide).takeIf { it.isShown } }
        assertFalse(again.findViewById<View>(R.id.container_recent).isShown)
    }

    @Test
    fun aSummaryLinkListsTheDaysJumpsByCalendarAndSearchesAPhrase() {
        // A daily-summary deep link for sum_1, with the camera passed as a deviceId extra and
        // routed through MainActivity.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("raltebex://daily-summary/sum_1")).putExtra("deviceId", "dev_frontdoor")
        val activity = openApp(link.setClass(app, MainActivity::class.java))
        val page = await { activity.top() as? DailySummaryFragment }.requireView()
        val days = page.findViewById<ViewGroup>(R.id.container_summaries)
        // Front Door's days before today, newest first, each with a highlight per event.
        val day = await { days.takeIf { it.childCount >= 2 } }.getChildAt(0)
        // The summary text starts with a count, and that count must equal the number of highlight
        // rows for that day.
        assertEquals(day.findViewById<TextView>(R.id.text_summary_text).text.split(" ")[0].toInt(), day.findViewById<ViewGroup>(R.id.container_highlights).childCount)

        // The calendar: its oldest day (that of the oldest event) shows alone.
        val oldest = Instant.parse(EventsTabTest.storedEvent("evt_1006").getString("start_time")).atZone(ZoneId.of("America/New_York")).toLocalDate()
        activity.menu().performIdentifierAction(R.id.action_daily_summary_calendar, 0)
        val picker = await { activity.top().childFragmentManager.findFragmentByTag("daily_summary_date_picker") as? MaterialDatePicker<*> }.requireView()
        // Steps back one month only when that date is outside the current UTC month, which assumes
        // the events reach at most one month back.
        if (YearMonth.from(oldest) != YearMonth.now(ZoneOffset.UTC)) picker.findViewById<View>(MaterialR.id.month_navigation_previous).performClick()
        // Material's date picker keys its days by UTC-midnight epoch millis, so the local date is
        // converted at UTC.
        val millis = oldest.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        // Walks the whole view tree depth-first, because the day grid sits at an unknown depth
        // inside the picker.
        fun View.all(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() } ?: emptySequence())
        // The month grid is the adapter view that has an item equal to that millis value; the wait
        // covers the month page still being laid out.
        val grid = await { picker.all().filterIsInstance<AdapterView<*>>().firstOrNull { g -> (0 until g.count).any { g.getItemAtPosition(it) == millis } } }
        val at = (0 until grid.count).first { grid.getItemAtPosition(it) == millis }
        // getChildAt indexes only visible children, so the adapter position is offset by the first
        // visible position.
        grid.performItemClick(grid.getChildAt(at - grid.firstVisiblePosition), at, grid.getItemIdAtPosition(at))
        picker.findViewById<View>(MaterialR.id.confirm_button).performClick()
        // Confirming a single date leaves exactly one day in the list.
        await { days.takeIf { it.childCount == 1 } }

        // A phrase of the day's text opens smart search with it.
        days.getChildAt(0).findViewById<TextView>(R.id.text_summary_text).tapPhrase()
        // Results appearing shows that the tapped phrase was run as a query.
        await { activity.top() as? SmartSearchFragment }.requireView().results()
    }
}

package com.raltebex.app.ui.events

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.devices.CameraTimeZone
import com.raltebex.app.testing.await
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.ui.devices.DeviceListActivity
import com.raltebex.standin.host.HostRunner
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(HostRunner::class)
class EventsTabTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Before
    fun signIn() = app.signIn()

    // Opening an event marks it read on the stand-in.
    @After
    fun reset() {
        standIn("POST", "reset")
    }

    private fun openEventsTab(): Pair<DeviceListActivity, EventListFragment> {
        val activity = Robolectric.buildActivity(DeviceListActivity::class.java, DeviceListActivity.eventListIntent(app, null))
            .setup().get()
        return activity to await { activity.supportFragmentManager.findFragmentById(R.id.device_list_container) as? EventListFragment }
    }

    @Test
    fun eventsTabListsTheEventsOfADay() {
        val (_, list) = openEventsTab()
        // Day queries go out in the cameras' default zone.
        val start = await { list.viewModel.state.value.events.firstOrNull()?.startTime }
        val day = Instant.parse(start).atZone(CameraTimeZone.DEFAULT_ZONE).toLocalDate().toString()
        list.viewModel.setDate(day)
        val shown = await {
            list.viewModel.state.value.takeIf { it.date == day && it.loaded && !it.loading && it.events.isNotEmpty() }
        }
        val rows = list.requireView().findViewById<RecyclerView>(R.id.list_events)
        await { rows.adapter?.itemCount?.takeIf { it == shown.renderedRows.size } }
        // The day's rows: one header, then the day's events with their camera names.
        assertEquals(1, shown.renderedRows.count { it is EventListGrouping.Row.Header })
        assertTrue(shown.events.all { shown.deviceNames[it.deviceId] != null })
    }

    @Test
    fun tappingAnEventOpensItsDetail() {
        val (activity, list) = openEventsTab()
        val rows = list.requireView().findViewById<RecyclerView>(R.id.list_events)
        val holder = await {
            (0 until rows.childCount).map { rows.getChildViewHolder(rows.getChildAt(it)) }
                .filterIsInstance<EventListAdapter.EventViewHolder>().firstOrNull()
        }
        val event = list.viewModel.state.value.renderedRows.filterIsInstance<EventListGrouping.Row.Event>()
            .first().event
        holder.itemView.findViewById<View>(R.id.layout_event_row_card).performClick()

        val detail = await { activity.supportFragmentManager.findFragmentById(R.id.device_list_container) as? EventDetailFragment }
        val state = await { detail.viewModel.state.value.takeIf { it.loaded } }
        assertEquals(event.eventId, state.event?.eventId)
        assertEquals(list.viewModel.state.value.deviceNames[event.deviceId], state.toolbarTitle)
    }
}

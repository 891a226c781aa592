package com.raltebex.app.ui.devices

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.testing.await
import com.raltebex.app.testing.signIn
import com.raltebex.app.ui.events.EventListFragment
import com.raltebex.app.ui.playback.PlaybackSource
import com.raltebex.standin.host.HostRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** Home lists the account's cameras; the Events tab's SD source lists a day's clips from the card. */
@RunWith(HostRunner::class)
class CameraListsTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Before
    fun signIn() = app.signIn()

    @Test
    fun homeListsTheCamerasFromTheRepository() {
        val activity = Robolectric.buildActivity(DeviceListActivity::class.java).setup().get()
        val home = await { activity.supportFragmentManager.findFragmentById(R.id.device_list_container) as? DeviceListFragment }
        val expected = runBlocking { app.devicesContainer.repository.listDevices() as DevicesResult.Success }
            .data.items.orEmpty().map { it.displayName }
        val rows = home.requireView().findViewById<RecyclerView>(R.id.list_devices)
        val shown = await { (rows.adapter as DeviceListAdapter).currentList.takeIf { it.isNotEmpty() && rows.childCount > 0 } }
        assertEquals(expected, shown.map { it.displayName })
        assertEquals(expected.first(), rows.getChildAt(0).findViewById<TextView>(R.id.text_device_name).text.toString())
    }

    @Test
    fun sdSourceListsTheClipsOfADay() {
        val intent = DeviceListActivity.eventListIntent(app, "dev_frontdoor")
        val activity = Robolectric.buildActivity(DeviceListActivity::class.java, intent).setup().get()
        val events = await { activity.supportFragmentManager.findFragmentById(R.id.device_list_container) as? EventListFragment }
        val switcher = await { events.view?.findViewById<LinearLayout>(R.id.source_switcher)?.takeIf { it.childCount > 1 } }
        switcher.getChildAt(PlaybackSource.SD.ordinal).findViewById<View>(R.id.icon_tab).performClick()
        val sd = await { events.childFragmentManager.findFragmentById(R.id.playback_container) as? SdRecordingsFragment }
        val state = await { sd.viewModel.state.value.takeIf { it.clipsLoaded && !it.clipsLoading && it.clips.isNotEmpty() } }
        val day = state.selectedDate!!
        val expected = runBlocking {
            app.devicesContainer.sdPlaybackRepository.queryClips(
                "dev_frontdoor",
                SdPlaybackViewModel.ISO.format(day.atStartOfDay(state.zone).toInstant()),
                SdPlaybackViewModel.ISO.format(day.plusDays(1).atStartOfDay(state.zone).toInstant()),
                direction = state.requestDirection?.wire,
            ) as DevicesResult.Success
        }.data.clips.map { it.clipId }
        assertEquals(expected, state.clips.map { it.clipId })
        val list = sd.requireView().findViewById<RecyclerView>(R.id.container_clips)
        val shown = await { (list.adapter as SdClipListAdapter).currentList.takeIf { it.isNotEmpty() } }
        assertTrue(shown.filterIsInstance<SdClipListRow.Clip>().flatMap { row -> row.clips.map { it.clipId } }.containsAll(expected))
    }
}

/*
 * Checks that Home shows the account's cameras as the repository lists them, loads the front
 * door's last-frame thumbnail into both the disk cache and the memory cache, and picks up renames
 * made behind its back. A rename is done through the repository, and Home is then refreshed in one
 * of two ways: pulling the list, or the refresh button on an offline card. Last, the card layout
 * is chosen and a second Home is opened to check that the choice is kept. The pull helper feeds
 * the swipe layout raw touch events and then ends the spinner's animation by hand.
 */
package com.raltebex.app.ui.devices

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.testing.await
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.standin.host.HostRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** Home lists the account's cameras. */
@RunWith(HostRunner::class)
class CameraListsTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Before
    fun signIn() {
        // Each test starts from a reset backend, so a rename made by an earlier test cannot change
        // the names expected here.
        standIn("POST", "reset")
        app.signIn()
    }

    @Test
    fun homeListsTheCamerasFromTheRepository() {
        // Emptying the memory cache first means the later memory-cache check can only pass if this
        // run loaded the thumbnail.
        DeviceThumbnailLoader.clearMemory()
        val home = startHome()
        // The expected cameras come straight from the repository, so names and order are not
        // written into the test; a result other than Success fails the cast.
        val expected = runBlocking { app.devicesContainer.repository.listDevices() as DevicesResult.Success }
            .data.items.orEmpty()
        assertEquals(expected.map { it.displayName }, home.adapter.currentList.map { it.displayName })
        val front = home.card("dev_frontdoor")
        assertEquals("Front Door", front.textDeviceName.text.toString())
        // The front door's battery icon, signal icon and last-frame event pill must all be shown.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(front.imageBattery, front.imageSignal, front.pillLastFrameEvent).map { it.visibility })
        await { front.imageLastFrame.drawable }
        // The cache identity is built from the camera's id and its last frame event id; the `!!`
        // fails the test when no identity can be made.
        val identity = expected.first { it.deviceId == "dev_frontdoor" }.let { DeviceThumbnailLoader.cacheIdentity(it.deviceId, it.lastFrameEventId) }!!
        assertNotNull(ThumbnailDiskCache.get(identity))
        // Memory keys are matched by prefix, so any key that starts with the identity's key counts
        // as a hit.
        assertTrue(DeviceThumbnailLoader.memoryCache.snapshot().keys.any { it.startsWith(identity.key) })

        // The rename changes only the backend; the card keeps the old name until Home reads the
        // list again.
        runBlocking { app.devicesContainer.repository.renameDevice("dev_frontdoor", "Porch") }
        home.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).pull()
        await { home.card("dev_frontdoor").textDeviceName.text.toString().takeIf { it == "Porch" } }

        runBlocking { app.devicesContainer.repository.renameDevice("dev_backyard", "Garden") }
        // The backyard camera is drawn with the offline card, so it is refreshed through that
        // card's own button, not by a pull.
        home.card("dev_backyard").buttonOfflineRefresh.performClick()
        await { home.card("dev_backyard").textOfflineDeviceName.text.toString().takeIf { it == "Garden" } }

        // The switcher's children follow the order of DeviceListLayout, so the CARD ordinal picks
        // the card tab.
        home.requireView().findViewById<LinearLayout>(R.id.layout_switcher).getChildAt(DeviceListLayout.CARD.ordinal)
            .findViewById<View>(R.id.icon_tab).performClick()
        assertEquals(2, (home.list.layoutManager as GridLayoutManager).spanCount)
        // A newly started Home also shows two columns, so the chosen layout outlives the fragment
        // that set it.
        assertEquals(2, (startHome().list.layoutManager as GridLayoutManager).spanCount)
    }

    /**
     * Drags the list down as a finger does, far enough to start a refresh. The layout reports the refresh when its
     * spinner's animation ends in a drawn frame, which Robolectric does not draw: that end is called here.
     */
    private fun SwipeRefreshLayout.pull() {
        val time = SystemClock.uptimeMillis()
        // Every event uses the same down and event time and the horizontal middle of the layout;
        // only the action and the height change.
        fun touch(action: Int, y: Float) = dispatchTouchEvent(MotionEvent.obtain(time, time, action, width / 2f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 10f)
        // Ten moves of 60 px carry the finger from y 10 to y 610, a drag of 600 px.
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, 10f + step * 60)
        touch(MotionEvent.ACTION_UP, 610f)
        assertTrue(isRefreshing)
        // The spinner is taken to be the first child that is not the list.
        val spinner = (0 until childCount).map(::getChildAt).first { it !is RecyclerView }
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }
}

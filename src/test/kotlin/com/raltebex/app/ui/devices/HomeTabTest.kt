/*
 * Drives the Home device list under Robolectric and checks each result twice: on screen, and in
 * the backend state that standInState reads back after the buttons are pressed. The @Before step
 * posts a reset and then signs in, so every test starts from the same devices and notifications
 * and the app opens on Home. startHome waits for that Home fragment and its first cards. card
 * scrolls one device's row into view so its binding shows what the adapter holds now. The shown
 * property applies pending fragment transactions before it reads the container, so a screen opened
 * by a click can be checked at once.
 */
package com.raltebex.app.ui.devices

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.databinding.ItemDeviceBinding
import com.raltebex.app.testing.await
import com.raltebex.app.testing.objects
import com.raltebex.app.testing.openApp
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.testing.standInState
import com.raltebex.app.ui.liveview.LiveViewFragment
import com.raltebex.app.ui.notifications.NotificationCenterFragment
import com.raltebex.app.ui.pairing.PairingActivity
import com.raltebex.standin.host.HostRunner
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Starts the app (signed in, it opens on Home) and waits until the first cards are laid out. */
internal fun startHome(activity: FragmentActivity = openApp()): DeviceListFragment {
    // The as? cast yields null while the container is empty or holds another fragment, and await
    // keeps asking until it gets a value.
    val home = await { activity.supportFragmentManager.findFragmentById(R.id.device_list_container) as? DeviceListFragment }
    // Both checks are needed: rows can already be attached while the view model still reports
    // loading, so the switches and badges would not yet match the backend.
    await { home.takeIf { it.list.childCount > 0 && !it.viewModel.state.value.loading } }
    return home
}

internal val DeviceListFragment.list: RecyclerView get() = requireView().findViewById(R.id.list_devices)
/**
 * The cast throws ClassCastException if the list ever gets another adapter type.
 */
internal val DeviceListFragment.adapter: DeviceListAdapter get() = list.adapter as DeviceListAdapter

/** The card of [deviceId], scrolled into view and bound to what the list holds now. */
internal fun DeviceListFragment.card(deviceId: String): ItemDeviceBinding = ItemDeviceBinding.bind(await {
    // indexOfFirst gives -1 for a device the list does not hold yet, for example before the first
    // page arrives; returning null makes await try again.
    val position = adapter.currentList.indexOfFirst { it.deviceId == deviceId }.takeIf { it >= 0 } ?: return@await null
    list.scrollToPosition(position)
    // scrollToPosition only asks for the scroll, and the holder for an off-screen row exists only
    // after the next layout pass.
    nextFrame()
    // Still null if the row is not laid out yet, so await tries again.
    list.findViewHolderForAdapterPosition(position)?.itemView
})

/** Lets a frame pass, in which the list lays out what it was asked to show. */
private fun nextFrame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

/** Home's jobs past the list: arming, live view, pairing, notification centre, settings, push registration. */
@RunWith(HostRunner::class)
class HomeTabTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Before
    fun signIn() {
        // The reset comes before signIn so that the sign-in and Home's first load read the reset
        // data.
        standIn("POST", "reset")
        app.signIn()
    }

    // first() throws NoSuchElementException if the backend has no device with that id.
    private fun device(deviceId: String) = standInState().getJSONArray("devices").objects().first { it.getString("device_id") == deviceId }
    private fun armingMode(deviceId: String) = device(deviceId).getJSONObject("settings").getString("arming_mode")
    // executePendingTransactions applies a replace committed by a click, so findFragmentById
    // returns the new screen and not Home.
    private val DeviceListFragment.shown get() = parentFragmentManager.run { executePendingTransactions(); findFragmentById(R.id.device_list_container) }

    @Test
    fun armingSwitchPutsTheModeAndFollowsTheAnswer() {
        val home = startHome()
        assertTrue(home.card("dev_frontdoor").buttonArming.isChecked)
        home.card("dev_frontdoor").buttonArming.performClick()
        // The test waits for the switch to be unchecked and enabled again before reading the
        // backend. A checked switch stands for away, as the refused-call test shows, so unchecking
        // it should store home.
        await { home.card("dev_frontdoor").takeIf { !it.buttonArming.isChecked && it.buttonArming.isEnabled } }
        assertEquals("home", armingMode("dev_frontdoor"))
    }

    @Test
    fun cardOpensLiveViewWithPrefetchedCredentials() {
        val home = startHome()
        val prefetch = app.devicesContainer.liveWebrtcPrefetch
        // The credentials are prefetched before the click, so the live view opens with them
        // already in place.
        await { prefetch.usable("dev_frontdoor") }
        home.card("dev_frontdoor").layoutDeviceCard.performClick()
        val live = await { home.shown as? LiveViewFragment }
        assertEquals("dev_frontdoor", live.requireArguments().getString("device_id"))
        // The backend records a live_session for the device once the live view has started one.
        await { device("dev_frontdoor").optJSONObject("live_session") }
    }

    @Test
    fun addCameraOpensPairing() {
        val home = startHome()
        home.requireView().findViewById<View>(R.id.button_add_top_bar).performClick()
        // Robolectric records started intents; the next one must name PairingActivity.
        assertEquals(PairingActivity::class.java.name, shadowOf(home.requireActivity()).nextStartedActivity.component?.className)
    }

    @Test
    fun bellShowsTheUnreadCountAndOpensTheNotificationCentre() {
        val home = startHome()
        // The expected count comes from the backend: notifications whose read_at is null.
        val unread = standInState().getJSONArray("notifications").objects().count { it.isNull("read_at") }
        val badge = home.requireView().findViewById<TextView>(R.id.text_notification_badge)
        await { badge.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(unread.toString(), badge.text.toString())
        home.requireView().findViewById<View>(R.id.button_notifications).performClick()
        await { home.shown as? NotificationCenterFragment }
    }

    @Test
    fun gearOpensTheCameraSettings() {
        val home = startHome()
        home.card("dev_driveway").buttonCardSettings.performClick()
        val settings = await { home.shown as? DeviceSettingsFragment }
        assertEquals(DeviceSettingsFragment.TAG, settings.tag)
        assertEquals("dev_driveway", settings.requireArguments().getString(DeviceSettingsFragment.ARG_DEVICE_ID))
    }

    @Test
    fun shownListAsksForNotificationsAndRegistersForPush() {
        // Notifications are turned off so that showing the list has a reason to ask for the
        // permission.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        val home = startHome()
        val asked = shadowOf(home.requireActivity()).lastRequestedPermission
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in asked.requestedPermissions)
        // firstOrNull stays null until the app has posted its push token, so await waits for the
        // registration.
        val registration = await { standInState().getJSONArray("push_registrations").objects().firstOrNull() }
        assertEquals("android", registration.getString("platform"))
        assertFalse(registration.getString("token").isBlank())
    }

    @Test
    fun badgeFollowsTheUnreadCountEachTimeHomeStarts() {
        // The controller is kept so the test can drive the activity through stop and start later.
        val phone = Robolectric.buildActivity(DeviceListActivity::class.java)
        val badge = startHome(phone.setup().get()).requireView().findViewById<TextView>(R.id.text_notification_badge)
        await { badge.takeIf { it.visibility == View.VISIBLE } }
        // Everything is marked read through the repository and not through the UI, so only the
        // restart below can bring the badge up to date.
        runBlocking { app.notificationsContainer.repository.markAllRead() }
        // A full pause, stop, restart, start, resume cycle; the badge hides only if Home reads the
        // count again when it starts.
        phone.pause().stop().restart().start().resume()
        await { badge.takeIf { it.visibility == View.GONE } }
    }

    @Test
    fun offlineCameraShowsWhyAndOpensNothing() {
        val home = startHome()
        val card = home.card("dev_backyard")
        val reason = device("dev_backyard").getJSONObject("offline_reason").getString("message")
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(card.pillOfflineStatus, card.buttonOfflineRefresh).map { it.visibility })
        assertEquals(reason, card.textOfflineReason.text.toString())
        card.layoutDeviceCard.performClick()
        // The click on an offline card must leave Home in the container.
        assertSame(home, home.shown)
        // No credentials are prefetched for an offline camera.
        assertNull(app.devicesContainer.liveWebrtcPrefetch.usable("dev_backyard"))
    }

    @Test
    fun refusedCallsShowTheirErrorOnHomeAndKeepTheCards() {
        val home = startHome()
        // With maintenance on, the backend refuses the calls that follow.
        standIn("POST", "maintenance", """{"on":true}""")
        home.card("dev_frontdoor").buttonArming.performClick()
        val front = await { home.card("dev_frontdoor").takeIf { it.textArmingError.visibility == View.VISIBLE } }
        assertTrue(front.buttonArming.isChecked)
        // The refused PUT leaves the stored mode at away, and the switch stays checked to match.
        assertEquals("away", armingMode("dev_frontdoor"))
        // The refresh refetches the list; it fails, and the error goes to Home's text_error rather
        // than a card.
        home.card("dev_backyard").buttonOfflineRefresh.performClick()
        await { home.requireView().findViewById<View>(R.id.text_error).takeIf { it.visibility == View.VISIBLE } }
        // All three cards stay in the list after the failed refetch.
        assertEquals(3, home.adapter.currentList.size)
        // A failed refetch forgets the roles, so no card offers the owner's arming switch any more.
        assertEquals(View.GONE, home.card("dev_frontdoor").layoutArmingSlot.visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thumbnailsCacheOnlyWhatDecodesAndServeHitsWithoutTheNetwork() = runBlocking {
        val loader = DeviceThumbnailLoader(app.devicesContainer.imageClient)
        val identity = DeviceThumbnailLoader.cacheIdentity("dev_frontdoor", "evt_rule")
        val base = HostRunner.backend.baseUrl
        // A URL whose answer does not decode as an image gives null.
        assertNull(loader.load(base + "web/privacy", identity, 160, 90))
        assertNull(loader.load(base + "media/frame/dev_missing.jpg", identity, 160, 90))
        // Neither failed load left anything in the disk cache under this identity.
        assertNull(ThumbnailDiskCache.get(identity))
        // A frame that decodes is returned and cached under the identity built from the device and
        // event ids.
        assertNotNull(loader.load(base + "media/frame/dev_frontdoor.jpg", identity, 160, 90))
        // The memory cache is emptied, so the last load can only be served from the disk cache.
        DeviceThumbnailLoader.clearMemory()
        // This URL failed above, yet it now returns a bitmap: hits are looked up by identity and
        // never reach the network.
        assertNotNull(loader.load(base + "media/frame/dev_missing.jpg", identity, 160, 90))
    }
}

/*
 * Checks that each supported link lands on its screen, both as a notification tap and as a tapped
 * URI. A notification tap carries the link in the "deepLink" extra beside the rest of its data,
 * while a tapped URI arrives as an ACTION_VIEW intent. Both kinds go through opens(), which starts
 * MainActivity with the intent and waits for the expected fragment type in the device list
 * container. Arguments the route extracts are then read back from that fragment's bundle. Links
 * the router doesn't accept fall back to the device list.
 */
package com.raltebex.app.ui.push

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.MainActivity
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.testing.await
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.ui.ai.DailySummaryFragment
import com.raltebex.app.testing.openApp
import com.raltebex.app.ui.devices.DeviceCellularFragment
import com.raltebex.app.ui.devices.DeviceFallbackFragment
import com.raltebex.app.ui.devices.DeviceListFragment
import com.raltebex.app.ui.events.EventDetailFragment
import com.raltebex.app.ui.events.EventListFragment
import com.raltebex.app.ui.sharing.InviteRedeemFragment
import com.raltebex.standin.host.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** A notification tap (its data as extras, the link under "deepLink") or a tapped link opens the app on its screen. */
@RunWith(HostRunner::class)
class PushDeepLinkTest {
    /**
     * The context that intents and the MainActivity class are resolved against.
     */
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    /**
     * Each test starts signed in against a freshly seeded backend, so the seeded devices and
     * events the links name exist.
     */
    @Before
    fun signIn() {
        standIn("POST", "reset")
        app.signIn()
    }

    /**
     * setClass makes the intent explicit for MainActivity. If a different fragment type shows,
     * await keeps polling instead of returning it.
     */
    private inline fun <reified F : Fragment> opens(intent: Intent): F {
        val activity = openApp(intent.setClass(app, MainActivity::class.java))
        return await { activity.supportFragmentManager.findFragmentById(R.id.device_list_container) as? F }
    }

    /**
     * Builds a notification-style intent: the link under "deepLink" plus each extra as a string,
     * with no action or data URI.
     */
    private inline fun <reified F : Fragment> push(link: String, vararg extras: Pair<String, String>): F =
        opens(Intent().putExtra("deepLink", link).apply { extras.forEach { (k, v) -> putExtra(k, v) } })

    /**
     * Builds a link-style intent: ACTION_VIEW with the parsed URI as data.
     */
    private inline fun <reified F : Fragment> tapped(link: String): F = opens(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    /**
     * Throws if the fragment has no arguments bundle.
     */
    private fun Fragment.arg(key: String) = requireArguments().getString(key)

    @Test
    fun everyRouteReachesItsScreen() {
        assertEquals("dev_driveway", push<DeviceCellularFragment>("raltebex://devices/dev_driveway/cellular-data").arg("device_id"))
        // The uppercase scheme still routes, so the scheme is matched regardless of case.
        assertEquals("dev_frontdoor", push<DeviceFallbackFragment>("RALTEBEX://devices/dev_frontdoor/network/fallback-mode").arg("device_id"))
        push<EventDetailFragment>("raltebex://event/evt_1001?device_id=dev_frontdoor").let {
            assertEquals("evt_1001" to "dev_frontdoor", it.arg("event_id") to it.arg("device_id"))
        }
        // Without a device_id, an event link opens the event list, not the detail screen.
        push<EventListFragment>("raltebex://event/evt_1001")
        // The "deviceId" extra from the notification data becomes the device_id argument of the
        // summary.
        assertEquals("dev_frontdoor", push<DailySummaryFragment>("raltebex://daily-summary/sum_1", "deviceId" to "dev_frontdoor").arg("device_id"))
        push<DeviceListFragment>("raltebex://devices/dev_frontdoor")
        // An extra path segment after the event id isn't a known route, so the app falls back to
        // the device list.
        push<DeviceListFragment>("raltebex://event/evt_1001/extra")
        assertEquals("dev_frontdoor", tapped<EventDetailFragment>("raltebex://event/evt_1002?device_id=dev_frontdoor").arg("device_id"))
        // An https link whose host is "devices" isn't treated as the app's devices route and lands
        // on the device list.
        tapped<DeviceListFragment>("https://devices/dev_frontdoor")
        // The invite token is taken from the last path segment of the share link.
        assertEquals(
            "inv_garage_7Qx2",
            tapped<InviteRedeemFragment>("https://share.example/account/device-share-invites/inv_garage_7Qx2").arg("invite_token"),
        )
    }
}

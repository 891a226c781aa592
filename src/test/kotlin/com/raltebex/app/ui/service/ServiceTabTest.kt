/*
 * Drives the Service tab through the running app under HostRunner: each test signs in, opens the
 * app on Home, taps the Service tab, then reads views of whatever fragment sits in
 * device_list_container. The helpers look up that top fragment fresh on every call, after flushing
 * pending fragment transactions, so a lookup sees the page the last click opened. Waits are await
 * blocks that give null until the wanted fragment, text, row count or intent is there. Links that
 * leave the app are checked as ACTION_VIEW intents read from Robolectric's record of started
 * activities.
 */
package com.raltebex.app.ui.service

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.subscriptions.SubscriptionCurrent
import com.raltebex.app.data.subscriptions.SubscriptionCurrentResponse
import com.raltebex.app.databinding.FragmentServiceBinding
import com.raltebex.app.databinding.FragmentServiceCloudPlanBinding
import com.raltebex.app.databinding.ItemServiceDeviceBinding
import com.raltebex.app.testing.await
import com.raltebex.app.testing.openApp
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.ui.devices.DeviceCellularFragment
import com.raltebex.standin.host.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The Service tab from the app's start: plans and coverage, cellular data, support. */
@RunWith(HostRunner::class)
class ServiceTabTest {
    /**
     * Typed as RaltebexApplication so the tests can call signIn and read string resources from it.
     */
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()
    /**
     * Set only by service(), so a test must call service() before using top, view or text, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: AppCompatActivity

    /**
     * Runs before each test: the standIn POST to reset comes first, then signIn.
     */
    @Before
    fun signIn() {
        standIn("POST", "reset")
        app.signIn()
    }

    private val top: Fragment
        get() = activity.supportFragmentManager.run { executePendingTransactions(); findFragmentById(R.id.device_list_container)!! }
    /**
     * The block gives null while the top fragment is another type or not yet resumed. Because F is
     * reified, the cast is checked at runtime, so the caller gets the page only once it has passed
     * onResume.
     */
    private inline fun <reified F : Fragment> shown(): F = await { (top as? F)?.takeIf { it.isResumed } }
    /**
     * The cast to V is unchecked, so asking for the wrong view type fails only where the result is
     * used, with a ClassCastException.
     */
    private fun <V : View> view(id: Int): V = top.requireView().findViewById(id)
    private fun text(id: Int) = view<TextView>(id).text.toString()

    /** The app opened on Home, then the Service tab tapped, once its cameras have loaded. */
    private fun service(): ServiceFragment {
        activity = openApp()
        // Clicks the tab's own view inside the bottom bar instead of setting the selected item, so
        // the tap takes the same click path as a user's.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).findViewById<View>(R.id.tab_service).performClick()
        // The device cards can fill in after the fragment resumes, so service() returns only once
        // the Driveway card exists.
        return shown<ServiceFragment>().also { card("Driveway") }
    }

    /**
     * Takes the first child of group_devices whose name text equals name, and binds
     * ItemServiceDeviceBinding to it for typed access to the card's views.
     */
    private fun card(name: String) = await {
        view<ViewGroup>(R.id.group_devices).children.firstOrNull { it.findViewById<TextView>(R.id.text_device_name).text == name }
    }.let(ItemServiceDeviceBinding::bind)

    /**
     * Walks the tree depth first in child order and gathers every TextView's text, including
     * hidden ones and Button subclasses; any other non-group view adds nothing. A plan row with
     * "Cloud plan" and "Cloud Plus" gives ["Cloud plan", "Cloud Plus"], which rows() then pairs.
     */
    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString()) else (v as? ViewGroup)?.children?.flatMap { texts(it) }?.toList().orEmpty()

    /** The plan page's rows, label to value. */
    private fun rows() = texts(view(R.id.group_plan_rows)).chunked(2).associate { it[0] to it[1] }

    /**
     * Takes the next started activity, asserts it is ACTION_VIEW and returns its data URI; the !!
     * fails if the intent carries no data.
     */
    private fun opened() = await { shadowOf(app).nextStartedActivity }.also { assertEquals(Intent.ACTION_VIEW, it.action) }.dataString!!

    @Test
    fun theAccountPlanEachCamerasCoverageAndItsPlanAreShown() {
        service()
        // The account plan name becoming "Cloud Plus" marks the account data as rendered, so
        // status and camera count are read after it.
        await { text(R.id.text_account_plan_name).takeIf { it == "Cloud Plus" } }
        assertEquals("Active" to "2", text(R.id.text_account_status) to text(R.id.text_account_camera_count))
        val front = card("Front Door")
        // Front Door is covered by the account's plan: its card shows the account plan name, the
        // covered_account text and no expiry. Driveway, checked next, has its own plan and does
        // show an expiry.
        assertEquals("Cloud Plus" to app.getString(R.string.service_camera_covered_account), front.textCloudPlanName.text.toString() to front.textCloudValue.text.toString())
        assertFalse(front.textCloudExpiry.isShown)
        val driveway = card("Driveway")
        assertEquals("Cloud Basic" to app.getString(R.string.service_camera_covered_device), driveway.textCloudPlanName.text.toString() to driveway.textCloudValue.text.toString())
        assertTrue(driveway.textCloudExpiry.isShown)
        assertEquals("1180 of 3072 MB used", driveway.textDataUsage.text.toString())

        view<View>(R.id.row_account_plan).performClick()
        shown<ServiceCloudPlanFragment>()
        // Waiting for exactly four rows tells the account plan page apart from an unfilled page
        // and from the camera plan page, which has three. rows() pairs labels with values, so an
        // odd text count would make it[1] throw.
        val account = await { rows().takeIf { it.size == 4 } }
        assertEquals(listOf("Cloud Plus", "Active", "30 days"), listOf("Cloud plan", "Cloud status", "Recording history").map { account[it] })
        assertEquals("Cloud Plus", view<MaterialToolbar>(R.id.top_app_bar).title)
        assertEquals(listOf("cloud_playback", "ai_summary", "smart_search"), texts(view(R.id.group_included)))
        // group_cameras holds two texts per camera, so even indexes are the names: [Front Door, x,
        // Backyard, y] keeps [Front Door, Backyard]. Driveway is not listed because it has its own
        // plan.
        assertEquals(listOf("Front Door", "Backyard"), texts(view(R.id.group_cameras)).filterIndexed { i, _ -> i % 2 == 0 })

        // After going back, the Driveway card is looked up again instead of reusing a binding from
        // before the navigation.
        activity.onBackPressedDispatcher.onBackPressed()
        shown<ServiceFragment>()
        card("Driveway").rowCloudPlan.performClick()
        shown<ServiceCloudPlanFragment>()
        // A camera plan page has three rows, one fewer than the account page.
        val camera = await { rows().takeIf { it.size == 3 } }
        assertEquals("Cloud Basic" to "7 days", camera["Cloud plan"] to camera["Recording history"])
        assertEquals(listOf("Driveway", "Cloud Basic"), listOf(text(R.id.text_device_name), view<MaterialToolbar>(R.id.top_app_bar).title.toString()))
        assertEquals(listOf("cloud_playback"), texts(view(R.id.group_included)))
        // The list of covered cameras shows only on the account plan page.
        assertFalse(view<View>(R.id.group_cameras).isShown)
    }

    @Test
    fun eachSubscriptionStateIsShownAsTheCodeSays() { // the seed holds ACTIVE: the others as the view model would hold them
        val tab = service()
        // The keys are fed to render one by one. Lowercase "active" maps to null: the status view
        // must then be hidden, because takeIf turns a hidden view into null.
        val labels = mapOf("TRIALING" to "Free trial", "ACTIVE" to "Active", "PAST_DUE" to "Payment overdue", "PAUSED" to "Paused", "active" to null)
        fun state(status: String) = ServiceUiState(subscription = SubscriptionCurrentResponse(SubscriptionCurrent("cloud_plus", "Cloud Plus", status)))
        for ((status, label) in labels) {
            // render is called straight on the visible fragment with a built state, which checks
            // the label mapping without the backend.
            tab.render(FragmentServiceBinding.bind(tab.requireView()), state(status))
            assertEquals(label, view<TextView>(R.id.text_account_status).takeIf { it.isShown }?.text?.toString())
        }
        view<View>(R.id.row_account_plan).performClick()
        val page = shown<ServiceCloudPlanFragment>()
        for ((status, label) in labels) {
            page.render(FragmentServiceCloudPlanBinding.bind(page.requireView()), state(status))
            // texts reads hidden TextViews too, so a null here means no "Cloud status" label is in
            // group_plan_rows at all after the unmatched status is rendered.
            assertEquals(label, rows()["Cloud status"])
        }
    }

    @Test
    fun cellularDataOpensItsPageAndBuyingGoesThroughTheWebHandOff() {
        service()
        card("Driveway").buttonBuyData.performClick()
        // Only the prefix is compared; the handoff value after the equals sign is not checked.
        assertTrue(opened().startsWith(HostRunner.backend.baseUrl + "web/cellular-data?handoff="))
        card("Driveway").rowCellular.performClick()
        val page = shown<DeviceCellularFragment>().requireView()
        // Package title and subtitle are one TextView's text joined by a newline.
        await { texts(page.findViewById(R.id.group_packages)).takeIf { "Data 1 GB top-up\nStarts after the current package" in it } }
        assertTrue("Active" in texts(page.findViewById(R.id.group_sim)))
    }

    @Test
    fun onlyACameraWithTheBuiltInSimOffersCellularDataAndItsPurchase() {
        service()
        val front = card("Front Door")
        // Front Door shows neither the cellular group nor the buy button.
        assertFalse(front.groupCellular.isShown || front.buttonBuyData.isShown)
        val driveway = card("Driveway")
        assertTrue(driveway.groupCellular.isShown && driveway.buttonBuyData.isShown && driveway.rowCellular.isClickable)
    }

    @Test
    fun getSupportOpensTheSupportPage() {
        service()
        view<View>(R.id.row_get_support).performClick()
        // Unlike the cellular link, the support link is compared in full.
        assertEquals(HostRunner.backend.baseUrl + "web/support", opened())
    }
}

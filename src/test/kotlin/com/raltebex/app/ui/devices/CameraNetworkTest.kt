package com.raltebex.app.ui.devices

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingStandIn
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.testing.await
import com.raltebex.app.testing.follow
import com.raltebex.app.testing.objects
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.testing.standInState
import com.raltebex.app.ui.geofence.GeofenceAreaEditorDialog
import com.raltebex.app.ui.geofence.GeofenceLocationFragment
import com.raltebex.app.ui.pairing.DeviceWifiSetupFragment
import com.raltebex.app.ui.pairing.PairingActivity
import com.raltebex.app.ui.pairing.PairingWifiFragment
import com.raltebex.host.PhoneBluetooth
import com.raltebex.standin.host.HostRunner
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A camera's network, geofence and removal, from Home's gear to the stand-ins and back. */
@RunWith(HostRunner::class)
class CameraNetworkTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()
    /**
     * Set by `settings`, which is why each test begins there; reading `activity` before that
     * throws.
     */
    private lateinit var screen: ActivityController<DeviceListActivity>
    private val activity get() = screen.get()

    @Before
    fun signIn() {
        // Each test starts from a reset backend, so a camera removed or changed in one test is
        // back in the next.
        standIn("POST", "reset")
        app.signIn()
    }

    /** Home, then the gear on [name]'s card: the camera's settings page once it has loaded. */
    private fun settings(name: String = "Front Door"): DeviceSettingsFragment {
        // `setup` takes the activity through create, start and resume, so Home is showing when the
        // list is looked up.
        screen = Robolectric.buildActivity(DeviceListActivity::class.java).setup()
        val rows = shown<DeviceListFragment>().requireView().findViewById<RecyclerView>(R.id.list_devices)
        // `indexOfFirst` gives -1 when the name is not yet listed; `takeIf` turns that into null,
        // so the wait goes on until the camera appears.
        val index = await { (rows.adapter as DeviceListAdapter).currentList.indexOfFirst { it.displayName == name }.takeIf { it >= 0 } }
        // The row has to be scrolled into view first, because `findViewHolderForAdapterPosition`
        // returns null for a row that is not laid out.
        rows.scrollToPosition(index)
        await { rows.findViewHolderForAdapterPosition(index)?.itemView }.findViewById<View>(R.id.button_card_settings).performClick()
        val page = shown<DeviceSettingsFragment>()
        // The page counts as ready only once it has loaded and no read is running, so a test's
        // first tap is not undone by a late reload.
        await { page.viewModel.state.value.takeIf { it.loaded && !it.loading } }
        return page
    }

    /**
     * Only a resumed fragment counts, so a fragment that is leaving the container is never
     * returned in place of the new one.
     */
    private inline fun <reified T : Fragment> shown(): T =
        await { (activity.supportFragmentManager.findFragmentById(R.id.device_list_container) as? T)?.takeIf { it.isResumed } }

    private fun Fragment.view(id: Int): View = requireView().findViewById(id)

    private fun Fragment.text(id: Int): String = (view(id) as TextView).text.toString()

    private fun str(id: Int, vararg args: Any): String = app.getString(id, *args)

    /** The row labelled [label] of an option list. */
    private fun Fragment.option(list: Int, label: Int): View =
        await { (view(list) as ViewGroup).children.firstOrNull { it.findViewById<TextView>(R.id.text_option_label).text == str(label) } }

    private fun View.choose() = findViewById<View>(R.id.card_option).performClick()

    /**
     * The positive button's tap is carried on through the main looper, so the looper is idled
     * before the test goes on.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun back() = activity.onBackPressedDispatcher.onBackPressed()

    /** Lets time pass on the main thread, where the app waits between its polls. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Collects the texts of all text views under the view, depth first; buttons and edit fields
     * count, because they are text views too.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> view.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }

    /** The shown text [label] under [root]. */
    private fun label(root: View, label: String): View? = when {
        // A match must be on screen, so hidden copies of the same text are passed over.
        root is TextView && root.text.toString() == label && root.isShown -> root
        // Depth first: the first child subtree with a match wins.
        root is ViewGroup -> root.children.firstNotNullOfOrNull { label(it, label) }
        else -> null
    }

    /** The row or button that shows [text] under [root]. */
    private fun tappable(root: View, text: String): View? {
        // The label found is often plain text inside a row, so the walk goes up to the nearest
        // ancestor that has a click listener.
        var target = label(root, text) ?: return null
        while (!target.hasOnClickListeners()) target = target.parent as View
        return target
    }

    /** The user's answer to the permission request the screen made last. */
    private fun grant() {
        // The request is the one the activity made most recently; the wait lasts until a request
        // has been made.
        val request = await { shadowOf(activity).lastRequestedPermission }
        // The grant is recorded at the application level, so later permission checks by the app
        // agree with the answer sent.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // Builds the intent the platform returns for a permission request: the names asked for,
        // and one result each. An IntArray starts as zeros, and 0 is
        // PackageManager.PERMISSION_GRANTED, so every permission is granted.
        val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size))
        // Sent under the requestPermissions key, so the activity routes it to its
        // permission-result handling, not to an ordinary activity result.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer)
    }

    /**
     * `first` throws when no stored camera has the id, as after a removal.
     */
    private fun camera(id: String = "dev_frontdoor") = state("devices").first { it.getString("device_id") == id }

    private fun state(key: String) = standInState().getJSONArray(key).objects()

    /**
     * `opt` gives null for a missing key, which keeps the `?.takeIf` waits below waiting rather
     * than failing.
     */
    private fun setting(key: String, id: String = "dev_frontdoor") = camera(id).getJSONObject("settings").opt(key)

    /**
     * Each byte becomes two lowercase hex digits; for example "Hi" gives "4869".
     */
    private fun hex(ssid: String) = ssid.toByteArray().joinToString("") { "%02x".format(it) }

    @Test
    @Config(shadows = [PhoneBluetooth::class])
    fun wifiIsResetAndTheCameraGivenAnotherNetworkOverBluetooth() {
        // With the Bluetooth and location grants in place before the screen opens, no permission
        // prompt interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        settings().view(R.id.card_wifi_setup).performClick()
        val setup = shown<DeviceWifiSetupFragment>()
        await { setup.view(R.id.button_online_reset_wifi).takeIf { it.isShown } }.performClick()
        // The single confirmation resets the camera's Wi-Fi, and the test then follows into
        // pairing.
        confirm()
        val pairing = follow() as PairingActivity
        // The camera is offline at the backend as soon as the reset is confirmed, before any new
        // network is given.
        assertEquals("OFFLINE", camera().getString("online_state"))
        // The container is looked up again on each call because pairing swaps the fragments inside
        // it.
        val root = { pairing.findViewById<View>(R.id.pairing_container) }
        await { tappable(root(), "RALTEBEX-NEXA-A1B2C3") }.performClick()
        val wifi = await { pairing.supportFragmentManager.findFragmentById(R.id.pairing_container) as? PairingWifiFragment }
        await { tappable(root(), "HomeNet-Guest") }.performClick()
        // The password sheet is found by its tag and used only once it is attached to a window.
        val sheet = await { wifi.childFragmentManager.findFragmentByTag("wifi_password_sheet")?.view?.takeIf { it.isAttachedToWindow } }
        sheet.findViewById<EditText>(R.id.input_password).setText("guest1234")
        sheet.findViewById<View>(R.id.button_submit_credentials).performClick()
        // Back on the cloud with the new network, which the screen shows as the camera's own.
        await { later(); label(wifi.requireView().findViewById(R.id.current_network), "HomeNet-Guest")?.takeIf { !wifi.requireView().findViewById<View>(R.id.network_list).isShown } }
        // Sending the credentials brings the camera back online, with the chosen network stored as
        // its SSID in hex.
        assertEquals("ONLINE", camera().getString("online_state"))
        assertEquals(hex("HomeNet-Guest"), camera().getJSONObject("wifi").getString("ssid_hex"))
    }

    @Test
    fun cellularCameraIsMovedOntoItsWifiAndCommissioned() {
        settings("Driveway").view(R.id.card_connection_type).performClick()
        val type = shown<ConnectionTypeFragment>()
        // The driveway camera starts on cellular, so the Wi-Fi option is a real switch of uplink.
        await { type.text(R.id.text_status).takeIf { it == str(R.string.connection_type_cellular) } }
        type.option(R.id.container_mode_options, R.string.connection_type_wifi).choose()
        // Submit is only used once enabled, after a mode different from the current one has been
        // chosen.
        await { type.view(R.id.button_submit).takeIf { it.isEnabled } }.performClick()
        // Each round of the wait lets two seconds pass, so the screen's polling can see the switch
        // finish and its spinner go.
        await { later(); type.text(R.id.text_status).takeIf { it == str(R.string.connection_type_wifi) && !type.view(R.id.progress).isShown } }
        val driveway = camera("dev_driveway")
        assertEquals("wifi", driveway.getString("active_uplink"))
        assertTrue(driveway.getJSONObject("wifi").getBoolean("connected"))
        val commands = state("commands").filter { it.getString("device_id") == "dev_driveway" }.map { it.getString("command") }
        // The commands must reach the backend in exactly this order, and no others for this
        // camera.
        assertEquals(listOf("network_setup_token", "network_fail_safe_arm", "network_switch", "network_commissioning_complete"), commands)
    }

    @Test
    fun fallbackModeIsChosen() {
        val page = settings()
        page.view(R.id.card_fallback).performClick()
        shown<DeviceFallbackFragment>().option(R.id.container_fallback_options, R.string.device_settings_fallback_event_priority).choose()
        // Choosing the option is enough to write it; there is no confirmation dialog on this
        // screen.
        await { setting("network_fallback_mode")?.takeIf { it == "event_priority" } }
        back()
        // Returning to the settings page, its fallback value shows the same option's label.
        await { later(); page.text(R.id.value_fallback).takeIf { it == str(R.string.device_settings_fallback_event_priority) } }
    }

    @Test
    fun cellularDataIsShownRefreshedAndBoughtOnTheWeb() {
        settings("Driveway").view(R.id.card_cellular).performClick()
        val cellular = shown<DeviceCellularFragment>()
        // The page is ready once some package text starts with the top-up's name.
        await { texts(cellular.view(R.id.group_packages)).takeIf { it.any { t -> t.startsWith("Data 1 GB top-up") } } }
        // The sync time is taken before the refresh, so a change proves the refresh reached the
        // backend.
        val synced = camera("dev_driveway").getJSONObject("sim").getString("last_synced_at")
        await { cellular.view(R.id.button_sim_refresh).takeIf { it.isEnabled } }.performClick()
        await { camera("dev_driveway").getJSONObject("sim").getString("last_synced_at").takeIf { it != synced } }
        cellular.view(R.id.button_buy_data).performClick()
        val browser = await { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // The purchase opens a browser view on the backend's web page with a handoff parameter,
        // not an in-app flow.
        assertTrue(browser.dataString!!.startsWith(HostRunner.backend.baseUrl + "web/cellular-data?handoff="))
    }

    @Test
    fun geofenceArmsTheCameraWhenThePhoneLeavesTheArea() {
        settings().view(R.id.card_geofence).performClick()
        val geofence = shown<GeofenceLocationFragment>()
        // Switched on, but the phone may not watch the area until both location grants are given.
        await { geofence.view(R.id.text_permission_blocked).takeIf { it.isShown } }
        // The switch reads as on even while monitoring is blocked.
        assertTrue((geofence.view(R.id.switch_enabled) as CompoundButton).isChecked)
        geofence.view(R.id.button_grant_foreground).performClick()
        // The foreground grant first shows a dialog; only after it is confirmed does the screen
        // ask for the permission.
        confirm()
        grant()
        await { geofence.view(R.id.button_grant_background).takeIf { it.isShown } }.performClick()
        confirm()
        // The background grant is not asked in a prompt: after its dialog, the app's details page
        // in system settings is opened.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // Pausing and resuming stands for the user coming back from settings, where the screen
        // checks its grants again.
        screen.pause().resume()
        await { geofence.view(R.id.text_permission_blocked).takeIf { !it.isShown } }

        geofence.view(R.id.card_area).performClick()
        // The area editor is a child dialog found by its tag, and used once its view is shown.
        val editor = await { geofence.childFragmentManager.findFragmentByTag(GeofenceAreaEditorDialog.TAG)?.view?.takeIf { it.isShown } }
        // No map key is configured: the area is entered as numbers.
        assertTrue(editor.findViewById<View>(R.id.text_map_unavailable).isShown)
        editor.findViewById<EditText>(R.id.input_latitude).setText("47.6097")
        editor.findViewById<EditText>(R.id.input_longitude).setText("-122.3331")
        editor.findViewById<EditText>(R.id.input_radius).setText("200")
        // The area is saved through the toolbar's menu action, as the save button would do.
        editor.findViewById<Toolbar>(R.id.top_app_bar).menu.performIdentifierAction(R.id.action_save_area, 0)
        geofence.option(R.id.container_exited_options, R.string.geofence_transition_notifications_off).choose()
        // Turning notifications off for leaving the area is stored as the exited mode "home".
        await { (setting("geofence") as JSONObject).takeIf { it.optString("exited_mode") == "home" } }
        await { geofence.text(R.id.text_monitor_status).takeIf { it == str(R.string.geofence_monitoring_on) } }
        // The fence registered with the phone has the 200 m radius typed in the editor.
        assertEquals(200f, GeofencingStandIn.registered.getValue("dev_frontdoor").first.radius)

        // A simulated exit from the area makes the app apply the exited mode to the camera.
        GeofencingStandIn.transition(app, "dev_frontdoor", Geofence.GEOFENCE_TRANSITION_EXIT, Location("fused"))
        await { setting("arming_mode")?.takeIf { it == "home" } }

        // Geofences are gone after a reboot until the app registers its areas again.
        GeofencingStandIn.registered.clear()
        // The boot broadcast alone must register the front door's area again.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        await { GeofencingStandIn.registered["dev_frontdoor"] }
    }

    @Test
    fun cameraWithADataPlanIsReleasedOnlyOnceItsTransferIsConfirmed() {
        // A 100-byte clip is saved for the driveway camera, so the end can check that removal also
        // clears the local video cache.
        val clip = File.createTempFile("clip", ".mp4", app.cacheDir).apply { writeBytes(ByteArray(100)) }
        app.videoCacheStore.storeSdClip(clip, "dev_driveway", "c1", stream = null, startTs = "t", rotation = 0f)
        val page = settings("Driveway")
        // The transfer switch appears only for a camera with a data plan.
        val transfer = await { page.view(R.id.switch_remove_device_cellular_confirm).takeIf { it.isShown } } as CompoundButton
        assertTrue("The data plan stays with the camera." in texts(page.view(R.id.container_remove_device_warnings)))
        // Removal stays disabled until the transfer switch is turned on.
        assertFalse(page.view(R.id.card_remove_device).isEnabled)
        transfer.performClick()
        page.view(R.id.card_remove_device).performClick()
        confirm()
        // Removal asks twice, and both dialogs must be confirmed.
        confirm()
        await { page.text(R.id.text_remove_device_status).takeIf { it == str(R.string.device_settings_remove_device_released) } }
        assertTrue(state("devices").none { it.getString("device_id") == "dev_driveway" })
        // Removal also deletes the camera's clips on the phone.
        assertFalse("dev_driveway" in app.videoCacheStore.deviceIdsOnDisk())
    }

    @Test
    fun aViewerChangesNoneOfTheCamerasNetworkGeofenceOrOwnership() {
        // Accepting the invite adds a camera that this account may view but does not own.
        runBlocking { app.sharingContainer.repository.acceptInvite("inv_garage_7Qx2") }
        val page = settings("Jordan's Garage")
        // A viewer is not offered removal at all.
        assertFalse(page.view(R.id.row_remove_device).isShown)
        page.view(R.id.card_fallback).performClick()
        val fallback = shown<DeviceFallbackFragment>()
        await { fallback.view(R.id.text_owner_only).takeIf { it.isShown } }
        // On the fallback page the viewer sees the owner-only note, and the options cannot be
        // chosen.
        assertFalse(fallback.option(R.id.container_fallback_options, R.string.device_settings_fallback_event_priority).findViewById<View>(R.id.card_option).isEnabled)
        back()
        shown<DeviceSettingsFragment>().view(R.id.card_geofence).performClick()
        val geofence = shown<GeofenceLocationFragment>()
        assertFalse(geofence.option(R.id.container_exited_options, R.string.geofence_transition_notifications_off).findViewById<View>(R.id.card_option).isEnabled)
        // On the geofence page both the exit options and the on/off switch are locked for a
        // viewer.
        assertFalse(geofence.view(R.id.switch_enabled).isEnabled)
    }
}

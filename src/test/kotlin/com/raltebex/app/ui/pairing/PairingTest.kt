/*
 * Drives the whole add-camera flow of PairingActivity in Robolectric against a backend that the
 * standIn calls reset, query and steer, one test per branch: method choice, QR or code entry,
 * Bluetooth discovery, cellular or Wi-Fi uplink, time zone, name and the result screen. Each test
 * starts from Home through open(), or through toNetworkMode() to reach the uplink step, and then
 * moves screen to screen with on<T>(), tap() and view(). on<T>() waits for the container's
 * fragment to be a resumed T. Checks read both the visible screen and the backend state from
 * standInState(). Every launched activity is recorded in launched so tearDown can destroy it, and
 * the backend is reset before and after each test.
 */
package com.raltebex.app.ui.pairing

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.testing.await
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.testing.standInState
import com.raltebex.app.ui.devices.DeviceListActivity
import com.raltebex.app.ui.devices.DeviceListAdapter
import com.raltebex.host.PhoneWifi
import com.raltebex.standin.host.HostRunner
import java.io.File
import java.util.TimeZone
import org.json.JSONObject
import org.junit.After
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

/** Pairing the seeded camera in pairing mode (RALTEBEX-NEXA-9F4E21) from Home's add button, on the stand-ins. */
@RunWith(HostRunner::class)
@Config(shadows = [PhoneWifi::class])
class PairingTest {
    /**
     * The application context that every string, permission and file lookup here goes through.
     */
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()
    /**
     * Controllers in launch order. The first is always Home, because open() launches it before
     * pairing, and a test may bring it back with restart().
     */
    private val launched = mutableListOf<ActivityController<*>>()
    /**
     * Set only by open(), so screen(), view(), on() and answerPermissions() need open() to have
     * run first.
     */
    private lateinit var pairing: PairingActivity
    /**
     * The last permission request already answered. answerPermissions() compares requests by
     * identity against it, so it waits for a fresh request instead of answering the same one
     * twice.
     */
    private var answered: Any? = null
    /**
     * The JVM default zone at construction, restored in tearDown because one test changes the
     * default.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        // Reset first so cameras, devices and the clock left by another test class don't leak into
        // this one.
        standIn("POST", "reset")
        app.signIn()
        bluetooth(on = true)
        // Location is not granted here, so the Wi-Fi step must go through its disclosure and
        // permission request unless a test grants it itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // Matches the "HomeNet" network the Wi-Fi tests tap and expect to be preselected.
        PhoneWifi.ssid = "HomeNet"
    }

    // Destroying the activities releases the provisioning flow (and its EventBus subscription); the stand-in's clock
    // and the camera bound here go back to the seed for the tests that follow.
    @After
    fun tearDown() {
        // Without this, the Tokyo default set by one test would stay in force for later tests in
        // the same JVM.
        TimeZone.setDefault(zone)
        // Home is already paused and stopped by open(), so a second pause may throw. runCatching
        // keeps one failing controller from skipping the destruction of the rest.
        launched.forEach { runCatching { it.pause().stop().destroy() } }
        // Puts the backend back to the seed, as the comment above says.
        standIn("POST", "reset")
    }

    /**
     * Here the checkbox and continue are driven by hand, not through pick(), so the disabled state
     * before the tick can be asserted.
     */
    @Test
    fun methodIsPickedOnceTheCameraIsInPairingMode() {
        open()
        on<AddDeviceFragment>()
        val methods = listOf(R.string.pairing_method_scan_qr, R.string.pairing_method_enter_code, R.string.pairing_method_bluetooth)
        // Waits until all three methods are visible before choosing one.
        for (method in methods) await { find(app.getString(method)) }
        tap(app.getString(R.string.pairing_method_bluetooth))
        on<PairingReadyConfirmFragment>()
        assertFalse(view(R.id.button_continue).isEnabled)
        view(R.id.checkbox_heard).performClick()
        view(R.id.button_continue).performClick()
        on<BleDiscoveryFragment>()
    }

    /**
     * The QR path reaches network mode with no code typed. The check is that the code the camera
     * holds equals the one the backend issued.
     */
    @Test
    fun qrCodeConnectsTheCameraAndHandsItTheBackendsBindCode() {
        toNetworkMode()
        val camera = camera()
        assertEquals(camera.getString("issued_code"), camera.getString("bind_code"))
    }

    @Test
    fun bluetoothFindsTheCameraWhichRefusesAWrongCode() {
        open()
        pick(R.string.pairing_method_enter_code)
        on<EnterDeviceCodeFragment>()
        // A code the camera doesn't hold. Discovery still runs, but after the camera is tapped the
        // flow returns to the code screen with the mismatch error.
        type(R.id.input_device_id, "11111111")
        view(R.id.button_add_device).performClick()
        on<BleDiscoveryFragment>()
        tap("RALTEBEX-NEXA-9F4E21")
        on<EnterDeviceCodeFragment>()
        // Returns null until the field's error equals the mismatch text, so await keeps polling.
        await { (view(R.id.layout_device_id) as TextInputLayout).error?.toString()?.takeIf { it == app.getString(R.string.pairing_code_mismatch) } }
        // The camera's correct code comes from the backend's pairing_cameras entry under "pop".
        type(R.id.input_device_id, camera().getString("pop"))
        view(R.id.button_add_device).performClick()
        on<PairingNetworkModeFragment>()
    }

    @Test
    fun cellularSkipsWifiAndTheCameraBindsOverItsSim() {
        toNetworkMode()
        tap(app.getString(R.string.pairing_network_mode_cellular))
        on<PairingTimezoneFragment>()
        // The device record only exists once binding has happened, so reading it here also proves
        // the cellular bind completed.
        val device = device("dev_c1_9f4e21")
        assertEquals("OWNER", device.getString("role"))
        assertEquals("cellular", device.getString("active_uplink"))
    }

    @Test
    fun cameraJoinsTheWifiPickedFromItsScanWithARememberedPassword() {
        toNetworkMode()
        tap(app.getString(R.string.pairing_network_mode_wifi))
        val wifi = on<PairingWifiFragment>()
        // The phone's network is read after the location disclosure and preselected among the camera's networks.
        confirmDialog()
        answerPermissions(granted = true)
        // row() climbs to the clickable row, which must also be Checkable and checked: the phone's
        // SSID was preselected.
        await { (row("HomeNet") as Checkable).takeIf { it.isChecked } }
        submitPassword(wifi, "wrong-horse", remember = true)
        // The wrong password fails at association, and the message names the network.
        await { find(app.getString(R.string.wifi_setup_join_failed_association, "HomeNet")) }
        val saved = File(app.filesDir, "raltebex_wifi_passwords.bin").readBytes().decodeToString()
        // A password that failed to join must not appear in the saved-passwords file read as text.
        assertFalse(saved.contains("wrong-horse"))
        // The second sheet opens prefilled with the first attempt's password, which submitPassword
        // returns.
        assertEquals("wrong-horse", submitPassword(wifi, "correct-horse", remember = true))
        on<PairingTimezoneFragment>()
        val device = device("dev_c1_9f4e21")
        assertEquals("wifi", device.getString("active_uplink"))
        // The backend stores the SSID as lowercase hex of its bytes. "HomeNet" becomes 48 6f 6d 65
        // 4e 65 74, joined as "486f6d654e6574".
        assertEquals("HomeNet".toByteArray().joinToString("") { "%02x".format(it) }, device.getJSONObject("wifi").getString("ssid_hex"))
    }

    @Test
    fun timeZoneAndNameAreSetAndTheCameraShowsOnHome() {
        toNetworkMode()
        tap(app.getString(R.string.pairing_network_mode_cellular))
        on<PairingTimezoneFragment>()
        // Declining the suggested zone leads to the list where "Pacific Time" is tapped.
        tap(app.getString(R.string.pairing_timezone_answer_no))
        tap("Pacific Time")
        on<PairingDeviceNameFragment>()
        type(R.id.input_custom_name, "Porch")
        view(R.id.button_save).performClick()
        on<PairingResultFragment>()
        assertEquals(app.getString(R.string.pairing_result_success_title), (view(R.id.text_title) as TextView).text.toString())
        // On success, only the dashboard button is shown. The reset and support buttons stay
        // hidden.
        assertEquals(listOf(true, false, false), listOf(R.id.button_go_to_dashboard, R.id.button_reset_and_add_again, R.id.button_get_support).map { view(it).isShown })
        view(R.id.button_go_to_dashboard).performClick()
        assertTrue(pairing.isFinishing)
        // Home was stopped when pairing opened. Restarting and resuming it mimics returning to it
        // after pairing finishes.
        val home = launched.first().restart().resume().get() as DeviceListActivity
        val cameras = home.findViewById<RecyclerView>(R.id.list_devices)
        // Waits for the list adapter to pick up the new name, which may arrive after the first
        // bind.
        await { (cameras.adapter as DeviceListAdapter).currentList.takeIf { list -> list.any { it.displayName == "Porch" } } }
        val device = device("dev_c1_9f4e21")
        assertEquals("Porch", device.getString("display_name"))
        // The "Pacific Time" choice is stored as the IANA id America/Los_Angeles.
        assertEquals("America/Los_Angeles", device.getJSONObject("settings").getString("timezone_iana"))
    }

    @Test
    fun aNewCameraIsOfferedTheZoneOfItsAddress() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo")) // the stand-in suggests its machine's zone
        toNetworkMode()
        tap(app.getString(R.string.pairing_network_mode_cellular))
        on<PairingTimezoneFragment>()
        // The suggestion text is formatted with the zone's city name, here "Tokyo".
        await { find(app.getString(R.string.pairing_timezone_suggestion, "Tokyo")) }
        tap(app.getString(R.string.pairing_timezone_answer_yes))
        on<PairingDeviceNameFragment>()
        assertEquals("Asia/Tokyo", device("dev_c1_9f4e21").getJSONObject("settings").getString("timezone_iana"))

        // Skipping the name ends pairing: Back from the result leaves it.
        view(R.id.button_skip).performClick()
        on<PairingResultFragment>()
        pairing.onBackPressedDispatcher.onBackPressed()
        await { pairing.takeIf { it.isFinishing } }
    }

    @Test
    fun cameraThatMissedItsBindCodeIsResetAndAddedAgain() {
        // With location granted up front, this test answers no disclosure or permission request on
        // the Wi-Fi step.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        toNetworkMode()
        // Moves the backend clock forward 901 seconds between issuing the bind code and the Wi-Fi
        // join, so the result screen reports a bind timeout instead of success.
        standIn("POST", "clock", """{"advance_seconds":901}""")
        tap(app.getString(R.string.pairing_network_mode_wifi))
        submitPassword(on<PairingWifiFragment>(), "correct-horse", remember = false)
        on<PairingResultFragment>()
        await { find(app.getString(R.string.bind_timeout_reset_body)) }
        // A resettable timeout offers the reset alone.
        assertEquals(listOf(true, false), listOf(R.id.button_reset_and_add_again, R.id.button_get_support).map { view(it).isShown })
        view(R.id.button_reset_and_add_again).performClick()
        // The reset asks for confirmation before the flow goes back to discovery.
        confirmDialog()
        on<BleDiscoveryFragment>()
        tap("RALTEBEX-NEXA-9F4E21")
        // After the reset, the flow goes straight from discovery to network mode with no code
        // entry.
        on<PairingNetworkModeFragment>()
        val camera = camera()
        // The camera ends up holding the newly issued bind code.
        assertEquals(camera.getString("issued_code"), camera.getString("bind_code"))
    }

    @Test
    fun scanNeedsTheCameraPermissionAndBluetooth() {
        // Camera permission is denied and Bluetooth is off, so both blockers on the scan screen
        // are exercised in turn.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        bluetooth(on = false)
        open()
        pick(R.string.pairing_method_scan_qr)
        on<ScanQrFragment>()
        // The first request is refused, which must bring up the rationale.
        answerPermissions(granted = false)
        assertTrue(view(R.id.text_permission_rationale).isShown)
        // The grant button issues a new request, which answerPermissions() tells apart from the
        // refused one through answered.
        view(R.id.button_grant_camera).performClick()
        answerPermissions(granted = true)
        await { find(app.getString(R.string.ble_status_bluetooth_off)) }
        bluetooth(on = true)
        // Retry only works after Bluetooth is back on. It then leads straight to network mode.
        view(R.id.button_retry).performClick()
        on<PairingNetworkModeFragment>()
    }

    /** Opens pairing from Home's add button; Home stops behind it, as on a phone. */
    private fun open() {
        // Home is launched with no intent, as from the launcher, and becomes launched.first().
        val home = launch(DeviceListActivity::class.java, null)
        // The add button may appear only after Home loads, hence the await before the click.
        await { home.findViewById<View>(R.id.button_add_camera) }.performClick()
        launched.first().pause().stop()
        // Pairing is launched with the exact intent Home fired, so its extras reach
        // PairingActivity unchanged.
        pairing = launch(PairingActivity::class.java, shadowOf(home).nextStartedActivity)
    }

    /**
     * Expects the method list on screen. It picks the given method, ticks the heard checkbox to
     * enable continue, and continues.
     */
    private fun pick(method: Int) {
        on<AddDeviceFragment>()
        tap(app.getString(method))
        on<PairingReadyConfirmFragment>()
        view(R.id.checkbox_heard).performClick()
        view(R.id.button_continue).performClick()
    }

    /**
     * The shared path for tests that start at the uplink choice: QR scanning with camera
     * permission and Bluetooth already on.
     */
    private fun toNetworkMode() {
        open()
        pick(R.string.pairing_method_scan_qr)
        on<PairingNetworkModeFragment>()
    }

    /** Taps HomeNet, answers its password sheet and returns the password the sheet was prefilled with. */
    private fun submitPassword(wifi: PairingWifiFragment, password: String, remember: Boolean): String {
        tap("HomeNet")
        // The sheet is a child of the Wi-Fi fragment. Waiting until it is attached to a window
        // ensures its views are laid out and clickable.
        val sheet = await { wifi.childFragmentManager.findFragmentByTag("wifi_password_sheet")?.view?.takeIf { it.isAttachedToWindow } }
        val input = sheet.findViewById<EditText>(R.id.input_password)
        val prefilled = input.text.toString()
        input.setText(password)
        val box = sheet.findViewById<CompoundButton>(R.id.check_remember_password)
        // Clicks only when the state differs, so the box ends up equal to remember whatever the
        // sheet prefilled.
        if (box.isChecked != remember) box.performClick()
        sheet.findViewById<View>(R.id.button_submit_credentials).performClick()
        return prefilled
    }

    /**
     * Waits for the newest dialog to be a showing AlertDialog, then presses its positive button.
     */
    private fun confirmDialog() =
        await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * The controller is recorded before setup(), so tearDown still sees it if setup throws.
     */
    private fun <T : Activity> launch(type: Class<T>, intent: Intent?): T =
        Robolectric.buildActivity(type, intent).also { launched += it }.setup().get()

    /**
     * Switches the shadowed Bluetooth adapter, which the scan and discovery screens check.
     */
    private fun bluetooth(on: Boolean) = shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(on)

    /** The user's answer to the permission dialog the screen asked for last. */
    private fun answerPermissions(granted: Boolean) {
        // Waits for a request that differs by identity from the last one answered. An earlier
        // request that was already answered doesn't count.
        val request = await { shadowOf(pairing).lastRequestedPermission?.takeIf { it !== answered } }
        answered = request
        // Grants the permissions in the shadow first, so later permission checks agree with the
        // result delivered below.
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions)
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, one entry per requested permission.
        val results = IntArray(request.requestedPermissions.size) { if (granted) 0 else -1 }
        val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results)
        // Delivers the answer through the activity's result dispatch, the way the platform returns
        // a permission request, so the screen's registered callback runs.
        shadowOf(pairing).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer)
    }

    /**
     * The fragment currently shown in the pairing container, or null before the first screen is
     * added.
     */
    private fun screen(): Fragment? = pairing.supportFragmentManager.findFragmentById(R.id.pairing_container)

    /**
     * Keeps polling until the current screen is a T and resumed, then returns it. On a screen of
     * any other type it keeps waiting.
     */
    private inline fun <reified T : Fragment> on(): T = await { (screen() as? T)?.takeIf { it.isResumed } }

    /**
     * Throws if no screen is shown yet or its view is gone.
     */
    private fun view(id: Int): View = screen()!!.requireView().findViewById(id)

    private fun type(id: Int, text: String) = (view(id) as EditText).setText(text)

    /**
     * Depth-first search from the current screen's view for the first shown TextView whose text
     * equals label exactly. Null means not found yet, so callers wrap it in await.
     */
    private fun find(label: String, root: View? = screen()?.view): View? = when {
        root is TextView && root.text.toString() == label && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(label, root.getChildAt(it)) }
        else -> null
    }

    /** The row or button that shows [label] on the current screen. */
    private fun row(label: String): View {
        var target = await { find(label) }
        // Labels often sit inside a row, and the click listener is on the row. So this climbs
        // parents until one has a listener.
        while (!target.hasOnClickListeners()) target = target.parent as View
        return target
    }

    private fun tap(label: String) = row(label).performClick()


    /**
     * The first camera in pairing mode in the backend's state. The tests rely on there being
     * exactly the seeded one.
     */
    private fun camera() = standInState().getJSONArray("pairing_cameras").getJSONObject(0)

    private fun device(id: String): JSONObject {
        val devices = standInState().getJSONArray("devices")
        // first throws if no device has that id yet, so call it only after a step that binds the
        // camera.
        return (0 until devices.length()).map { devices.getJSONObject(it) }.first { it.getString("device_id") == id }
    }
}

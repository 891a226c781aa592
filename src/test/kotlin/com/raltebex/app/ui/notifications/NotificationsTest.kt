/*
 * Exercises the notification screens reached from DeviceListActivity on a 360 by 720 dp screen.
 * These cover the notification centre's paging, filters and read marking, the notification
 * preferences page, quiet-hours windows with their checks, and the push path through the app's
 * Firebase messaging service. Tests act on real views, then poll the backend JSON from
 * standInState until the written values match, so both the screen and the saved result are
 * checked. Helpers open pages through the Settings tab, find the current fragment in
 * device_list_container and drive MaterialTimePicker dialogs. signIn resets the backend and signs
 * in before each test.
 */
package com.raltebex.app.ui.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.os.bundleOf
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.raltebex.app.testing.standInState
import com.raltebex.app.testing.objects
import com.raltebex.app.testing.openApp
import com.raltebex.app.ui.events.EventDetailFragment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.timepicker.MaterialTimePicker
import com.raltebex.app.databinding.ItemNotificationDeviceBinding
import com.raltebex.app.databinding.ItemNotificationSwitchBinding
import com.raltebex.app.databinding.ItemQuietHoursTimezoneBinding
import com.raltebex.app.databinding.ItemQuietHoursWindowBinding
import org.robolectric.shadows.ShadowDialog
import com.google.android.material.R as MaterialR
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.testing.await
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.ui.devices.DeviceListActivity
import com.raltebex.standin.host.HostRunner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h720dp")
class NotificationsTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Before
    fun signIn() {
        // Reset before sign-in; the counts asserted below rely on this starting data.
        standIn("POST", "reset")
        app.signIn()
    }

    private fun notifications() = standInState().getJSONArray("notifications").objects()
    /**
     * Clicks the first child whose text matches exactly; every child checked is cast to TextView,
     * and first throws when none matches.
     */
    private fun ViewGroup.tap(text: String) = children.first { (it as TextView).text == text }.performClick()

    @Test
    fun centreFiltersPagesAndMarksRead() {
        // A fresh activity that Robolectric takes through its lifecycle; the notifications button
        // opens the centre in the list container.
        val home = Robolectric.buildActivity(DeviceListActivity::class.java).setup().get()
        home.findViewById<View>(R.id.button_notifications).performClick()
        val centre = await { home.supportFragmentManager.findFragmentById(R.id.device_list_container) as? NotificationCenterFragment }
        val view = centre.requireView()
        val list = view.findViewById<RecyclerView>(R.id.list_notifications)
        val loadMore = view.findViewById<View>(R.id.button_load_more)
        val unreadText = view.findViewById<TextView>(R.id.text_unread_count)
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        // The adapter's current list is what the screen shows under the chosen filters.
        fun rows() = (list.adapter as NotificationListAdapter).currentList
        // Waits for exactly count rows with no refresh in progress, so a list still loading is not
        // taken as final.
        fun shown(count: Int) = await { rows().takeIf { it.size == count && !refresh.isRefreshing } }

        // All 21, 20 to a page: "Load more" brings the last one.
        shown(20)
        assertEquals("5 unread", unreadText.text.toString())
        assertEquals(View.VISIBLE, loadMore.visibility)
        loadMore.performClick()
        shown(21)
        // The button hides once every notification is loaded.
        assertEquals(View.GONE, loadMore.visibility)

        // Unread only, then unread vehicles only.
        view.findViewById<ViewGroup>(R.id.group_read_state_filter).tap("Unread")
        shown(5)
        view.findViewById<ViewGroup>(R.id.group_type_filter).tap("Vehicle")
        shown(2)
        // Both unread vehicle alerts, identified by id.
        assertEquals(setOf("ntf_2", "ntf_4"), rows().map { it.notificationId }.toSet())

        // Tapping an alert without an event marks it read and stays here.
        view.findViewById<ViewGroup>(R.id.group_type_filter).tap("All types")
        shown(5)
        // ntf_6's position in the unread list; it is scrolled into view so RecyclerView binds a
        // holder for it, then clicked.
        val offline = rows().indexOfFirst { it.notificationId == "ntf_6" }
        list.scrollToPosition(offline)
        await { list.findViewHolderForAdapterPosition(offline) }.itemView.performClick()
        // Now read, it drops out of the unread filter, so 5 rows become 4, and the backend gives
        // it a read_at.
        shown(4)
        assertEquals("4 unread", unreadText.text.toString())
        assertEquals(false, notifications().first { it.getString("notification_id") == "ntf_6" }.isNull("read_at"))

        // Mark all read from the menu.
        view.findViewById<MaterialToolbar>(R.id.top_app_bar).menu.performIdentifierAction(R.id.action_mark_all_read, 0)
        // Marking all read empties the unread list, shows the empty text and leaves no record with
        // a null read_at.
        shown(0)
        assertEquals("0 unread", unreadText.text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.text_empty).visibility)
        assertEquals(0, notifications().count { it.isNull("read_at") })
    }

    /**
     * Opens Settings by selecting its bottom-nav tab, then taps the notifications row once it
     * exists.
     */
    private fun openSettingsRow(): DeviceListActivity {
        val activity = Robolectric.buildActivity(DeviceListActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.tab_settings
        await { activity.findViewById<View>(R.id.row_notifications) }.performClick()
        return activity
    }

    /**
     * Reified, so the as? check runs against the real fragment type; waits until that page fills
     * the container.
     */
    private inline fun <reified F : Fragment> DeviceListActivity.page(): F =
        await { supportFragmentManager.findFragmentById(R.id.device_list_container) as? F }

    /** Picks [hour]:[minute] in the time picker the tap on [button] opens. */
    private fun Fragment.pickTime(button: View, hour: Int, minute: Int) {
        button.performClick()
        pickTime(hour, minute)
    }

    /** Picks [hour]:[minute] in the time picker that is open. */
    private fun Fragment.pickTime(hour: Int, minute: Int) {
        // The picker is a child fragment of this page, so it is looked up in childFragmentManager
        // and used only once its dialog is showing.
        val picker = await { childFragmentManager.fragments.filterIsInstance<MaterialTimePicker>().firstOrNull()?.takeIf { it.dialog?.isShowing == true } }
        picker.hour = hour
        picker.minute = minute
        // Confirms through the picker's own OK button, as a user would.
        picker.requireDialog().findViewById<View>(MaterialR.id.material_timepicker_ok_button).performClick()
    }

    private fun prefs() = standInState().getJSONObject("notification_preferences")

    @Test
    fun preferencesFromSettingsWriteEachChoice() {
        val activity = openSettingsRow()
        val page = activity.page<NotificationPreferencesFragment>()
        val view = page.requireView()
        // Finds a switch row by headline within a container and returns its switch only once it is
        // enabled.
        fun switch(container: Int, headline: String): CompoundButton = await {
            view.findViewById<ViewGroup>(container).children.map { ItemNotificationSwitchBinding.bind(it) }
                .firstOrNull { it.textSwitchHeadline.text == headline && it.switchValue.isEnabled }?.switchValue
        }
        // A device row by name, returned once its mute button is enabled.
        fun device(name: String) = await {
            view.findViewById<ViewGroup>(R.id.container_devices).children.map { ItemNotificationDeviceBinding.bind(it) }
                .firstOrNull { it.textDeviceName.text == name && it.buttonMute.isEnabled }
        }
        // Polls the saved preferences until read accepts them, and returns them.
        fun written(read: (JSONObject) -> Boolean) = await { prefs().takeIf(read) }

        // Each toggle is followed by a wait for its write, so the next change starts from saved
        // state.
        switch(R.id.container_realtime_switch, "Event alerts").performClick()
        written { !it.getBoolean("push_enabled") }
        switch(R.id.container_event_types, "Pet detected").performClick()
        written { it.getJSONObject("event_types").getBoolean("pet") }
        switch(R.id.container_daily_summary_switch, "Daily summary").performClick()
        written { !it.getJSONObject("daily_summary").getBoolean("enabled") }
        // The time is stored as minutes after midnight: 7 × 60 + 30 = 450; the button's label is
        // then awaited.
        page.pickTime(view.findViewById(R.id.button_daily_summary_time), 7, 30)
        written { it.getJSONObject("daily_summary").getInt("local_time_minutes") == 450 }
        await { view.findViewById<TextView>(R.id.button_daily_summary_time).text.toString().takeIf { it == "Summary at 07:30" } }
        // Offline emails flip on and offline push flips off, both inside device_offline_alerts.
        switch(R.id.container_offline_alerts_switch, "Camera offline emails").performClick()
        written { it.getJSONObject("device_offline_alerts").getBoolean("email_enabled") }
        switch(R.id.container_offline_alerts_switch, "Camera offline alerts").performClick()
        written { !it.getJSONObject("device_offline_alerts").getBoolean("push_enabled") }

        // Front Door: push off, then muted for an hour; Driveway (muted by the seed): unmuted.
        device("Front Door").switchDevicePush.performClick()
        // A push-off click writes push_enabled false for dev_frontdoor.
        written { !it.getJSONObject("devices").getJSONObject("dev_frontdoor").getBoolean("push_enabled") }
        device("Front Door").buttonMute.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // A non-empty muted_until marks the mute; the row's status then begins with Muted until.
        written { it.getJSONObject("devices").getJSONObject("dev_frontdoor").optString("muted_until").isNotEmpty() }
        assertTrue(device("Front Door").textDeviceStatus.text.startsWith("Muted until"))
        // Driveway starts muted, so its button reads Unmute; after the click its muted_until is
        // null and the button reads Mute.
        assertEquals("Unmute", device("Driveway").buttonMute.text)
        device("Driveway").buttonMute.performClick()
        written { it.getJSONObject("devices").getJSONObject("dev_driveway").isNull("muted_until") }
        assertEquals("Mute", device("Driveway").buttonMute.text.toString())
    }

    @Test
    fun aSummaryTimePickedAfterTheScreenTurnsIsSaved() {
        // The controller is kept, so the activity can be recreated later.
        val phone = Robolectric.buildActivity(DeviceListActivity::class.java).setup()
        phone.get().findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.tab_settings
        await { phone.get().findViewById<View>(R.id.row_notifications) }.performClick()
        val page = phone.get().page<NotificationPreferencesFragment>()
        // Clicked only once the button has a listener, so the click opens the picker.
        await { page.view?.findViewById<View>(R.id.button_daily_summary_time)?.takeIf { it.hasOnClickListeners() } }.performClick()
        // Waits for the picker dialog to be showing before the activity is recreated.
        await { page.childFragmentManager.fragments.filterIsInstance<MaterialTimePicker>().firstOrNull()?.dialog?.takeIf { it.isShowing } }

        // The picker is open while the screen turns; the one shown again still saves.
        phone.recreate()
        phone.get().page<NotificationPreferencesFragment>().pickTime(7, 30)
        // 450 minutes after midnight is 07:30.
        await { prefs().takeIf { it.getJSONObject("daily_summary").getInt("local_time_minutes") == 450 } }
    }

    /**
     * Opens notification settings, then quiet hours, and returns the page once its enabled-switch
     * container has a row.
     */
    private fun quietHours(): QuietHoursFragment {
        val activity = openSettingsRow()
        // isShown also needs every ancestor visible, so the row is tapped only once it is on
        // screen.
        await { activity.findViewById<View>(R.id.row_quiet_hours)?.takeIf { it.isShown } }.performClick()
        return activity.page<QuietHoursFragment>().also { page -> await<Any> { page.view?.findViewById<ViewGroup>(R.id.container_enabled_switch)?.takeIf { it.childCount > 0 } } }
    }

    private fun QuietHoursFragment.window(index: Int) = ItemQuietHoursWindowBinding.bind(requireView().findViewById<ViewGroup>(R.id.container_windows).getChildAt(index))
    /**
     * The added window is read at index 1, after the single seeded window, and each named day is
     * tapped in its day group.
     */
    private fun QuietHoursFragment.newWindow(vararg days: String): ItemQuietHoursWindowBinding {
        requireView().findViewById<View>(R.id.button_add_window).performClick()
        days.forEach { day -> window(1).groupDays.tap(day) }
        return window(1)
    }
    /**
     * Clicks save and waits until the progress indicator is not visible; returns the page so a
     * check can follow.
     */
    private fun QuietHoursFragment.save(): QuietHoursFragment = apply {
        requireView().findViewById<View>(R.id.button_save).performClick()
        await<Any> { requireView().findViewById<View>(R.id.progress_save).takeIf { it.visibility != View.VISIBLE } }
    }
    /**
     * Text of a view on screen, or null if it is not shown, so an absent error reads as null.
     */
    private fun QuietHoursFragment.text(id: Int) = requireView().findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString()
    private fun quiet() = standInState().getJSONObject("quiet_hours")

    @Test
    fun quietHoursSaveWindowsDaysAndTimeZone() {
        val page = quietHours()
        // The seeded weekday window runs 22:30 to 06:30: it ends the next day.
        assertEquals(View.VISIBLE, page.window(0).textOvernightHint.visibility)
        // The enabled container's first child holds the switch; the click turns quiet hours on, as
        // the saved enabled flag shows below.
        ItemNotificationSwitchBinding.bind(page.requireView().findViewById<ViewGroup>(R.id.container_enabled_switch).getChildAt(0)).switchValue.performClick()
        // A Saturday and Sunday window from 08:00 to 07:00: its end falls before its start, so it
        // is marked overnight too.
        page.pickTime(page.newWindow("Sat", "Sun").buttonStart, 8, 0)
        page.pickTime(page.window(1).buttonEnd, 7, 0)
        assertEquals(View.VISIBLE, page.window(1).textOvernightHint.visibility)
        // Picks the time zone whose label mentions London, saved as Europe/London.
        page.requireView().findViewById<ViewGroup>(R.id.container_timezone_options).children
            .first { ItemQuietHoursTimezoneBinding.bind(it).textTimezoneLabel.text.contains("London") }.performClick()
        page.save()
        val saved = await { quiet().takeIf { it.getBoolean("enabled") } }
        assertEquals("Europe/London", saved.getString("timezone_iana"))
        // The new window is second in the saved list; wrapping it in brackets compares it as a
        // one-element array.
        assertEquals("""[{"days":["sat","sun"],"start":"08:00","end":"07:00"}]""", saved.getJSONArray("windows").getJSONObject(1).let { "[$it]" })
        assertEquals(null, page.text(R.id.text_windows_error))
    }

    @Test
    fun quietHoursStayShownWhenARefreshFails() {
        // The view model is built on the repository directly, without a screen.
        val quietHours = QuietHoursViewModel(app.notificationsContainer.repository)
        quietHours.refresh()
        await { quietHours.state.value.takeIf { it.loaded } }
        // Maintenance makes the second refresh fail; it is switched off again before the
        // assertion.
        standIn("POST", "maintenance", """{"on":true}""")
        quietHours.refresh()
        val failed = await { quietHours.state.value.takeIf { it.failure != null } }
        standIn("POST", "maintenance", """{"on":false}""")
        // Even in the failed state the earlier data keeps the enabled switch and time zone control
        // shown.
        assertEquals(listOf(true, true), listOf(failed.showsEnabledSwitch, failed.showTimezoneControl))
    }

    @Test
    fun quietHoursRefuseAWindowWithoutDaysEqualTimesAndOverlaps() {
        val page = quietHours()
        // A window with no days cannot be saved: the save button is disabled.
        page.newWindow()
        val save = page.requireView().findViewById<View>(R.id.button_save)
        assertEquals(false, save.isEnabled)
        page.window(1).groupDays.tap("Sat")
        // With a day chosen, the new window's start and end are still equal, which save rejects
        // with this message.
        assertEquals("Start and end can't be the same time.", page.save().text(R.id.text_windows_error))
        // Saturday until 07:00 runs into the Friday night window (22:30 to 06:30).
        page.pickTime(page.window(1).buttonEnd, 7, 0)
        assertEquals("Quiet hours can't overlap.", page.save().text(R.id.text_windows_error))
        // Neither refused save reached the backend: only the seeded window is stored.
        assertEquals(1, quiet().getJSONArray("windows").length())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPushIsPostedThenCompletedWithItsImageAndItsTapOpensTheEvent() {
        // Finds the service the app registers for Firebase messaging events, so the test drives
        // the app's own subclass by class name.
        val found = app.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)!!
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(found.serviceInfo.name) as Class<FirebaseMessagingService>).create().get()
        // The message carries a title, a body, an image URL on the test backend and a deepLink to
        // the event.
        service.onMessageReceived(RemoteMessage(bundleOf(
            "gcm.n.e" to "1", "gcm.n.title" to "Front Door", "gcm.n.body" to "Person detected",
            "gcm.n.image" to HostRunner.backend.baseUrl + "media/thumb/evt_1001.jpg",
            "deepLink" to "raltebex://event/evt_1001?device_id=dev_frontdoor",
        )))
        val tray = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The first post already shows title and text, before the image arrives.
        val posted = tray.getNotification(0)
        assertEquals("Front Door" to "Person detected", posted.extras.getString(Notification.EXTRA_TITLE) to posted.extras.getString(Notification.EXTRA_TEXT))
        // The picture comes in a later update of the same notification; native graphics mode
        // decodes it at its real 320 by 180 size.
        val picture = await { tray.getNotification(0).extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap::class.java) }
        assertEquals(320 to 180, picture.width to picture.height)
        // The update replaced the first post, so the tray holds one notification.
        assertEquals(1, tray.allNotifications.size)

        // The saved intent behind the tap opens the app on the event's detail page, whose
        // arguments carry the event and device ids.
        val tap = shadowOf(tray.getNotification(0).contentIntent).savedIntent
        val detail = (openApp(tap) as DeviceListActivity).page<EventDetailFragment>().requireArguments()
        assertEquals("evt_1001" to "dev_frontdoor", detail.getString("event_id") to detail.getString("device_id"))
    }
}

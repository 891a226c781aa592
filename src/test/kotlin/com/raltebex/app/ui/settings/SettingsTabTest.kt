/*
 * Exercises the Settings tab end to end under HostRunner: each test signs in, opens the app, taps
 * the Settings tab or one of its rows, and acts on the fragment in device_list_container and on
 * its dialogs and popup menus. Where the action reaches the server, the outcome is checked both on
 * screen and in the JSON returned by standInState(). Waits are await blocks that give null until a
 * view, dialog, fragment or state field has the wanted value. Robolectric shadows supply the
 * clipboard, dialogs, popup menus, biometric prompt, night mode and started intents.
 */
package com.raltebex.app.ui.settings

import android.app.Activity
import android.app.UiModeManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.net.Uri
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.appbar.MaterialToolbar
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.testing.standInState
import com.raltebex.app.testing.objects
import com.raltebex.app.testing.OWNER_EMAIL
import com.raltebex.app.testing.await
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.ui.auth.AuthActivity
import com.raltebex.app.testing.follow
import com.raltebex.app.testing.openApp
import com.raltebex.app.ui.common.ActivityCallbacks
import com.raltebex.app.ui.devices.DeviceListFragment
import com.raltebex.app.ui.devices.DeviceSettingsFragment
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import com.raltebex.app.ui.devices.ThumbnailDiskCache
import com.raltebex.app.ui.devices.startHome
import com.raltebex.app.ui.events.SharedVideosFragment
import com.raltebex.app.ui.sharing.InviteMemberFragment
import com.raltebex.app.ui.sharing.InviteRedeemFragment
import com.raltebex.app.ui.sharing.SharedAccessFragment
import com.raltebex.standin.host.HostRunner
import kotlinx.coroutines.runBlocking
import java.io.File
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import com.google.android.material.R as MaterialR

/**
 * Its last path segment, inv_garage_7Qx2, is the same token another test passes straight to
 * acceptInvite.
 */
private const val INVITE = "https://share.example/account/device-share-invites/inv_garage_7Qx2"

/** The Settings tab's jobs from the app's start: account, cameras, sharing, invites, links, cache, display, session. */
@RunWith(HostRunner::class)
class SettingsTabTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()
    /**
     * Set by settings() or by openApp in the deep-link test; the helpers below read it, so one of
     * those must run first.
     */
    private lateinit var activity: AppCompatActivity

    /**
     * Runs before each test: the standIn POST to reset, then signIn.
     */
    @Before
    fun signIn() {
        standIn("POST", "reset")
        app.signIn()
    }

    /**
     * shared_access is keyed by device id, and each entry holds invites and members arrays;
     * getJSONObject throws JSONException if the device has no entry.
     */
    private fun shares(deviceId: String) = standInState().getJSONObject("shared_access").getJSONObject(deviceId)

    private val top: Fragment
        get() = activity.supportFragmentManager.run { executePendingTransactions(); findFragmentById(R.id.device_list_container)!! }
    private inline fun <reified F : Fragment> shown(): F = await { (top as? F)?.takeIf { it.isResumed } }
    private fun <V : View> view(id: Int): V = top.requireView().findViewById(id)
    /**
     * Only the most recent dialog counts, and only while it is showing and is an AlertDialog;
     * anything else gives null, so a dismissed confirmation is never mistaken for the next one.
     */
    private fun dialog() = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as? AlertDialog }
    /**
     * Clicks the positive button unless another is given.
     */
    private fun AlertDialog.press(which: Int = DialogInterface.BUTTON_POSITIVE) = getButton(which).performClick()
    /**
     * Clicks item index of the dialog's list, as a list dialog's choice; the null view is accepted
     * by performItemClick.
     */
    private fun AlertDialog.pick(index: Int) = listView.performItemClick(null, index, 0)

    /** The app opened on Home, then the Settings tab tapped. */
    private fun settings(home: AppCompatActivity = openApp()): AccountSettingsFragment {
        // The default openApp() runs at each call; tests that prepared Home first pass that
        // activity in instead.
        activity = home
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).findViewById<View>(R.id.tab_settings).performClick()
        // The return type makes shown() wait for AccountSettingsFragment.
        return shown()
    }

    /**
     * Clicks the row, then waits for any resumed fragment other than the settings list, returned
     * as Fragment for the caller to cast.
     */
    private fun row(id: Int, home: AppCompatActivity = openApp()): Fragment {
        settings(home)
        view<View>(id).performClick()
        return await { top.takeIf { it !is AccountSettingsFragment && it.isResumed } }
    }

    /**
     * The first child whose row title equals title; rows with equal titles resolve to the first.
     */
    private fun ViewGroup.rowTitled(title: String): View =
        await { children.firstOrNull { it.findViewById<TextView>(R.id.text_shared_row_title).text == title } }

    private fun ViewGroup.meta(title: String) = rowTitled(title).findViewById<TextView>(R.id.text_shared_row_meta).text.toString()

    @Test
    fun theDisplayNameIsEditedButNeverEmptiedAndTheEmailCopied() {
        settings()
        // Profile values arrive after the tab opens, so name and email are waited for before use.
        await { view<TextView>(R.id.value_profile_name).takeIf { it.text == "Alex Morgan" } }
        await { view<TextView>(R.id.value_email).takeIf { it.text.toString() == OWNER_EMAIL } }
        view<View>(R.id.button_copy_email).performClick()
        assertEquals(OWNER_EMAIL, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        view<View>(R.id.row_profile_name).performClick()
        // The editor is a fragment in the settings fragment's child manager, found by its tag; the
        // block stays null until its view exists.
        val editor = await { top.childFragmentManager.findFragmentByTag("AccountProfileEditorDialog")?.view }
        val input = editor.findViewById<EditText>(R.id.input_profile_name)
        // Saving goes through the toolbar menu action, the same route as tapping Done.
        val done = { editor.findViewById<MaterialToolbar>(R.id.top_app_bar).menu.performIdentifierAction(R.id.action_profile_done, 0) }
        assertEquals("Alex Morgan", input.text.toString())
        // An empty name must show the error and leave the account name in standInState unchanged.
        input.setText("")
        done()
        await { editor.findViewById<TextView>(R.id.text_profile_error).takeIf { it.isShown } }
        assertEquals("Alex Morgan", standInState().getJSONObject("account").getString("name"))

        input.setText("Alex M.")
        done()
        await { view<TextView>(R.id.value_profile_name).takeIf { it.text == "Alex M." } }
        // A successful save removes the editor fragment.
        assertNull(top.childFragmentManager.findFragmentByTag("AccountProfileEditorDialog"))
        assertEquals("Alex M.", standInState().getJSONObject("account").getString("name"))
    }

    @Test
    fun theCamerasRowListsEachCameraAndOpensItsSettings() {
        settings()
        // Three cameras counted before the list opens.
        await { view<TextView>(R.id.value_cameras).takeIf { it.text == "3" } }
        view<View>(R.id.row_cameras).performClick()
        val list = shown<SettingsCameraListFragment>().requireView().findViewById<RecyclerView>(R.id.list_cameras)
        val names = await {
            (1..3).map { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.text_device_name)?.text?.toString() ?: return@await null }
        }
        assertEquals(listOf("Front Door", "Driveway", "Backyard"), names)
        // Position 2 is Driveway, so its settings page must carry dev_driveway as device_id.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("dev_driveway", shown<DeviceSettingsFragment>().requireArguments().getString("device_id"))
    }

    @Test
    fun anInviteGoesOutForTheChosenCameraAndRoleUnlessTheBackendRefusesIt() {
        row(R.id.row_shared_access)
        // One invite from start to finish: wait for the add-user action to be enabled, open
        // InviteMemberFragment, pick the camera, check send is still off, type the email, tap the
        // role by its label and send, then wait to be back on SharedAccessFragment.
        fun invite(email: String, device: String, role: Int) {
            val bar = view<MaterialToolbar>(R.id.top_app_bar)
            await { bar.menu.findItem(R.id.action_add_user).takeIf { it.isEnabled } }
            bar.menu.performIdentifierAction(R.id.action_add_user, 0)
            val page = shown<InviteMemberFragment>().requireView()
            val rows = page.findViewById<ViewGroup>(R.id.container_devices)
            // Looked up again on each use rather than held, so a row rebuilt after the camera is
            // picked is still found.
            fun row() = await { rows.children.firstOrNull { it.findViewById<TextView>(R.id.text_device_name).text == device } }
            row().findViewById<View>(R.id.row_device).performClick()
            // A camera without an email is not enough to send.
            assertFalse(page.findViewById<View>(R.id.button_send_invite).isEnabled)
            page.findViewById<EditText>(R.id.input_email).setText(email)
            // The role buttons are read from the chosen camera's row and matched by their label
            // text.
            row().findViewById<ViewGroup>(R.id.group_roles).children.first { (it as TextView).text == app.getString(role) }.performClick()
            page.findViewById<View>(R.id.button_send_invite).performClick()
            shown<SharedAccessFragment>()
        }
        // Sam already has access to Front Door: the refusal shows and nothing is added.
        invite("sam.rivera@example.com", "Front Door", R.string.sharing_role_viewer)
        await { view<TextView>(R.id.text_error).takeIf { it.isShown } }
        // Front Door's single pending invite stays the only one, so the refused invite added
        // nothing.
        assertEquals(1, shares("dev_frontdoor").getJSONArray("invites").length())

        invite("casey@example.com", "Driveway", R.string.sharing_role_member)
        // Success shows a dialog whose message is sharing_invite_sent filled with the email.
        assertEquals(app.getString(R.string.sharing_invite_sent, "casey@example.com"), dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        val sent = shares("dev_driveway").getJSONArray("invites").getJSONObject(0)
        // The role is stored in upper case, MEMBER.
        assertEquals("casey@example.com" to "MEMBER", sent.getString("email") to sent.getString("role"))
        // The pending row's meta text begins with the camera's name.
        assertTrue(view<ViewGroup>(R.id.container_pending_invites).meta("casey@example.com").startsWith("Driveway"))
        assertFalse(view<View>(R.id.text_error).isShown)
    }

    @Test
    fun pendingInvitesAreResentOrRevokedAndMembersRecastOrRemoved() {
        row(R.id.row_shared_access)
        val pending = view<ViewGroup>(R.id.container_pending_invites)
        val people = view<ViewGroup>(R.id.container_people)
        pending.rowTitled("riley.chen@example.com").findViewById<View>(R.id.button_shared_row_resend).performClick()
        // Resending replaces the invite's token; the wait ends once it differs from
        // inv_riley_2Hd9, and the dialog that follows is confirmed.
        await { shares("dev_frontdoor").getJSONArray("invites").getJSONObject(0).takeIf { it.getString("invite_token") != "inv_riley_2Hd9" } }
        dialog().press()

        // The more button is used once it is enabled again. The popup's first item removes the
        // invite once the dialog is confirmed.
        await { pending.rowTitled("riley.chen@example.com").findViewById<View>(R.id.button_shared_row_more).takeIf { it.isEnabled } }.performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.run { performIdentifierAction(getItem(0).itemId, 0) }
        dialog().press()
        await { shares("dev_frontdoor").getJSONArray("invites").takeIf { it.length() == 0 } }
        // With no pending invites left, the section label is hidden.
        await { view<View>(R.id.label_pending_invites).takeIf { !it.isShown } }

        val member = app.getString(R.string.sharing_role_member)
        val viewer = app.getString(R.string.sharing_role_viewer)
        assertTrue(member in people.meta("sam.rivera@example.com"))
        // Tapping a member opens a list dialog: item 0 makes the member a viewer, seen in both the
        // row and the stored role.
        people.rowTitled("sam.rivera@example.com").findViewById<View>(R.id.card_shared_row).performClick()
        dialog().pick(0)
        await { viewer.takeIf { it in people.meta("sam.rivera@example.com") } }
        assertEquals("VIEWER", shares("dev_frontdoor").getJSONArray("members").getJSONObject(0).getString("role"))

        people.rowTitled("sam.rivera@example.com").findViewById<View>(R.id.card_shared_row).performClick()
        // Item 1 removes the member after confirmation, leaving the people list empty.
        dialog().pick(1)
        dialog().press()
        await { view<View>(R.id.text_people_empty).takeIf { it.isShown } }
        assertEquals(0, shares("dev_frontdoor").getJSONArray("members").length())
    }

    @Test
    fun aPastedInviteIsPreviewedAcceptedAndAnnouncedOnHome() {
        // The invite link is on the clipboard before the app opens, so the redeem page can read
        // it.
        app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText(null, INVITE))
        row(R.id.row_shared_access)
        view<View>(R.id.button_redeem_invite).performClick()
        shown<InviteRedeemFragment>()
        // The field's end icon must be showing; tapping it with the link on the clipboard leads to
        // the preview summary.
        view<View>(MaterialR.id.text_input_end_icon).run { assertTrue(isShown); performClick() }
        val summary = await { view<TextView>(R.id.text_summary).takeIf { it.isShown } }
        // The summary names a masked inviter email and the shared camera.
        assertEquals(app.getString(R.string.sharing_redeem_summary, "jo***@example.com", "Jordan's Garage"), summary.text.toString())
        view<View>(R.id.button_accept).performClick()

        shown<DeviceListFragment>()
        // Accepting returns to the device list and adds a dialog fragment tagged invite_accepted,
        // whose message names the camera.
        val accepted = await { activity.supportFragmentManager.findFragmentByTag("invite_accepted") }
        assertEquals(app.getString(R.string.sharing_redeem_accepted, "Jordan's Garage"), dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(accepted.isAdded)
        // The accepted camera joins the devices list with role VIEWER.
        assertEquals("VIEWER", standInState().getJSONArray("devices").objects().first { it.getString("device_id") == "dev_garage" }.getString("role"))
    }

    @Test
    fun anInviteLinkOpenedWhileSignedInIsDeclinedAndThenNoLongerAcceptable() {
        // Opening the link as an ACTION_VIEW intent leads straight to the redeem page with a
        // preview and no link field to fill in.
        activity = openApp(Intent(Intent.ACTION_VIEW, Uri.parse(INVITE)))
        shown<InviteRedeemFragment>()
        await { view<View>(R.id.card_preview).takeIf { it.isShown } }
        assertFalse(view<View>(R.id.layout_invite_link).isShown)
        view<View>(R.id.button_decline).performClick()
        await { view<TextView>(R.id.text_receipt).takeIf { it.isShown } }
        // Declining is recorded as the first incoming invite's status.
        assertEquals("DECLINED", standInState().getJSONArray("incoming_invites").getJSONObject(0).getString("status"))

        // Opened again, the invite shows why it can't be accepted, and accepting stays off.
        activity = openApp(Intent(Intent.ACTION_VIEW, Uri.parse(INVITE)))
        shown<InviteRedeemFragment>()
        await { view<View>(R.id.text_blocked).takeIf { it.isShown } }
        assertFalse(view<View>(R.id.button_accept).isEnabled)
    }

    @Test
    fun aSharedCameraIsListedAsSharedWithMeAndCannotBeSharedOnward() {
        // Accepts through the repository directly, blocking until the suspend call ends, so the
        // test starts with the camera already shared.
        runBlocking { app.sharingContainer.repository.acceptInvite("inv_garage_7Qx2") }
        row(R.id.row_shared_access)
        val shared = view<ViewGroup>(R.id.container_shared_with_me)
        val meta = shared.meta("Jordan's Garage")
        assertTrue(app.getString(R.string.sharing_your_access, app.getString(R.string.sharing_role_viewer)) in meta)
        // A camera shared with the user shows the user's role and is not clickable.
        assertFalse(shared.rowTitled("Jordan's Garage").findViewById<View>(R.id.card_shared_row).isClickable)
        view<MaterialToolbar>(R.id.top_app_bar).menu.performIdentifierAction(R.id.action_add_user, 0)
        val devices = shown<InviteMemberFragment>().requireView().findViewById<ViewGroup>(R.id.container_devices)
        val names = await { devices.children.map { it.findViewById<TextView>(R.id.text_device_name).text.toString() }.toList().takeIf { it.isNotEmpty() } }
        // The invite page lists only the three cameras the account owns, not the shared garage.
        assertEquals(listOf("Front Door", "Driveway", "Backyard"), names)
    }

    @Test
    fun sharedVideoLinksAreListedAndRevoked() {
        // Creates one shared video link before the page opens; the share's fields are checked only
        // through the list.
        runBlocking { app.eventsContainer.repository.createEventShare("evt_1001", "dev_frontdoor", 7) }
        val page = row(R.id.row_shared_videos) as SharedVideosFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.list_shared_videos)
        // Waits for position 1 to be a video row, which has a title view; position 0 is not one.
        val item = await { list.findViewHolderForAdapterPosition(1)?.itemView?.takeIf { it.findViewById<TextView>(R.id.text_shared_video_title) != null } }
        assertTrue(item.findViewById<TextView>(R.id.text_shared_video_title).text.startsWith("Front Door"))
        item.findViewById<View>(R.id.button_shared_video_revoke).performClick()
        dialog().press()
        // After the revoke, position 0 shows the empty text.
        await { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.text_empty)?.takeIf { it.isShown } }
        // Every stored event share must have revoked set to true.
        assertTrue(standInState().getJSONArray("event_shares").objects().all { it.optBoolean("revoked") })
    }

    @Test
    fun aCachedSdClipShowsItsSizeAndIsClearedForItsCameraOnly() {
        // For two cameras, downloads a clip from the backend into a temp file and stores it; the
        // !! fails if storeSdClip gives null. The map keeps the stored File per device id.
        val clips = listOf("dev_frontdoor", "dev_driveway").associateWith { id ->
            val download = File.createTempFile("clip", ".mp4").apply { writeBytes(URL(HostRunner.backend.baseUrl + "media/sd-clip/$id/clip_1.mp4").readBytes()) }
            app.videoCacheStore.storeSdClip(download, id, "clip_1", null, "2026-12-01T08:00:00Z", 0f)!!
        }
        DeviceThumbnailLoader.clearMemory() // Home then fetches Front Door's thumbnail into the disk cache too
        val home = openApp()
        // Front Door's thumbnail must be on disk before the cache page opens, so the shown size
        // includes it.
        await { Unit.takeIf { ThumbnailDiskCache.usageBytes("dev_frontdoor") > 0 } }
        val list = row(R.id.row_video_cache, home).requireView().findViewById<RecyclerView>(R.id.list_video_cache)
        // Skips position 0 and keys the laid-out rows by device name.
        fun rows() = (1 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .associateBy { it.findViewById<TextView>(R.id.text_device_name).text.toString() }
        val frontDoor = await { rows().takeIf { it.keys == setOf("Front Door", "Driveway") } }.getValue("Front Door")
        // The expected size is the clip file's length plus Front Door's thumbnail usage, formatted
        // as the page formats it.
        val bytes = clips.getValue("dev_frontdoor").length() + ThumbnailDiskCache.usageBytes("dev_frontdoor")
        assertEquals(Formatter.formatShortFileSize(app, bytes), frontDoor.findViewById<TextView>(R.id.text_cache_size).text.toString())
        frontDoor.findViewById<View>(R.id.button_clear).performClick()
        dialog().press()
        // Clearing Front Door leaves only Driveway, both in the list and among the clips on disk,
        // and deletes Front Door's clip file.
        await { rows().takeIf { it.keys == setOf("Driveway") } }
        assertFalse(clips.getValue("dev_frontdoor").exists())
        assertEquals(setOf("dev_driveway"), app.videoCacheStore.sdClipsOnDisk().keys)
        // Passes if Front Door has no thumbnail entry on disk or its usage is zero.
        assertFalse("dev_frontdoor" in ThumbnailDiskCache.deviceIdsOnDisk() && ThumbnailDiskCache.usageBytes("dev_frontdoor") > 0)
    }

    @Test
    fun tabLabelsAppearanceAndFontFollowTheirRows() {
        settings()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_nav)
        // Labels start shown; one tap on the row hides them.
        assertEquals(BottomNavigationView.LABEL_VISIBILITY_LABELED, nav.labelVisibilityMode)
        view<View>(R.id.row_tab_labels).performClick()
        await { nav.takeIf { it.labelVisibilityMode == BottomNavigationView.LABEL_VISIBILITY_UNLABELED } }

        view<View>(R.id.row_theme).performClick()
        // Picks by enum ordinal, so the dialog must list AppearanceMode values in declaration
        // order.
        dialog().pick(AppearanceMode.DARK.ordinal)
        assertEquals(app.getString(AppearanceMode.DARK.labelRes), view<TextView>(R.id.value_theme).text.toString())
        // Dark mode is applied through UiModeManager's application night mode.
        assertEquals(UiModeManager.MODE_NIGHT_YES, shadowOf(app.getSystemService(UiModeManager::class.java)).applicationNightMode)

        // A new font recreates the activity, which comes back on this tab showing it.
        var recreated: Activity? = null
        // Registered before the font changes, so the activity created by the recreation is
        // captured.
        app.registerActivityLifecycleCallbacks(object : ActivityCallbacks() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { recreated = activity }
        })
        view<View>(R.id.row_font).performClick()
        // SYSTEM is picked by ordinal, the same order rule as for the appearance list.
        dialog().pick(AppTypeface.SYSTEM.ordinal)
        activity = await { recreated as? AppCompatActivity }
        // A new TypefaceStore reads the saved choice, so the check is on what was stored.
        assertEquals(AppTypeface.SYSTEM, TypefaceStore(app).typeface)
        assertEquals(app.getString(R.string.app_settings_font_system), shown<AccountSettingsFragment>().requireView().findViewById<TextView>(R.id.value_font).text.toString())
    }

    @Test
    fun theAppLockTurnsOnAtATapButOffOnlyAfterTheUnlock() {
        // The biometric manager must report that it can authenticate before the tab opens.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        settings()
        val lock = view<android.widget.CompoundButton>(R.id.switch_app_lock)
        view<View>(R.id.row_app_lock).performClick()
        // Turning the lock on takes a single tap with no prompt.
        assertTrue(app.appLockStore.enabled && lock.isChecked)

        view<View>(R.id.row_app_lock).performClick()
        // A cancelled prompt must leave the lock on.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled")
        await { Unit }
        assertTrue(app.appLockStore.enabled && lock.isChecked)

        view<View>(R.id.row_app_lock).performClick()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // Only a successful unlock turns the lock and the switch off.
        await { Unit.takeIf { !app.appLockStore.enabled && !lock.isChecked } }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun logOutWithTheCacheClearedUnregistersPushAndWipesTheSession() {
        val home = openApp()
        // Home starts and the test waits until one push registration exists and thumbnails are on
        // disk, so logging out has something to remove.
        startHome(home)
        await { Unit.takeIf { standInState().getJSONArray("push_registrations").length() == 1 && ThumbnailDiskCache.deviceIdsOnDisk().isNotEmpty() } }
        // A stored Wi-Fi password lets the test check that logging out wipes it too.
        app.authContainer.wifiPasswordStore.write("Home-5G", "secret")
        settings(home)
        view<View>(R.id.row_log_out).performClick()
        val confirm = dialog()
        // The clear-cache box is ticked before confirming, which is what empties the thumbnail
        // disk cache.
        confirm.findViewById<View>(R.id.check_logout_clear_cache)!!.performClick()
        confirm.press()

        // Logging out leads to AuthActivity; push registration, token, Wi-Fi password and
        // thumbnails must all be gone.
        assertTrue(follow() is AuthActivity)
        assertEquals(0, standInState().getJSONArray("push_registrations").length())
        assertNull(app.authContainer.tokenStore.read())
        assertNull(app.authContainer.wifiPasswordStore.read("Home-5G"))
        assertTrue(ThumbnailDiskCache.deviceIdsOnDisk().isEmpty())
    }

    @Test
    fun accountDeletionIsRequestedAndTheAppSignsOut() {
        settings()
        view<View>(R.id.row_delete_account).performClick()
        // The first dialog asks for confirmation; the second is the receipt, whose message begins
        // with the deletion period.
        dialog().press()
        val receipt = dialog()
        assertTrue(receipt.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Your account will be deleted within 30 days. "))
        receipt.press()
        assertTrue(follow() is AuthActivity)
        assertNull(app.authContainer.tokenStore.read())
        // The request is recorded as account_deleted in standInState.
        assertTrue(standInState().getBoolean("account_deleted"))
    }

    @Test
    fun termsPrivacyAndSupportOpenTheirPages() {
        settings()
        // Clicks a row and returns the URI of the ACTION_VIEW intent it starts.
        fun opened(row: Int): String {
            view<View>(row).performClick()
            return await { shadowOf(app).nextStartedActivity }.also { assertEquals(Intent.ACTION_VIEW, it.action) }.dataString!!
        }
        assertEquals("https://vendor.example/legal/terms", opened(R.id.row_terms))
        assertEquals("https://vendor.example/legal/privacy", opened(R.id.row_privacy))
        // The support row here opens the same page as the Service tab's.
        assertEquals(HostRunner.backend.baseUrl + "web/support", opened(R.id.row_get_support))
    }
}

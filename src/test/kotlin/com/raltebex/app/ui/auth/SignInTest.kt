/*
 * Walks sign-in from the app's start against the test backend. The tests cover Google sign-in with
 * a pending invite link, requesting and resending an e-mail link, client-side address checks,
 * opening a magic link, opening a used link, and the first-run location disclosure. The shown
 * helper returns the view of the fragment currently in the activity's main container, picking the
 * auth or the device list container by activity type. The last issued magic link is read through
 * the backend's control endpoint.
 */
package com.raltebex.app.ui.auth

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.MainActivity
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.testing.OWNER_EMAIL
import com.raltebex.app.testing.await
import com.raltebex.app.testing.follow
import com.raltebex.app.testing.openApp
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.ui.devices.DeviceListActivity
import com.raltebex.app.ui.devices.DeviceListFragment
import com.raltebex.app.ui.sharing.InviteRedeemFragment
import com.raltebex.standin.host.HostRunner
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Runs pending transactions so a fragment that was just replaced is not returned; the !! fails if
 * the container is empty.
 */
internal val Activity.shown: View
    get() = (this as AppCompatActivity).supportFragmentManager.run {
        executePendingTransactions()
        findFragmentById(if (this@shown is AuthActivity) R.id.auth_container else R.id.device_list_container)!!.requireView()
    }

/** Sign-in from the app's start: Google, the e-mail link, the link opened from the mail, the location disclosure. */
@RunWith(HostRunner::class)
class SignInTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Before
    fun reset() {
        // Resets the backend so each test sees its seeded state.
        standIn("POST", "reset")
    }

    /**
     * The backend's record of the most recently issued magic link, with its token, email and url
     * fields.
     */
    private fun lastLink() = JSONObject(standIn("GET", "magic-link"))

    @Test
    fun googleSignInStoresTheSessionAndOpensThePendingInvite() {
        val invite = "https://share.example/account/device-share-invites/inv_garage_7Qx2"
        // An invite link opened before sign-in shows the auth screen, and the invite is opened
        // after sign-in.
        val auth = openApp(Intent(Intent.ACTION_VIEW, Uri.parse(invite)))
        auth.shown.findViewById<View>(R.id.button_google).performClick()

        val settings = follow() as DeviceListActivity
        assertEquals(OWNER_EMAIL, app.authContainer.tokenStore.read()?.email)
        // After sign-in, the invite screen opens with the token taken from the link's last path
        // segment.
        val redeem = await { settings.supportFragmentManager.findFragmentById(R.id.device_list_container) as? InviteRedeemFragment }
        assertEquals("inv_garage_7Qx2", redeem.requireArguments().getString("invite_token"))
    }

    @Test
    fun emailLinkIsSentThenResentAndTheMailAppOpens() {
        val auth = openApp() as AuthActivity
        // The address is padded with spaces, but the backend records it without them, so the input
        // is trimmed before sending.
        auth.shown.findViewById<EditText>(R.id.input_email).setText(" $OWNER_EMAIL ")
        auth.shown.findViewById<View>(R.id.button_email_link).performClick()

        val sent = await { auth.supportFragmentManager.findFragmentById(R.id.auth_container) as? EmailSentFragment }
        val first = lastLink().getString("token")
        assertEquals(OWNER_EMAIL, lastLink().getString("email"))
        sent.requireView().findViewById<View>(R.id.button_resend_email).performClick()
        // The resend is confirmed by the backend issuing a new token that differs from the first.
        await { lastLink().getString("token").takeIf { it != first } }

        sent.requireView().findViewById<View>(R.id.button_check_mailbox).performClick()
        // Opening the mailbox starts an intent whose selector carries the app-email category.
        assertTrue(Intent.CATEGORY_APP_EMAIL in shadowOf(app).nextStartedActivity.selector!!.categories)
    }

    @Test
    fun blankOrMalformedAddressIsRefusedBeforeAnyRequest() {
        val screen = openApp().shown
        val email = screen.findViewById<EditText>(R.id.input_email)
        val send = screen.findViewById<View>(R.id.button_email_link)
        email.setText("   ")
        // Whitespace alone leaves the send button disabled.
        assertFalse(send.isEnabled)

        email.setText("alex.morgan@example")
        send.performClick()
        // Idles the main looper once, so the click is handled before the checks.
        await { Unit }
        // The stand-in would answer 400 invalid_email, shown with other copy: this one comes from EmailFormat alone.
        assertEquals(app.getString(R.string.auth_validation_email_format), screen.findViewById<TextView>(R.id.text_error).text.toString())
        // The progress indicator stays invisible, showing that no request began.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.progress).visibility)
    }

    @Test
    fun magicLinkFromTheMailSignsInAndOpensHome() {
        // Requests the link without the UI, then opens its URL as if it were tapped in the mail.
        runBlocking { app.authContainer.repository.requestMagicLink(OWNER_EMAIL) }
        val auth = openApp(Intent(Intent.ACTION_VIEW, Uri.parse(lastLink().getString("url"))))
        assertTrue(auth is AuthActivity)

        val home = follow() as DeviceListActivity
        await { home.supportFragmentManager.findFragmentById(R.id.device_list_container) as? DeviceListFragment }
        assertEquals(OWNER_EMAIL, app.authContainer.tokenStore.read()?.email)
    }

    @Test
    fun aUsedMagicLinkShowsTheExpiredLinkCopy() {
        app.signIn()
        // signIn already used the last link, so opening it again must fail.
        val auth = openApp(Intent(Intent.ACTION_VIEW, Uri.parse(lastLink().getString("url"))))

        val error = await { auth.shown.findViewById<TextView>(R.id.text_error).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(app.getString(R.string.auth_link_invalid_or_expired), error.text.toString())
        // No activity is started, so the user stays on the auth screen.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun locationDisclosureShowsOnlyOnTheFirstStart() {
        val text = app.getString(R.string.first_run_location_disclosure, app.getString(R.string.app_name))
        // Counts only dialogs that are still showing with the disclosure text.
        fun disclosures() = ShadowDialog.getShownDialogs().count {
            it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == text
        }
        openApp()
        assertEquals(1, disclosures())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { Unit }

        // A second start, then a sign-in, then a third start: a disclosure shown on either start
        // would still be showing and be counted.
        openApp()
        app.signIn()
        openApp()
        assertEquals(0, disclosures())
    }
}

/*
 * Drives the device list screen against the test backend after forcing the session's tokens to
 * expire. It checks both the path where the refresh succeeds and the request is retried, and the
 * session ending when the refresh is refused too.
 */
package com.raltebex.app.data.auth

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.testing.await
import com.raltebex.app.testing.openApp
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.ui.devices.DeviceListFragment
import com.raltebex.standin.host.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** Staying signed in: a 401 refreshes the token pair once and the request is sent again. */
@RunWith(HostRunner::class)
class TokenRefreshTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Before
    fun signIn() {
        // The backend is reset before signing in, so each test starts from its seeded account.
        standIn("POST", "reset")
        app.signIn()
    }

    /**
     * Launches the app and waits for the device list fragment to exist, then returns its view.
     */
    private fun home() = openApp().supportFragmentManager.let { fragments ->
        await { fragments.findFragmentById(R.id.device_list_container) as? DeviceListFragment }.requireView()
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedAndTheListStillLoads() {
        // Kept for comparison: the list can load with a changed access token only if the refresh
        // ran and stored the new pair.
        val before = app.authContainer.tokenStore.read()!!
        standIn("POST", "tokens/expire")

        val list = home().findViewById<RecyclerView>(R.id.list_devices)
        await { list.takeIf { it.childCount > 0 } }
        assertNotEquals(before.accessToken, app.authContainer.tokenStore.read()!!.accessToken)
    }

    @Test
    fun aFailedRefreshEndsTheSession() {
        // The body also expires the refresh side, so the retry's refresh fails and the error view
        // shows the session-expired text.
        standIn("POST", "tokens/expire", """{"refresh":true}""")

        val error = home().findViewById<TextView>(R.id.text_error)
        await { error.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(app.getString(R.string.err_session_expired), error.text.toString())
    }
}

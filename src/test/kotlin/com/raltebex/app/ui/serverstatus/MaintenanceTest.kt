/*
 * Checks that server maintenance blocks the app behind ServerStatusDialogFragment, and that
 * retrying once maintenance ends clears the block and restarts from MainActivity. The test
 * switches maintenance on and off through the backend's maintenance endpoint. It polls the latest
 * activity for the blocker, and relaunches whenever the app has started another activity.
 */
package com.raltebex.app.ui.serverstatus

import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.MainActivity
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.testing.await
import com.raltebex.app.testing.openApp
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.standin.host.HostRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(HostRunner::class)
class MaintenanceTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    /**
     * Resetting and signing in before each test gives the app a seeded backend to contact at
     * launch.
     */
    @Before
    fun signIn() {
        standIn("POST", "reset")
        app.signIn()
    }

    /**
     * Runs even if the test fails, so maintenance can't stay on for tests that follow.
     */
    @After
    fun maintenanceOff() {
        standIn("POST", "maintenance", """{"on":false}""")
    }

    @Test
    fun maintenanceBringsUpTheBlockerAndRetryReloadsFromTheRoot() {
        standIn("POST", "maintenance", """{"on":true}""")
        var home = openApp()
        // Maintenance reported before the app came to the foreground reloads it from the root, which opens as on a phone.
        val blocker = await {
            // On each poll, if the app has started another activity, that intent is opened and
            // becomes home before the blocker is looked up again.
            shadowOf(app).nextStartedActivity?.let { home = openApp(it) }
            home.supportFragmentManager.findFragmentByTag(ServerStatusDialogFragment.TAG)
        }

        standIn("POST", "maintenance", """{"on":false}""")
        blocker.requireView().findViewById<View>(R.id.button_server_status_retry).performClick()
        // Polls until the blocker is gone. Unit is just a non-null value for await to return.
        await { Unit.takeIf { home.supportFragmentManager.findFragmentByTag(ServerStatusDialogFragment.TAG) == null } }
        // Retry must have started MainActivity, the app's root.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}

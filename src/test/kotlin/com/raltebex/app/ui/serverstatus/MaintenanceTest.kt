package com.raltebex.app.ui.serverstatus

import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.MainActivity
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.ui.devices.DeviceListActivity
import com.raltebex.standin.host.HostRunner
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(HostRunner::class)
class MaintenanceTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @After
    fun maintenanceOff() = maintenance(false)

    @Test
    fun maintenanceBringsUpTheBlockerAndRetryReloadsFromTheRoot() {
        runBlocking {
            app.authContainer.repository.requestMagicLink("alex.morgan@example.com")
            app.authContainer.repository.verifyMagicLink(
                JSONObject(URL(HostRunner.backend.baseUrl + "_stand-in/magic-link").readText()).getString("token"),
            )
        }
        maintenance(true)

        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        val home = Robolectric.buildActivity(DeviceListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val blocker = await { home.supportFragmentManager.findFragmentByTag(ServerStatusDialogFragment.TAG) }

        maintenance(false)
        shadowOf(app).clearNextStartedActivities()
        blocker.requireView().findViewById<View>(R.id.button_server_status_retry).performClick()
        await { Unit.takeIf { home.supportFragmentManager.findFragmentByTag(ServerStatusDialogFragment.TAG) == null } }
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    private fun maintenance(on: Boolean) {
        val http = URL(HostRunner.backend.baseUrl + "_stand-in/maintenance").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.setRequestProperty("Content-Type", "application/json")
        http.outputStream.use { it.write("""{"on":$on}""".toByteArray()) }
        check(http.responseCode == 200)
    }

    private fun <T : Any> await(read: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}

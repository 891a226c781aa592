package com.raltebex.app.ui.applock

import android.hardware.biometrics.BiometricManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.MainActivity
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.ui.devices.DeviceListActivity
import com.raltebex.standin.host.HostRunner
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

@RunWith(HostRunner::class)
class AppLockTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Test
    fun aSignedInUserWithTheLockOnMeetsTheUnlockScreenAtStart() {
        runBlocking {
            app.authContainer.repository.requestMagicLink("alex.morgan@example.com")
            app.authContainer.repository.verifyMagicLink(
                JSONObject(URL(HostRunner.backend.baseUrl + "_stand-in/magic-link").readText()).getString("token"),
            )
        }
        app.appLockStore.enabled = true
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)

        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        val home = Robolectric.buildActivity(DeviceListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(home.supportFragmentManager.findFragmentByTag(AppLockDialogFragment.TAG)?.isAdded == true)
        assertTrue(app.appLockGate.locked.value)
    }
}

/*
 * Covers the app lock at start. With the lock enabled and biometrics reported as available,
 * opening the app shows the lock dialog over the device list. The tests follow a successful
 * biometric unlock and a cancelled one that leads to logging out. The gate's locked state is
 * checked alongside the dialog, which is found by its fragment tag.
 */
package com.raltebex.app.ui.applock

import android.content.DialogInterface
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.testing.await
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.ui.auth.AuthActivity
import com.raltebex.app.testing.openApp
import com.raltebex.app.ui.devices.DeviceListActivity
import com.raltebex.standin.host.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog

@RunWith(HostRunner::class)
class AppLockTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Before
    fun signedInWithTheLockOn() {
        standIn("POST", "reset")
        app.signIn()
        // Enabled before openApp, so the launch meets the lock.
        app.appLockStore.enabled = true
        // Makes the shadow biometric manager report that authentication is possible, so the lock
        // can offer a biometric prompt.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
    }

    private fun AppCompatActivity.lock() = supportFragmentManager.findFragmentByTag(AppLockDialogFragment.TAG)

    private fun lockedHome(): Pair<AppCompatActivity, AppLockDialogFragment> {
        val home = openApp()
        assertTrue(home is DeviceListActivity)
        val lock = await { home.lock() as? AppLockDialogFragment }
        // The gate is already locked by the time the dialog exists.
        assertTrue(app.appLockGate.locked.value)
        return home to lock
    }

    @Test
    fun theLockMeetsTheUserAtStartAndABiometricUnlocksIt() {
        val (home, _) = lockedHome()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // Unit.takeIf turns the condition into a value await can poll for; the dialog going away
        // is what signals the unlock.
        await { Unit.takeIf { home.lock() == null } }
        assertFalse(app.appLockGate.locked.value)
    }

    @Test
    fun aFailedUnlockOffersLogOutWhichEndsTheSession() {
        val (_, lock) = lockedHome()
        // A user cancel is the failure after which the log-out button must be shown.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled")
        // await with Unit idles the main looper once, so the error callback is processed before
        // the button is checked.
        await { Unit }
        val logOut = lock.requireView().findViewById<View>(R.id.button_app_lock_log_out)
        assertTrue(logOut.isShown)
        logOut.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Log out ends with the sign-in activity started, the stored tokens removed and the gate
        // no longer locked.
        val next = await { shadowOf(app).nextStartedActivity }
        assertEquals(AuthActivity::class.java.name, next.component?.className)
        assertNull(app.authContainer.tokenStore.read())
        assertFalse(app.appLockGate.locked.value)
    }
}

package com.raltebex.app.data.provisioning

import android.app.Activity
import android.os.Looper
import androidx.camera.view.PreviewView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.ui.pairing.PairingViewModels
import com.raltebex.app.ui.pairing.ProvisioningViewModel
import com.raltebex.standin.host.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(HostRunner::class)
class ProvisioningFlowTest {
    @Test
    fun scannedCameraConnectsAndReportsItsRaltebexInfo() {
        val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()
        val extras = MutableCreationExtras().apply { set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, app) }
        val flow = PairingViewModels.provisioningFactory.create(ProvisioningViewModel::class.java, extras).flow
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        flow.beginFirstBind()
        flow.scanQr(PreviewView(activity), activity)
        // The seeded camera in pairing mode reports this id from raltebex-info.
        assertEquals("dev_c1_9f4e21", await { flow.state.value.deviceId })
        flow.release()
    }

    private fun <T : Any> await(read: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}

// The host's part for the tests and the start (a stand-in of the phone, on Robolectric): one backend stand-in per
// JVM, the app's settings pointed at it, the keystore stand-in installed, the phone's job scheduler in every run
// (PhoneJobs), and the manifest's content providers set up for each run (PhoneLifecycle). The stand-in packages stay
// outside Robolectric's sandbox, so tests and the host share one backend.
package com.raltebex.standin.host

import com.raltebex.host.PhoneJobScheduler
import com.raltebex.host.PhoneJobService
import com.raltebex.host.PhoneLifecycle
import com.raltebex.standin.BackendStandIn
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.TestLifecycle
import org.robolectric.internal.bytecode.InstrumentationConfiguration

class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        // The start may point the app at a stand-in already running (README); tests start their own.
        if (System.getProperty("raltebex.api.base.url") == null) backend
        System.getProperty("raltebex.api.base.url").let {
            System.setProperty("raltebex.camera.stand-in.url", it + "_stand-in/camera/")
        }
        AndroidKeyStoreStandIn.install()
        // The phone's Google account: the backend stand-in's seeded owner.
        if (System.getProperty("raltebex.google.account.email") == null) {
            System.setProperty("raltebex.google.account.email", "alex.morgan@example.com")
        }
    }

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("com.raltebex.standin")
            .build()

    override fun getExtraShadows(method: FrameworkMethod): Array<Class<*>> =
        super.getExtraShadows(method) + arrayOf(PhoneJobScheduler::class.java, PhoneJobService::class.java)

    override fun getTestLifecycleClass(): Class<out TestLifecycle> = PhoneLifecycle::class.java

    companion object {
        /** The backend stand-in every run talks to. */
        val backend: BackendStandIn by lazy {
            BackendStandIn.start().also { System.setProperty("raltebex.api.base.url", it.baseUrl) }
        }
    }
}

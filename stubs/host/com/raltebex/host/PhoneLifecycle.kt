// Part of the host stand-in (see HostRunner): starts the content providers of the merged manifest that the app's
// libraries rely on, which a phone starts with the process and Robolectric does not, and registers the credential
// service stand-in that a phone's Google account answers through. The app runs in a process of its own name, which
// WorkManager checks before it runs work. Each test is a new process to the app: FileProvider's roots, which it keeps
// for the process, are forgotten, as each test has its own data directory, and the phone's jobs (PhoneJobs) start anew.
package com.raltebex.host

import android.content.Context
import android.credentials.ICredentialManager
import androidx.core.content.FileProvider
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.provider.FirebaseInitProvider
import com.raltebex.google.GoogleCredentialServiceStandIn
import org.robolectric.DefaultTestLifecycle
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowServiceManager
import java.lang.reflect.Method

class PhoneLifecycle : DefaultTestLifecycle() {
    override fun beforeTest(method: Method) {
        super.beforeTest(method)
        PhoneJobScheduler.reset()
        ApplicationProvider.getApplicationContext<Context>().applicationInfo.let { it.processName = it.packageName }
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.raltebex.app.androidx-startup")
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.raltebex.app.firebaseinitprovider")
        ShadowServiceManager.addBinderService(
            Context.CREDENTIAL_SERVICE,
            ICredentialManager::class.java,
            GoogleCredentialServiceStandIn(),
        )
    }
}

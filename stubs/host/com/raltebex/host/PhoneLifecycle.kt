// Part of the host stand-in (see HostRunner): starts the content providers of the merged manifest that the app's
// libraries rely on, which a phone starts with the process and Robolectric does not, and registers the credential
// service stand-in that a phone's Google account answers through. Each test is a new process to the app: FileProvider's
// roots, which it keeps for the process, are forgotten, as each test has its own data directory.
package com.raltebex.host

import android.content.Context
import android.credentials.ICredentialManager
import androidx.core.content.FileProvider
import androidx.startup.InitializationProvider
import com.google.firebase.provider.FirebaseInitProvider
import com.raltebex.google.GoogleCredentialServiceStandIn
import org.robolectric.DefaultTestLifecycle
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowServiceManager
import java.lang.reflect.Method

class PhoneLifecycle : DefaultTestLifecycle() {
    override fun beforeTest(method: Method) {
        super.beforeTest(method)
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

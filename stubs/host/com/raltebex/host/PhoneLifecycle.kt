// Part of the host stand-in (see HostRunner): starts the content providers of the merged manifest that the app's
// libraries rely on, which a phone starts with the process and Robolectric does not.
package com.raltebex.host

import androidx.startup.InitializationProvider
import org.robolectric.DefaultTestLifecycle
import org.robolectric.Robolectric
import java.lang.reflect.Method

class PhoneLifecycle : DefaultTestLifecycle() {
    override fun beforeTest(method: Method) {
        super.beforeTest(method)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.raltebex.app.androidx-startup")
    }
}

/*
 * Persists the chosen device list layout in app-private shared preferences and reads it back
 * through the enum's storage key, so a missing value yields the default layout.
 */
package com.raltebex.app.ui.devices

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class DeviceListLayoutStore(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var layout: DeviceListLayout
        get() = DeviceListLayout.fromStorageValue(prefs.getString(KEY_LAYOUT, null))
        set(value) {
            // The androidx edit helper applies the change asynchronously by default.
            prefs.edit { putString(KEY_LAYOUT, value.storageValue) }
        }

    private companion object {
        const val PREFS_NAME = "devices_view_prefs"
        const val KEY_LAYOUT = "devices_view_layout"
    }
}

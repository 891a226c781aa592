/*
 * Keeps the last chosen device id in app-private preferences and picks which device to show from
 * the current device order.
 */
package com.raltebex.app.ui.events

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

internal class EventsEntryDeviceStore(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var lastDeviceId: String?
        get() = prefs.getString(KEY_LAST_DEVICE_ID, null)?.takeIf {
            it.isNotEmpty()
        }
        set(value) {
            prefs.edit {
                // Null is stored as an empty string, which the getter reads back as null.
                putString(KEY_LAST_DEVICE_ID, value.orEmpty())
            }
        }

    fun resolve(order: List<String>, sessionSelection: String?): String? {
        val ordered = order.filter { it.isNotEmpty() }
        if (ordered.isEmpty()) return null
        // Priority is session choice, then stored id, then the first non-empty id; e.g. order [x,
        // y], no session choice and stored y gives y.
        sessionSelection?.takeIf { it in ordered }?.let { return it }
        lastDeviceId?.takeIf { it in ordered }?.let { return it }
        return ordered.first()
    }

    private companion object {
        const val PREFS_NAME = "events_ai_prefs"
        const val KEY_LAST_DEVICE_ID = "events_ai_last_device_id"
    }
}

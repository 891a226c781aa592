/*
 * Implements EventSortStore by keeping the sort direction's wire string in app-private
 * preferences.
 */
package com.raltebex.app.ui.events

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

internal class SharedPreferencesEventSortStore(
    context: Context,
) : EventSortStore {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override var direction: EventSortDirection
        get() = EventSortDirection.fromWire(prefs.getString(KEY, null))
        set(value) {
            prefs.edit {
                putString(KEY, value.wire)
            }
        }

    private companion object {
        /**
         * Same file name as EventsEntryDeviceStore, so both stores share one preferences file
         * under different keys.
         */
        const val PREFS_NAME = "events_ai_prefs"
        const val KEY = "events_sort_direction"
    }
}

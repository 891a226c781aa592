package com.raltebex.app.ui.events

import android.content.Context

/**
 * Persists the last [EventSortDirection] the user picked. Keeping this
 * read/write behind an interface allows a non-persistent implementation
 * ([InMemory]).
 */
interface EventSortStore {
    var direction: EventSortDirection

    companion object {
        /** The production store, backed by shared preferences. */
        fun of(context: Context): EventSortStore = SharedPreferencesEventSortStore(context)
    }

    /** Process-local store that persists nothing. */
    class InMemory(direction: EventSortDirection = EventSortDirection.DEFAULT) : EventSortStore {
        /**
         * Values set here are lost when the process ends. Each new instance starts from the
         * constructor argument.
         */
        override var direction: EventSortDirection = direction
    }
}

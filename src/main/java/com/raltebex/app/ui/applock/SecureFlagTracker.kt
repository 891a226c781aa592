package com.raltebex.app.ui.applock

import java.util.Collections
import java.util.WeakHashMap

/**
 * Tracks live activity windows and applies `FLAG_SECURE` to every one of them
 * when App Lock state changes. A flag set on a single window does NOT protect
 * the others, so a setting change is pushed to every window still alive.
 * `WeakHashMap` so the tracker never leaks a destroyed activity.
 */
class SecureFlagTracker<T : Any> (private val apply: (T, Boolean) -> Unit) {
    /**
     * Weak keys: an entry disappears once its target is collected, even if onDestroyed never ran.
     */
    private val live = Collections.newSetFromMap(WeakHashMap<T, Boolean>())

    /**
     * Applied at once so a new window starts with the current setting.
     */
    fun onCreated(target: T, enabled: Boolean) {
        live += target
        apply(target, enabled)
    }

    fun onDestroyed(target: T) { live -= target }

    fun onSettingChanged(enabled: Boolean) {
        // Iterates a snapshot, so the set may change while apply runs.
        for (target in live.toList()) apply(target, enabled)
    }
}

/*
 * When the observed lifecycle is destroyed, detaches the given prefetch observer from the process
 * lifecycle, so it no longer runs when the app returns to the foreground.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

internal class ForegroundPrefetchRemover(
    private val foregroundPrefetch: ForegroundPrefetchObserver,
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        ProcessLifecycleOwner.get().lifecycle
            .removeObserver(foregroundPrefetch)
    }
}

/*
 * On each start event, starts a WebRTC prefetch through the devices container for every online
 * device at the grid's visible positions. Device ids come from whichever adapter the shared Ref
 * holds at that moment, and positions without an online device id are skipped.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltebex.app.data.devices.DevicesContainer
import kotlin.jvm.internal.Ref

internal class ForegroundPrefetchObserver(
    private val fragment: DeviceListFragment,
    private val layoutManager: GridLayoutManager,
    private val adapter: Ref.ObjectRef<DeviceListAdapter>,
    private val devicesContainer: DevicesContainer,
) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        // Ignored unless the fragment's view lifecycle is at least STARTED.
        if (!fragment.viewLifecycleOwner.lifecycle.currentState
                .isAtLeast(Lifecycle.State.STARTED)
        ) {
            return
        }
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // An empty or not yet laid out grid reports NO_POSITION, so nothing is prefetched.
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION || first > last) {
            return
        }
        for (pos in first..last) {
            adapter.element.onlineDeviceIdAt(pos)?.let {
                devicesContainer.liveWebrtcPrefetch.prefetch(it)
            }
        }
    }
}

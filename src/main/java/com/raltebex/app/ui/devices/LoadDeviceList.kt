package com.raltebex.app.ui.devices

import androidx.recyclerview.widget.GridLayoutManager
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.databinding.FragmentDeviceListBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Starts a refresh of the device list and arming state, launches the prefetch job
 * and then collects the list state into the grid.
 */
internal suspend fun CoroutineScope.loadDeviceList(
    fragment: DeviceListFragment,
    adapter: Ref.ObjectRef<DeviceListAdapter>,
    binding: FragmentDeviceListBinding,
) {
    fragment.armingViewModel.beginRefresh()
    fragment.viewModel.refresh(
        fragment.armingViewModel::refresh,
    )
    // Launched before collect, which suspends while the state flow is collected; launching after
    // it would never start the prefetch.
    launch(block = prefetchBlock(fragment, adapter))
    fragment.viewModel.state.collect(
        collector = DeviceListRenderCollector(
            fragment = fragment,
            binding = binding,
            adapterRef = adapter,
        ),
    )
}

// Once the refreshed list has loaded, prefetches live-view credentials for the online cameras on
// screen, as a return to the foreground does.
private fun prefetchBlock(
    fragment: DeviceListFragment,
    adapter: Ref.ObjectRef<DeviceListAdapter>,
): suspend CoroutineScope.() -> Unit = {
    fragment.viewModel.state.first { it.loaded && !it.loading }
    val grid = FragmentDeviceListBinding.bind(fragment.requireView()).listDevices.layoutManager as GridLayoutManager
    val devicesContainer = (fragment.requireActivity().application as RaltebexApplication).devicesContainer
    ForegroundPrefetchObserver(fragment, grid, adapter, devicesContainer).onStart(fragment.viewLifecycleOwner)
}

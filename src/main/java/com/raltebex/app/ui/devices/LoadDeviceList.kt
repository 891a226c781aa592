package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentDeviceListBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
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
        collector = stateCollector(
            fragment = fragment,
            binding = binding,
            adapter = adapter,
        ),
    )
}

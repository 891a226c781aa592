/*
 * Bridges a device list state flow to the fragment's render, pairing each state with the binding
 * and the adapter shared by reference.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentDeviceListBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

// Renders each device list state through the fragment with the current adapter.
internal class DeviceListRenderCollector(
    private val fragment: DeviceListFragment,
    private val binding: FragmentDeviceListBinding,
    private val adapterRef: Ref.ObjectRef<DeviceListAdapter>,
) : FlowCollector<DeviceListUiState> {
    override suspend fun emit(value: DeviceListUiState) {
        // Read on each emission, so a state that arrives before the reference is filled throws
        // instead of rendering.
        val adapter = adapterRef.element
            ?: throw UninitializedPropertyAccessException("lateinit property adapter has not been initialized")
        fragment.render(binding, adapter, value)
    }
}

package com.raltebex.app.ui.devices

import kotlin.jvm.internal.Ref

/**
 * Throws if a state arrives before adapterRef holds an adapter, which ends collection.
 */
internal suspend fun DeviceListFragment.watchArmingState(adapterRef: Ref.ObjectRef<DeviceListAdapter>) {
    // Push every arming state into the adapter so the rows repaint.
    armingViewModel.state.collect { state ->
        val adapter = adapterRef.element
            ?: throw UninitializedPropertyAccessException("lateinit property adapter has not been initialized")
        adapter.armingState = state
    }
}

package com.raltebex.app.ui.devices

import kotlin.jvm.internal.Ref

/**
 * adapterRef is read on each emission; an unset element throws
 * UninitializedPropertyAccessException.
 */
internal suspend fun DeviceListFragment.watchOpeningDevice(adapterRef: Ref.ObjectRef<DeviceListAdapter>) {
    // Mark the row whose live view is being opened.
    liveEntryViewModel.openingDeviceId.collect { deviceId ->
        val adapter = adapterRef.element
            ?: throw UninitializedPropertyAccessException("lateinit property adapter has not been initialized")
        adapter.openingDeviceId = deviceId
    }
}

/*
 * Returns the ViewModelStore of the lazily resolved owner, so the first call forces the Lazy to
 * create that owner.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class DeviceSettingsViewModelsStoreFromOwner8(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}

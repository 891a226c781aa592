/*
 * Forwards each call to the wrapped producer and returns whatever owner it yields.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModelStoreOwner

internal class DeviceSettingsViewModelsOwnerProducer2(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}

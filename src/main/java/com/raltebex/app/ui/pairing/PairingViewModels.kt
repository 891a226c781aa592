package com.raltebex.app.ui.pairing

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.provisioning.EspProvisioningSession
import com.raltebex.app.data.provisioning.LibEspManager
import com.raltebex.app.data.provisioning.ProvisioningCloud
import com.raltebex.app.data.provisioning.ResetWifiScanner

/** [CreationExtras] → the app-wide [RaltebexApplication]. */
private fun CreationExtras.app(): RaltebexApplication =
    (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
        as RaltebexApplication)

/** View model factories for the pairing flow, built from the [RaltebexApplication] containers. */
object PairingViewModels {
    val factory: ViewModelProvider.Factory = viewModelFactory {
        initializer {
            // The cast in app() fails if the application is not an RaltebexApplication.
            val poller = app().pairingContainer.bindStatusPoller
            PairingViewModel(poller)
        }
    }

    /**
     * Wires [ProvisioningViewModel] to the lib-backed [EspProvisioningSession]
     * (+ its [LibEspManager]), a thin [ProvisioningCloud] over the existing
     * [com.raltebex.app.data.pairing.PairingRepository] / `DevicesRepository`, and a
     * [ResetWifiScanner].
     */
    val provisioningFactory: ViewModelProvider.Factory = viewModelFactory {
        initializer {
            val application = app()
            val scanner = ResetWifiScanner(application)
            // Built inside the initializer, so each view model instance gets its own session,
            // manager and scanner.
            val session = EspProvisioningSession(LibEspManager(application))
            val cloud = object : ProvisioningCloud {
                // The pairing repository is read once, when the adapter is built; the devices
                // repository is looked up on every onlineState call.
                private val pairing = application.pairingContainer.repository
                override suspend fun requestBindCode(deviceId: String) =
                    pairing.requestBindCode(deviceId)
                override suspend fun pairingCode(deviceId: String) =
                    pairing.pairingCode(deviceId)
                // Any non-Success result, or a missing data payload, yields null, so a failed
                // lookup looks the same as an unknown online state.
                override suspend fun onlineState(deviceId: String): String? =
                    (application.devicesContainer.repository.getDevice(deviceId)
                        as? DevicesResult.Success)?.data?.onlineState
            }
            ProvisioningViewModel(session, cloud, scanner)
        }
    }

    /** Backs [PairingTimezoneViewModel] with the device settings repository. */
    val timezoneFactory: ViewModelProvider.Factory = viewModelFactory {
        initializer {
            // createSavedStateHandle needs the saved-state owner keys in the extras and throws
            // without them.
            PairingTimezoneViewModel(
                savedStateHandle = createSavedStateHandle(),
                settingsRepository = app().devicesContainer.settingsRepository,
            )
        }
    }

    /** Backs [PairingDeviceNameViewModel] with the devices repository and preset labels. */
    val deviceNameFactory: ViewModelProvider.Factory = viewModelFactory {
        initializer {
            val application = app()
            // Preset labels are resolved through the application context, not an activity.
            PairingDeviceNameViewModel(
                savedStateHandle = createSavedStateHandle(),
                devicesRepository = application.devicesContainer.repository,
                presetName = { preset -> application.getString(preset.labelRes) },
            )
        }
    }
}

/*
 * Keeps the service screen's state in one StateFlow and fills it from two repositories: the
 * subscriptions repository supplies the current subscription, plans, cellular data plans and
 * per-device packages, and the devices repository supplies the device list and SIM usage refresh.
 * Public methods launch coroutines in viewModelScope, and each loader writes back a copy of the
 * state it reads after its call returns, so fields set meanwhile by other loaders are kept. A
 * restored presentation shows only until a device list first loads, and a SIM usage refresh is
 * allowed only while the last device list fetch succeeded.
 */
package com.raltebex.app.ui.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.subscriptions.SubscriptionsRepository
import com.raltebex.app.ui.devices.settingsDisplayOnly
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ServiceViewModel(
    private val subscriptionsRepository: SubscriptionsRepository,
    private val devicesRepository: DevicesRepository
) : ViewModel() {
    /**
     * Every write replaces the whole value with a copy, so collectors always see a complete
     * snapshot.
     */
    private val _state = MutableStateFlow(ServiceUiState())
    val state: StateFlow<ServiceUiState> = _state.asStateFlow()

    /**
     * A null display is ignored, and so is any display once a device list has loaded, so a
     * restored snapshot never overwrites fetched devices.
     */
    fun restorePresentation(display: ServiceUiState?) {
        val current = _state.value
        if (!current.devicesLoaded && display != null) {
            _state.value = display.settingsDisplayOnly()
        }
    }

    /**
     * Each of the four loads runs in its own coroutine, so a slow or failing call does not hold
     * back the others.
     */
    fun refresh() {
        refreshCloudPlan()
        viewModelScope.launch { refreshCellularPlans() }
        viewModelScope.launch { refreshDevices() }
    }

    fun refreshCloudPlanDetails() {
        refreshCloudPlan()
        // Refetch the device list alongside the plan; overlapping refreshes are
        // skipped by refreshDevices()'s loading gate (same path as refresh()).
        viewModelScope.launch { refreshDevices() }
    }

    fun refreshCloudPlan() {
        viewModelScope.launch { refreshSubscription() }
        viewModelScope.launch { refreshPlans() }
    }

    private suspend fun refreshCellularPlans() {
        // A call made while a fetch is in flight returns at once instead of queueing, so it sees
        // no newer data than that fetch brings.
        if (_state.value.cellularPlansLoading) return
        _state.value = _state.value.copy(cellularPlansLoading = true)
        // On success the failure is cleared and a null plan list becomes empty. A failure keeps
        // the previous plans and loaded flag, so old data stays visible with the failure beside
        // it.
        when (val result = subscriptionsRepository.getCellularDataPlans()) {
            is DevicesResult.Success -> _state.value = _state.value.copy(
                cellularPlansLoading = false,
                cellularPlansLoaded = true,
                cellularPlansFailure = null,
                cellularPlans = result.data.plans.orEmpty()
            )
            is DevicesResult.ApiFailure -> _state.value = _state.value.copy(
                cellularPlansLoading = false,
                cellularPlansFailure = result
            )
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure -> _state.value = _state.value.copy(
                cellularPlansLoading = false,
                cellularPlansFailure = result
            )
        }
    }

    private suspend fun refreshPlans() {
        if (_state.value.plansLoading) return
        _state.value = _state.value.copy(plansLoading = true)
        // Same gate and failure handling as the cellular plans loader, applied to the plan fields.
        when (val result = subscriptionsRepository.getPlans()) {
            is DevicesResult.Success -> _state.value = _state.value.copy(
                plansLoading = false,
                plansLoaded = true,
                plansFailure = null,
                plans = result.data.plans.orEmpty()
            )
            is DevicesResult.ApiFailure -> _state.value = _state.value.copy(
                plansLoading = false,
                plansFailure = result
            )
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure -> _state.value = _state.value.copy(
                plansLoading = false,
                plansFailure = result
            )
        }
    }

    private suspend fun refreshSubscription() {
        if (_state.value.subscriptionLoading) return
        _state.value = _state.value.copy(subscriptionLoading = true)
        // The whole response becomes the subscription. A failure keeps any earlier subscription.
        when (val result = subscriptionsRepository.getCurrentSubscription()) {
            is DevicesResult.Success -> _state.value = _state.value.copy(
                subscriptionLoading = false,
                subscriptionLoaded = true,
                subscriptionFailure = null,
                subscription = result.data
            )
            is DevicesResult.ApiFailure -> _state.value = _state.value.copy(
                subscriptionLoading = false,
                subscriptionFailure = result
            )
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure -> _state.value = _state.value.copy(
                subscriptionLoading = false,
                subscriptionFailure = result
            )
        }
    }

    private suspend fun refreshDevices() {
        if (_state.value.devicesLoading) return
        // presentationIsCurrent stays false until the list arrives, which blocks refreshSimUsage
        // during the fetch.
        _state.value = _state.value.copy(presentationIsCurrent = false, devicesLoading = true)
        // On success both cellular package maps are emptied, because their entries were fetched
        // for the previous list. On failure presentationIsCurrent stays false, and SIM refresh
        // stays blocked until a later fetch succeeds.
        when (val result = devicesRepository.listDevices()) {
            is DevicesResult.Success -> _state.value = _state.value.copy(
                presentationIsCurrent = true,
                devicesLoading = false,
                devicesLoaded = true,
                devicesFailure = null,
                devices = result.data.items.orEmpty(),
                cellularPackages = emptyMap(),
                cellularPackagesFailure = emptyMap()
            )
            is DevicesResult.ApiFailure -> _state.value = _state.value.copy(
                devicesLoading = false,
                devices = _state.value.devices.map { it.afterFailedListRefetch() },
                devicesFailure = result
            )
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure -> _state.value = _state.value.copy(
                devicesLoading = false,
                devices = _state.value.devices.map { it.afterFailedListRefetch() },
                devicesFailure = result
            )
        }
    }

    /**
     * Loads packages only when role is exactly "OWNER" and the device has a SIM. For example, a
     * role of null or "MEMBER" returns without a call.
     */
    fun refreshCellularPackages(deviceId: String, role: String?, hasSim: Boolean) {
        if (
            role != "OWNER" ||
            !hasSim
        ) {
            return
        }
        // There is no loading gate here, so repeated calls for one device can overlap, and
        // whichever result finishes last is the one kept.
        viewModelScope.launch { loadCellularPackages(deviceId) }
    }

    private suspend fun loadCellularPackages(deviceId: String) {
        // Success adds or replaces the device's entry and drops its failure. A failure leaves any
        // earlier package entry in place, so after a success and then a failure both maps hold the
        // device.
        when (val result = subscriptionsRepository.getCellularPackages(deviceId)) {
            is DevicesResult.Success -> _state.value = _state.value.copy(
                cellularPackages = _state.value.cellularPackages + (deviceId to result.data),
                cellularPackagesFailure = _state.value.cellularPackagesFailure - deviceId
            )
            is DevicesResult.ApiFailure -> _state.value = _state.value.copy(
                cellularPackagesFailure = _state.value.cellularPackagesFailure + (deviceId to result)
            )
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure -> _state.value = _state.value.copy(
                cellularPackagesFailure = _state.value.cellularPackagesFailure + (deviceId to result)
            )
        }
    }

    fun refreshSimUsage(deviceId: String) {
        val current = _state.value
        // Only one SIM refresh runs at a time across all devices. It is also refused while the
        // device list is loading or after its last fetch failed.
        if (!current.presentationIsCurrent || current.simRefreshingDeviceId != null) return
        // The busy id is set before launching, so a second tap that arrives before the coroutine
        // starts is already rejected.
        _state.value = _state.value.copy(
            simRefreshingDeviceId = deviceId,
            simRefreshFailure = _state.value.simRefreshFailure - deviceId
        )
        viewModelScope.launch {
            // Displayed usage only changes through a refetched device list.
            when (val result = devicesRepository.refreshSimUsage(deviceId)) {
                is DevicesResult.Success -> {
                    _state.value = _state.value.copy(simRefreshingDeviceId = null)
                    // The busy id is cleared before the refetch. The refetch is skipped when
                    // nothing was refreshed, and it is also skipped by the loading gate if a
                    // device list fetch is already running.
                    if (result.data.refreshed) refreshDevices()
                }
                is DevicesResult.ApiFailure,
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure -> _state.value = _state.value.copy(
                    simRefreshingDeviceId = null,
                    simRefreshFailure = _state.value.simRefreshFailure + (deviceId to result)
                )
            }
        }
    }

    companion object {
        /**
         * Both repositories are taken from the application's containers whenever the provider asks
         * for a new instance.
         */
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                ServiceViewModel(
                    subscriptionsRepository = app().subscriptionsContainer.repository,
                    devicesRepository = app().devicesContainer.repository
                )
            }
        }

        /**
         * This throws if the creation extras carry no application or it is not an
         * RaltebexApplication.
         */
        private fun CreationExtras.app(): RaltebexApplication =
            this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication
    }
}

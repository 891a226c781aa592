/*
 * Holds an immutable snapshot of the service screen, where the subscription, plans, cellular plans
 * and devices each carry their own loading flag, loaded flag, value and failure. Per-device
 * results such as cellular packages and SIM refresh failures are kept in maps keyed by device id
 * string. The getters in the body derive their lists on every access from devices, subscription
 * and plans, and nothing is cached.
 */
package com.raltebex.app.ui.service

import com.raltebex.app.data.devices.AppDeviceSummary
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.subscriptions.CellularDataPlan
import com.raltebex.app.data.subscriptions.CellularPackagesResponse
import com.raltebex.app.data.subscriptions.SubscriptionCurrentResponse
import com.raltebex.app.data.subscriptions.SubscriptionPlan

data class ServiceUiState(
    val presentationIsCurrent: Boolean = true,
    val displayPurchaseDeviceIds: Set<String> = emptySet(),
    val subscriptionLoading: Boolean = false,
    val subscriptionLoaded: Boolean = false,
    val subscription: SubscriptionCurrentResponse? = null,
    val subscriptionFailure: DevicesResult<*>? = null,
    val plansLoading: Boolean = false,
    val plansLoaded: Boolean = false,
    val plans: List<SubscriptionPlan> = emptyList(),
    val plansFailure: DevicesResult<*>? = null,
    val cellularPlansLoading: Boolean = false,
    val cellularPlansLoaded: Boolean = false,
    val cellularPlans: List<CellularDataPlan> = emptyList(),
    val cellularPlansFailure: DevicesResult<*>? = null,
    val devicesLoading: Boolean = false,
    val devicesLoaded: Boolean = false,
    val devices: List<AppDeviceSummary> = emptyList(),
    val devicesFailure: DevicesResult<*>? = null,
    val cellularPackages: Map<String, CellularPackagesResponse> = emptyMap(),
    val cellularPackagesFailure: Map<String, DevicesResult<*>> = emptyMap(),
    val simRefreshingDeviceId: String? = null,
    val simRefreshFailure: Map<String, DevicesResult<*>> = emptyMap(),
) {
    /**
     * A device with a null cloudAccessSummary is left out, as is any other source value.
     */
    val accountCoveredDevices: List<AppDeviceSummary> get() = devices.filter { it.cloudAccessSummary?.source == "user" }
    /**
     * When there is no subscription or no current entry, a null plan code is passed on.
     */
    val includedFeatures: List<String> get() = ServicePlanFeatures.features(subscription?.current?.planCode, plans)
    /**
     * A device needs a SIM, the matching runtime classification, and a non-null, non-empty
     * deviceId to count.
     */
    val cellularDevices: List<AppDeviceSummary> get() = devices.filter { it.sim != null && it.runtimeSim?.classification == "internal_eiotclub" && !it.deviceId.isNullOrEmpty() }
    val cameraRows: List<ServiceCameraRows.Row> get() = ServiceCameraRows.rows(devices)

    // A hint is shown only when all cellular plans agree on exactly one non-empty hint.
    val cellularUsageHint: String?
        get() {
            // With no qualifying device, no hint is given, even if the plans carry hints.
            if (cellularDevices.isEmpty()) return null
            // Null and empty hints are dropped and duplicates collapse, so ["5GB", "5GB", ""]
            // becomes {"5GB"}.
            val hints = cellularPlans.mapNotNull { item -> item.usageHint?.takeIf { it.isNotEmpty() } }.toSet()
            // This yields "5GB" for {"5GB"}, but null for an empty set or for {"5GB", "10GB"}.
            return hints.singleOrNull()
        }
}

/*
 * Holds the state of a device's recording policy and cloud upload quality settings screen, and
 * derives from it what the UI may show and edit. The fields track load, refresh, write and failure
 * status separately for the device detail, the policy and the upload quality. The computed
 * properties combine these fields. Both editing gates start from isOwner, which needs a current
 * detail that is not refreshing and whose role is "OWNER".
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.AppDeviceDetail
import com.raltebex.app.data.devices.CloudUploadQualityResponse
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.RecordingPolicyResponse
import com.raltebex.app.data.devices.RecordingPolicyRequest
import com.raltebex.app.data.devices.toRequest

data class RecordingPolicyUiState(
    val syncRefreshing: Boolean = false,
    val detailIsCurrent: Boolean = true,
    val refreshing: Boolean = false,
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val device: AppDeviceDetail? = null,
    val failure: DevicesResult<*>? = null,
    val policy: RecordingPolicyResponse? = null,
    val writing: Boolean = false,
    val powerModeWritingTarget: String? = null,
    val qualityProfileWritingTarget: String? = null,
    val policyFailure: DevicesResult<*>? = null,
    val pendingLowBatteryThresholdPercent: Int? = null,
    val cloudUploadQuality: CloudUploadQualityResponse? = null,
    val cloudUploadQualityIsCurrent: Boolean = true,
    val cloudUploadQualityWriting: Boolean = false,
    val cloudUploadQualityWritingTarget: String? = null,
    val cloudUploadQualityPendingFirmware: Boolean = false,
    val cloudUploadQualityFailure: DevicesResult<*>? = null
) {
    /**
     * The sync status comes from the policy and the online state from the device detail. While
     * policyFailure is set, offline is forced to false in the result.
     */
    val syncPresentation: SettingsSyncPresentation
        get() = settingsSyncPresentation(listOf(policy?.syncStatus), device?.onlineState)
            .let { sync -> if (policyFailure == null) sync else sync.copy(offline = false) }

    val isOwner: Boolean
        get() = detailIsCurrent && !refreshing && device?.role == "OWNER"

    /**
     * This is null when there is no policy, no basePolicy, or toRequest yields null. It both
     * blocks editing and, with a policy present, turns on the not-configured notice.
     */
    val baselineRequest: RecordingPolicyRequest?
        get() = policy?.basePolicy?.toRequest()

    val canEditPolicy: Boolean
        get() = isOwner && policyFailure == null && !writing && baselineRequest != null

    val showsNotConfiguredNotice: Boolean
        get() = policy != null && baselineRequest == null

    /**
     * A locally pending threshold takes precedence over the stored fallback. For example, pending
     * 20 over stored 15 yields 20, and a null pending value yields 15.
     */
    val effectiveLowBatteryThresholdPercent: Int?
        get() = pendingLowBatteryThresholdPercent ?: policy?.basePolicy?.powerMode?.lowBatteryFallback?.thresholdPercent

    val cloudUploadQualitySupported: Boolean
        get() = cloudUploadQuality?.supported == true

    /**
     * Upload quality has its own current, failure and writing flags, so the policy's writing flag
     * does not block it.
     */
    val canWriteCloudUploadQuality: Boolean
        get() = isOwner &&
            cloudUploadQualityIsCurrent &&
            cloudUploadQualityFailure == null &&
            cloudUploadQualitySupported &&
            !cloudUploadQualityWriting

    /**
     * A response whose supported is false or null shows this notice, while a missing response
     * shows neither the notice nor write access.
     */
    val showsCloudUploadQualityPendingFirmwareNotice: Boolean
        get() = cloudUploadQuality != null && !cloudUploadQualitySupported
}

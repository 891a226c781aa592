/*
 * Holds the whole geofence screen state in one immutable value and derives ownership, write and
 * monitoring flags from it. Writing config and monitoring both need current config and no refresh
 * in progress. Monitoring also needs current detail, an enabled config, an area and monitor
 * permissions.
 */
package com.raltebex.app.ui.geofence

import com.raltebex.app.data.devices.AppDeviceDetail
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.geofence.GeofenceArea
import com.raltebex.app.data.geofence.GeofenceConfigResponse
import com.raltebex.app.data.geofence.GeofencePermissionState
import com.google.android.gms.common.api.ApiException

/**
 * 画面状態。全フィールドを1つの data class に集約する。
 */
internal data class GeofenceUiState(
    val configIsCurrent: Boolean = true,
    val detailIsCurrent: Boolean = true,
    val refreshing: Boolean = false,
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val device: AppDeviceDetail? = null,
    val failure: DevicesResult<*>? = null,
    /** 一覧から得た role。detail が最新でないときの所有者判定に使う。 */
    val listRole: String? = null,
    val config: GeofenceConfigResponse? = null,
    val configWriting: Boolean = false,
    val enteredWritingTarget: String? = null,
    val exitedWritingTarget: String? = null,
    val configFailure: DevicesResult<*>? = null,
    val area: GeofenceArea? = null,
    val permissions: GeofencePermissionState =
        GeofencePermissionState(false, false),
    val monitorError: Throwable? = null,
) {
    /**
     * With stale detail, the list role decides only when no failure is recorded. For example,
     * detailIsCurrent=false, failure=null and listRole="OWNER" give true, while any failure gives
     * false.
     */
    val isOwner: Boolean get() = when {
        detailIsCurrent -> device?.role == "OWNER"
        failure == null -> listRole == "OWNER"
        else -> false
    }

    /**
     * Detail freshness is not checked here; isOwner covers it through the list-role fallback.
     */
    val canWriteConfig: Boolean get() = isOwner && configIsCurrent && !refreshing

    val shouldMonitor: Boolean
        get() = detailIsCurrent && configIsCurrent && !refreshing &&
            config?.enabled == true && area != null && permissions.canMonitor

    /**
     * A recorded monitorError clears this flag but leaves shouldMonitor unchanged.
     */
    val isMonitoring: Boolean get() = shouldMonitor && monitorError == null

    /** ジオフェンスサービスが利用できない（ステータスコード 1000）。 */
    val monitorErrorIsServiceUnavailable: Boolean
        get() = (monitorError as? ApiException)?.statusCode == 1000

    /**
     * Freshness and refresh state are not checked, so this can be true while shouldMonitor is
     * false.
     */
    val blockedByPermissions: Boolean
        get() = config?.enabled == true && !permissions.canMonitor
}

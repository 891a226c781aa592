/*
 * Holds the wire constants, permission checks and result mapping for deleting a clip from a
 * device's SD card: one delete request, then status polling every 5 seconds. failure sorts a
 * rejected call into a Failure, and pollDecision turns each polled SdClipDeleteState into a
 * decision on whether polling stops.
 */
package com.raltebex.app.data.devices

import com.raltebex.app.ui.events.EventDetailUiState

object SdClipDeleteContract {
    const val CAPABILITY_SD_CLIP_DELETE = "sd_clip_delete"

    const val PATH_SD_CLIP_DELETE = "api/app/devices/{device_id}/sd-clips/delete"
    const val QUERY_CLIP_ID = "clip_id"

    const val COMMAND_STATUS_SUCCEEDED = "SUCCEEDED"
    const val COMMAND_STATUS_FAILED = "FAILED"

    const val REASON_CLIP_IN_USE = "clip_in_use"

    // 失败原因集合
    val FAILURE_REASONS: Set<String> = setOf(
        "invalid_params",
        "unsupported",
        "device_busy",
        "clip_in_use",
        "clip_not_found",
        "sd_unavailable",
        "delete_incomplete",
    )

    // 限流键：request 与 status 轮询各自独立
    const val RATE_LIMIT_KEY_REQUEST = "sd_clip_delete_request"
    const val RATE_LIMIT_KEY_STATUS = "sd_clip_delete_status"

    // status 轮询间隔
    const val POLL_INTERVAL_MILLIS = 5_000L

    /**
     * Both checks must pass: the role check is delegated to EventDetailUiState.canDelete, and the
     * device must list sd_clip_delete, so an empty capability set never allows delete.
     */
    fun deviceAllowsDelete(role: String?, capabilities: Set<String>): Boolean =
        EventDetailUiState.canDelete(role) && capabilities.contains(CAPABILITY_SD_CLIP_DELETE)

    fun rowAllowsDelete(inProgress: Boolean): Boolean = !inProgress

    sealed interface Failure {
        data object NoPermission : Failure
        data object RateLimited : Failure
        data object ClipInUse : Failure
        data class Other(val reason: String?) : Failure
    }

    /**
     * The HTTP status is checked before the error code, so a 403 that carries clip_in_use yields
     * NoPermission, while a null status with clip_in_use yields ClipInUse.
     */
    fun failure(httpStatus: Int?, errorCode: String?): Failure = when {
        httpStatus == 403 -> Failure.NoPermission
        httpStatus == 429 -> Failure.RateLimited
        errorCode == REASON_CLIP_IN_USE -> Failure.ClipInUse
        else -> Failure.Other(errorCode)
    }

    sealed interface PollDecision {
        data object Succeeded : PollDecision
        data class Failed(val reason: String?) : PollDecision
        data object Expired : PollDecision
        data object KeepPolling : PollDecision
    }

    /**
     * A terminal status wins over expiry, so SUCCEEDED with expired=true gives Succeeded; a null
     * or unknown status that has not expired keeps polling.
     */
    fun pollDecision(state: SdClipDeleteState): PollDecision = when {
        state.commandStatus == COMMAND_STATUS_SUCCEEDED -> PollDecision.Succeeded
        state.commandStatus == COMMAND_STATUS_FAILED -> PollDecision.Failed(state.error)
        state.expired -> PollDecision.Expired
        else -> PollDecision.KeepPolling
    }
}

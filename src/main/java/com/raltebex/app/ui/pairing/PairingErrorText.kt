package com.raltebex.app.ui.pairing

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.raltebex.app.R
import com.raltebex.app.data.pairing.PairingResult
import com.raltebex.app.data.provisioning.EspCopyKey
import com.raltebex.app.data.provisioning.ProvisioningFailure
import com.raltebex.app.ui.devices.DevicesErrorText
import com.google.android.material.textfield.TextInputLayout

/**
 * 페어링 에러 카피 맵 — 토스트·inline 에러 카피를 여기 한 곳에서 관리한다.
 *
 * 페어링 고유 에러 코드 외에는 [DevicesErrorText] 의 정의를 재사용한다.
 */
object PairingErrorText {

    /** `device_not_found` — 시리얼이 레지스트리에 없음. */
    internal const val ERROR_DEVICE_NOT_FOUND = "device_not_found"

    /** `device_already_bound` — 이미 다른 사용자에게 바인딩됨. */
    internal const val ERROR_DEVICE_ALREADY_BOUND = "device_already_bound"

    /** `activation_code_revoked` — 활성화 코드 폐기됨 (403). */
    internal const val ERROR_ACTIVATION_CODE_REVOKED = "activation_code_revoked"

    /** `reported_stolen` — 도난 신고된 디바이스 (423). */
    internal const val ERROR_REPORTED_STOLEN = "reported_stolen"

    /** `device_not_released_for_activation` — 활성화 준비가 안 된 디바이스 (403). */
    internal const val ERROR_DEVICE_NOT_RELEASED = "device_not_released_for_activation"

    /**
     * [PairingResult] 용 렌더 로직.
     * null 이면 [View.GONE] 으로 닫고 값이 있으면 텍스트 세팅 + [View.VISIBLE].
     */
    fun render(view: TextView, failure: PairingResult<*>?) {
        val text = format(view.context, failure)
        // `orEmpty` also clears stale text when the view is hidden.
        view.text = text.orEmpty()
        view.isVisible = text != null
    }

    /** 화면 상태의 [PairingUiState.failure] 를 렌더. */
    fun render(view: TextView, state: PairingUiState) {
        render(view, state.failure)
    }

    /** [ProvisioningFailure] → 사용자 노출 string. null 이면 미선언 케이스. */
    fun text(context: Context, failure: ProvisioningFailure?): String? {
        when (failure) {
            // `Cloud` goes through `format`, so it gets `DevicesErrorText.formatRes` and the
            // suffix; other failures use plain `getString`.
            null -> return null
            is ProvisioningFailure.Cloud -> return format(context, failure.failure)
            else -> {
                val res = userCopyRes(failure) ?: return null
                // QR 거부 카피는 앱 이름을 인자로 받는다.
                return if (res == R.string.pairing_qr_not_raltebex) {
                    context.getString(res, context.getString(R.string.app_name))
                } else {
                    context.getString(res)
                }
            }
        }
    }

    /** [ProvisioningFailure] 를 [TextView] 에 렌더. null 이면 [View.GONE]. */
    fun render(view: TextView, failure: ProvisioningFailure?) {
        val text = text(view.context, failure)
        view.text = text.orEmpty()
        view.isVisible = text != null
    }

    /** [ProvisioningFailure] 를 [TextInputLayout] 의 error 로 렌더. */
    fun render(field: TextInputLayout, failure: ProvisioningFailure?) {
        // A null text clears the field's error instead of showing an empty one.
        field.error = text(field.context, failure)
    }

    /** 순수 함수 분리 — Robolectric 없이 단위 검증 가능. */
    internal fun userCopyRes(failure: PairingResult<*>?): Int? = when (failure) {
        is PairingResult.ApiFailure -> errorStringRes(failure.httpStatus, failure.errorCode)
        is PairingResult.TransportFailure -> R.string.err_network
        else -> null
    }

    /** [ProvisioningFailure] → 사용자 카피 res. Cloud 는 [PairingResult] 매핑으로 위임. */
    internal fun userCopyRes(failure: ProvisioningFailure): Int? = when (failure) {
        is ProvisioningFailure.Frozen -> frozenRes(failure.copy)
        ProvisioningFailure.LoadFailed -> R.string.err_load_failed
        is ProvisioningFailure.Cloud -> userCopyRes(failure.failure)
    }

    /** 얼린 copy 키 → 사용자 카피 res. */
    internal fun frozenRes(copy: EspCopyKey): Int = when (copy) {
        // No `else` branch, so adding an `EspCopyKey` constant will not compile until it is mapped
        // here.
        EspCopyKey.PAIRING_CODE_MISMATCH -> R.string.pairing_code_mismatch
        EspCopyKey.PAIRING_WINDOW_CLOSED_FAILURES -> R.string.pairing_window_closed_failures
        EspCopyKey.QR_NOT_RALTEBEX -> R.string.pairing_qr_not_raltebex
        EspCopyKey.WRONG_CAMERA -> R.string.pairing_wrong_camera
        EspCopyKey.WIFI_SCAN_FAILED -> R.string.wifi_setup_scan_failed
        EspCopyKey.JOIN_FAILED_ASSOCIATION -> R.string.wifi_setup_join_failed_association
        EspCopyKey.CREDENTIALS_REJECTED -> R.string.wifi_setup_credentials_rejected
        EspCopyKey.RESULT_UNAVAILABLE -> R.string.wifi_setup_result_unavailable
    }

    /** 순수 함수 분리. 페어링 고유 경우 우선, 그 외 [DevicesErrorText.errorStringRes] 로 위임. */
    internal fun errorStringRes(httpStatus: Int, errorCode: String?): Int = when {
        // Each rule needs both the status and the code; e.g. a 404 with any other code falls
        // through to `DevicesErrorText`.
        httpStatus == 404 && errorCode == ERROR_DEVICE_NOT_FOUND -> R.string.err_device_code_not_recognized
        httpStatus == 409 && errorCode == ERROR_DEVICE_ALREADY_BOUND -> R.string.err_device_already_bound
        // A revoked code (403) and a stolen report (423) share one copy.
        httpStatus == 403 && errorCode == ERROR_ACTIVATION_CODE_REVOKED -> R.string.err_activation_blocked
        httpStatus == 423 && errorCode == ERROR_REPORTED_STOLEN -> R.string.err_activation_blocked
        httpStatus == 403 && errorCode == ERROR_DEVICE_NOT_RELEASED -> R.string.err_device_not_ready_for_setup
        else -> DevicesErrorText.errorStringRes(httpStatus, errorCode)
    }

    private fun format(context: Context, failure: PairingResult<*>?): String? {
        val res = userCopyRes(failure) ?: return null
        // If `formatRes` gives null, nothing is shown and the suffix is not added.
        val base = DevicesErrorText.formatRes(context, res) ?: return null
        return base + debugSuffix(context, failure)
    }

    /** 카피 뒤에 붙는 suffix. 현재는 빈 문자열. */
    private fun debugSuffix(context: Context, failure: PairingResult<*>?): String = ""
}

package com.raltebex.app.ui.pairing

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.raltebex.app.R

/**
 * 첫 진입 선택 화면의 방법 3종. 순서는 `스캔(QR) → 수동 코드 입력 → BLE`.
 */
enum class PairingEntry(
    @StringRes val labelRes: Int,
    @DrawableRes val iconRes: Int,
) {
    /** QR 스캔. */
    SCAN_QR(R.string.pairing_method_scan_qr, R.drawable.ic_qr_code_scanner_24),

    /** activation_code 수동 입력. */
    ENTER_CODE(R.string.pairing_method_enter_code, R.drawable.ic_keyboard_24),

    /** BLE 경로. */
    BLUETOOTH(R.string.pairing_method_bluetooth, R.drawable.ic_bluetooth_24),
    ;

    companion object {
        /** 현재 활성화된 진입 경로. */
        val ENABLED: List<PairingEntry> = listOf(SCAN_QR, ENTER_CODE, BLUETOOTH)
    }
}

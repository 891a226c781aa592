/*
 * Gives each provisioning failure a stable string key, held in key, that names its user-facing
 * copy.
 */
package com.raltebex.app.data.provisioning

/**
 * A stable key referencing a user-readable provisioning failure copy string.
 */
enum class EspCopyKey(val key: String) {
    JOIN_FAILED_ASSOCIATION("wifi_setup_join_failed_association"),
    PAIRING_CODE_MISMATCH("pairing_code_mismatch"),
    /**
     * EspConnectionEvent.copy returns this for ConnectionFailed and null for Connected and
     * Disconnected.
     */
    PAIRING_WINDOW_CLOSED_FAILURES("pairing_window_closed_failures"),
    QR_NOT_RALTEBEX("pairing_qr_not_raltebex"),
    WRONG_CAMERA("pairing_wrong_camera"),
    WIFI_SCAN_FAILED("wifi_setup_scan_failed"),
    CREDENTIALS_REJECTED("wifi_setup_credentials_rejected"),
    RESULT_UNAVAILABLE("wifi_setup_result_unavailable"),
}

package com.raltebex.app.data.provisioning

/**
 * The interpreted result of an `raltebex-bind` custom-endpoint request.
 */
sealed interface RaltebexBindResult {
    /**
     * The bind completed; carries the device identity the firmware reported.
     */
    data class Bound(val raltebexDeviceId: String) : RaltebexBindResult

    /**
     * The firmware reported a non-success `status`.
     */
    data class DeviceStatus(val status: String) : RaltebexBindResult

    /**
     * The firmware's reported `raltebex_device_id` did not match the expected
     * device identity.
     */
    data object DeviceIdMismatch : RaltebexBindResult

    /**
     * The provisioning library call itself failed before a reply could be
     * interpreted.
     */
    data class LibraryFailure(val cause: Exception) : RaltebexBindResult

    /** A reply arrived but was not the expected JSON payload. */
    data object Malformed : RaltebexBindResult
}

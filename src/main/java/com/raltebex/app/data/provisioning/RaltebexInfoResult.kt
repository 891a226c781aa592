package com.raltebex.app.data.provisioning

/**
 * The interpreted result of an `raltebex-info` custom-endpoint request.
 */
sealed interface RaltebexInfoResult {
    /** The read completed and the reply carried the device identity. */
    data class Ok(val info: RaltebexInfo) : RaltebexInfoResult

    /** The device explicitly reported a non-success `status`. */
    data class DeviceStatus(val status: String) : RaltebexInfoResult

    /**
     * The provisioning library call itself failed before a reply could be
     * interpreted.
     */
    data class LibraryFailure(val cause: Exception) : RaltebexInfoResult

    /** A reply arrived but was not the expected JSON payload. */
    data object Malformed : RaltebexInfoResult
}

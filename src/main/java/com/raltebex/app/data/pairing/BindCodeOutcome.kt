package com.raltebex.app.data.pairing

/**
 * Outcome of the bind-code endpoint.
 *
 *  * [Issued] — server returned a fresh bind code.
 *  * [AlreadyActive] — no bind code was returned, so the device is
 *    treated as already bound.
 */
sealed class BindCodeOutcome {
    /**
     * When built by from, bindCode is never empty; expiresAt and bindingStatus pass through as
     * raw, possibly null strings.
     */
    data class Issued(
        val bindCode: String,
        val expiresAt: String?,
        val bindingStatus: String?,
    ) : BindCodeOutcome()

    /**
     * Any expiresAt in the response is dropped; only bindingStatus survives.
     */
    data class AlreadyActive(val bindingStatus: String?) : BindCodeOutcome()

    companion object {
        /**
         * A missing or empty bind_code is treated as AlreadyActive;
         * otherwise the code is Issued.
         */
        fun from(response: BindCodeResponse): BindCodeOutcome =
            if (response.bindCode.isNullOrEmpty()) AlreadyActive(response.bindingStatus)
            else Issued(response.bindCode, response.expiresAt, response.bindingStatus)
    }
}

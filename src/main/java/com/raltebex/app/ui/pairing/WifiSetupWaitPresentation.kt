package com.raltebex.app.ui.pairing

/** Progress/status presentation while waiting for the Wi-Fi connection. */
data class WifiSetupWaitPresentation(
    val showsSpinner: Boolean,
    val showsStatusText: Boolean,
    val showsHint: Boolean,
) {
    companion object {
        /**
         * Milliseconds before the hint is allowed: 3,000 ms is 3 s.
         */
        const val HINT_DELAY_MS = 3_000L
    }
}

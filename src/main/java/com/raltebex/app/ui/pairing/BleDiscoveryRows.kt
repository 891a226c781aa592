package com.raltebex.app.ui.pairing

/**
 * Exclusive-selection rule for the BLE device list. While a connection attempt is in flight
 * ([activeAddress] non-null) every row rejects taps, not only the selected one; only the
 * row matching [activeAddress] shows progress.
 */
object BleDiscoveryRows {
    data class RowPresentation(val tappable: Boolean, val showsProgress: Boolean)

    /**
     * One in-flight attempt locks every row, not just the selected one.
     */
    fun acceptsTap(activeAddress: String?): Boolean = activeAddress == null

    /**
     * Progress needs a non-null active address that exactly matches this row's address.
     */
    fun presentation(activeAddress: String?, rowAddress: String): RowPresentation = RowPresentation(
        tappable = acceptsTap(activeAddress),
        showsProgress = activeAddress != null && activeAddress == rowAddress,
    )
}

package com.raltebex.app.data.provisioning

/**
 * The device connection state reported by the provisioning library,
 * decoupled from the library's raw event type values.
 */
enum class EspConnectionEvent {
    Connected,
    ConnectionFailed,
    Disconnected,

    ;

    /**
     * The user-facing copy to show for this event, if any.
     */
    val copy: EspCopyKey?
        get() = when (this) {
            // Only a failed connection has user-facing copy; connect and disconnect events show
            // nothing.
            ConnectionFailed -> EspCopyKey.PAIRING_WINDOW_CLOSED_FAILURES
            else -> null
        }

    companion object {
        /** Maps the library's connection event type to an event, or null for other types. */
        fun fromLibraryType(type: Short): EspConnectionEvent? = when (type.toInt()) {
            1 -> Connected
            2 -> ConnectionFailed
            3 -> Disconnected
            else -> null
        }
    }
}

// Stand-in for Espressif's provisioning library (not served): only the members the app calls.
package com.espressif.provisioning

object ESPConstants {
    enum class TransportType { TRANSPORT_BLE }
    enum class SecurityType { SECURITY_2 }
    enum class ProvisionFailureReason { AUTH_FAILED, NETWORK_NOT_FOUND, DEVICE_DISCONNECTED, UNKNOWN }

    const val EVENT_DEVICE_CONNECTED: Short = 1
    const val EVENT_DEVICE_CONNECTION_FAILED: Short = 2
    const val EVENT_DEVICE_DISCONNECTED: Short = 3
}

package com.raltebex.app.data.provisioning

/** One network from the camera's Wi-Fi scan; a [security] of 0 is an open network. */
data class EspWifiNetwork(val ssid: String, val rssi: Int, val security: Int)

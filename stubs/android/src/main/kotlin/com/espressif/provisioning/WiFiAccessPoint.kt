// Stand-in for Espressif's provisioning library (not served): one network of the camera's Wi-Fi scan.
package com.espressif.provisioning

class WiFiAccessPoint(val wifiName: String, val rssi: Int, val security: Int)

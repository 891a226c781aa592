// Stand-in for Espressif's provisioning library (not served): the connection event posted on EventBus.
package com.espressif.provisioning

class DeviceConnectionEvent(val eventType: Short)

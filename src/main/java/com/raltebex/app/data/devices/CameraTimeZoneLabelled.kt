/*
 * Zone option matched by iana in CameraTimeZone.displayName; its label may be null.
 */
package com.raltebex.app.data.devices

interface CameraTimeZoneLabelled {
    val iana: String
    val label: String?
}

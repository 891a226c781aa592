/*
 * Three states for a row's setting: configured, not set or not reported.
 */
package com.raltebex.app.ui.devices

enum class DetectionZonesRowSetting {
    CONFIGURED,
    NOT_SET,
    NOT_REPORTED
}

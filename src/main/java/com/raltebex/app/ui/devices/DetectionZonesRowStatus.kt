/*
 * Five row states: offline, rejected, syncing, not set or applied.
 */
package com.raltebex.app.ui.devices

enum class DetectionZonesRowStatus {
    OFFLINE,
    REJECTED,
    SYNCING,
    NOT_SET,
    APPLIED
}

/*
 * Reported control state; UNKNOWN is a third value alongside ON and OFF.
 */
package com.raltebex.app.data.devices

enum class ReportedControlState {
    ON,
    OFF,
    UNKNOWN
}

package com.raltebex.app.ui.devices

/**
 * The six remote controls, keyed by the capability token gating them.
 */
enum class DeviceControl(
    val capabilityToken: String,
    val allowedRoles: Set<String>,
) {
    /**
     * VIEWER is in no role set, so viewers can see these controls but never use them.
     */
    SIREN("siren", OWNER_ONLY),
    SPOTLIGHT("spotlight", OWNER_ONLY),
    PTZ("ptz", OWNER_ONLY),
    SNAPSHOT("snapshot", OWNER_AND_MEMBER),
    TWO_WAY_TALK("two_way_talk", OWNER_AND_MEMBER),
    BATTERY_HEATER("battery_heater", OWNER_ONLY),
    ;

    /** Whether the device has the capability behind this control (capability gate). */
    fun isSupported(capabilities: Set<String>): Boolean = capabilityToken in capabilities

    /** Whether [role] is among the roles allowed to use this control. */
    fun isPermitted(role: String?): Boolean = role in allowedRoles

    /** Visible when supported and the role is known; Snapshot also requires permission. */
    fun isVisible(capabilities: Set<String>, role: String?): Boolean =
        isSupported(capabilities) && isKnownRole(role) &&
            (this != SNAPSHOT || isPermitted(role))

    companion object {
        // Exact, case-sensitive match. "owner" counts as unknown and hides every control.
        fun isKnownRole(role: String?): Boolean =
            role == "OWNER" || role == "MEMBER" || role == "VIEWER"
    }
}

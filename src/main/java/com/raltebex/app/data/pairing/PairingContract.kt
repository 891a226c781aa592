/*
 * Holds shared pairing constants: the server's wire strings for error codes, roles, binding and
 * request statuses, and a capability, plus the Retry-After header name, an hourly bind-code limit
 * and a poll interval.
 */
package com.raltebex.app.data.pairing

object PairingContract {
    const val BIND_CODE_RATE_LIMIT_PER_HOUR: Int = 20

    /**
     * The repository parses this header only as a whole number of seconds, so an HTTP-date value
     * yields a null retry delay.
     */
    const val HEADER_RETRY_AFTER: String = "Retry-After"

    /**
     * Five seconds, in milliseconds.
     */
    const val BIND_STATUS_POLL_INTERVAL_MILLIS: Long = 5_000L

    const val ERROR_DEVICE_ALREADY_BOUND: String = "device_already_bound"

    const val ERROR_DEVICE_NOT_FOUND: String = "device_not_found"

    const val ERROR_DEVICE_NOT_RELEASED_FOR_ACTIVATION: String = "device_not_released_for_activation"

    const val ERROR_REPORTED_STOLEN: String = "reported_stolen"

    const val REJECT_REASON_ICCID_CONFLICT: String = "iccid_conflict"

    const val ERROR_DEVICE_QUARANTINED: String = "device_quarantined"

    /**
     * Role values exactly as the server spells them.
     */
    const val ROLE_PENDING_OWNER: String = "PENDING_OWNER"
    const val ROLE_OWNER: String = "OWNER"

    const val AWS_CONNECT_RESULT_CONNECTED: String = "connected"

    /**
     * Binding status values in the server's lowercase form.
     */
    const val BINDING_STATUS_PENDING: String = "pending"

    const val BINDING_STATUS_TRANSFER_READY: String = "transfer_ready"

    const val BINDING_STATUS_ACTIVE: String = "active"
    const val BINDING_STATUS_CLAIM_PENDING: String = "claim_pending"

    const val CAPABILITY_WIFI_RESET: String = "wifi_reset"

    const val ERROR_ACTIVATION_CODE_REVOKED: String = "activation_code_revoked"
    const val ERROR_INTERNAL: String = "internal_error"
    const val ERROR_MISSING_FIELDS: String = "missing_fields"
    const val ERROR_RATE_LIMITED: String = "rate_limited"
    const val ERROR_UNAUTHORIZED: String = "unauthorized"
    const val ERROR_WIFI_PASSWORD_NOT_ALLOWED: String = "wifi_password_not_allowed"

    /**
     * Request status values; the timed-out state is the single word timedout on the wire.
     */
    const val REQUEST_STATUS_REQUESTED: String = "requested"
    const val REQUEST_STATUS_CONFIRMED: String = "confirmed"
    const val REQUEST_STATUS_REJECTED: String = "rejected"
    const val REQUEST_STATUS_TIMEDOUT: String = "timedout"
}

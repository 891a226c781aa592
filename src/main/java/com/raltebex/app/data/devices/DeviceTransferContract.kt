package com.raltebex.app.data.devices

/**
 * Owner transfer wire shape for /api/app: paths, request field, and warning/error codes.
 */
object DeviceTransferContract {
    const val PARAM_DEVICE_ID = "device_id"

    /** GET .../devices/{device_id}/transfer/eligibility */
    const val PATH_TRANSFER_ELIGIBILITY = "api/app/devices/{device_id}/transfer/eligibility"

    /** POST .../devices/{device_id}/transfer/release */
    const val PATH_TRANSFER_RELEASE = "api/app/devices/{device_id}/transfer/release"

    /** Release request body field carrying the cellular plan-change confirmation flag. */
    const val FIELD_CONFIRM_CELLULAR_PLAN_TRANSFER = "confirm_cellular_plan_transfer"

    // Warning codes
    const val WARNING_CELLULAR_PLAN_WILL_TRANSFER_WITH_DEVICE =
        "cellular_plan_will_transfer_with_device"
    /**
     * Same string as ERROR_ACTIVE_CLOUD_SUBSCRIPTION_REQUIRES_BILLING_PORTAL. The code alone
     * cannot tell warning from error; which list it arrives in does.
     */
    const val WARNING_ACTIVE_CLOUD_SUBSCRIPTION_REQUIRES_BILLING_PORTAL =
        "active_cloud_subscription_requires_billing_portal"
    const val WARNING_CLOUD_RECORDINGS_DO_NOT_TRANSFER = "cloud_recordings_do_not_transfer"

    // Error codes
    const val ERROR_CELLULAR_PLAN_TRANSFER_CONFIRMATION_REQUIRED =
        "cellular_plan_transfer_confirmation_required"
    const val ERROR_ACTIVE_CLOUD_SUBSCRIPTION_REQUIRES_BILLING_PORTAL =
        "active_cloud_subscription_requires_billing_portal"
    const val ERROR_DEVICE_NOT_OWNED = "device_not_owned"
    const val ERROR_DEVICE_TRANSFER_FAILED = "device_transfer_failed"
}

package com.raltebex.app.ui.service

import androidx.annotation.StringRes

import com.raltebex.app.R
import com.raltebex.app.data.devices.CloudSummary

/**
 * Whether a camera is service-covered by the account or by the device itself, taken from the
 * source of its cloud access summary.
 */
enum class ServiceCameraCoverage(@param:StringRes val statusRes: Int) {
    ACCOUNT(R.string.service_camera_covered_account),
    DEVICE(R.string.service_camera_covered_device),
    NONE(R.string.service_plan_none);

    companion object {
        /**
         * A null summary, a null source, or any source other than exactly "user" or "device" maps
         * to NONE.
         */
        fun of(summary: CloudSummary?): ServiceCameraCoverage = when (summary?.source) {
            "user" -> ACCOUNT
            "device" -> DEVICE
            else -> NONE
        }
    }
}

package com.raltebex.app.ui.service

import com.raltebex.app.data.devices.AppDeviceSummary
import com.raltebex.app.data.devices.CloudSummary
import com.raltebex.app.data.subscriptions.SubscriptionCurrentResponse

/** Display-only per-device cloud status for the Service plan screen. */
object ServiceDeviceCloudRow {

    /** The human plan name for this device, or `null` when there is none to show. A `user`-sourced
     *  device uses the account's current plan name; a `device`-sourced device uses its plan summary. */
    fun planName(device: AppDeviceSummary, subscription: SubscriptionCurrentResponse?): String? =
        when (device.cloudAccessSummary?.source) {
            "user" -> subscription?.current?.planName
            "device" -> device.cloudPlanSummary?.planName
            else -> null
        }

    /** The per-instance expiry as raw ISO text, or `null`: `device`-sourced and non-empty only. */
    fun expiresIso(summary: CloudSummary?): String? =
        summary?.takeIf { it.source == "device" }?.expiresAt
            ?.takeIf { it.isNotEmpty() }
}

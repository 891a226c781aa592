/*
 * Interprets an SD format command's status string. It decides whether the command has finished and
 * which result message, if any, to show, and the caller's expired flag turns open statuses into
 * outcomes.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.R

/**
 * Maps SD format command statuses to result text resources.
 */
object SdFormatStatusText {
    object Wire {
        const val PENDING = "PENDING"
        const val SENT = "SENT"
        const val ACCEPTED = "ACCEPTED"
        const val FAILED = "FAILED"
        const val TIMEOUT = "TIMEOUT"
        const val SUCCEEDED = "SUCCEEDED"
    }

    /**
     * FAILED and SUCCEEDED end the command whatever the expiry. Any other non-null status, unknown
     * ones included, ends only once expired, and null never does.
     */
    fun isTerminal(status: String?, expired: Boolean): Boolean {
        if (status == null) return false
        if (status == Wire.FAILED || status == Wire.SUCCEEDED) return true
        return expired
    }

    /**
     * Pending firmware wins over every status. ACCEPTED and SENT give text only once expired, and
     * SUCCEEDED, PENDING and TIMEOUT return null.
     */
    fun resultText(status: String?, expired: Boolean, pendingFirmware: Boolean): Int? {
        if (pendingFirmware) return R.string.sd_format_pending_firmware
        if (status == null) return null
        if (status == Wire.ACCEPTED && expired) return R.string.sd_format_result_accepted_expired
        if (status == Wire.SENT && expired) return R.string.sd_format_result_not_delivered
        if (status == Wire.FAILED) return R.string.sd_format_result_failed
        return null
    }

    fun isUnreachableStatus(status: String?): Boolean =
        status == Wire.TIMEOUT
}

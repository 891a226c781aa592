package com.raltebex.app.ui.devices

import android.content.Context
import com.raltebex.app.R
import com.raltebex.app.data.devices.CommandStatusResponse
import com.raltebex.app.data.devices.DevicesResult

/**
 * Maps a terminal poll result to the guide's exit. Only a FAILED status produces an exit;
 * anything else yields null.
 */
object WifiResetReadback {

    fun exitFor(result: DevicesResult<CommandStatusResponse>): WifiResetExit? {
        // A poll result that is not Success gives no exit, so the guide stays active.
        val body = (result as? DevicesResult.Success)?.data ?: return null
        if (body.status != "FAILED") return null
        // Only "network_busy" maps to Busy. Every other reason, including a null one, becomes
        // Failed and keeps its value for the text.
        return if (body.failReason == "network_busy") {
            WifiResetExit.Busy
        } else {
            WifiResetExit.Failed(body.failReason)
        }
    }

    /**
     * Screen copy for an exit. A busy read-back uses `network_switch_busy`; every other fail
     * reason goes through [DeviceCommandStatusText.userFacingFailedText] with the generic
     * command-failed text as the baseline.
     */
    fun text(context: Context, exit: WifiResetExit): String = when (exit) {
        WifiResetExit.Busy -> context.getString(R.string.network_switch_busy)
        is WifiResetExit.Failed -> DeviceCommandStatusText.userFacingFailedText(
            context,
            context.getString(R.string.device_detail_command_failed),
            exit.failReason,
        )
    }
}

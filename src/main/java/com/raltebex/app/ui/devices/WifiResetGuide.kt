package com.raltebex.app.ui.devices

import android.content.Context
import com.raltebex.app.ui.pairing.PairingActivity

/**
 * Opens the owner guide: the pairing screen in reconfiguration mode for the given device and
 * command. commandId is nullable; the guide still opens without it.
 */
object WifiResetGuide {

    fun openOwnerGuide(context: Context, deviceId: String, commandId: String?) {
        // The intent's contents come from PairingActivity.reconfigIntent; this method only starts
        // it.
        context.startActivity(PairingActivity.reconfigIntent(context, deviceId, commandId))
    }
}

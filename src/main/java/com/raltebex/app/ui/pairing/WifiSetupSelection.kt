/*
 * Holds an immutable Wi-Fi selection in which every transition returns a modified copy. tap
 * selects a network and raises the prompt, preselect selects one silently, and dismissPrompt only
 * lowers the prompt. The companion treats security 0 as open.
 */
package com.raltebex.app.ui.pairing

import com.raltebex.app.data.provisioning.EspWifiNetwork

/** Runtime Wi-Fi selection state. */
data class WifiSetupSelection(
    val network: EspWifiNetwork? = null,
    val promptShown: Boolean = false,
) {
    fun tap(network: EspWifiNetwork): WifiSetupSelection =
        copy(network = network, promptShown = true)

    /**
     * The network is kept, so the selection survives dismissing the prompt.
     */
    fun dismissPrompt(): WifiSetupSelection =
        copy(promptShown = false)

    fun preselect(network: EspWifiNetwork): WifiSetupSelection =
        copy(network = network, promptShown = false)

    fun isSelected(candidate: EspWifiNetwork) =
        network == candidate

    companion object {
        const val SECURITY_OPEN = 0

        /**
         * Any security code other than 0 counts as secured and shows the password field.
         */
        fun isSecured(network: EspWifiNetwork): Boolean =
            network.security != SECURITY_OPEN

        fun showsPasswordField(network: EspWifiNetwork): Boolean =
            isSecured(network)
    }
}

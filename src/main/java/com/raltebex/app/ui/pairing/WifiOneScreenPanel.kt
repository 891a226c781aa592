/*
 * Builds the WiFi setup panel fresh from the state passed to each call; each call empties and
 * rebuilds its rows instead of updating them. bindStaticText fills the band notice once, and
 * render then runs on every state change, building rows through WifiSetupPanel helpers. With a
 * connected SSID, only the connected row and status texts stay, and the network containers are
 * emptied. Otherwise the networks from WifiScanPresentation.rows and an other-network row are
 * rebuilt. Scanning or provisioning makes the panel busy, which blocks refreshing; provisioning
 * alone also disables the rows.
 */
package com.raltebex.app.ui.pairing

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import com.raltebex.app.R
import com.raltebex.app.data.provisioning.EspWifiNetwork
import com.raltebex.app.databinding.ViewWifiOneScreenPanelBinding

/**
 * Renders the WiFi setup panel: the connected network row, or, when the
 * device is not connected, the list of scanned networks.
 */
object WifiOneScreenPanel {

    /**
     * One-time static text configuration. Call before [render] on first inflate.
     */
    fun bindStaticText(panel: ViewWifiOneScreenPanelBinding) {
        // The band notice string is formatted with the app name as its argument.
        panel.textBandNotice.text =
            panel.root.context.getString(R.string.wifi_setup_band_notice, panel.root.context.getString(R.string.app_name))
    }

    /**
     * @param connectedSsid SSID of the device's current WiFi network, or null if not connected.
     */
    fun render(
        panel: ViewWifiOneScreenPanelBinding,
        inflater: LayoutInflater,
        networks: List<EspWifiNetwork>,
        connectedSsid: String?,
        scanning: Boolean,
        provisioning: Boolean,
        errorText: CharSequence?,
        selection: WifiSetupSelection,
        onSelect: (EspWifiNetwork) -> Unit,
        onOtherNetwork: () -> Unit,
        scrollTo: EspWifiNetwork? = null,
        refreshAction: MenuItem? = null,
    ) {
        val ctx = panel.root.context
        // Busy is true for either activity, e.g. scanning=false and provisioning=true still shows
        // the spinner and disables refresh.
        val busy = scanning || provisioning

        WifiSetupPanel.renderConnectedRow(
            panel.currentNetwork,
            inflater,
            connectedSsid
        )
        WifiSetupPanel.text(
            panel.textJoinResult,
            if (provisioning) ctx.getString(R.string.wifi_setup_connecting) else null
        )
        WifiSetupPanel.text(panel.textJoinResultError, errorText?.toString())

        // Scan progress indicator and menu refresh button
        panel.progressScan.contentDescription = ctx.getString(R.string.wifi_setup_scanning)
        // INVISIBLE rather than GONE keeps the indicator's layout space, so the panel does not
        // shift as scans start and stop.
        panel.progressScan.visibility = if (busy) View.VISIBLE else View.INVISIBLE
        refreshAction?.isEnabled = !busy
        // The refresh item is shown under the same condition as the network section below, so it
        // disappears once a network is connected.
        refreshAction?.isVisible = connectedSsid == null

        // Pull-to-refresh (swipe gesture)
        panel.swipeWifi.isEnabled = !busy && connectedSsid == null
        // The swipe spinner is cleared on every render; progress is shown only through
        // progressScan.
        panel.swipeWifi.isRefreshing = false

        WifiSetupPanel.text(panel.textPanelStatus, null)

        val networkSectionVisible = connectedSsid == null
        panel.textAvailableNetworksSection.isVisible = networkSectionVisible
        panel.networkList.isVisible = networkSectionVisible
        panel.otherNetworkRow.isVisible = networkSectionVisible
        panel.textBandNotice.isVisible = networkSectionVisible
        if (!networkSectionVisible) {
            // Emptying the hidden containers means stale rows don't reappear later, and the early
            // return skips rebuilding and the section appearance update.
            panel.networkList.removeAllViews()
            panel.otherNetworkRow.removeAllViews()
            return
        }

        // Rows stay clickable during a plain scan but not while provisioning is in progress.
        renderNetworks(panel, inflater, WifiScanPresentation.rows(networks), selection, !provisioning, onSelect, scrollTo)
        renderOtherNetworkRow(panel, inflater, !provisioning, onOtherNetwork)
        WifiSetupPanel.updateSectionAppearance(panel.networkList, panel.otherNetworkRow)
    }

    private fun renderNetworks(
        panel: ViewWifiOneScreenPanelBinding,
        inflater: LayoutInflater,
        networks: List<EspWifiNetwork>,
        selection: WifiSetupSelection,
        enabled: Boolean,
        onSelect: (EspWifiNetwork) -> Unit,
        scrollTo: EspWifiNetwork?,
    ) {
        val list = panel.networkList
        // Clearing first keeps repeated render calls from stacking duplicate rows.
        list.removeAllViews()
        for (network in networks) {
            val row = WifiSetupPanel.addRow(
                inflater = inflater,
                container = list,
                text = WifiSetupPanel.labelFor(network),
                enabled = enabled,
                checked = selection.isSelected(network),
                trailingText = null,
                leadingIcon = WifiSignalIcon.iconForRssi(network.rssi),
                trailingIcon = R.drawable.ic_lock_24.takeIf { WifiSetupSelection.isSecured(network) },
                onClick = { onSelect(network) },
            )
            // Scroll the target network row into view after layout
            if (scrollTo != null && network == scrollTo) {
                // Posting waits until the row has been laid out, so width and height are no longer
                // zero; the Rect is in the row's own coordinates.
                row.post {
                    row.requestRectangleOnScreen(Rect(0, 0, row.width, row.height))
                }
            }
        }
    }

    private fun renderOtherNetworkRow(
        panel: ViewWifiOneScreenPanelBinding,
        inflater: LayoutInflater,
        enabled: Boolean,
        onOtherNetwork: () -> Unit,
    ) {
        val row = panel.otherNetworkRow
        // Rebuilt from empty for the same reason as the network list.
        row.removeAllViews()
        val label = row.context.getString(R.string.wifi_setup_other_network)
        WifiSetupPanel.addRow(
            inflater = inflater,
            container = row,
            text = label,
            enabled = enabled,
            checked = false,
            trailingText = null,
            leadingIcon = R.drawable.ic_add_24,
            trailingIcon = null,
            onClick = onOtherNetwork,
        )
    }
}

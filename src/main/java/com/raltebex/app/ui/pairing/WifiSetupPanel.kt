/*
 * Builds and styles Wi-Fi rows inflated from ItemWifiNetworkRowBinding into LinearLayout
 * containers. addRow and renderConnectedRow both inflate a row, bind its leading icon, trailing
 * icon and summary through the private helpers, and then append it. updateSectionAppearance then
 * treats the visible ListItemLayout children of one or more containers as a single section and
 * spaces them out. Rows added with addRow are only restyled when the caller later calls
 * updateSectionAppearance. renderConnectedRow calls it for its own container.
 */
package com.raltebex.app.ui.pairing

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.raltebex.app.R
import com.raltebex.app.data.provisioning.EspWifiNetwork
import com.raltebex.app.databinding.ItemWifiNetworkRowBinding
import com.google.android.material.listitem.ListItemLayout

/** Shared Wi-Fi setup panel: network rows, connected row, and section styling. */
object WifiSetupPanel {

    fun labelFor(network: EspWifiNetwork): CharSequence = network.ssid

    fun addRow(
        inflater: LayoutInflater,
        container: LinearLayout,
        text: CharSequence,
        enabled: Boolean,
        checked: Boolean,
        trailingText: CharSequence? = null,
        @DrawableRes leadingIcon: Int? = R.drawable.ic_wifi_24,
        @DrawableRes trailingIcon: Int? = null,
        onClick: () -> Unit,
    ): View {
        // The row is not attached during inflation. It is appended at the end only after all of
        // its views are bound.
        val row = ItemWifiNetworkRowBinding.inflate(inflater, container, false)
        row.textWifiNetwork.text = text
        row.bindIcon(leadingIcon)
        row.bindTrailing(trailingIcon)

        row.cardWifiNetwork.apply {
            isEnabled = enabled
            // A disabled row gets no click listener at all, so onClick can only run for enabled
            // rows.
            if (enabled) setOnClickListener { onClick() }
            // The checked state is applied whether or not the row is enabled.
            isChecked = checked
        }

        // Dim the row content with Material's disabled emphasis when the row is disabled.
        row.contentWifiRow.alpha = if (enabled) 1f else container.disabledEmphasis()
        // A null trailingText hides the summary view.
        row.bindSummary(trailingText)

        container.addView(row.root)
        return row.root
    }

    fun updateSectionAppearance(vararg containers: ViewGroup) {
        // Children of all containers are joined in argument order. For example, containers holding
        // 2 and 1 visible rows give positions 0, 1 and 2 out of 3. Hidden rows and children that
        // are not ListItemLayout are skipped and are not counted. If no rows remain, nothing
        // changes.
        containers.flatMap { parent -> (0 until parent.childCount).map(parent::getChildAt) }
            .filterIsInstance<ListItemLayout>()
            .filter { it.isVisible }
            .takeIf { it.isNotEmpty() }
            ?.let { rows ->
                val gapPx = rows.first().resources.getDimensionPixelSize(R.dimen.settings_list_item_gap)
                // The gap is read once, from the first row's resources.
                rows.forEachIndexed { position, row ->
                    row.updateAppearance(position, rows.size)
                    (row.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                        val topMargin = if (position == 0) 0 else gapPx
                        // layoutParams is reassigned only when the margin actually differs,
                        // because each assignment requests a new layout.
                        if (params.topMargin != topMargin) {
                            params.topMargin = topMargin
                            row.layoutParams = params
                        }
                    }
                }
            }
    }

    /**
     * resolveRefs is true, so a referenced dimension is followed through to its float value.
     */
    private fun View.disabledEmphasis(): Float =
        TypedValue().also {
            resources.getValue(
                com.google.android.material.R.dimen.material_emphasis_disabled,
                it,
                true,
            )
        }.float

    fun renderConnectedRow(container: LinearLayout, inflater: LayoutInflater, ssid: String?) {
        // Old rows are cleared first, so repeated calls replace the row instead of stacking rows.
        container.removeAllViews()
        if (ssid == null) {
            container.isVisible = false
            return
        }
        container.isVisible = true
        val row = ItemWifiNetworkRowBinding.inflate(inflater, container, false)
        row.textWifiNetwork.text = ssid
        // A null icon makes the leading icon invisible rather than gone, so it still takes up its
        // space.
        row.bindIcon(null)
        row.bindTrailing(R.drawable.ic_check_24)
        row.cardWifiNetwork.apply {
            // This row cannot be clicked, focused or checked, and it has no listener.
            isClickable = false
            isFocusable = false
            isCheckable = false
        }
        row.bindSummary(container.context.getString(R.string.device_wifi_status_connected))
        container.addView(row.root)
        // Only this container is restyled, so the connected row forms a one-row section.
        updateSectionAppearance(container)
    }

    private fun ItemWifiNetworkRowBinding.bindIcon(@DrawableRes resId: Int?) {
        if (resId == null) {
            // INVISIBLE keeps the icon's layout space, while the trailing icon below uses GONE.
            iconWifiRow.isInvisible = true
        } else {
            iconWifiRow.isVisible = true
            iconWifiRow.setImageResource(resId)
        }
    }

    private fun ItemWifiNetworkRowBinding.bindTrailing(@DrawableRes resId: Int?) {
        if (resId == null) {
            iconWifiRowLock.isVisible = false
        } else {
            iconWifiRowLock.setImageResource(resId)
            iconWifiRowLock.isVisible = true
        }
    }

    private fun ItemWifiNetworkRowBinding.bindSummary(text: CharSequence?) {
        textWifiRowSummary.isVisible = text != null
        // A null text leaves the old summary text in place and only hides the view.
        text?.let { textWifiRowSummary.text = it }
    }

    fun text(view: TextView, value: String?) {
        view.text = value.orEmpty()
        // An empty string hides the view as well as null does.
        view.isGone = value.isNullOrEmpty()
    }
}

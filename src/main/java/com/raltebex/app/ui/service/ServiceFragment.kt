/*
 * Shows the service tab: the account plan, one card per device with cloud and cellular rows, and a
 * support link. onViewCreated first restores display fields from the activity-shared presentation
 * model and draws the cached state, then starts two collectors that run while the view is STARTED.
 * One collector follows the support state and opens the support URL once. The other refreshes,
 * draws each new state through render and saves the display-only fields back. render reuses device
 * cards keyed by deviceId, bindDeviceCard fills each card from the device and the shared state,
 * and push opens detail pages on the back stack.
 */
package com.raltebex.app.ui.service

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.data.devices.AppDeviceSummary
import com.raltebex.app.databinding.FragmentServiceBinding
import com.raltebex.app.databinding.ItemServiceDeviceBinding
import com.raltebex.app.ui.common.DeviceNameText
import com.raltebex.app.ui.common.IsoTimeText
import com.raltebex.app.ui.common.SettingsIntro
import com.raltebex.app.ui.common.applyMaterialColors
import com.raltebex.app.ui.devices.DeviceCellularFragment
import com.raltebex.app.ui.devices.DevicesErrorText
import com.raltebex.app.ui.devices.SdStorageStatusText
import com.raltebex.app.ui.devices.SettingsPresentationViewModel
import com.raltebex.app.ui.devices.settingsDisplayOnly
import com.raltebex.app.ui.settings.SettingsErrorText
import java.text.NumberFormat
import kotlinx.coroutines.launch

class ServiceFragment : Fragment(R.layout.fragment_service) {

    /**
     * Scoped to the activity, so this state outlives the fragment's view and can be drawn at once
     * when the view is recreated.
     */
    private val viewModel: ServiceViewModel by activityViewModels { ServiceViewModel.factory }
    /** Shared across the activity. */
    private val presentation: SettingsPresentationViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so support loading and URL state go away with the fragment.
     */
    private val supportViewModel: ServiceSupportViewModel by viewModels {
        ServiceSupportViewModel.factory
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = FragmentServiceBinding.bind(view)

        // Called before the first render below, so that render reads whatever this restores.
        viewModel.restorePresentation(presentation.service)

        // Render the cached snapshot immediately, before the refresh below.
        render(b, viewModel.state.value)

        // Top-level tab: pin the title and clear the navigation icon.
        b.appBar.topAppBar.title = getString(R.string.service_title)
        b.appBar.topAppBar.navigationIcon = null
        SettingsIntro.bind(b.settingsIntro, getString(R.string.service_intro))

        // The spinner started here is stopped in render, once all four loading flags are false.
        b.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        b.swipeRefresh.applyMaterialColors()

        b.rowAccountPlan.setOnClickListener { push(ServiceCloudPlanFragment()) }

        b.rowGetSupport.setOnClickListener { supportViewModel.openSupport() }
        // Support state: the row is disabled and the progress shows while a support request is
        // loading.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                supportViewModel.state.collect { s ->
                    b.rowGetSupport.isEnabled = !s.loading
                    b.progressSupport.visibility = shown(s.loading)
                    // A state that is not loading and has no failure and no URL leaves the error
                    // text as it is, so a no-browser message set below can stay visible.
                    if (s.loading || s.failure != null || s.url != null) {
                        SettingsErrorText.renderFailure(b.textSupportError, s.failure)
                    }
                    // The URL is consumed before the browser starts, because repeatOnLifecycle
                    // collects again on return to STARTED and the latest value would otherwise
                    // open the page a second time.
                    s.url?.let { url ->
                        supportViewModel.consumeUrl()
                        try {
                            // ActivityNotFoundException means no installed app handles ACTION_VIEW
                            // for this URL.
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } catch (_: ActivityNotFoundException) {
                            b.textSupportError.setText(R.string.settings_no_browser_app)
                            b.textSupportError.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Refresh each time the view is started.
                viewModel.refresh()
                // collect never returns, so refresh has to be called before it and not after.
                viewModel.state.collect { s ->
                    // Keep only the display fields for a later restore.
                    presentation.service = s.settingsDisplayOnly()
                    render(b, s)
                }
            }
        }
    }

    /**
     * Sets every view from the state alone, so the cached snapshot and each new emission draw the
     * same way.
     */
    internal fun render(b: FragmentServiceBinding, s: ServiceUiState) {
        // Stop the pull-to-refresh spinner only once every load has finished.
        if (!s.subscriptionLoading && !s.plansLoading && !s.cellularPlansLoading &&
            !s.devicesLoading
        ) {
            b.swipeRefresh.isRefreshing = false
        }
        // The full-screen progress shows only while a load has no earlier result. For example,
        // subscriptionLoading true with subscriptionLoaded true hides it, so a reload shows just
        // the swipe spinner.
        if ((s.subscriptionLoading && !s.subscriptionLoaded) ||
            (s.devicesLoading && !s.devicesLoaded)
        ) {
            b.progress.show()
        } else {
            b.progress.hide()
        }

        DevicesErrorText.render(b.textSubscriptionError, s.subscriptionFailure)

        // Current plan row; tapping it opens the cloud plan page.
        val current = s.subscription?.current
        b.groupAccountPlan.visibility = shown(current != null)
        b.textSectionAccountPlan.visibility = shown(current != null)
        // The count is the locale-formatted size of accountCoveredDevices, so 1234 devices show as
        // "1,234" in a US locale. It stays empty and hidden until devices are loaded.
        b.textAccountCameraCount.visibility = shown(s.devicesLoaded)
        b.textAccountCameraCount.text = if (s.devicesLoaded) {
            NumberFormat.getIntegerInstance().format(s.accountCoveredDevices.size)
        } else {
            ""
        }
        b.textAccountPlanName.text = current?.planName ?: ""
        // A non-null notice makes the status row visible, but the text is set from the notice's
        // resource only for the Frozen variant.
        val statusNotice = ServiceSubscriptionStatusText.text(current?.status)
        b.textAccountStatus.visibility = shown(statusNotice != null)
        if (statusNotice is ServiceSubscriptionStatusText.Text.Frozen) {
            b.textAccountStatus.setText(statusNotice.res)
        }

        DevicesErrorText.render(b.textDevicesError, s.devicesFailure)
        // Reconcile device cards by identity instead of clearing and rebuilding on every change.
        val incomingIds = s.devices.mapNotNullTo(HashSet()) { it.deviceId }
        // The loop walks backwards so that removing a child does not shift the indexes still to be
        // checked.
        for (index in b.groupDevices.childCount - 1 downTo 0) {
            if (b.groupDevices.getChildAt(index).tag !in incomingIds) {
                b.groupDevices.removeViewAt(index)
            }
        }

        val inflater = LayoutInflater.from(b.root.context)
        s.devices.forEachIndexed { index, device ->
            val tag = device.deviceId
            val existing = tag?.let { b.groupDevices.findViewWithTag<View>(it) }
            // An existing card is bound again instead of being inflated, which keeps its view and
            // its place.
            val itemBinding = existing?.let { ItemServiceDeviceBinding.bind(it) }
                ?: ItemServiceDeviceBinding.inflate(inflater, b.groupDevices, false)
            itemBinding.root.tag = device.deviceId
            bindDeviceCard(itemBinding, device, s)
            // Moves the card to the device's list position. A fresh card has index -1, so
            // removeView does nothing and addView inserts it. Children [B, A] for devices [A, B]
            // become [A, B] once A is moved to 0.
            if (b.groupDevices.indexOfChild(itemBinding.root) != index) {
                b.groupDevices.removeView(itemBinding.root)
                b.groupDevices.addView(itemBinding.root, index)
            }
        }

        // An empty or null hint hides the line.
        s.cellularUsageHint.let {
            b.textCellularUsageHint.text = it ?: ""
            b.textCellularUsageHint.visibility = shown(!it.isNullOrEmpty())
        }
    }

    /**
     * Cards are reused, so each call sets every field and replaces the earlier listeners.
     */
    private fun bindDeviceCard(card: ItemServiceDeviceBinding, device: AppDeviceSummary, s: ServiceUiState) {
        card.textDeviceName.text = DeviceNameText.of(device.displayName)

        val coverage = ServiceCameraCoverage.of(device.cloudAccessSummary)
        val cloudPlanName = ServiceDeviceCloudRow.planName(device, s.subscription)
        card.textCloudPlanName.text = cloudPlanName ?: ""
        card.textCloudPlanName.visibility = shown(!cloudPlanName.isNullOrEmpty())
        card.textCloudValue.setText(coverage.statusRes)
        val cloudExpiresText = ServiceDeviceCloudRow.expiresIso(device.cloudPlanSummary)
            ?.let { IsoTimeText.text(requireContext(), it) }
            ?.let { getString(R.string.device_detail_cloud_expires) + " " + it }
        card.textCloudExpiry.text = cloudExpiresText ?: ""
        card.textCloudExpiry.visibility = shown(cloudExpiresText != null)

        // The cloud row navigates only for a non-empty id whose coverage is not NONE.
        val cloudSerial = device.deviceId?.takeIf {
            it.isNotEmpty() && coverage != ServiceCameraCoverage.NONE
        }
        card.rowCloudPlan.isEnabled = cloudSerial != null
        card.rowCloudPlan.isFocusable = cloudSerial != null
        card.iconCloudArrow.visibility = shown(cloudSerial != null)
        card.rowCloudPlan.setOnClickListener {
            cloudSerial?.let { push(ServiceCloudPlanFragment.newInstance(it)) }
        }
        // setOnClickListener makes a view clickable, so the flag is set again after it to keep
        // rows with no serial inert.
        card.rowCloudPlan.isClickable = cloudSerial != null

        // The SIM classification decides whether to show any service row at all, the usage
        // text, whether the row navigates, and whether the buy button shows.
        val classification = device.runtimeSim?.classification
        card.groupCellular.visibility = shown(ServiceSimRows.showsServiceRow(classification))

        card.textExternalNote.visibility = shown(ServiceSimRows.showsExternalNote(classification))

        // Usage text: used and total megabytes when a balance exists, the external label for
        // "external_or_unknown", and otherwise "not reported".
        val balanceUsage = ServiceSimRows.balanceUsage(device.sim, classification)
        card.textDataUsage.text = if (balanceUsage != null) {
            val (used, total) = SdStorageStatusText.capacityArguments(
                getString(R.string.device_detail_megabytes, balanceUsage.used),
                getString(R.string.device_detail_megabytes, balanceUsage.total),
            )
            getString(R.string.service_cellular_usage_capacity, used, total)
        } else if (classification == "external_or_unknown") {
            getString(R.string.service_cellular_external_label)
        } else {
            getString(R.string.health_value_not_reported)
        }

        // Only eIoTCLUB SIMs open the cellular detail page.
        val cellularSerial = device.deviceId?.takeIf {
            classification == "internal_eiotclub" && it.isNotEmpty()
        }
        card.rowCellular.isEnabled = cellularSerial != null
        card.rowCellular.isClickable = cellularSerial != null
        card.rowCellular.isFocusable = cellularSerial != null
        card.iconCellularArrow.visibility = shown(cellularSerial != null)
        card.rowCellular.setOnClickListener {
            cellularSerial?.let { push(DeviceCellularFragment.newInstance(it)) }
        }
        // Reapplied after setOnClickListener for the same reason as the cloud row.
        card.rowCellular.isClickable = cellularSerial != null

        // The buy button shows by the static role and SIM rule or when the device is listed in
        // displayPurchaseDeviceIds. It is enabled only while presentationIsCurrent is true.
        val showsStaticBuy =
            CellularDataWebLink.showsPurchase(device.role, classification)
        val showsActionBuy = device.deviceId in s.displayPurchaseDeviceIds
        val showsBuy = showsStaticBuy || showsActionBuy
        card.buttonBuyData.isEnabled = s.presentationIsCurrent
        card.buttonBuyData.visibility = shown(showsBuy)
        card.dividerBuyData.visibility = shown(showsBuy)
        card.textBuyDataNote.visibility = shown(showsBuy)
        card.buttonBuyData.setOnClickListener {
            // The click uses cellularSerial, so only internal_eiotclub devices with an id open the
            // purchase link.
            cellularSerial?.let {
                CellularDataWebLink.open(this, card.textBrowserError, it, card.buttonBuyData)
            }
        }
    }

    /**
     * Replaces the content of device_list_container and adds the change to the back stack, so Back
     * returns to this tab.
     */
    private fun push(fragment: Fragment) {
        parentFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.device_list_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * GONE is used rather than INVISIBLE, so hidden views take no layout space.
     */
    private fun shown(value: Boolean): Int = if (value) View.VISIBLE else View.GONE

}

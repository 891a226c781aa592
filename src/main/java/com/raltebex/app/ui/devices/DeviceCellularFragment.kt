/*
 * Shows a device's cellular settings page, built from two view models: a fragment-scoped
 * device-health model and an activity-scoped service model that holds carrier packages per device.
 * While the view is at least STARTED, the fragment refreshes the device detail, asks for the
 * package list each time a new current device arrives, and redraws from the combined state of both
 * models. render rebuilds the SIM rows and package rows on every redraw, and the companion helpers
 * handle row placement and the purchase button. The display-only health state is kept in an
 * activity-scoped model between view creations.
 */
package com.raltebex.app.ui.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentDeviceCellularBinding
import com.raltebex.app.databinding.ItemServiceRowBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.IsoTimeText
import com.raltebex.app.ui.common.SettingsIntro
import com.raltebex.app.ui.common.applyMaterialColors
import com.raltebex.app.ui.service.CellularDataWebLink
import com.raltebex.app.ui.service.ServicePackageRows
import com.raltebex.app.ui.service.ServiceSimRows
import com.raltebex.app.ui.service.ServiceUiState
import com.raltebex.app.ui.service.ServiceViewModel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Cellular settings page for a device: SIM rows from the device-health detail,
 * the carrier package list, SIM usage refresh and the data purchase link.
 */
class DeviceCellularFragment : Fragment(R.layout.fragment_device_cellular) {

    /**
     * Scoped to this fragment, so it starts fresh on each new instance; restorePresentation seeds
     * it from the saved snapshot.
     */
    private val viewModel: DeviceHealthViewModel by viewModels { DeviceViewModels.factory }
    /**
     * Shared across the activity, so package results keyed by device id outlive this fragment.
     */
    private val packagesModel: ServiceViewModel by activityViewModels { ServiceViewModel.factory }
    private val presentation: SettingsPresentationViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before any rendering, so the first render shows the snapshot saved by
        // onDestroyView, or whatever a missing entry gives.
        viewModel.restorePresentation(
            presentation.cellular[viewModel.deviceId],
        )
        val binding = FragmentDeviceCellularBinding.bind(view)
        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            titleRes = R.string.service_section_cellular,
            navigationContentDescriptionRes = R.string.device_detail_back,
        ) { parentFragmentManager.popBackStack() }
        SettingsIntro.bind(binding.settingsIntro, getString(R.string.device_settings_cellular_intro))
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        binding.swipeRefresh.applyMaterialColors()
        binding.buttonSimRefresh.setOnClickListener { viewModel.refreshSimUsage() }
        binding.buttonBuyData.setOnClickListener {
            CellularDataWebLink.open(
                fragment = this,
                errorText = binding.textBrowserError,
                deviceId = viewModel.deviceId,
                button = binding.buttonBuyData,
            )
        }
        // Draws the current values at once, so the page is filled before the flows first emit.
        render(binding, viewModel.state.value, packagesModel.state.value)
        viewLifecycleOwner.lifecycleScope.launch {
            // The block restarts on every return to STARTED, so the detail is re-fetched each time
            // the page becomes visible again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.refresh()
                // Maps to null while loading or while the detail is stale and skips those, and
                // distinctUntilChanged sends one package request per distinct device rather than
                // one per state emission.
                launch {
                    viewModel.state
                        .map { if (it.loading || !it.detailIsCurrent) null else it.device }
                        .distinctUntilChanged()
                        .filterNotNull()
                        .collect { device ->
                            packagesModel.refreshCellularPackages(
                                deviceId = viewModel.deviceId,
                                role = device.role,
                                hasSim = device.sim != null ||
                                    device.runtimeSim?.classification == "internal_eiotclub" ||
                                    device.runtimeSim?.classification == "external_or_unknown",
                            )
                        }
                }
                // Each emission from either model redraws the whole page with the latest pair.
                combine(viewModel.state, packagesModel.state) { health, packages ->
                    health to packages
                }.collect { (health, packages) ->
                    render(binding, health, packages)
                }
            }
        }
    }

    /**
     * Saves before super, while the view model is still reachable, keyed by device id for the next
     * restorePresentation.
     */
    override fun onDestroyView() {
        presentation.cellular[viewModel.deviceId] = viewModel.state.value.settingsDisplayOnly()
        super.onDestroyView()
    }

    /**
     * deviceId defaults to the view model's id, so callers can render without that lookup.
     */
    internal fun render(
        binding: FragmentDeviceCellularBinding,
        state: DeviceHealthUiState,
        packages: ServiceUiState,
        deviceId: String = viewModel.deviceId,
    ) {
        // The spinner shows only on the first load, and later refreshes rely on the swipe
        // indicator.
        if (state.loading && !state.loaded) {
            binding.progress.show()
        } else {
            binding.progress.hide()
        }
        // Stops the swipe indicator only once loading ends, so it stays up for the whole refresh.
        if (!state.loading) binding.swipeRefresh.isRefreshing = false
        DevicesErrorText.render(binding.textError, state.failure)
        val classification = state.device?.runtimeSim?.classification
        val simRows = ServiceSimRows.rows(
            sim = state.device?.sim,
            classification = classification,
            format = metricFormatter(),
            isoText = { iso ->
                IsoTimeText.text(
                    context = requireContext(),
                    iso = iso,
                    timeZone = state.device?.timezoneIana,
                )?.toString() ?: iso
            },
        )
        bindRows(layoutInflater, binding, simRows)
        // Carrier packages, rendered with the ServicePackageRows presentation.
        binding.groupPackages.removeAllViews()
        val canSeePackages = state.device?.role == "OWNER"
        // Packages show for an owner, or while the detail is not current, which keeps the cached
        // list during a reload. For example, a "VIEWER" with current detail gets an empty list,
        // but a null device with stale detail gets the cached list.
        val packageList = if (canSeePackages || !state.detailIsCurrent) packages.cellularPackages[deviceId]?.packages.orEmpty() else emptyList()
        for (spec in packageList.flatMap {
            ServicePackageRows.rows(it, metricFormatter()) { iso ->
                IsoTimeText.text(
                    context = requireContext(),
                    iso = iso,
                    timeZone = state.device?.timezoneIana,
                )?.toString() ?: iso
            }
        }) {
            val row = ItemServiceRowBinding.inflate(layoutInflater, binding.groupPackages, false)
            row.textRowLabel.setText(spec.labelRes)
            row.textRowValue.setText(spec.value)
            binding.groupPackages.addView(row.root)
        }
        // Same visibility rule as the list, so the notice never shows for a non-owner with current
        // detail.
        val pendingNotice = if (canSeePackages || !state.detailIsCurrent) {
            packages.cellularPackages[deviceId]?.pendingNotice
        } else {
            null
        }
        binding.textPendingNotice.text = pendingNotice.orEmpty()
        binding.textPendingNotice.isVisible = !pendingNotice.isNullOrEmpty()
        // Package errors show only to owners, even while the detail is stale.
        DevicesErrorText.render(
            binding.textPackagesError,
            if (canSeePackages) packages.cellularPackagesFailure[deviceId] else null,
        )
        binding.textExternalNote.isVisible = ServiceSimRows.showsExternalNote(classification)
        // Refresh row only for the owner when a SIM snapshot exists.
        binding.rowSimRefresh.isVisible = canSeePackages && state.device?.sim != null
        bindPurchase(binding, state.device?.role, classification)
        binding.groupSim.isVisible = state.device?.sim != null
        // Disabled during any load or SIM refresh, and while the detail is stale, which blocks
        // overlapping requests.
        binding.buttonSimRefresh.isEnabled = state.detailIsCurrent && !state.loading && !state.simRefreshInFlight
        DevicesErrorText.render(binding.textSimRefreshError, state.simRefreshFailure)
    }

    companion object {
        /**
         * The button and its note share one visibility, decided only by role and SIM
         * classification.
         */
        internal fun bindPurchase(
            binding: FragmentDeviceCellularBinding,
            role: String?,
            classification: String?,
        ) {
            val canPurchase = CellularDataWebLink.showsPurchase(
                role = role,
                classification = classification,
            )
            binding.buttonBuyData.isVisible = canPurchase
            binding.textBuyDataNote.isVisible = canPurchase
        }

        /**
         * Replaces the SIM rows in groupSim and keeps the refresh row after them.
         */
        internal fun bindRows(
            inflater: LayoutInflater,
            binding: FragmentDeviceCellularBinding,
            rows: List<MetricTileSpec>,
        ) {
            val container = binding.groupSim
            // Walks backwards so each removal doesn't shift the indexes still to be visited.
            for (index in container.childCount - 1 downTo 0) {
                // Drop the previous rows but keep the SIM refresh row.
                if (container.getChildAt(index) !== binding.rowSimRefresh) {
                    container.removeViewAt(index)
                }
            }
            // Each row is added to the end, then moved to position index. For example, with the
            // refresh row alone at 0, the first field is added at 1 and moved to 0, which pushes
            // the refresh row to 1.
            rows.forEachIndexed { index, spec ->
                val before = container.childCount
                SettingsOptionList.field(inflater, container, spec.labelRes, spec.value)
                // Moves a view only when field actually added one, so a spec that adds nothing
                // leaves the order intact.
                if (container.childCount > before) {
                    val view = container.getChildAt(container.childCount - 1)
                    container.removeViewAt(container.childCount - 1)
                    container.addView(view, index)
                }
            }
            // Runs after all inserts, so the positions reflect the final order.
            SettingsList.updatePositions(container)
        }

        /**
         * Stores the id under "device_id" in the fragment arguments, which survive recreation.
         */
        fun newInstance(deviceId: String): DeviceCellularFragment =
            DeviceCellularFragment().apply { arguments = bundleOf("device_id" to deviceId) }
    }
}

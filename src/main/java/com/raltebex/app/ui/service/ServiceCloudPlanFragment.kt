/*
 * Shows cloud plan details either for the whole account or, when a device id argument is present,
 * for that one device. Each time the view reaches STARTED it asks the activity-shared
 * ServiceViewModel to refresh, then renders every state emission. On each pass, render rebuilds
 * the plan rows, the included-feature list and the account camera list from scratch. The scope
 * decides whether the data comes from the account subscription or from the device's own plan
 * summary. Pull-to-refresh calls the same refresh method.
 */
package com.raltebex.app.ui.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentServiceCloudPlanBinding
import com.raltebex.app.databinding.ItemServiceCameraBinding
import com.raltebex.app.databinding.ItemServiceIncludedBinding
import com.raltebex.app.databinding.ItemServiceLeadRowBinding
import com.raltebex.app.databinding.ItemServiceRowBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.DeviceNameText
import com.raltebex.app.ui.common.IsoTimeText
import com.raltebex.app.ui.common.SettingsIntro
import com.raltebex.app.ui.common.applyMaterialColors
import com.raltebex.app.ui.devices.DeviceHealthTiles
import com.raltebex.app.ui.devices.DevicesErrorText
import kotlinx.coroutines.launch

/** Plan details page: plan rows, included items and account-covered cameras. */
class ServiceCloudPlanFragment : Fragment(R.layout.fragment_service_cloud_plan) {

    /**
     * Scoped to the activity, so other fragments of the same activity see the same state, and the
     * state outlives this fragment being popped.
     */
    private val viewModel: ServiceViewModel by activityViewModels { ServiceViewModel.factory }
    /**
     * Read from the arguments on every access; it is null when the fragment was built without
     * newInstance, and null selects the whole-account view.
     */
    private val deviceId: String? get() = arguments?.getString(ARG_DEVICE_ID)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentServiceCloudPlanBinding.bind(view)
        val appBar = binding.appBar.topAppBar
        RaltebexTopAppBar.bind(appBar, R.string.service_section_plan, R.string.device_detail_back) {
            parentFragmentManager.popBackStack()
        }
        SettingsIntro.bind(binding.settingsIntro, getString(R.string.service_plan_detail_intro))

        binding.swipeRefresh.applyMaterialColors()
        binding.swipeRefresh.setOnRefreshListener { viewModel.refreshCloudPlanDetails() }

        viewLifecycleOwner.lifecycleScope.launch {
            // The block restarts each time the view returns to STARTED, so a refresh runs on every
            // return. The refresh is called before collect because collect suspends until the view
            // stops.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.refreshCloudPlanDetails()
                viewModel.state.collect { render(binding, it) }
            }
        }
    }

    internal fun render(binding: FragmentServiceCloudPlanBinding, state: ServiceUiState) {
        // The swipe spinner is cleared only once all three loads have finished; it is turned on by
        // the swipe gesture, not here.
        if (!state.subscriptionLoading && !state.plansLoading && !state.devicesLoading) {
            binding.swipeRefresh.isRefreshing = false
        }
        binding.progress.apply {
            // The bar shows only for a first load: a loading flag while that data is already
            // loaded (a refresh) keeps it hidden and leaves the swipe spinner as the indicator.
            // Plan loading never shows it.
            if ((state.subscriptionLoading && !state.subscriptionLoaded) ||
                (state.devicesLoading && !state.devicesLoaded)
            ) {
                show()
            } else {
                hide()
            }
        }
        DevicesErrorText.render(binding.textSubscriptionError, state.subscriptionFailure)

        // Scoped by arg: a specific device, or null = whole-account view.
        val device = deviceId?.let { did -> state.devices.firstOrNull { it.deviceId == did } }
        // Account-level when there is no device argument or the device's coverage source is "user".
        val accountLevel = (deviceId == null) || device?.cloudAccessSummary?.source == "user"

        DevicesErrorText.render(binding.textDevicesError, state.devicesFailure)

        binding.textDeviceName.visibility = if (device != null) View.VISIBLE else View.GONE
        binding.textDeviceName.text = DeviceNameText.of(device?.displayName)

        // For example, with an id argument, devices loaded and no matching device, the "no plan"
        // text shows. Before devices load it stays hidden even if the device is not yet found.
        val deviceError = deviceId != null && state.devicesLoaded &&
            (device == null || ServiceCameraCoverage.of(device.cloudAccessSummary) == ServiceCameraCoverage.NONE)
        binding.textPlanNone.visibility = if (deviceError) View.VISIBLE else View.GONE

        binding.appBar.topAppBar.title = if (accountLevel) {
            state.subscription?.current?.planName ?: getString(R.string.service_section_plan)
        } else {
            device?.cloudPlanSummary?.planName ?: getString(R.string.service_section_plan)
        }

        // A device whose coverage source is "user" gets the account subscription rows, not its own
        // device rows.
        val rows = if (accountLevel) {
            ServicePlanRows.rows(
                current = state.subscription?.current,
                cloudPlanSummary = state.subscription?.cloudPlanSummary,
                format = formatter,
                isoText = { iso -> IsoTimeText.text(requireContext(), iso)?.toString() },
            )
        } else {
            ServiceDevicePlanRows.rows(
                device = device,
                format = formatter,
                isoText = { iso -> IsoTimeText.text(requireContext(), iso)?.toString() },
            )
        }
        // Plan card: the whole-account view needs a current subscription; a device view needs
        // a found device whose coverage is not NONE.
        val planVisible = when {
            // This checks deviceId rather than accountLevel, so a device covered by the account
            // still needs to be found with coverage other than NONE before the card shows.
            deviceId == null -> state.subscription?.current != null
            device == null -> false
            ServiceCameraCoverage.of(device.cloudAccessSummary) == ServiceCameraCoverage.NONE -> false
            else -> true
        }
        binding.cardPlan.visibility = if (planVisible) View.VISIBLE else View.GONE
        // render runs on every emission, so without clearing, rows from earlier passes would pile
        // up.
        binding.groupPlanRows.removeAllViews()
        val inflater = LayoutInflater.from(binding.root.context)
        rows.forEachIndexed { index, spec ->
            // The first row uses the lead row layout, the rest the regular row layout.
            if (index == 0) {
                // Inflated unattached, then added, so the parent's layout params apply and the
                // view is added exactly once.
                val lead = ItemServiceLeadRowBinding.inflate(inflater, binding.groupPlanRows, false)
                lead.textLeadLabel.setText(spec.labelRes)
                lead.textLeadValue.text = spec.value
                binding.groupPlanRows.addView(lead.root)
            } else {
                val row = ItemServiceRowBinding.inflate(inflater, binding.groupPlanRows, false)
                row.textRowLabel.setText(spec.labelRes)
                row.textRowValue.text = spec.value
                binding.groupPlanRows.addView(row.root)
            }
        }

        // Included items for the plan in scope.
        binding.groupIncluded.removeAllViews()
        val planCode = if (accountLevel) {
            state.subscription?.current?.planCode
        } else {
            device?.cloudPlanSummary?.planCode
        }
        val features = ServicePlanFeatures.features(planCode, state.plans)
        // The plans failure only matters when a plan code is in scope; with no code the error is
        // ignored and the header hides if there are no features.
        val featuresFailedForActivePlan = planCode != null && state.plansFailure != null
        binding.textIncludedError.visibility = if (featuresFailedForActivePlan) View.VISIBLE else View.GONE
        binding.textSectionIncluded.visibility = if (featuresFailedForActivePlan || features.isNotEmpty()) View.VISIBLE else View.GONE
        // On failure the header and error text show but the list stays hidden and unfilled, even
        // if features came back non-empty.
        binding.groupIncluded.visibility = if (!featuresFailedForActivePlan && features.isNotEmpty()) View.VISIBLE else View.GONE
        if (!featuresFailedForActivePlan) {
            for (feature in features) {
                val row = ItemServiceIncludedBinding.inflate(inflater, binding.groupIncluded, false)
                row.textFeature.text = feature
                binding.groupIncluded.addView(row.root)
            }
        }

        // Whole-account view with devices loaded: plain camera list.
        val accountCameras = if (deviceId == null && state.devicesLoaded) {
            state.accountCoveredDevices
        } else {
            emptyList()
        }
        binding.textSectionCameras.visibility = if (accountCameras.isNotEmpty()) View.VISIBLE else View.GONE
        binding.groupCameras.visibility = if (accountCameras.isNotEmpty()) View.VISIBLE else View.GONE
        binding.groupCameras.removeAllViews()
        for (cam in accountCameras) {
            val row = ItemServiceCameraBinding.inflate(inflater, binding.groupCameras, false)
            row.textCameraName.text = DeviceNameText.of(cam.displayName)
            // Every listed camera gets the same account-coverage label, since the list holds only
            // account-covered devices.
            row.textCameraCoverage.setText(R.string.service_camera_covered_account)
            binding.groupCameras.addView(row.root)
        }
    }

    companion object {
        private const val ARG_DEVICE_ID = "device_id"

        /**
         * Always sets a device id; the whole-account view comes only from constructing the
         * fragment without arguments.
         */
        fun newInstance(deviceId: String): ServiceCloudPlanFragment {
            return ServiceCloudPlanFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_DEVICE_ID, deviceId)
                }
            }
        }
    }

    /**
     * Adapts the fragment's string and plural lookups to the formatter interface used by the row
     * builders. It needs the fragment to be attached, which holds while render is driven from the
     * STARTED view lifecycle.
     */
    private val formatter = object : DeviceHealthTiles.Formatter {
        override fun format(@StringRes resId: Int, vararg args: Any): String = getString(resId, *args)
        override fun quantity(@PluralsRes resId: Int, quantity: Int, vararg args: Any): String =
            resources.getQuantityString(resId, quantity, *args)
    }

}

/*
 * Shows a device's about screen as cards of label/value rows rebuilt from the
 * DeviceHealthViewModel state. While the view is at least STARTED, it requests a refresh and then
 * collects state, updating the progress bar, the swipe spinner, the error text and the section
 * cards on each emission. bindRows builds one card per section from DeviceHealthTiles and moves
 * the layout's firmware row into the second card. Tapping the firmware card replaces
 * device_list_container with the firmware update screen for viewModel.deviceId, on the back stack
 * so Back returns here.
 */
package com.raltebex.app.ui.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.data.devices.AppDeviceDetail
import com.raltebex.app.databinding.FragmentDeviceAboutBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.SettingsIntro
import com.raltebex.app.ui.common.applyMaterialColors
import com.raltebex.app.ui.firmware.FirmwareUpdateFragment
import kotlinx.coroutines.launch

/**
 * Device about screen: detail sections built from the device, with the firmware update row
 * moved into the second section.
 */
class DeviceAboutFragment : Fragment(R.layout.fragment_device_about) {

    private val viewModel: DeviceHealthViewModel by viewModels { DeviceViewModels.factory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentDeviceAboutBinding.bind(view)
        RaltebexTopAppBar.bind(binding.appBar.topAppBar, R.string.device_about_title, R.string.device_detail_back) {
            parentFragmentManager.popBackStack()
        }
        SettingsIntro.bind(binding.settingsIntro, getString(R.string.device_about_intro))
        binding.swipeRefresh.applyMaterialColors()
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        // The transaction is added to the back stack, so Back pops the firmware screen and this
        // screen is shown again.
        binding.cardFirmware.setOnClickListener {
            parentFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(
                    R.id.device_list_container,
                    FirmwareUpdateFragment.newInstance(viewModel.deviceId),
                )
                .addToBackStack(null)
                .commit()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The block is cancelled when the view drops below STARTED and runs again each time it
            // is restarted, so every return to the foreground triggers a new refresh and a new
            // collection.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.refresh()
                viewModel.state.collect { state ->
                    if (state.loading && !state.loaded) binding.progress.show()
                    else binding.progress.hide()
                    // The full-screen progress bar appears only for the first load (loading and
                    // not yet loaded); later reloads show only the swipe spinner, which is cleared
                    // once loading ends.
                    if (!state.loading) binding.swipeRefresh.isRefreshing = false
                    DevicesErrorText.render(binding.textError, state.failure)
                    // Every emission rebuilds all section cards, even when only the loading flag
                    // changed.
                    bindRows(binding, state.device)
                }
            }
        }
    }

    companion object {
        /**
         * For example, three sections produce cards at indexes 0, 1 and 2, and the firmware row
         * ends up in card 1.
         */
        internal fun bindRows(binding: FragmentDeviceAboutBinding, device: AppDeviceDetail?) {
            val ctx = binding.root.context
            val inflater = LayoutInflater.from(ctx)
            // The cards are rebuilt on every bind, so the old ones are cleared first; otherwise
            // they would pile up.
            binding.containerSections.removeAllViews()
            val fmt = ctx.metricFormatter()
            DeviceHealthTiles.aboutSections(device, fmt).forEachIndexed { sIdx, sec ->
                val card = LinearLayout(ctx).apply {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    ).apply {
                        topMargin = resources.getDimensionPixelSize(R.dimen.settings_list_group_gap)
                    }
                }
                sec.rows.forEach { spec ->
                    SettingsOptionList.field(inflater, card, spec.labelRes, spec.value, spec.labelIconRes)
                }
                // The firmware row is moved out of its original group into the second section.
                if (sIdx == 1) {
                    (binding.rowFirmware.parent as? ViewGroup)?.removeView(binding.rowFirmware)
                    // addView throws if the row still has a parent, and after the first bind that
                    // parent is the previous, now discarded card, so the detach above is required.
                    card.addView(binding.rowFirmware)
                }
                binding.containerSections.addView(card)
                // This runs after all rows, including the moved firmware row, are in the card.
                SettingsList.updatePositions(card)
            }
            // These are hidden after every bind, even when fewer than two sections exist and the
            // firmware row is not moved into any card.
            binding.groupFirmware.visibility = View.GONE
            binding.valueFirmware.visibility = View.GONE
        }

        /**
         * The id is stored under the "device_id" argument key.
         */
        fun newInstance(deviceId: String) = DeviceAboutFragment().apply {
            arguments = bundleOf("device_id" to deviceId)
        }
    }
}

/*
 * Shows a settings list of the devices held by the activity-scoped DeviceListViewModel, with an
 * intro header above them, and opens DeviceSettingsFragment for a tapped device. The state is read
 * once so the list fills at once, then collected while the view is started. Each emission replaces
 * the captured devices list that the inline adapter reads and rebinds every row. Header and rows
 * are joined in a ConcatAdapter, so row positions index the filtered list directly.
 */
package com.raltebex.app.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentSettingsCameraListBinding
import com.raltebex.app.databinding.ItemSettingsCameraBinding
import com.raltebex.app.databinding.ItemSettingsListHeaderBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.SettingsIntro
import com.raltebex.app.ui.common.SingleViewAdapter
import com.raltebex.app.ui.devices.DeviceListViewModel
import com.raltebex.app.ui.devices.DeviceSettingsFragment
import com.raltebex.app.ui.devices.DeviceViewModels
import kotlinx.coroutines.launch

class SettingsCameraListFragment : Fragment(R.layout.fragment_settings_camera_list) {

    /**
     * Activity scope means this list shares one DeviceListViewModel with other fragments of the
     * same activity.
     */
    private val model: DeviceListViewModel by activityViewModels { DeviceViewModels.factory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentSettingsCameraListBinding.bind(view)
        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            titleRes = R.string.devices_title,
            navigationContentDescriptionRes = R.string.settings_back
        ) {
            // Sends the toolbar arrow through the back dispatcher so it acts the same as system
            // back.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // Devices with a null or empty displayName are dropped; this var is captured by the
        // adapter below and reassigned on every state emission.
        var devices = model.state.value.devices
            .filter { !it.displayName.isNullOrEmpty() }

        binding.listCameras.layoutManager = LinearLayoutManager(requireContext())
        val header = ItemSettingsListHeaderBinding.inflate(layoutInflater, binding.listCameras, false)
        SettingsIntro.bind(header.settingsIntro, getString(R.string.settings_cameras_intro))
        header.textEmpty.setText(R.string.devices_empty_title)
        // Uses the unfiltered list, so the empty text stays hidden when devices exist but none has
        // a name.
        header.textEmpty.visibility =
            if (model.state.value.loaded && model.state.value.devices.isEmpty()) View.VISIBLE else View.GONE
        val cameraAdapter = object : RecyclerView.Adapter<Holder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
                Holder(ItemSettingsCameraBinding.inflate(LayoutInflater.from(parent.context), parent, false))

            override fun getItemCount(): Int = devices.size

            override fun onBindViewHolder(holder: Holder, position: Int) {
                val summary = devices[position]
                holder.binding.textDeviceName.text = summary.displayName
                // Prefers deviceId, then raltebexDeviceId; with neither, the row is disabled and a
                // click does nothing.
                val deviceId = summary.deviceId ?: summary.raltebexDeviceId ?: ""
                holder.binding.root.isEnabled = deviceId.isNotEmpty()
                holder.binding.root.setOnClickListener {
                    if (deviceId.isNotEmpty()) {
                        // Swaps this fragment's container over to the device settings screen and
                        // keeps this list on the back stack to return to.
                        parentFragmentManager.beginTransaction()
                            .setReorderingAllowed(true)
                            .replace(
                                this@SettingsCameraListFragment.id,
                                DeviceSettingsFragment.newInstance(deviceId),
                                "device_settings_root"
                            )
                            .addToBackStack(null)
                            .commit()
                    }
                }
            }
        }
        binding.listCameras.adapter = ConcatAdapter(
            SingleViewAdapter(header.root),
            cameraAdapter
        )
        viewLifecycleOwner.lifecycleScope.launch {
            // Restarts on each return to STARTED and is cancelled on stop, so refreshOnEntry runs
            // on every entry to this screen.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                model.refreshOnEntry()
                model.state.collect { state ->
                    devices = state.devices.filter { !it.displayName.isNullOrEmpty() }
                    header.textEmpty.visibility =
                        if (state.loaded && state.devices.isEmpty()) View.VISIBLE else View.GONE
                    // Full rebind, as the list is replaced wholesale with no diffing.
                    cameraAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private class Holder(val binding: ItemSettingsCameraBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        fun newInstance(): SettingsCameraListFragment =
            SettingsCameraListFragment()
    }
}

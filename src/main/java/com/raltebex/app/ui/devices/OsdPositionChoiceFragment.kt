/*
 * Shows every OSD content choice for one display position and writes the picked one through a view
 * model shared with the fragment tagged "device_settings_root". The list is built once from the
 * current state and rebuilt on each later state emission. While started, the fragment also
 * refreshes the OSD settings family, rereads pending OSD settings and turns sync results into
 * reject or confirm haptics. The companion bind maps state to the option list, disabling any
 * content already placed at another position.
 */
package com.raltebex.app.ui.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.data.devices.OsdContent
import com.raltebex.app.databinding.FragmentOsdSettingsBinding
import com.raltebex.app.ui.common.ActionHaptics
import com.raltebex.app.ui.common.RaltebexTopAppBar
import kotlinx.coroutines.launch

class OsdPositionChoiceFragment : Fragment(R.layout.fragment_osd_settings) {
  // Shares the view model of the device settings root fragment.
  private val viewModel: DeviceSettingsViewModel by viewModels(
    ownerProducer = {
      requireNotNull(parentFragmentManager.findFragmentByTag("device_settings_root"))
    },
    factoryProducer = { DeviceViewModels.factory },
  )
  private val position: String get() = requireArguments().getString(ARG_POSITION) ?: ""

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val binding = FragmentOsdSettingsBinding.bind(view)
    val appBar = binding.appBar.topAppBar
    // The title is the label for this position, and requireNotNull throws if OsdText.position
    // returns null for it.
    RaltebexTopAppBar.bind(appBar, requireNotNull(OsdText.position(position)), R.string.device_detail_back) {
      parentFragmentManager.popBackStack()
    }

    binding.settingsIntro.root.isGone = true
    binding.buttonSyncRetry.setOnClickListener { viewModel.retryOsd() }
    // Binding from the current state value fills the list right away, before the started-scoped
    // collection emits.
    bind(binding, viewModel.state.value, layoutInflater, position) { viewModel.selectOsd(it, position) }
    viewLifecycleOwner.lifecycleScope.launch {
      // Child jobs are cancelled when the view drops below STARTED and relaunched on each restart,
      // so the refresh and reread run again on every return.
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch { viewModel.refreshOnEntry(setOf(SettingsSyncFamily.OSD)) }
        launch {
          viewModel.syncFeedback.collect { failed ->
            if (failed) ActionHaptics.reject(binding.root) else ActionHaptics.confirm(binding.root)
          }
        }
        launch { viewModel.rereadPendingSettings(SettingsSyncFamily.OSD) }
        // This collect suspends the block itself, so it ends only when the lifecycle stops.
        viewModel.state.collect { state ->
          bind(binding, state, layoutInflater, position) { viewModel.selectOsd(it, position) }
        }
      }
    }
  }

  companion object {
    private const val ARG_POSITION = "osd_position"

    fun newInstance(deviceId: String, position: String) =
      OsdPositionChoiceFragment().apply {
        arguments = bundleOf("device_id" to deviceId, ARG_POSITION to position)
      }

    internal fun bind(
      binding: FragmentOsdSettingsBinding,
      state: DeviceSettingsUiState,
      inflater: LayoutInflater,
      position: String,
      onSelect: (OsdContent) -> Unit,
    ) {
      OsdSettingsFragment.bindChrome(binding, state)
      binding.buttonRestoreDefaults.isGone = true
      // This is null when no OSD data is loaded, leaving no option marked as selected.
      val selected = state.osd?.contentAt(position)
      // Options are keyed by enum name and converted back with valueOf. An option taken at another
      // position is disabled and shows that position's label as its body. The badge and spinner
      // apply only to the selected option. The writing target is named only while a write aimed at
      // this position is in progress.
      SettingsOptionList.bind(
        inflater, binding.containerOptions,
        if (state.showsOsd) OsdContent.entries.map { it.name } else emptyList(),
        selected?.name,
        state.canWriteOsd,
        label = { binding.root.context.getString(OsdText.content(OsdContent.valueOf(it))) },
        body = { content ->
          state.osd?.occupiedPosition(OsdContent.valueOf(content), position)?.let(OsdText::position)
            ?.let(binding.root.context::getString)
        },
        onSelect = { onSelect(OsdContent.valueOf(it)) },
        badge = { content ->
          if (content == selected?.name) state.osdPositionNote(position)?.let(binding.root.context::getString) else null
        },
        syncing = { content -> content == selected?.name && state.osdPositionSync(position).spinning },
        optionEnabled = { content ->
          state.osd?.occupiedPosition(OsdContent.valueOf(content), position) == null
        },
        writingTarget = state.osdWritingSelection
          ?.takeIf { state.osdWriting && it.first == position }
          ?.second
          ?.name,
      )
    }
  }
}

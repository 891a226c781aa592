/*
 * Lets the user pick one of their owned devices, choose a role and enter an email, then asks the
 * shared view model to send an invite and navigates back. Device rows come from the view model's
 * state flow. Each emission, and each tap on a device or role, clears and rebuilds every row from
 * the current state. The chosen device and role live only in fragment fields. The send button's
 * enabled state is recomputed after every rebuild and every email edit.
 */
package com.raltebex.app.ui.sharing

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.raltebex.app.R
import com.raltebex.app.data.sharing.SharedAccessContract
import com.raltebex.app.databinding.FragmentInviteMemberBinding
import com.raltebex.app.databinding.ItemInviteDeviceBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.common.DeviceNameText
import com.google.android.material.radiobutton.MaterialRadioButton

import kotlinx.coroutines.launch

class InviteMemberFragment : Fragment(R.layout.fragment_invite_member) {
  /**
   * Scoped to the activity, so this fragment sees the same view model instance and state as
   * anything else in the activity that uses it.
   */
  private val viewModel: SharedAccessViewModel by activityViewModels { SharingViewModels.sharedAccessFactory }
  /**
   * These fields are not written to the saved-state bundle, so a recreated fragment starts with no
   * device selected and the VIEWER role.
   */
  private var selectedDeviceId: String? = null
  private var role: String = "VIEWER"

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val binding = FragmentInviteMemberBinding.bind(view)
    RaltebexTopAppBar.bind(binding.appBar.topAppBar, R.string.sharing_invite_title, R.string.sharing_back) {
      requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    binding.inputEmail.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
      override fun afterTextChanged(s: Editable?) = updateSendEnabled(binding)
    })

    binding.buttonSendInvite.setOnClickListener {
      // Guards against a click with no selection; updateSendEnabled should already keep the button
      // disabled in that case.
      val deviceId = selectedDeviceId ?: return@setOnClickListener
      viewModel.invite(deviceId, binding.inputEmail.text.toString(), role)
      // Leaves the screen right after starting the invite, without waiting for its outcome.
      requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    viewLifecycleOwner.lifecycleScope.launch {
      // Collects only while the view is at least STARTED, and restarts collection when it returns
      // to that state.
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.state.collect { state ->
          binding.containerDevices.removeAllViews()
          state.ownedDevices.forEach { share ->
            val deviceId = share.deviceId?.takeIf { it.isNotEmpty() } ?: return@forEach
            bindDeviceRow(binding, deviceId, DeviceNameText.of(share.displayName))
          }
          updateSendEnabled(binding)
        }
      }
    }
  }

  private fun bindDeviceRow(binding: FragmentInviteMemberBinding, deviceId: String, deviceName: String) {
    ItemInviteDeviceBinding.inflate(layoutInflater, binding.containerDevices, false).apply {
      textDeviceName.text = deviceName
      // The selection is captured at bind time; the click handler uses it, so tapping the selected
      // row clears the selection and tapping another row selects it.
      val selected = selectedDeviceId == deviceId
      radioDevice.isChecked = selected
      containerPermissions.visibility = if (selected) View.VISIBLE else View.GONE
      rowDevice.setOnClickListener {
        selectedDeviceId = if (selected) null else deviceId
        rebuildRows(binding)
      }
      // Only the selected device row shows the role picker
      if (selected) {
        groupRoles.removeAllViews()
        // Roles for which roleLabel returns null get no button.
        SharedAccessContract.INVITABLE_ROLES.forEach { roleValue ->
          val label = SharingLabels.roleLabel(roleValue) ?: return@forEach
          MaterialRadioButton(requireContext()).apply {
            text = getString(label)
            // The role is kept when the device changes, so switching to another device keeps the
            // role picked earlier.
            isChecked = role == roleValue
            setOnClickListener {
              role = roleValue
              rebuildRows(binding)
            }
          }.also(groupRoles::addView)
        }
        // The effect text is hidden when the current role has no effect string.
        val effect = SharingLabels.roleEffect(role)
        textRoleEffect.visibility = if (effect == null) View.GONE else View.VISIBLE
        if (effect != null) textRoleEffect.setText(effect)
      }
      binding.containerDevices.addView(root)
    }
  }

  private fun rebuildRows(binding: FragmentInviteMemberBinding) {
    // Uses the current state snapshot because a selection change does not emit a new state.
    val devices = viewModel.state.value.ownedDevices
    binding.containerDevices.removeAllViews()
    devices.forEach { share ->
      val deviceId = share.deviceId?.takeIf { it.isNotEmpty() } ?: return@forEach
      bindDeviceRow(binding, deviceId, DeviceNameText.of(share.displayName))
    }
    updateSendEnabled(binding)
  }

  private fun updateSendEnabled(binding: FragmentInviteMemberBinding) {
    // Disabled until a device is selected and an email is entered, and while a write is in progress.
    binding.buttonSendInvite.isEnabled = selectedDeviceId != null &&
      !binding.inputEmail.text.isNullOrBlank() &&
      !viewModel.state.value.writing
  }
}

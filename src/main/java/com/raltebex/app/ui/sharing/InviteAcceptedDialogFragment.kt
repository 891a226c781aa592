/*
 * Shows a single-button confirmation dialog whose message is a string resource formatted with a
 * device name. Callers create it through newInstance, which puts the name in the fragment's
 * argument bundle; onCreateDialog reads it back from there, so the name survives the fragment
 * being recreated.
 */
package com.raltebex.app.ui.sharing

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.raltebex.app.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class InviteAcceptedDialogFragment : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val name = requireArguments().getString(ARG_DEVICE_NAME)
    val dialog: AlertDialog = MaterialAlertDialogBuilder(requireContext())
      .setMessage(getString(R.string.sharing_redeem_accepted, name))
      .setPositiveButton(android.R.string.ok, null)
      .create()
    return dialog
  }

  companion object {
    const val TAG = "invite_accepted"
    private const val ARG_DEVICE_NAME = "device_name"

    fun newInstance(deviceName: String): InviteAcceptedDialogFragment =
      InviteAcceptedDialogFragment().apply {
        arguments = bundleOf(ARG_DEVICE_NAME to deviceName)
      }
  }
}

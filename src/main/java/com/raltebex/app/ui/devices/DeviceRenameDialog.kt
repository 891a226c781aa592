/*
 * Shows a Material alert dialog around the inflated rename layout with the field prefilled with
 * currentName. Save passes the field's text to onSave, and cancel closes the dialog without
 * calling it.
 */
package com.raltebex.app.ui.devices

import androidx.fragment.app.Fragment
import com.raltebex.app.R
import com.raltebex.app.databinding.DialogRenameDeviceBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Rename dialog prefilled with the current name; [show]'s onSave receives the entered text. */
internal object DeviceRenameDialog {
    fun show(
        fragment: Fragment,
        currentName: String,
        onSave: (String) -> Unit,
    ) {
        val binding = DialogRenameDeviceBinding.inflate(fragment.layoutInflater)
        // The text is read only when Save is tapped, so onSave gets the edited value as typed,
        // with no trimming, and it may be empty.
        binding.inputDisplayName.setText(currentName)
        MaterialAlertDialogBuilder(fragment.requireContext())
            .setTitle(R.string.device_detail_rename_title)
            .setView(binding.root)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.device_detail_rename_save) { _, _ ->
                onSave(binding.inputDisplayName.text.toString())
            }
            .show()
    }
}

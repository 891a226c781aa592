package com.raltebex.app.ui.common

import android.content.DialogInterface
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.raltebex.app.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Confirms before leaving an in-app editor that holds unsaved edits. The returned callback
 * starts disabled, so the dialog only appears once the caller enables it.
 */
object EditorExitConfirmation {

    /**
     * Installs the guard on [fragment]'s view lifecycle. [onSave]/[onDiscard] run only after the
     * user picks the corresponding action. [canSave] decides at show time whether the save action
     * is offered, and is consulted again on [Callback.refreshSaveAvailability] to enable or
     * disable that action.
     */
    fun install(
        fragment: Fragment,
        onSave: () -> Unit,
        onDiscard: () -> Unit,
        canSave: () -> Boolean = { true },
    ): Callback {
        val callback = object : Callback() {
            private var shown: AlertDialog? = null

            override fun handleOnBackPressed() {
                // Each back press builds a new dialog. shown tracks it so refreshSaveAvailability
                // can reach its button, and it is cleared on dismiss.
                shown = MaterialAlertDialogBuilder(fragment.requireContext())
                    .setTitle(R.string.editor_exit_unsaved_title)
                    .setNegativeButton(R.string.editor_exit_discard) { _, _ -> onDiscard() }
                    .setOnDismissListener { shown = null }
                    .apply {
                        // The save action is decided here. Refreshing later only toggles its
                        // enabled state and never adds an action left out at show time.
                        if (canSave()) setPositiveButton(R.string.editor_exit_save) { _, _ -> onSave() }
                    }
                    .show()
            }

            override fun refreshSaveAvailability() {
                // This does nothing while no dialog is showing.
                shown?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = canSave()
            }
        }
        // The callback is bound to the view lifecycle, so it is removed when the view is destroyed
        // and cannot outlive the editor.
        fragment.requireActivity().onBackPressedDispatcher.addCallback(
            fragment.viewLifecycleOwner,
            callback,
        )
        return callback
    }

    /** Back-press guard returned by [install]; starts disabled. */
    abstract class Callback : OnBackPressedCallback(enabled = false) {
        abstract fun refreshSaveAvailability()
    }
}

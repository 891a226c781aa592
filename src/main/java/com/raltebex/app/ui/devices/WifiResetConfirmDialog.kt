/*
 * Shows a Material confirmation dialog for resetting a device's wifi. It returns the dialog so the
 * caller can dismiss it or track it.
 */
package com.raltebex.app.ui.devices

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.raltebex.app.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Builds and shows the wifi-reset confirmation. Cancel only dismisses;
 * confirm dismisses then invokes [onConfirm].
 */
object WifiResetConfirmDialog {

    fun show(
        context: Context,
        onConfirm: () -> Unit,
    ): AlertDialog {
        // The title, message and button labels all come from string resources. show() builds and
        // displays the dialog in one call, so the context must be able to host a dialog window.
        return MaterialAlertDialogBuilder(context)
            .setTitle(R.string.wifi_reset_confirm_title)
            .setMessage(R.string.wifi_reset_confirm_message)
            .setNegativeButton(R.string.confirm_dialog_cancel, null)
            .setPositiveButton(R.string.wifi_reset_confirm_button) { _, _ -> onConfirm() }
            .show()
    }
}

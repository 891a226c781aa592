/*
 * Builds the dialogs and intents for sharing an event as a file or as a link: a method chooser, an
 * expiry picker, a revoke confirmation, the receipt text after a revoke, and a system share
 * chooser for a URL. The link option appears only when canCreateLink is true, and
 * canCreateLink(role) derives that from a role string. Results come back only through the dialog
 * callbacks; no state is kept between calls.
 */
package com.raltebex.app.ui.events

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.annotation.StringRes
import com.raltebex.app.R
import com.raltebex.app.data.events.EventsContract
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Link-share dialogs and intents for events. */
internal object EventShareLink {

    /** OWNER/MEMBER may create or revoke links. */
    fun canCreateLink(role: String?): Boolean =
        role == "OWNER" || role == "MEMBER"

    /**
     * Each option carries its label resource, and the order of the options list sets the dialog's
     * item order.
     */
    enum class Method(@get:StringRes val labelRes: Int) {
        FILE(R.string.share_option_file),
        LINK(R.string.share_option_link),
    }

    /**
     * FILE always comes first, so index 0 is the file option in both cases.
     */
    fun methodOptions(canCreateLink: Boolean): List<Method> =
        if (canCreateLink) listOf(Method.FILE, Method.LINK) else listOf(Method.FILE)

    fun showMethodChooser(
        context: Context,
        canCreateLink: Boolean,
        onFile: () -> Unit,
        onLink: () -> Unit,
    ) {
        // The same options list builds the labels and resolves the clicked index, which keeps
        // labels and handlers aligned.
        val options = methodOptions(canCreateLink)
        MaterialAlertDialogBuilder(context)
            .setItems(Array(options.size) { context.getString(options[it].labelRes) }) { _, which ->
                when (options[which]) {
                    Method.FILE -> onFile()
                    Method.LINK -> onLink()
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    @StringRes
    fun expiryLabelRes(days: Int): Int = when (days) {
        1 -> R.string.share_expiry_1d
        30 -> R.string.share_expiry_30d
        else -> R.string.share_expiry_7d
    }

    /**
     * Position of the default expiry in the options list, used as the initially checked radio
     * item.
     */
    val DEFAULT_EXPIRY_INDEX =
        EventsContract.SHARE_EXPIRY_OPTIONS_DAYS.indexOf(EventsContract.SHARE_EXPIRES_IN_DAYS_DEFAULT)

    /** Radio list of expiry options + hint view; positive runs [onConfirm] with chosen days. */
    fun showExpiryChooser(context: Context, onConfirm: (days: Int) -> Unit) {
        val days = EventsContract.SHARE_EXPIRY_OPTIONS_DAYS
        // Updated by radio clicks and read only when the positive button is pressed.
        var selected = DEFAULT_EXPIRY_INDEX
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.share_expiry_label)
            .setSingleChoiceItems(
                Array(days.size) { context.getString(expiryLabelRes(days[it])) },
                selected,
            ) { _, which -> selected = which }
            .setView(
                LayoutInflater.from(context)
                    .inflate(R.layout.dialog_share_link_expiry_hint, null),
            )
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.share_action_share) { _, _ ->
                onConfirm(days[selected])
            }
            .show()
    }

    /** Confirm before revoke. */
    fun showRevokeConfirm(context: Context, onConfirm: () -> Unit) {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.share_revoke_confirm_title)
            .setMessage(R.string.share_revoke_confirm_body)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.share_action_revoke) { _, _ -> onConfirm() }
            .show()
    }

    /** Revoke success receipt (string res + optional count); null when no count is given. */
    @StringRes
    fun revokedReceiptRes(revokedCount: Int?): Int? = when {
        // null gives no receipt, and 1 gives the singular string without a count; for example, 3
        // selects share_revoked_count and formats it with 3.
        revokedCount == null -> null
        revokedCount == 1 -> R.string.share_revoked_done
        else -> R.string.share_revoked_count
    }

    fun revokedReceipt(context: Context, revokedCount: Int?): String? {
        val res = revokedReceiptRes(revokedCount) ?: return null
        // Only the count string takes a format argument.
        return if (res == R.string.share_revoked_count) {
            context.getString(res, revokedCount)
        } else {
            context.getString(res)
        }
    }

    /**
     * Sends the URL as plain-text EXTRA_TEXT, wrapped in a chooser with a null title, so the user
     * picks the target app.
     */
    fun chooserIntent(shareUrl: String): Intent = Intent(Intent.ACTION_SEND).apply {
        type = MIME_TEXT_PLAIN
        putExtra(Intent.EXTRA_TEXT, shareUrl)
    }.let { Intent.createChooser(it, null) }

    const val MIME_TEXT_PLAIN = "text/plain"
}

/*
 * Turns an AuthResult failure into settings-screen text and shows or hides a TextView to match.
 * render, renderFailure and text all go through format: an ApiFailure takes its string from
 * DevicesErrorText by HTTP status and error code, a TransportFailure takes the network error
 * string, and any other value, null included, gives null.
 */
package com.raltebex.app.ui.settings

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.raltebex.app.R
import com.raltebex.app.data.auth.AuthResult
import com.raltebex.app.ui.devices.DevicesErrorText

/**
 * Maps [AccountSettingsUiState.error] to settings-screen copy.
 */
object SettingsErrorText {

    fun render(view: TextView, state: AccountSettingsUiState) {
        renderFailure(view, state.error)
    }

    fun renderFailure(view: TextView, failure: AuthResult<*>?) {
        val text = format(view.context, failure)
        view.text = text ?: ""
        // A null message hides the view; the text is cleared first so an earlier message does not
        // linger.
        view.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    fun text(context: Context, failure: AuthResult<*>?): String? = format(context, failure)

    private fun format(context: Context, failure: AuthResult<*>?): String? {
        val user = userCopy(context, failure) ?: return null
        return user + debugSuffix(context, failure)
    }

    private fun userCopy(context: Context, failure: AuthResult<*>?): String? {
        val res = userCopyRes(failure) ?: return null
        return DevicesErrorText.formatRes(context, res)
    }

    @StringRes
    internal fun userCopyRes(failure: AuthResult<*>?): Int? = when (failure) {
        is AuthResult.ApiFailure -> DevicesErrorText.errorStringRes(failure.httpStatus, failure.errorCode)
        is AuthResult.TransportFailure -> R.string.err_network
        else -> null
    }

    private fun debugSuffix(context: Context, failure: AuthResult<*>?): String = ""
}

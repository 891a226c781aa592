package com.raltebex.app.ui.auth

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView
import com.raltebex.app.R
import com.raltebex.app.ui.devices.DevicesErrorText

/**
 * Maps the auth flow's terminal failures to user-facing copy.
 * Known auth error codes take precedence over generic statuses;
 * everything unknown falls back to the shared [DevicesErrorText] mapping.
 * Exposed as a pure resource-id function so the code->string mapping
 * needs no Context.
 */
object AuthErrorText {
    internal const val ERROR_INVALID_EMAIL = "invalid_email"
    internal const val ERROR_INVALID_OR_EXPIRED_TOKEN = "invalid_or_expired_token"
    internal const val ERROR_TEMPORARILY_LIMITED = "temporarily_limited"
    internal const val ERROR_ACCOUNT_DELETED = "account_deleted"
    internal const val LOG_TAG = "RaltebexAuth"

    /** Auth error-code copy, else the shared Devices-flow mapping. */
    internal fun errorStringRes(httpStatus: Int, errorCode: String?): Int {
        // Auth copy needs both the status and the code to match; for example 429 with another code
        // falls through to the Devices mapping.
        if (httpStatus == 429 && errorCode == ERROR_TEMPORARILY_LIMITED) {
            return R.string.auth_link_rate_limited
        }
        if (httpStatus == 400 && errorCode == ERROR_INVALID_EMAIL) {
            return R.string.auth_link_invalid_email
        }
        if (httpStatus == 401 && errorCode == ERROR_INVALID_OR_EXPIRED_TOKEN) {
            return R.string.auth_link_invalid_or_expired
        }
        if (httpStatus == 403 && errorCode == ERROR_ACCOUNT_DELETED) {
            return R.string.auth_account_deleted
        }
        return DevicesErrorText.errorStringRes(httpStatus, errorCode)
    }

    /** Single render entry point for an auth failure; the API code is
     *  diagnostic-logged and never displayed. */
    fun render(
        view: TextView,
        state: AuthUiState,
        log: (String) -> Unit = { Log.w(LOG_TAG, it) },
    ) {
        // Logged before the copy is picked, so an API failure is logged even while validation text
        // hides it.
        diagnostic(state)?.let(log)
        val message = userCopy(view.context, state)
        view.text = message.orEmpty()
        // No copy hides the row and clears any earlier text.
        view.visibility = if (message == null) View.GONE else View.VISIBLE
    }

    /** The user-facing row copy; a client-side validation message always takes
     *  precedence over a failure from the last attempt. */
    private fun userCopy(context: Context, state: AuthUiState): String? {
        // With an argument the resource is formatted with it; otherwise it is used as is.
        state.validationErrorRes?.let { res ->
            state.validationErrorArg?.let { return context.getString(res, it) }
            return context.getString(res)
        }
        return userCopyRes(state)?.let { res -> DevicesErrorText.formatRes(context, res) }
    }

    /** Copy resource for an API, OAuth or transport failure; null when there is none. */
    internal fun userCopyRes(state: AuthUiState): Int? {
        // First non-null wins: API, then OAuth, then transport.
        state.apiFailure?.let { return errorStringRes(it.httpStatus, it.errorCode) }
        state.oauthFailure?.let { return R.string.err_load_failed }
        state.transportFailure?.let { return R.string.err_network }
        return null
    }

    /**
     * Same precedence as userCopyRes, so the logged failure matches the shown copy.
     */
    internal fun diagnostic(state: AuthUiState): String? = when {
        state.apiFailure != null ->
            "auth failure http=${state.apiFailure.httpStatus} error=${state.apiFailure.errorCode ?: "-"}"
        state.oauthFailure != null -> "auth oauth failure: ${state.oauthFailure}"
        state.transportFailure != null -> "auth transport failure: ${state.transportFailure}"
        else -> null
    }
}

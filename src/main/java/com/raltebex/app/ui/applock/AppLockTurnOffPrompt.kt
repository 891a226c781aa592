/*
 * Asks for a weak biometric before App Lock is turned off and reports the gate's verdict through
 * onResult. When no biometric can authenticate, show skips the prompt and reports UNAVAILABLE.
 * Otherwise the prompt callback sends success, or a classified error, through
 * gate().onTurnOffOutcome. The gate is fetched on each outcome rather than captured once.
 */
package com.raltebex.app.ui.applock

import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.raltebex.app.R

/** Re-authenticates before App Lock is turned OFF: turning it off must
 *  prove the same identity that turned it on. A weak biometric satisfies it. */
class AppLockTurnOffPrompt(
    fragment: Fragment,
    private val gate: () -> AppLockGate,
    private val onResult: (Boolean) -> Unit,
) {
    private val context: () -> Context = { fragment.requireContext() }

    /**
     * requireContext runs here, so the fragment must already be attached when this object is
     * constructed.
     */
    private val prompt = BiometricPrompt(
        fragment,
        ContextCompat.getMainExecutor(fragment.requireContext()),
        object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) =
                onResult(gate().onTurnOffOutcome(AppLockOutcome.SUCCESS))
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) =
                onResult(gate().onTurnOffOutcome(AppLockPrompt.classifyError(errorCode)))
        },
    )

    fun show() {
        if (!AppLockPrompt.isAvailable(context())) {
            onResult(gate().onTurnOffOutcome(AppLockOutcome.UNAVAILABLE))
            return
        }
        prompt.authenticate(
            AppLockPrompt.promptInfo(
                title = context().getString(R.string.app_lock_off_prompt_title_android),
                negativeButton = context().getString(R.string.confirm_dialog_cancel),
            ),
        )
    }
}

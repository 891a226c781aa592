/*
 * Shared helpers for App Lock's biometric prompts. It checks whether weak biometrics can
 * authenticate, builds the prompt configuration, and maps prompt error codes to outcomes that
 * callers pass to the gate.
 */
package com.raltebex.app.ui.applock

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt

object AppLockPrompt {
    /** Weak (class 2) biometrics only; the prompt always carries a negative button. */
    const val AUTHENTICATORS = BiometricManager.Authenticators.BIOMETRIC_WEAK

    fun promptInfo(title: CharSequence, negativeButton: CharSequence): BiometricPrompt.PromptInfo =
        BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setNegativeButtonText(negativeButton)
            .setAllowedAuthenticators(AUTHENTICATORS)
            .build()

    /**
     * Missing or unavailable hardware and no enrolled biometrics count as UNAVAILABLE; any other
     * code, such as the negative button or a cancel, counts as FAILED.
     */
    fun classifyError(errorCode: Int): AppLockOutcome = when (errorCode) {
        BiometricPrompt.ERROR_HW_NOT_PRESENT,
        BiometricPrompt.ERROR_HW_UNAVAILABLE,
        BiometricPrompt.ERROR_NO_BIOMETRICS -> AppLockOutcome.UNAVAILABLE
        else -> AppLockOutcome.FAILED
    }

    fun isAvailable(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(AUTHENTICATORS) ==
            BiometricManager.BIOMETRIC_SUCCESS
}

/*
 * Accepts input only if it is non-blank and wholly matches Android's EMAIL_ADDRESS pattern.
 */
package com.raltebex.app.ui.auth

import android.util.Patterns

internal object EmailFormat {
    fun isValid(input: CharSequence): Boolean =
        input.isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(input).matches()
}

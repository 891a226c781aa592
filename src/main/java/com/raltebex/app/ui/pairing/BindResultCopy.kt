package com.raltebex.app.ui.pairing

import androidx.annotation.StringRes

/**
 * String resource ids for a bind result screen; a null hint means no hint.
 */
data class BindResultCopy(
    @param:StringRes val title: Int,
    @param:StringRes val body: Int,
    @param:StringRes val hint: Int?,
    val showResetButton: Boolean,
    /** True when the result screen should offer contacting support. */
    val showSupport: Boolean = false,
)

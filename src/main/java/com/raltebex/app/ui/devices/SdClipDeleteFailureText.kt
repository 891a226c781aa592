/*
 * Maps an SD clip delete failure to a string resource id.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.R
import com.raltebex.app.data.devices.SdClipDeleteContract

object SdClipDeleteFailureText {
    /**
     * The when has no else branch, so every Failure case is listed, and any Other instance gets
     * the generic delete-failed text.
     */
    fun resId(failure: SdClipDeleteContract.Failure): Int =
        when (failure) {
            SdClipDeleteContract.Failure.ClipInUse -> R.string.sd_clip_in_use
            SdClipDeleteContract.Failure.RateLimited -> R.string.err_rate_limited
            SdClipDeleteContract.Failure.NoPermission -> R.string.err_no_permission
            is SdClipDeleteContract.Failure.Other -> R.string.sd_clip_delete_failed
        }
}

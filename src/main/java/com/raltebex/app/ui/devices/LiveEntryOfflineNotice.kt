package com.raltebex.app.ui.devices

import android.content.Context

import com.raltebex.app.R

/**
 * The live-tab notice for an offline camera.
 *
 * `null` from [of] unless the online state is `"OFFLINE"`; [Backend] when the
 * server's `offlineReasonMessage` is non-blank — shown verbatim; [Fallback]
 * otherwise — the localized "camera offline" copy.
 */
sealed interface LiveEntryOfflineNotice {
    data class Backend(val message: String) : LiveEntryOfflineNotice
    data object Fallback : LiveEntryOfflineNotice

    /** The notice's display text (verbatim backend string, or the local offline copy). */
    fun text(context: Context): String = when (this) {
        is Backend -> message
        is Fallback -> context.getString(R.string.err_device_offline)
    }

    companion object {
        /** Null when [onlineState] is not OFFLINE, [Backend] vs [Fallback] by `offlineReasonMessage`. */
        fun of(onlineState: String?, offlineReasonMessage: String?): LiveEntryOfflineNotice? {
            // The match is exact and case-sensitive, so null, "ONLINE" or "offline" all give no
            // notice.
            if (onlineState != "OFFLINE") return null
            val message = offlineReasonMessage?.trim()
            // A whitespace-only reason falls back to local copy. Backend keeps the trimmed text,
            // so "  Battery low " becomes "Battery low".
            return if (message.isNullOrEmpty()) Fallback else Backend(message)
        }
    }
}

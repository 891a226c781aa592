package com.raltebex.app.data.auth

import okhttp3.EventListener

/** Network event listener hook for the authenticated client; null unless a debug build installs one. */
object DebugNetworkEvents {
    @Volatile
    var factory: EventListener.Factory? = null
}

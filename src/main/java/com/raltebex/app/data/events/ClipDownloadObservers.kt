package com.raltebex.app.data.events

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

// Transient per-token download state (percent + saved) so every thumbnail bar
// showing the same clip reflects progress and flips once it is saved.
object ClipDownloadObservers {
    val states = ConcurrentHashMap<String, MutableStateFlow<EventClipDownloadState>>()

    // Updates the percent only while the saved flag is still unset.
    fun progress(token: String, percent: Int) {
        // Tokens with no registered flow are ignored.
        val flow = states[token] ?: return
        flow.update {
            if (it.saved == null) it.copy(percent = percent) else it
        }
    }

    // Retires the observer and publishes the final saved flag.
    fun finish(token: String, saved: Boolean) {
        // Removed first, so later progress for this token is dropped; collectors already holding
        // the flow still see the final flag.
        states.remove(token)?.value = EventClipDownloadState(saved = saved)
    }
}

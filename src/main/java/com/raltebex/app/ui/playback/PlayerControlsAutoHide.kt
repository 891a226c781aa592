package com.raltebex.app.ui.playback

import android.view.View

/**
 * Gestisce la visibilità automatica dei controlli del player.
 *
 * Le hide-schedulate (timeout su inattività, sospese durante scrub o con menu aperto) passano
 * attraverso uno [Scheduler]: [viewScheduler] si basa su [View.postDelayed]/[View.removeCallbacks],
 * ma si può iniettare qualsiasi altra implementazione. L'applicazione effettiva della visibilità
 * avviene tramite [setVisibleRaw]/[isVisible], fuori da questa classe.
 */
class PlayerControlsAutoHide(
    private val scheduler: Scheduler,
    private val setVisibleRaw: (Boolean) -> Unit,
    private val isVisible: () -> Boolean,
    private val showIndefinitely: () -> Boolean
) {

    /** Astrazione di scheduling minima: postDelayed/remove, senza altri usi di posting. */
    interface Scheduler {
        fun postDelayed(action: Runnable, delayMs: Long)
        fun remove(action: Runnable)
    }

    /**
     * One stored Runnable, so remove() cancels the exact instance that was posted.
     */
    private val hideControllerRunnable = Runnable { hide() }
    private var scrubbing = false
    private var menuOpen = false

    /** Mostra i controlli e pianifica il loro nascondimento (se consentito). */
    fun show() {
        setVisibleRaw(true)
        resetHideCallbacks()
    }

    /** Rimuove le hide-schedulate e rende invisibili i controlli. */
    fun hide() {
        removeHideCallbacks()
        setVisibleRaw(false)
    }

    /** Alterna la visibilità dei controlli. */
    fun toggle() {
        // Visibility is read from outside, so toggle follows the real state even if it was changed
        // elsewhere.
        if (isVisible()) hide() else show()
    }

    /** Un'interazione resetta il timeout di auto-nascondimento. */
    fun onInteraction() {
        resetHideCallbacks()
    }

    /** Lo scrubbing richiede comandi visibili: blocca l'hide-schedule finché dura. */
    fun onScrubStart() {
        scrubbing = true
        removeHideCallbacks()
    }

    fun onScrubStop() {
        scrubbing = false
        resetHideCallbacks()
    }

    /** Menu aperto: i controlli devono restare visibili, nessuna hide-schedule. */
    fun onMenuShown() {
        menuOpen = true
        removeHideCallbacks()
    }

    fun onMenuDismissed() {
        menuOpen = false
        resetHideCallbacks()
    }

    /**
     * Richiamato a ogni cambiamento dello stato playback: se la modalità mostra sempre i
     * comandi, vengono riattivati e mantenuti visibili; altrimenti si ripianifica il timeout.
     */
    fun onPlaybackStateChanged() {
        if (showIndefinitely()) {
            // show() calls resetHideCallbacks, which posts nothing while showIndefinitely() is
            // true, so the controls stay up.
            show()
        } else {
            resetHideCallbacks()
        }
    }

    /** Cancella l'eventuale nascondimento pianificato. */
    fun removeHideCallbacks() {
        scheduler.remove(hideControllerRunnable)
    }

    /**
     * Removing first keeps at most one hide pending. A new hide is posted only while visible, not
     * scrubbing, no menu open and not in indefinite mode.
     */
    private fun resetHideCallbacks() {
        removeHideCallbacks()
        if (isVisible() && !scrubbing && !menuOpen && !showIndefinitely()) {
            scheduler.postDelayed(hideControllerRunnable, SHOW_TIMEOUT_MS)
        }
    }

    companion object {
        /**
         * Inactivity delay before hiding: 5 seconds after the last show, interaction, scrub stop,
         * menu dismissal or state change.
         */
        const val SHOW_TIMEOUT_MS = 5_000L

        /** Scheduler reale che si appoggia a una [View] per il posting. */
        fun viewScheduler(view: View): Scheduler = object : Scheduler {
            override fun postDelayed(action: Runnable, delayMs: Long) {
                view.postDelayed(action, delayMs)
            }

            override fun remove(action: Runnable) {
                view.removeCallbacks(action)
            }
        }
    }
}

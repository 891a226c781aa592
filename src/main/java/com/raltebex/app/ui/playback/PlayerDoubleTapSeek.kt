package com.raltebex.app.ui.playback

/**
 * Calcola il bersaglio di un seek con doppio tap sulla superficie del player: dieci secondi
 * indietro nella metà sinistra, dieci secondi avanti in quella destra,
 * sempre clampato nell'intervallo della sorgente. Logica pura.
 */
object PlayerDoubleTapSeek {

    /** Passo singolo del doppio tap. */
    const val STEP_MS = 10_000L

    fun targetMs(positionMs: Long, durationMs: Long, tapX: Float, width: Int): Long {
        // A tap exactly at the midpoint seeks forward.
        val deltaMs = if (tapX < width / 2f) -STEP_MS else STEP_MS
        // A negative duration is treated as 0. Position 4000 with a left tap gives -6000, clamped
        // to 0.
        return (positionMs + deltaMs).coerceIn(0L, durationMs.coerceAtLeast(0L))
    }
}

package com.raltebex.app.ui.events

/**
 * The list row's label. [Frozen] carries a string resource id, [None] means no label,
 * [Summary] carries the label text itself.
 */
sealed interface EventLabel {
    /**
     * A singleton, so every unlabeled row shares one equal instance.
     */
    data object None : EventLabel
    data class Frozen(
        val resId: Int,
    ) : EventLabel
    data class Summary(val text: String) : EventLabel
}

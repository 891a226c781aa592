package com.raltebex.app.ui.ai

import com.raltebex.app.ui.events.EventLabel

/** Event-type count row. */
data class DailySummaryTypeCount(
    val type: String,
    val label: EventLabel,
    val count: Int,
    /** When true, the row is shown with its icon only. */
    val iconOnly: Boolean,
)

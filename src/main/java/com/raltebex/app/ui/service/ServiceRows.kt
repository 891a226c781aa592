package com.raltebex.app.ui.service

import com.raltebex.app.ui.devices.MetricTileSpec

/** Keeps only present values, preserving the caller's deterministic order. */
internal fun compact(
    candidates: List<Pair<Int, String?>>,
): List<MetricTileSpec> =
    candidates.mapNotNull { (label, value) ->
        if (value.isNullOrEmpty()) null else MetricTileSpec(label, value)
    }

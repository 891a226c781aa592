/*
 * Wraps the plans list; a missing plans key leaves it null rather than empty.
 */
package com.raltebex.app.data.subscriptions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CellularDataPlansResponse(
    val plans: List<CellularDataPlan>? = null,
)

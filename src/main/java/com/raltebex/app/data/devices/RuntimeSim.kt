/*
 * Moshi model of a runtime SIM, with all three fields null when absent from JSON.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class RuntimeSim(
    @Json(name = "iccid_last4")
    val iccidLast4: String? = null,
    val classification: String? = null,
    val label: String? = null
)

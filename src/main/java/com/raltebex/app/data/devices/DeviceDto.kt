package com.raltebex.app.data.devices

/**
 * False for a null summary, a status other than "active", null capabilities or a null flag.
 */
fun AiAccessSummary?.getGrantsAiSummary(): Boolean = grantsAiCapability { it.aiSummary }

val AiAccessSummary?.grantsSmartSearch: Boolean
    get() = grantsAiCapability { it.smartSearch }

/** Whether an `active` AI access summary grants the capability selected by [capability]. */
private inline fun AiAccessSummary?.grantsAiCapability(capability: (AiCapabilities) -> Boolean?): Boolean =
    this?.status == "active" && this.capabilities?.let(capability) == true

/**
 * Whether a backend network-switch flow is genuinely in flight: the [NetworkTransition] reports `switching` and it has
 * not been marked expired.
 */
val NetworkTransition?.isSwitchingInFlight: Boolean
    get() = this?.status == "switching" && this.expired != true

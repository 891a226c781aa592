/*
 * Moshi-mapped reply to a device voice-prompt request; each field is nullable and defaults to
 * null, so any JSON key may be absent.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class VoicePromptResponse(
    @Json(name = "accepted") val accepted: Boolean? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "voice_prompt_voice") val voicePromptVoice: String? = null,
    @Json(name = "reported_voice_prompt_voice") val reportedVoicePromptVoice: String? = null,
    @Json(name = "supported") val supported: Boolean? = null,
    @Json(name = "sync_status") val syncStatus: String? = null,
)

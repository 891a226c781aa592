/*
 * Request body that sends the selected voice name under the required key voice_prompt_voice.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class VoicePromptRequest(
    @Json(name = "voice_prompt_voice") val voicePromptVoice: String,
)

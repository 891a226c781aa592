/*
 * Reads the microphone authorization, which may be null, and suspends while requesting it.
 */
package com.raltebex.app.ui.liveview

interface MicrophonePermission {
  fun status(): MicrophoneAuthorization?

  suspend fun request(): Boolean
}

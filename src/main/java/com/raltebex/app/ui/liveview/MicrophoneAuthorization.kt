/*
 * The three authorization values that MicrophonePermission.status can report.
 */
package com.raltebex.app.ui.liveview

enum class MicrophoneAuthorization {
  UNDETERMINED,
  DENIED,
  GRANTED,
}

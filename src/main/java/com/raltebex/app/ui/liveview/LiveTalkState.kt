/*
 * The talk control's states, from IDLE through DENIED.
 */
package com.raltebex.app.ui.liveview

enum class LiveTalkState {
  IDLE,
  REQUESTING,
  READY,
  TALKING,
  DENIED,
}

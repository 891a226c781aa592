/*
 * Phases of the live view, including failure and an unsupported case.
 */
package com.raltebex.app.ui.liveview

enum class LiveViewPhase { IDLE, WAITING, PLAYING, FAILED, UNSUPPORTED }

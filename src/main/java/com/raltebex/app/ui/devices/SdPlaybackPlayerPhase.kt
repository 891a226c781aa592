package com.raltebex.app.ui.devices

/** Where the SD playback player's session stands. */
enum class SdPlaybackPlayerPhase { IDLE, CONNECTING, PLAYING, FAILED, SESSION_ENDED }

/*
 * Empty request body sent when stopping a playback session; it has no fields.
 */
package com.raltebex.app.data.devices

class SdPlaybackStopRequest

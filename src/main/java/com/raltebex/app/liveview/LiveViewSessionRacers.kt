package com.raltebex.app.liveview

import kotlinx.coroutines.channels.Channel

// The two legs of the start race: each posts its verdict to the shared racer channel.

internal suspend fun LiveViewSession.sendStatusRacer(
    racers: Channel<LiveViewSession.Racer>,
    deviceId: String,
) {
    // Each leg sends at most one verdict, and send suspends while the channel has no room.
    racers.send(LiveViewSession.Racer.Status(awaitStatusVerdict(deviceId)))
}

internal suspend fun LiveViewSession.sendMediaRacer(
    racers: Channel<LiveViewSession.Racer>,
    deviceId: String,
) {
    racers.send(LiveViewSession.Racer.Media(connectAndAwaitMedia(deviceId)))
}

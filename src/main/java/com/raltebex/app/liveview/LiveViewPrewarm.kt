package com.raltebex.app.liveview

import kotlinx.coroutines.Deferred

/**
 * A media plane opened ahead of time for one device, held until a viewer of that device takes it
 * or it is abandoned.
 */
class LiveViewPrewarm(
    val deviceId: String,
    val clientId: String,
    val connection: LiveViewKvsConnection,
    val opening: Deferred<LiveViewMediaPlaneOpening>,
) {
    /** Abandon a prewarm nobody took: cancel the opening and close the connection. */
    fun abandon() {
        // Cancelling only asks the opening to stop, and the connection is closed whether or not
        // the opening has finished.
        opening.cancel()
        connection.close()
    }
}

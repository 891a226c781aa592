/*
 * Holds one pending recording session and a deferred result file, shared by whoever starts a
 * recording and whoever finishes it. set stores both, take hands the session out once, complete
 * resolves the deferred, and await suspends on it, returning null if set was never called.
 */
package com.raltebex.app.data.media

import com.raltebex.app.webrtc.LiveRecordingFrameSink
import java.io.File
import kotlinx.coroutines.CompletableDeferred

class RecordingBox {
    class Session(
        val sink: LiveRecordingFrameSink,
        val writer: LiveRecordingVideoWriter,
        val file: File
    )

    private val lock = Any()
    private var session: Session? = null
    private var completion: CompletableDeferred<File?>? = null

    fun set(sink: LiveRecordingFrameSink, writer: LiveRecordingVideoWriter, file: File) {
        synchronized(lock) {
            session = Session(sink, writer, file)
            completion = CompletableDeferred()
        }
    }

    fun complete(file: File?) {
        val c: CompletableDeferred<File?>?
        synchronized(lock) { c = completion }
        c?.complete(file)
    }

    fun take(): Session? = synchronized(lock) {
        val s = session
        session = null
        s
    }

    suspend fun await(): File? {
        val c = synchronized(lock) { completion } ?: return null
        return c.await().also {
            // The identity check keeps a newer deferred stored by a later set from being cleared.
            synchronized(lock) { if (completion === c) completion = null }
        }
    }
}

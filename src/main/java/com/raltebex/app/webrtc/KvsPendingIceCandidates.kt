package com.raltebex.app.webrtc

import kotlin.collections.ArrayDeque

/**
 * Buffers remote ICE candidates per client until [onPeerConnectionEstablished], then hands them
 * to the peer in arrival order; [pendingFor] shows what is still buffered. The peer's signalling
 * thread drains the queue while candidates arrive on the socket's thread, so each call holds the lock.
 */
class KvsPendingIceCandidates<C>(
    private val addToPeer: (clientId: String, candidate: C) -> Unit,
) {
    private val established = mutableSetOf<String>()
    private val pending = mutableMapOf<String, ArrayDeque<C>>()

    @Synchronized
    fun onRemoteCandidate(clientId: String, candidate: C) {
        // Candidates that arrive before the connection exists are held in arrival order. Later
        // ones go straight to the peer.
        if (clientId !in established) {
            pending.getOrPut(clientId) { ArrayDeque() }.addLast(candidate)
            return
        }
        addToPeer(clientId, candidate)
    }

    @Synchronized
    fun onPeerConnectionEstablished(clientId: String) {
        established.add(clientId)
        // With nothing buffered there is nothing to drain.
        val queue = pending.remove(clientId) ?: return
        while (queue.isNotEmpty()) {
            addToPeer(clientId, queue.removeFirst())
        }
    }

    /**
     * Established ids are cleared too, so later candidates for any client are buffered again.
     */
    @Synchronized
    fun clear() {
        established.clear()
        pending.clear()
    }

    /**
     * Returns a copy, or an empty list when nothing is buffered.
     */
    @Synchronized
    fun pendingFor(clientId: String): List<C> = pending[clientId]?.toList().orEmpty()
}

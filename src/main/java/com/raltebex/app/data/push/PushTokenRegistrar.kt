/*
 * Fetches the device's current FCM token and hands it to the repository to register or unregister
 * it. A failed token fetch becomes a TransportFailure, and coroutine cancellation is rethrown.
 */
package com.raltebex.app.data.push

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await
import kotlin.coroutines.cancellation.CancellationException

/**
 * FCM 토큰 취득과 등록/해제를 묶는 래퍼입니다.
 * 토큰 취득 실패만 [PushResult.TransportFailure]로 돌려주고, 이후 결과는 [repository]에 맡깁니다.
 */
class PushTokenRegistrar(
    private val repository: PushRepository,
    private val messaging: FirebaseMessaging = FirebaseMessaging.getInstance(),
) {

    suspend fun registerCurrentToken(): PushResult<PushRegisterResponse> {
        val token = try {
            messaging.token.await()
        } catch (e: CancellationException) {
            // This catch must come first: CancellationException is an Exception, so the generic
            // catch would otherwise wrap cancellation as a TransportFailure.
            throw e
        } catch (e: Exception) {
            return PushResult.TransportFailure(e)
        }
        return repository.register(token)
    }

    suspend fun unregisterCurrentToken(): PushResult<PushUnregisterResponse> {
        val token = try {
            messaging.token.await()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return PushResult.TransportFailure(e)
        }
        // This unregisters whatever token the device holds at the moment of the call.
        return repository.unregister(token)
    }
}

/*
 * OkHttp calls authenticate after a 401. It takes the rejected Bearer token, refreshes it through
 * TokenRefresher while blocking the calling thread, and resends the same request with the new
 * access token. Returning null makes OkHttp stop and hand the 401 back.
 */
package com.raltebex.app.data.auth

import android.util.Log
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class RaltebexTokenAuthenticator(
    private val refresher: TokenRefresher,
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // 무한 루프 방지 — 한 request 당 최대 1회 재시도.
        if (response.responseCount() >= 2) return null

        // A request sent without an Authorization header is never retried.
        val originalAuth = response.request.header(AUTHORIZATION) ?: return null
        val badToken = originalAuth.removePrefix(BEARER_PREFIX)
        val requestPath = response.request.url.encodedPath
        Log.d(TAG, "401 auth.refresh begin path=$requestPath")

        // Authenticator 는 동기 인터페이스 → suspend refresh 를 동기 호출.
        val newTokens = runBlocking { refresher.refresh(badToken) }
        Log.d(TAG, "401 auth.refresh end refreshed=${newTokens != null} path=$requestPath")
        if (newTokens == null) return null
        // Getting the same token back means the refresh produced nothing new, and a retry would
        // just fail again.
        if (newTokens.accessToken == badToken) return null

        return response.request.newBuilder()
            .header(AUTHORIZATION, BEARER_PREFIX + newTokens.accessToken)
            .build()
    }

    /**
     * Counts this response plus its chain of prior responses: a first 401 gives 1, and a 401 on
     * the retry gives 2, which ends the attempts.
     */
    private fun Response.responseCount(): Int {
        var count = 1
        var r = priorResponse
        while (r != null) {
            count++
            r = r.priorResponse
        }
        return count
    }

    companion object {
        const val AUTHORIZATION = "Authorization"
        const val BEARER_PREFIX = "Bearer "
        private const val TAG = "RaltebexTokenAuthenticator"
    }
}

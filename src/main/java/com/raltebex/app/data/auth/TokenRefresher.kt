package com.raltebex.app.data.auth

/** 認証付きリクエストが 401 を受けたときのトークン更新の契約。 */
interface TokenRefresher {
    /**
     * 送出した [usedAccessToken] で 401 を受けたとき、新しい AuthTokens を返す。
     */
    suspend fun refresh(usedAccessToken: String?): AuthTokens?
}

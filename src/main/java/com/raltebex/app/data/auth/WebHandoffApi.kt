/*
 * Retrofit endpoint that POSTs a device id as JSON and returns the raw Response, so callers can
 * check the status and error body themselves.
 */
package com.raltebex.app.data.auth

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

// 認証ヘッダ付きで web-handoff を発行する。
// Authorization は呼び出し元が `Bearer <保存済みトークン>` を組み立てて渡す。
interface WebHandoffApi {
    /**
     * This path is relative and resolves against the Retrofit base URL.
     */
    @POST("api/app/auth/web-handoff")
    suspend fun create(
        @Header("Authorization") authorization: String,
        @Body request: WebHandoffRequest,
    ): Response<WebHandoffResponse>
}

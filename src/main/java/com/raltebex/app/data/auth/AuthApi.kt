/*
 * Retrofit declaration of the back end's auth and account endpoints, each a suspend call returning
 * the raw Response so callers can read the HTTP status and error body themselves. The token issue,
 * refresh and magic-link calls send only a body. The account, profile, deletion and support calls
 * take the Authorization header as an explicit argument on every call.
 */
package com.raltebex.app.data.auth

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST

interface AuthApi {
    @POST("api/auth/app-token")
    suspend fun issueToken(@Body body: AppTokenRequest): Response<TokenPairResponse>

    /**
     * Carries no Authorization header, so it can run on a client with no authenticator attached.
     */
    @POST("api/auth/app-token/refresh")
    suspend fun refreshToken(@Body body: RefreshRequest): Response<TokenPairResponse>

    /**
     * The header value is supplied by the caller on each call; this interface attaches no token.
     */
    @GET("api/app/me")
    suspend fun me(@Header("Authorization") authorization: String): Response<MeResponse>

    @GET("api/app/account/profile")
    suspend fun accountProfile(@Header("Authorization") authorization: String): Response<AccountProfileResponse>

    @PATCH("api/app/account/profile")
    suspend fun updateAccountProfile(
        @Header("Authorization") authorization: String,
        @Body body: AccountProfilePatchRequest,
    ): Response<AccountProfileResponse>

    @POST("api/app/account/deletion-request")
    suspend fun requestAccountDeletion(
        @Header("Authorization") authorization: String,
        @Body body: AccountDeletionRequest,
    ): Response<AccountDeletionResponse>

    @GET("api/app/support/contact")
    suspend fun supportContact(@Header("Authorization") authorization: String): Response<SupportContactResponse>

    @POST("api/auth/app-magic-link")
    suspend fun requestMagicLink(@Body body: MagicLinkRequest): Response<MagicLinkResponse>

    @POST("api/auth/app-magic-link/verify")
    suspend fun verifyMagicLink(@Body body: MagicLinkVerifyRequest): Response<TokenPairResponse>
}

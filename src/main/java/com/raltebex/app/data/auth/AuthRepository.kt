/*
 * Wraps the auth endpoints so callers get an AuthResult instead of exceptions. call turns each
 * Retrofit Response into Success, ApiFailure or TransportFailure. persisting also converts
 * token-pair bodies and writes them to TokenStore. Authenticated requests read the stored access
 * token and send it as a Bearer header, returning a local 401 when nothing is stored. Sign-in,
 * magic-link verification and refresh go through refreshApi, other requests use api, refreshes run
 * one at a time under a Mutex, and forgetLocalSession wipes tokens and the optional local stores.
 */
package com.raltebex.app.data.auth

import com.raltebex.app.data.ai.SmartSearchHistory
import com.raltebex.app.data.devices.LiveWebrtcPrefetchMemory
import com.raltebex.app.data.wifi.WifiPasswordStore
import com.raltebex.app.ui.applock.AppLockSetting
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

/**
 * Kotlin/Android 학원장 로그인/계정/토큰 경로입니다.
 *
 * - exceptions — transport/JSON throw를 모두 [AuthResult]로 감싸 호출부 throw 0건.
 * - concurrency — 401 refresh 동시 호출 1회화 [Mutex] + 머리말 access 비교.
 */
class AuthRepository(
    private val api: AuthApi,
    private val refreshApi: AuthApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
    // 클라이언트 종류
    private val platform: String = "android",
    // 로그아웃과 계정 삭제 시 정리할 로컬 상태.
    private val wifiPasswordStore: WifiPasswordStore? = null,
    private val searchHistory: SmartSearchHistory? = null,
    private val appLock: AppLockSetting? = null,
    private val webrtcPrefetchMemory: LiveWebrtcPrefetchMemory? = null,
) {
    /**
     * Shared by every refresh call so only one refresh request runs at a time; callers that were
     * waiting then see the tokens the first one wrote.
     */
    private val refreshMutex = Mutex()

    /** 저장된 현재 토큰입니다. */
    fun currentTokens(): AuthTokens? = tokenStore.read()

    suspend fun requestMagicLink(email: String): AuthResult<MagicLinkResponse> =
        call { api.requestMagicLink(MagicLinkRequest(email = email)) }

    suspend fun verifyMagicLink(magicLinkToken: String): AuthResult<AuthTokens> {
        // Goes through refreshApi rather than api, and persisting stores the returned pair before
        // the result comes back here.
        val result = persisting {
            refreshApi.verifyMagicLink(
                MagicLinkVerifyRequest(magicLinkToken = magicLinkToken, platform = platform),
            )
        }
        return result.alsoResetAppLockOnSuccess()
    }

    suspend fun issueToken(
        provider: String,
        identityToken: String,
        nonce: String? = null,
        deviceLabel: String? = null,
    ): AuthResult<AuthTokens> {
        val result = persisting {
            refreshApi.issueToken(
                AppTokenRequest(
                    provider = provider,
                    identityToken = identityToken,
                    platform = platform,
                    nonce = nonce,
                    deviceLabel = deviceLabel,
                ),
            )
        }
        return result.alsoResetAppLockOnSuccess()
    }

    /**
     * Resets the app lock only after a new token pair was stored; any failure leaves the lock
     * setting untouched.
     */
    private fun AuthResult<AuthTokens>.alsoResetAppLockOnSuccess(): AuthResult<AuthTokens> {
        if (this is AuthResult.Success) appLock?.reset()
        return this
    }

    suspend fun me(): AuthResult<MeResponse> {
        // With no stored tokens this returns a 401 without any network call, in the same shape a
        // server rejection would have.
        val tokens =
            tokenStore.read() ?: return AuthResult.ApiFailure(401, "unauthorized")
        return call { api.me("Bearer ${tokens.accessToken}") }
    }

    suspend fun supportContact(): AuthResult<SupportContactResponse> {
        val tokens =
            tokenStore.read() ?: return AuthResult.ApiFailure(401, "unauthorized")
        return call { api.supportContact("Bearer ${tokens.accessToken}") }
    }

    suspend fun supportCenterUrl(): AuthResult<String> {
        val contact = supportContact()
        // Narrows a successful contact response to its support center URL; both failure kinds are
        // returned as they are.
        return when (contact) {
            is AuthResult.Success -> AuthResult.Success(contact.data.supportCenterUrl)
            is AuthResult.ApiFailure -> contact
            is AuthResult.TransportFailure -> contact
        }
    }

    suspend fun accountProfile(): AuthResult<AccountProfileResponse> {
        val tokens =
            tokenStore.read() ?: return AuthResult.ApiFailure(401, "unauthorized")
        return call { api.accountProfile("Bearer ${tokens.accessToken}") }
    }

    suspend fun updateAccountProfile(body: AccountProfilePatchRequest): AuthResult<AccountProfileResponse> {
        val tokens =
            tokenStore.read() ?: return AuthResult.ApiFailure(401, "unauthorized")
        return call { api.updateAccountProfile("Bearer ${tokens.accessToken}", body) }
    }

    /** 계정 삭제처럼 서버쪽 처리는 끝났을 수 있는 경로까지 보호 상태를 즉시 세션 경계 아래로 내립니다. */
    suspend fun forgetLocalSession() {
        // Tokens are cleared first, so the session is already gone even if clearing one of the
        // later stores throws.
        tokenStore.clear()
        wifiPasswordStore?.clearAll()
        searchHistory?.clearAll()
        appLock?.reset()
        webrtcPrefetchMemory?.clear()
    }

    suspend fun logout() {
        // 네트워크 없이 로컬 자격증명을 폐기합니다.
        forgetLocalSession()
    }

    /** 계정 삭제를 요청하고, 서버가 deletion_requested를 돌려주면 로컬 세션을 정리합니다. */
    suspend fun requestAccountDeletion(): AuthResult<AccountDeletionResponse> {
        val tokens =
            tokenStore.read() ?: return AuthResult.ApiFailure(401, "unauthorized")
        val result =
            call { api.requestAccountDeletion("Bearer ${tokens.accessToken}", AccountDeletionRequest(confirm = true)) }
        // Local state is wiped only when the status is exactly deletion_requested; any other
        // success status, and every failure, keeps the session.
        if (result is AuthResult.Success && result.data.status == "deletion_requested") forgetLocalSession()
        return result
    }

    /** 학원장 토큰 갱신입니다. 이미 다른 호출이 갱신했으면 저장된 토큰을 그대로 돌려줍니다. */
    suspend fun refresh(usedAccessToken: String? = null): AuthResult<AuthTokens> =
        refreshMutex.withLock {
            // Without stored tokens there is nothing to refresh, so this fails locally with 401.
            val current = tokenStore.read() ?: return@withLock AuthResult.ApiFailure(401, "invalid_or_expired_token")
            // Example: caller A sent access token X and got a 401. If caller B refreshed while A
            // waited for the lock, the store now holds Y, which differs from X, so A gets Y back
            // without another request.
            if (usedAccessToken != null && current.accessToken != usedAccessToken) {
                return@withLock AuthResult.Success(current)
            }
            // A refresh token without this prefix is rejected locally as 401, and the stored
            // tokens are left in place.
            if (!current.refreshToken.startsWith("raltebex_refresh_")) {
                return@withLock AuthResult.ApiFailure(401, "invalid_or_expired_token")
            }
            // On success the new pair replaces the stored one while the lock is still held.
            persisting { refreshApi.refreshToken(RefreshRequest(refreshToken = current.refreshToken, platform = platform)) }
        }

    /** [refresh]를 [TokenRefresher]로 노출합니다. 실패하면 null입니다. */
    fun asTokenRefresher(): TokenRefresher =
        object : TokenRefresher {
            // Every failure kind becomes null, so the caller cannot tell a server 401 from a
            // network error.
            override suspend fun refresh(usedAccessToken: String?): AuthTokens? {
                val result = this@AuthRepository.refresh(usedAccessToken)
                return (result as? AuthResult.Success)?.data
            }
        }

    private suspend fun <T : Any> call(block: suspend () -> Response<T>): AuthResult<T> =
        try {
            val response = block()
            val body = response.body()
            // A success code with a null body, such as 204, is reported as ApiFailure carrying
            // that code.
            if (response.isSuccessful && body != null) {
                AuthResult.Success(body)
            } else {
                AuthResult.ApiFailure(response.code(), errorParser.parse(response.errorBody()))
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as a
            // TransportFailure.
            throw e
        } catch (e: Exception) {
            AuthResult.TransportFailure(e)
        }

    private suspend fun persisting(block: suspend () -> Response<TokenPairResponse>): AuthResult<AuthTokens> =
        when (val result = call(block)) {
            is AuthResult.Success ->
                try {
                    // If conversion or the write throws, the result becomes a TransportFailure
                    // even though the server accepted the request.
                    val tokens = result.data.toAuthTokens()
                    tokenStore.write(tokens)
                    AuthResult.Success(tokens)
                } catch (e: Exception) {
                    AuthResult.TransportFailure(e)
                }
            is AuthResult.ApiFailure -> result
            is AuthResult.TransportFailure -> result
        }
}

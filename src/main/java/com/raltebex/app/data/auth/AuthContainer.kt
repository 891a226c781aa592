/*
 * Builds the shared Moshi, the encrypted session and Wi-Fi password stores, two OkHttp/Retrofit
 * stacks and the repositories that sit on them, each created lazily on first access. The
 * authenticated stack refreshes on 401 by calling back into the repository, while the repository's
 * refresh calls go through the plain stack. The callback resolves the repository only when a
 * refresh actually runs, so building the repository never loops back into building its own client.
 */
package com.raltebex.app.data.auth

import android.content.Context
import com.raltebex.app.BuildConfig
import com.raltebex.app.data.ai.SmartSearchHistory
import com.raltebex.app.data.ai.smartSearchHistoryDataStore
import com.raltebex.app.data.devices.LiveWebrtcPrefetchMemory
import com.raltebex.app.data.devices.RecordingPolicySerializeNulls
import com.raltebex.app.data.notifications.NotificationDeviceMuteSerializeNulls
import com.raltebex.app.data.wifi.AtomicFileWifiPasswordStore
import com.raltebex.app.data.wifi.WifiPasswordStore
import com.raltebex.app.ui.applock.AppLockStore
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Hand-wired dependency root. Lazily creates the crypto → store chain and the
 * OkHttp/Retrofit stack on first use.
 */
class AuthContainer(context: Context) {
    private val appContext: Context = context.applicationContext
    /**
     * Moshi consults factories in the order added, so the two custom adapters win over the
     * reflective Kotlin factory for the types they handle.
     */
    private val moshi = Moshi.Builder()
        .add(RecordingPolicySerializeNulls)
        .add(NotificationDeviceMuteSerializeNulls)
        .add(KotlinJsonAdapterFactory())
        .build()
    internal val errorParser = ApiErrorParser(moshi)

    val tokenStore: TokenStore by lazy {
        AtomicFileTokenStore(
            file = File(appContext.filesDir, TOKEN_FILE_NAME),
            crypto = KeystoreTokenCrypto(),
            moshi = moshi,
        )
    }

    /**
     * Base client for everything; the derived clients come from newBuilder, which shares this
     * client's connection pool and dispatcher.
     */
    internal val plainClient: OkHttpClient by lazy { OkHttpClient.Builder().build() }

    /**
     * Every Retrofit goes through apiRetrofit, so each stack also gets the maintenance interceptor
     * for the API host.
     */
    private fun retrofit(client: OkHttpClient): Retrofit = apiRetrofit(client, BuildConfig.RALTEBEX_API_BASE_URL, moshi)

    private val plainRetrofit: Retrofit by lazy { retrofit(plainClient) }

    internal val authenticatedClient: OkHttpClient by lazy {
        val builder = plainClient.newBuilder()
            .authenticator(
                RaltebexTokenAuthenticator(
                    object : TokenRefresher {
                        // Reads repository at refresh time rather than at construction, because
                        // repository itself needs authenticatedRetrofit built from this client.
                        override suspend fun refresh(usedAccessToken: String?) =
                            repository.asTokenRefresher().refresh(usedAccessToken)
                    },
                ),
            )
        // Adds an event listener only when a debug factory is set; otherwise the client has none.
        DebugNetworkEvents.factory?.let { builder.eventListenerFactory(it) }
        builder.build()
    }

    internal val authenticatedRetrofit: Retrofit by lazy { retrofit(authenticatedClient) }

    /** Twin of the authenticated Retrofit with a different read timeout.
     *  Derived from the authenticated client, so auth + 401 refresh are
     *  preserved and only the read timeout changes. Built per call. */
    internal fun authenticatedRetrofitWithReadTimeout(seconds: Long): Retrofit =
        retrofit(
            authenticatedClient
                .newBuilder()
                .readTimeout(java.time.Duration.ofSeconds(seconds))
                .build(),
        )

    val wifiPasswordStore: WifiPasswordStore by lazy {
        // Uses its own keystore alias, so Wi-Fi passwords and the session are encrypted under
        // different keys.
        AtomicFileWifiPasswordStore(
            file = File(appContext.filesDir, "raltebex_wifi_passwords.bin"),
            crypto = KeystoreTokenCrypto(alias = "raltebex_app_wifi_password_key"),
            moshi = moshi,
        )
    }

    val repository: AuthRepository by lazy {
        AuthRepository(
            api = authenticatedRetrofit.create(AuthApi::class.java),
            refreshApi = plainRetrofit.create(AuthApi::class.java),
            tokenStore = tokenStore,
            errorParser = errorParser,
            wifiPasswordStore = wifiPasswordStore,
            searchHistory = smartSearchHistory,
            appLock = AppLockStore(appContext),
            webrtcPrefetchMemory = webrtcPrefetchMemory,
        )
    }

    /** App-instance-scoped WebRTC prefetch memory, shared with the repository. */
    val webrtcPrefetchMemory: LiveWebrtcPrefetchMemory by lazy {
        LiveWebrtcPrefetchMemory()
    }

    /** Smart-search history scoped to the signed-in user id. */
    val smartSearchHistory: SmartSearchHistory by lazy {
        // The user id is read from the token store on every call, so history follows sign-in
        // changes and is null with no stored session.
        SmartSearchHistory(
            dataStore = appContext.smartSearchHistoryDataStore,
            currentUserId = { tokenStore.read()?.userId },
        )
    }

    val webHandoffRepository: WebHandoffRepository by lazy {
        WebHandoffRepository(
            api = authenticatedRetrofit.create(WebHandoffApi::class.java),
            tokenStore = tokenStore,
            errorParser = errorParser,
        )
    }

    private companion object {
        /**
         * Session file name, resolved under the app's private filesDir.
         */
        const val TOKEN_FILE_NAME = "raltebex_app_session.bin"
    }
}

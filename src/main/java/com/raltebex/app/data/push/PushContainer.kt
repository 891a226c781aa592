package com.raltebex.app.data.push

import com.raltebex.app.data.auth.AuthContainer

/**
 * Manual DI container for the push-registration slice.
 *
 * Shares the [AuthContainer]'s authenticated [retrofit2.Retrofit], token store, and error
 * parser.
 */
class PushContainer(authContainer: AuthContainer) {

    private val api: PushApi = authContainer.authenticatedRetrofit.create(PushApi::class.java)

    val repository = PushRepository(
        api = api,
        tokenStore = authContainer.tokenStore,
        errorParser = authContainer.errorParser,
    )

    /**
     * The registrar gets this same repository instance, so both share one PushApi and token store.
     */
    val registrar = PushTokenRegistrar(repository)
}

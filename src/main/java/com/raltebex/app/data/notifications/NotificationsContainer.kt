/*
 * Builds the notifications API from the shared authenticated Retrofit and passes it, along with
 * the auth token store and error parser, to a single repository.
 */
package com.raltebex.app.data.notifications

import com.raltebex.app.data.auth.AuthContainer

class NotificationsContainer(authContainer: AuthContainer) {
    private val api: NotificationsApi =
        authContainer.authenticatedRetrofit.create(NotificationsApi::class.java)

    val repository = NotificationsRepository(
        api = api,
        tokenStore = authContainer.tokenStore,
        errorParser = authContainer.errorParser
    )
}

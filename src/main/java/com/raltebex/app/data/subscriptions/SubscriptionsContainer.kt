/*
 * Creates the subscriptions API from the authenticated Retrofit instance and passes it, with the
 * token store and error parser, into a single repository.
 */
package com.raltebex.app.data.subscriptions

import com.raltebex.app.data.auth.AuthContainer

class SubscriptionsContainer(
    authContainer: AuthContainer,
) {
    private val api: SubscriptionsApi =
        authContainer.authenticatedRetrofit.create(SubscriptionsApi::class.java)

    val repository: SubscriptionsRepository =
        SubscriptionsRepository(api, authContainer.tokenStore, authContainer.errorParser)
}

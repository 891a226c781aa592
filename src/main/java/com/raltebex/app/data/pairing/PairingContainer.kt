/*
 * Wires up pairing: an API built from the authenticated Retrofit instance, a repository that
 * shares the auth token store and error parser, and a status poller over that same repository.
 */
package com.raltebex.app.data.pairing

import com.raltebex.app.data.auth.AuthContainer

class PairingContainer(authContainer: AuthContainer) {
    private val api: PairingApi =
        authContainer.authenticatedRetrofit.create(PairingApi::class.java)

    val repository: PairingRepository =
        PairingRepository(api, authContainer.tokenStore, authContainer.errorParser)

    val bindStatusPoller: BindStatusPoller = BindStatusPoller(repository)
}

package com.raltebex.app.data.sharing

import com.raltebex.app.data.auth.AuthContainer

/**
 * Wires up the device-sharing feature's dependency graph on top of the shared [AuthContainer].
 * Owns the [SharedAccessApi] instance; consumers receive the [SharedAccessRepository] only.
 */
class SharingContainer(authContainer: AuthContainer) {
    val repository: SharedAccessRepository

    init {
        // Built from the authenticated Retrofit instance, so every sharing call goes through the
        // same authenticated client as the rest of the app.
        val sharedAccessApi = authContainer.authenticatedRetrofit.create(SharedAccessApi::class.java)
        // Assigned once here; the API instance is not exposed beyond this repository.
        repository = SharedAccessRepository(
            sharedAccessApi,
            authContainer.tokenStore,
            authContainer.errorParser
        )
    }
}

@file:JvmName("AuthRepositoryKt")

package com.raltebex.app.data.auth

/** Project the wire pair onto the domain token pair. */
internal fun TokenPairResponse.toAuthTokens(): AuthTokens =
    AuthTokens(
        accessToken = accessToken,
        refreshToken = refreshToken,
        expiresAt = expiresAt,
        expiresIn = expiresIn,
        refreshExpiresIn = refreshExpiresIn,
        userId = userId,
        email = email,
    )

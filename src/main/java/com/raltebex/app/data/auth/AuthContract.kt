package com.raltebex.app.data.auth

/**
 * Constants for the app auth slice: platforms, providers, token prefixes and
 * back-end error codes.
 */
object AuthContract {
    /**
     * Wire values compared by the back end; a wrong spelling leads to invalid_platform or
     * invalid_provider.
     */
    const val PLATFORM_ANDROID: String = "android"

    const val PLATFORM_IOS: String = "ios"

    const val PROVIDER_GOOGLE: String = "google"

    const val PROVIDER_APPLE: String = "apple"

    /** Access token prefix. */
    const val ACCESS_TOKEN_PREFIX: String = "raltebex_app_"

    /** Refresh token prefix. */
    const val REFRESH_TOKEN_PREFIX: String = "raltebex_refresh_"

    // Back-end error codes.
    const val ERROR_INVALID_TOKEN: String = "invalid_token"
    const val ERROR_TEMPORARILY_LIMITED: String = "temporarily_limited"
    const val ERROR_UNAUTHORIZED: String = "unauthorized"
    const val ERROR_INVALID_SESSION: String = "invalid_session"
    const val ERROR_INVALID_OR_EXPIRED_TOKEN: String = "invalid_or_expired_token"

    // Account deletion: status value of an accepted request, and related error codes.
    const val DELETION_STATUS_REQUESTED: String = "deletion_requested"
    const val ERROR_ACCOUNT_DELETED: String = "account_deleted"
    const val ERROR_MISSING_FIELDS: String = "missing_fields"
    const val ERROR_INVALID_PROVIDER: String = "invalid_provider"
    const val ERROR_INVALID_PLATFORM: String = "invalid_platform"
    const val ERROR_INVALID_EMAIL: String = "invalid_email"

    /** Error codes that make up the auth-failure (HTTP 401) family. */
    val HTTP_401_FAMILY: Set<String> =
        setOf(
            ERROR_UNAUTHORIZED,
            ERROR_INVALID_SESSION,
            ERROR_INVALID_TOKEN,
            ERROR_INVALID_OR_EXPIRED_TOKEN,
        )
}

/*
 * Builds the AI data layer from the auth container: the API runs on its authenticated Retrofit,
 * and a repository shares its token store and error parser.
 */
package com.raltebex.app.data.ai

import com.raltebex.app.data.auth.AuthContainer

class AiContainer(
    authContainer: AuthContainer,
) {
    private val api = authContainer.authenticatedRetrofit.create(AiApi::class.java)

    val repository: AiRepository =
        AiRepository(api, authContainer.tokenStore, authContainer.errorParser)

    /** SmartSearch history shared from the auth container. */
    val searchHistory: SmartSearchHistory = authContainer.smartSearchHistory
}

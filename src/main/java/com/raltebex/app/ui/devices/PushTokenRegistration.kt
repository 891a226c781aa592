/*
 * Asks the application's push registrar to register the current token.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.RaltebexApplication

internal suspend fun registerCurrentPushToken(application: RaltebexApplication) {
    application.pushContainer.registrar.registerCurrentToken()
}

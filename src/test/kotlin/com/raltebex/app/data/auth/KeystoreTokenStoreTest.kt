/*
 * Checks that the auth token store round-trips a full token pair through a newly built
 * AuthContainer, and that the session file on disk does not hold the access token in plain text.
 */
package com.raltebex.app.data.auth

import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.RaltebexApplication
import com.raltebex.standin.host.HostRunner
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostRunner::class)
class KeystoreTokenStoreTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Test
    fun tokenPairIsStoredEncryptedAndReadBackAfterRestart() {
        val tokens = AuthTokens(
            accessToken = "raltebex_app_access-1",
            refreshToken = "raltebex_refresh_refresh-1",
            expiresAt = "2030-01-01T00:00:00Z",
            expiresIn = 3600,
            refreshExpiresIn = 86400,
            userId = "user-1",
            email = "owner@example.com",
        )
        app.authContainer.tokenStore.write(tokens)

        // A fresh container, as after a process restart, reads the same file with the keystore key.
        assertEquals(tokens, AuthContainer(app).tokenStore.read())
        // ISO-8859-1 maps each byte to exactly one char, so any byte sequence decodes, and a token
        // stored in plain text would show up as a substring.
        val onDisk = String(File(app.filesDir, "raltebex_app_session.bin").readBytes(), Charsets.ISO_8859_1)
        assertFalse(onDisk.contains("raltebex_app_access-1"))
    }
}

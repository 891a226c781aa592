/*
 * Obtains a Google ID token through Credential Manager and reports it as an Outcome.
 * requestIdToken first asks only for previously authorized accounts and, if none exist, repeats
 * the request across all device accounts; both requests go through getCredential. Each response
 * goes to extract, which accepts only a Google ID token credential. Any GetCredentialException
 * from either attempt is mapped by classify.
 */
package com.raltebex.app.ui.auth

import android.content.Context
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.raltebex.app.R
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException

/**
 * Runs the Android Credential Manager "Sign in with Google" flow and distills it to a Google
 * ID token (or a resolved cancellation / error).
 */
class GoogleSignInLauncher(
    private val credentialManager: CredentialManager,
) {
    /**
     * Every result is one of three cases: the token, a user cancellation, or a failure whose type
     * string callers can match on.
     */
    sealed class Outcome {
        data class IdToken(val value: String) : Outcome()

        data object Cancelled : Outcome()

        data class Failed(
            val type: String,
            val message: String?,
        ) : Outcome()
    }

    suspend fun requestIdToken(activityContext: Context): Outcome {
        // The web client ID the requested Google ID token is issued for.
        val serverClientId = activityContext.getString(R.string.default_web_client_id)
        // A NoCredentialException from the second attempt, or any other credential exception from
        // either attempt, reaches the outer catch.
        return try {
            try {
                // Prefer a previously-used account without showing the picker.
                extract(getCredential(activityContext, serverClientId, filterByAuthorized = true))
            } catch (_: NoCredentialException) {
                // No authorized account yet: offer all accounts on the device.
                extract(getCredential(activityContext, serverClientId, filterByAuthorized = false))
            }
        } catch (e: GetCredentialException) {
            classify(e)
        }
    }

    /**
     * User cancellation maps to Cancelled. Every other exception, including NoCredentialException
     * from the fallback request, becomes Failed with the exception's type string and message.
     */
    internal fun classify(e: GetCredentialException): Outcome =
        if (e is GetCredentialCancellationException) {
            Outcome.Cancelled
        } else {
            Outcome.Failed(type = e.type, message = e.errorMessage?.toString())
        }

    /**
     * Auto-select is on in both passes, so a single matching account can be returned without a
     * picker.
     */
    private suspend fun getCredential(
        activityContext: Context,
        serverClientId: String,
        filterByAuthorized: Boolean,
    ) = credentialManager.getCredential(
        context = activityContext,
        request =
            GetCredentialRequest.Builder()
                .addCredentialOption(
                    GetGoogleIdOption.Builder()
                        .setFilterByAuthorizedAccounts(filterByAuthorized)
                        .setServerClientId(serverClientId)
                        .setAutoSelectEnabled(true)
                        .build(),
                )
                .build(),
    )

    /**
     * A malformed token payload yields Failed, tagged with the parsing exception's class name.
     */
    private fun extract(response: GetCredentialResponse): Outcome {
        val credential = response.credential
        return if (credential is CustomCredential &&
            credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        ) {
            try {
                Outcome.IdToken(
                    GoogleIdTokenCredential.createFrom(credential.data).idToken,
                )
            } catch (e: GoogleIdTokenParsingException) {
                Outcome.Failed(GoogleIdTokenParsingException::class.java.simpleName, e.message)
            }
        } else {
            // The message carries the credential type that was actually returned.
            Outcome.Failed(UNEXPECTED_CREDENTIAL_TYPE, credential.type)
        }
    }

    companion object {
        const val UNEXPECTED_CREDENTIAL_TYPE = "unexpected_credential_type"

        /**
         * Builds the CredentialManager from the given context.
         */
        fun create(context: Context): GoogleSignInLauncher =
            GoogleSignInLauncher(CredentialManager.create(context))
    }
}

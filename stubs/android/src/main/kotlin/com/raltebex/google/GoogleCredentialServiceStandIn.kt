// Stand-in for the phone's credential service (android.credentials.ICredentialManager, which on a phone passes a
// "Sign in with Google" request to Google's provider). androidx.credentials and googleid run as served; this answers
// a Google ID token request for the device's Google account, taken from System property
// raltebex.google.account.email (name: raltebex.google.account.name), with an unsigned JWT
// base64url(header).base64url(payload). that the backend stand-in accepts. A request filtered to authorized accounts
// finds none until one unfiltered request has authorized the account. The host registers it as the "credential"
// system service.
package com.raltebex.google

import android.credentials.Credential
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.credentials.ICredentialManager
import android.credentials.IGetCredentialCallback
import android.os.ICancellationSignal
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.Base64
import java.util.UUID
import org.json.JSONObject

class GoogleCredentialServiceStandIn : ICredentialManager.Default() {
    private val authorized = mutableSetOf<String>()

    override fun executeGetCredential(
        request: GetCredentialRequest,
        callback: IGetCredentialCallback,
        callingPackage: String?,
    ): ICancellationSignal? {
        val option = request.credentialOptions
            .firstOrNull { it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL }
            ?.let { GetGoogleIdOption.createFrom(it.credentialRetrievalData) }
        val email = System.getProperty("raltebex.google.account.email")
        if (option == null || email == null || (option.filterByAuthorizedAccounts && email !in authorized)) {
            callback.onError(GetCredentialException.TYPE_NO_CREDENTIAL, "no Google account to offer")
            return null
        }
        authorized += email
        val name = System.getProperty("raltebex.google.account.name") ?: email.substringBefore('@')
        val credential = GoogleIdTokenCredential.Builder()
            .setId(email)
            .setDisplayName(name)
            .setIdToken(idToken(option, email, name))
            .build()
        callback.onResponse(GetCredentialResponse(Credential(credential.type, credential.data)))
        return null
    }

    private fun idToken(option: GetGoogleIdOption, email: String, name: String): String {
        val now = System.currentTimeMillis() / 1000
        val payload = JSONObject()
            .put("iss", "https://accounts.google.com")
            .put("aud", option.serverClientId)
            .put("sub", UUID.nameUUIDFromBytes(email.toByteArray()).toString())
            .put("email", email)
            .put("email_verified", true)
            .put("name", name)
            .put("iat", now)
            .put("exp", now + 3600)
        option.nonce?.let { payload.put("nonce", it) }
        val encoder = Base64.getUrlEncoder().withoutPadding()
        fun part(json: JSONObject) = encoder.encodeToString(json.toString().toByteArray())
        return part(JSONObject().put("alg", "none").put("typ", "JWT")) + "." + part(payload) + "."
    }
}

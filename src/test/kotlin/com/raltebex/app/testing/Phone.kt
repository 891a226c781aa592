package com.raltebex.app.testing

import android.os.Looper
import com.raltebex.app.RaltebexApplication
import com.raltebex.standin.host.HostRunner
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/** The seeded account of the backend stand-in. */
const val OWNER_EMAIL = "alex.morgan@example.com"

/** Signs [email] in the way the app does: a magic link requested, then verified (the link read off the stand-in). */
fun RaltebexApplication.signIn(email: String = OWNER_EMAIL) = runBlocking {
    authContainer.repository.requestMagicLink(email)
    authContainer.repository.verifyMagicLink(JSONObject(standIn("GET", "magic-link")).getString("token"))
    checkNotNull(authContainer.tokenStore.read()) { "not signed in" }
    Unit
}

/** Calls a control endpoint of the backend stand-in (reset, maintenance, faults, peer, kvs, state ...). */
fun standIn(method: String, path: String, body: String? = null): String {
    val connection = URL(HostRunner.backend.baseUrl + "_stand-in/" + path).openConnection() as HttpURLConnection
    connection.requestMethod = method
    if (body != null) {
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
    }
    return connection.inputStream.use { it.readBytes().decodeToString() }
}

/** Runs the main looper until [read] yields a value; the app's network calls run on their own threads meanwhile. */
fun <T : Any> await(timeoutMillis: Long = 30_000, read: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        read()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

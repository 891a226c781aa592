package com.raltebex.app.ui.auth

import java.net.URI
import java.net.URLDecoder
import kotlin.text.Charsets

/**
 * Parses the one-time magic link token out of the universal link the user is sent:
 *
 * `https://<HOST>/app-auth?token=…`
 *
 * The parser is strict about the scheme, host, and path: a link that does not match is
 * rejected rather than half-handled.
 */
object MagicLinkDeepLink {
    private const val SCHEME = "https"

    /** The host the magic link must come from. */
    @JvmField
    val HOST = "magiclink.example"

    /** The only path we treat as a magic link continuation. */
    const val PATH = "/app-auth"

    /** The query parameter carrying the one-time pairing token. */
    const val TOKEN_PARAM = "token"

    /**
     * Extracts the one-time pairing token, or returns null if [url] is not a well-formed
     * magic link or carries no non-empty token.
     */
    fun tokenFrom(url: String?): String? {
        if (url == null) return null
        val uri = try {
            URI(url)
        } catch (e: Exception) {
            return null
        }
        // Relative or opaque URIs have a null scheme or host, which never equals the constants.
        if (!uri.scheme.equals(SCHEME, ignoreCase = true)) return null
        if (!uri.host.equals(HOST, ignoreCase = true)) return null
        // Exact, case-sensitive match: "/app-auth/" or "/APP-AUTH" is rejected.
        if (uri.path != PATH) return null

        val rawQuery = uri.rawQuery ?: return null
        // Split the raw query before decoding so encoded '&' and '=' inside values do not
        // break the name/value pairs; the first matching parameter wins.
        for (pair in rawQuery.split('&')) {
            val separator = pair.indexOf('=')
            // Skips pairs without '=' or with an empty name, such as "token" or "=abc".
            if (separator <= 0) continue
            val name = decode(pair.substring(0, separator))
            if (name != TOKEN_PARAM) continue
            val value = decode(pair.substring(separator + 1))
            // The first token parameter decides: "token=&token=abc" yields null, not "abc".
            return value.takeIf { it.isNotEmpty() }
        }
        return null
    }

    /** URL-decodes [value] as UTF-8, returning it unchanged if it cannot be decoded. */
    private fun decode(value: String): String =
        try {
            // '+' decodes to a space; a bad escape such as "%zz" throws and the raw text is kept.
            URLDecoder.decode(value, Charsets.UTF_8.name())
        } catch (e: Exception) {
            value
        }
}

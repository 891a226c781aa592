package com.raltebex.app.ui.sharing

import java.net.URI
import java.net.URLDecoder

/**
 * Extracts the invite token from a pasted share-invite link (`/account/device-share-invites/<token>`),
 * or passes a bare pasted token through.
 */
internal object ShareInviteLink {

    @JvmField
    val HOST = "share.example"
    const val PATH_PREFIX = "/account/device-share-invites/"
    private const val SCHEME = "https"

    /**
     * The token taken from the pasted field: the one [tokenFromLink] extracts, else the trimmed
     * field as a bare token. Null only for a blank field.
     */
    fun tokenFromPastedText(pasted: String): String? {
        val text = pasted.trim()
        if (text.isEmpty()) return null
        // Any text that is not a valid invite link, even another URL, is passed through as a bare
        // token.
        return tokenFromLink(text) ?: text
    }

    /**
     * Returns the invite token for a share-invite link on [HOST] under [PATH_PREFIX],
     * or null when [link] is not a valid share-invite link.
     */
    fun tokenFromLink(link: String): String? {
        val uri = try {
            URI(link)
        } catch (e: Exception) {
            return null
        }
        if (!SCHEME.equals(uri.scheme, ignoreCase = true)) return null
        if (!HOST.equals(uri.host, ignoreCase = true)) return null
        // The raw path is split first and decoded afterwards, so ".../ab%2Fc" gives the token
        // "ab/c" instead of being cut at the slash.
        val path = uri.rawPath ?: return null
        if (!path.startsWith(PATH_PREFIX)) return null
        // Anything after the token is ignored: ".../abc/extra" gives "abc".
        val token = path.substring(PATH_PREFIX.length).substringBefore('/')
        return token.takeIf { it.isNotEmpty() }?.let { decode(it) }
    }

    /**
     * URLDecoder also turns '+' into a space. A malformed escape such as "%zz" returns the segment
     * undecoded.
     */
    private fun decode(value: String): String = try {
        URLDecoder.decode(value, Charsets.UTF_8.name())
    } catch (e: Exception) {
        value
    }
}

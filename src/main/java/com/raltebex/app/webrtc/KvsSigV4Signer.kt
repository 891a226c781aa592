/*
 * Builds SigV4 query-string signed WebSocket URIs for the kinesisvideo service. sign gathers the
 * X-Amz parameters and the URI's own query into one map, sorts them into a canonical query, and
 * hashes a GET canonical request into a string to sign. It then HMACs that string with a key
 * chained from the secret, date, region and service. The helpers keep no state and can be called
 * alone; only the order inside sign ties them together.
 */
package com.raltebex.app.webrtc

import java.net.URI
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs an AWS KVS WebRTC viewer signaling URI with query-params, such that it can be
 * used to authenticate and authorize connection to KVS signaling servers.
 */
internal object KvsSigV4Signer {
    /**
     * Creates the query-param signed URI for [uri], using the scheme and host of [wssUri]
     * for the resulting URI.
     */
    fun sign(
        uri: URI,
        accessKey: String,
        secretKey: String,
        sessionToken: String?,
        wssUri: URI,
        region: String,
        dateMilli: Long,
    ): URI {
        // Both stamps come from the same instant in UTC, so X-Amz-Date and the date in the
        // credential scope always agree.
        val amzDate = timeStamp(dateMilli)
        val dateStamp = dateStamp(dateMilli)
        val queryParamsMap =
            buildQueryParamsMap(
                uri = uri,
                accessKey = accessKey,
                sessionToken = sessionToken,
                region = region,
                amzDate = amzDate,
                datestamp = dateStamp,
            )

        val canonicalQuerystring = canonicalizedQueryString(queryParamsMap)
        val creq = canonicalRequest(uri, canonicalQuerystring)
        val sts =
            stringToSign(
                amzDate = amzDate,
                credentialScope = credentialScope(region, dateStamp),
                canonicalRequest = creq,
            )
        val signingKey =
            signatureKey(
                key = secretKey,
                dateStamp = dateStamp,
                regionName = region,
                serviceName = SERVICE,
            )
        // Only this raw HMAC is hex-encoded here; the hashes inside the canonical request and the
        // string to sign come from sha256Hex.
        val signature = hmacSha256(sts, signingKey)

        // The signature is appended after the canonical query rather than placed in the map,
        // because it is computed over that query. The endpoint's port and path are kept.
        return URI.create("${wssUri.scheme}://${wssUri.rawAuthority}${canonicalUri(uri)}?$canonicalQuerystring&$X_AMZ_SIGNATURE=${toHex(signature)}")
    }

    /**
     * Signs [uri] against its own endpoint (scheme, host and port).
     */
    fun sign(
        uri: URI,
        accessKey: String,
        secretKey: String,
        sessionToken: String?,
        region: String,
        dateMilli: Long,
    ): URI = sign(uri, accessKey, secretKey, sessionToken, URI.create("${uri.scheme}://${uri.rawAuthority}"), region, dateMilli)

    /**
     * The channel ARN and client id are inserted unencoded; sign encodes each value when it
     * rebuilds the query from this URI.
     */
    fun viewerConnectUri(
        wssEndpoint: String,
        channelArn: String,
        clientId: String,
    ): String =
        "$wssEndpoint?X-Amz-ChannelARN=$channelArn&X-Amz-ClientId=$clientId"

    internal fun buildQueryParamsMap(
        uri: URI,
        accessKey: String,
        sessionToken: String?,
        region: String,
        amzDate: String,
        datestamp: String,
    ): Map<String, String> {
        val queryParamsMap = mutableMapOf<String, String>()
        queryParamsMap[X_AMZ_ALGORITHM] = ALGORITHM
        // The whole credential is encoded, so each slash in
        // accessKey/date/region/service/aws4_request becomes %2F.
        queryParamsMap[X_AMZ_CREDENTIAL] = urlEncode("$accessKey/${credentialScope(region, datestamp)}")
        queryParamsMap[X_AMZ_DATE] = amzDate
        queryParamsMap[X_AMZ_EXPIRES] = X_AMZ_EXPIRES_VALUE
        queryParamsMap[X_AMZ_SIGNED_HEADERS] = SIGNED_HEADERS

        // A null or empty session token adds no parameter.
        if (!sessionToken.isNullOrEmpty()) {
            queryParamsMap[X_AMZ_SECURITY_TOKEN] = urlEncode(sessionToken)
        }

        // uri.query is already decoded, so each value is encoded again here, while keys are used
        // as given. Pieces with no '=' or an empty name are skipped. A name that repeats, or that
        // matches an X-Amz key set above, overwrites the earlier value.
        val query = uri.query
        if (!query.isNullOrEmpty()) {
            query.split("&").forEach {
                val separatorIndex = it.indexOf('=')
                if (separatorIndex > 0) {
                    queryParamsMap[it.substring(0, separatorIndex)] = urlEncode(it.substring(separatorIndex + 1))
                }
            }
        }

        return queryParamsMap
    }

    /**
     * Keys are sorted by plain string order, so X-Amz-ChannelARN comes before X-Amz-ClientId, and
     * X-Amz-Security-Token comes before X-Amz-SignedHeaders. Values are joined as stored, which
     * means already encoded.
     */
    internal fun canonicalizedQueryString(queryParamsMap: Map<String, String>): String =
        queryParamsMap.keys
            .sorted()
            .joinToString(separator = "&") { "$it=${queryParamsMap[it]}" }

    internal fun credentialScope(
        region: String,
        datestamp: String,
    ): String = listOf(datestamp, region, SERVICE, AWS4_REQUEST_TYPE).joinToString("/")

    /**
     * Six lines: the method, path, query, the host header line with its own trailing newline
     * (which leaves a blank line after it), the signed header names, and the hash of an empty
     * body. The host comes from uri, not from the endpoint used in the returned URI.
     */
    internal fun canonicalRequest(
        uri: URI,
        canonicalQuerystring: String,
    ): String =
        listOf(
            METHOD,
            canonicalUri(uri),
            canonicalQuerystring,
            "$SIGNED_HEADERS:${uri.host}$NEW_LINE",
            SIGNED_HEADERS,
            sha256Hex(""),
        ).joinToString(NEW_LINE)

    /**
     * An empty or missing path is both signed and sent as '/', so the signed path and the sent
     * path match.
     */
    internal fun canonicalUri(uri: URI): String {
        val path = uri.path
        return if (path.isNullOrEmpty()) "/" else path
    }

    internal fun stringToSign(
        amzDate: String,
        credentialScope: String,
        canonicalRequest: String,
    ): String =
        listOf(
            ALGORITHM,
            amzDate,
            credentialScope,
            sha256Hex(canonicalRequest),
        ).joinToString(NEW_LINE)

    internal fun urlEncode(str: String): String = URLEncoder.encode(str, Charsets.UTF_8.name())

    internal fun signatureKey(
        key: String,
        dateStamp: String,
        regionName: String,
        serviceName: String,
    ): ByteArray {
        // Each HMAC output keys the next, in the fixed order date, region, service, aws4_request;
        // changing that order or any input changes every signature.
        val kDate = hmacSha256(dateStamp, ("AWS4$key").toByteArray(Charsets.UTF_8))
        val kRegion = hmacSha256(regionName, kDate)
        val kService = hmacSha256(serviceName, kRegion)
        return hmacSha256(AWS4_REQUEST_TYPE, kService)
    }

    internal fun hmacSha256(
        data: String,
        key: ByteArray,
    ): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        return mac.doFinal(data.toByteArray(Charsets.UTF_8))
    }

    internal fun timeStamp(dateMilli: Long): String = format(TIME_PATTERN, dateMilli)

    internal fun dateStamp(dateMilli: Long): String = format(DATE_PATTERN, dateMilli)

    private fun format(
        pattern: String,
        dateMilli: Long,
    ): String {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; UTC
        // and Locale.US keep the output independent of device settings.
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date(dateMilli))
    }

    private fun sha256Hex(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(input.toByteArray(Charsets.UTF_8))
        return toHex(hash)
    }

    private fun toHex(bytes: ByteArray): String {
        val builder = StringBuilder(bytes.size * 2)
        for (value in bytes) {
            val byte = value.toInt()
            // ushr on the sign-extended Int leaves high bits set, hence the mask. For example,
            // byte -1 gives -1 ushr 4 = 0x0FFFFFFF, which masks to 15, so 'f' and then 'f'.
            builder.append(HEX[(byte ushr 4) and 0x0F])
            builder.append(HEX[byte and 0x0F])
        }
        return builder.toString()
    }

    private val HEX = "0123456789abcdef".toCharArray()
    private const val NEW_LINE = "\n"

    const val METHOD = "GET"
    const val ALGORITHM = "AWS4-HMAC-SHA256"
    const val DATE_PATTERN = "yyyyMMdd"
    const val TIME_PATTERN = "yyyyMMdd'T'HHmmss'Z'"
    const val SERVICE = "kinesisvideo"
    const val AWS4_REQUEST_TYPE = "aws4_request"
    const val SIGNED_HEADERS = "host"
    const val X_AMZ_ALGORITHM = "X-Amz-Algorithm"
    const val X_AMZ_DATE = "X-Amz-Date"
    const val X_AMZ_SIGNED_HEADERS = "X-Amz-SignedHeaders"
    const val X_AMZ_EXPIRES = "X-Amz-Expires"
    const val X_AMZ_CREDENTIAL = "X-Amz-Credential"
    const val X_AMZ_SECURITY_TOKEN = "X-Amz-Security-Token"
    const val X_AMZ_SIGNATURE = "X-Amz-Signature"
    const val X_AMZ_EXPIRES_VALUE = "299"
}

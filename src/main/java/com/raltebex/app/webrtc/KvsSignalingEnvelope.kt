package com.raltebex.app.webrtc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.util.Base64

/**
 * KVS Signaling の JSON ペイロード組み立て・解析ヘルパ
 *
 * AWS KVS WebRTC Signaling 仕様:
 *   - 送信: { action, recipientClientId, senderClientId, messagePayload: <Base64 JSON> }
 *   - 受信トップレベルは {senderClientId, messageType, messagePayload: <Base64 JSON>,
 *     statusCode, body} の形が主、加えて GO_AWAY / RECONNECT_ICE_SERVER の
 *     lifecycle-level 通知は {messageType} のみで messagePayload を持たない。
 *   - messagePayload は Base64 デコードすると SDP Offer/Answer または ICE Candidate の JSON
 *
 * Moshi は [KotlinJsonAdapterFactory]（reflection）で data class を変換する。
 */
object KvsSignalingEnvelope {

    /**
     * Used when a candidate has sdpMid but no sdpMLineIndex.
     */
    private const val DEFAULT_SDP_MLINE_INDEX = 0

    /**
     * The reflection factory maps the data classes without generated adapters, and the constructor
     * defaults on KvsSignalingEvent fill in absent fields.
     */
    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val messageAdapter =
        moshi.adapter(KvsSignalingMessage::class.java)
    private val eventAdapter =
        moshi.adapter(KvsSignalingEvent::class.java)
    private val offerPayloadAdapter =
        moshi.adapter(KvsOfferPayload::class.java)
    private val iceCandidatePayloadAdapter =
        moshi.adapter(KvsIceCandidatePayload::class.java)
    private val anyMapAdapter: JsonAdapter<Map<String, Any?>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Any::class.java,
            ),
        )

    /**
     * SDP Offer を KVS Signaling メッセージ形式に変換
     */
    fun createOfferMessage(
        sdp: String,
        senderClientId: String,
        session: KvsOfferSessionFields,
    ): KvsSignalingMessage {
        val payload = KvsOfferPayload(
            type = KvsSignalingContract.PAYLOAD_TYPE_OFFER,
            sdp = sdp,
            sessionType = session.sessionType,
            clipId = session.clipId,
            offsetMs = session.offsetMs,
            stream = session.stream,
        )
        // Offers always go out with an empty recipientClientId, while ICE messages let the caller
        // set one.
        return KvsSignalingMessage(
            action = KvsSignalingContract.ACTION_SDP_OFFER,
            recipientClientId = "",
            senderClientId = senderClientId,
            messagePayload = encodeBase64(offerPayloadAdapter.toJson(payload)),
        )
    }

    /**
     * ICE Candidate を KVS Signaling メッセージ形式に変換
     */
    fun createIceCandidateMessage(
        candidate: KvsIceCandidatePayload,
        senderClientId: String,
        recipientClientId: String = "",
    ): KvsSignalingMessage {
        return KvsSignalingMessage(
            action = KvsSignalingContract.ACTION_ICE_CANDIDATE,
            recipientClientId = recipientClientId,
            senderClientId = senderClientId,
            messagePayload = encodeBase64(iceCandidatePayloadAdapter.toJson(candidate)),
        )
    }

    /**
     * KVS 送信用に JSON 文字列化
     */
    fun toJson(message: KvsSignalingMessage): String = messageAdapter.toJson(message)

    /**
     * 受信したイベント JSON をパース
     *
     * GO_AWAY / RECONNECT_ICE_SERVER のような messagePayload を持たない lifecycle-level
     * 通知は null として扱う（意味のある SDP/ICE event ではないため）。lifecycle 通知の検出は
     * [parseLifecycleMessage] 側で行う。parse 失敗時も null を返す。
     */
    fun parseEvent(text: String): KvsSignalingEvent? {
        if (text.isEmpty()) return null
        // A cheap substring check that rejects lifecycle notices before Moshi runs. The key can
        // also match text inside another value, so the null checks below still apply.
        if (!text.contains("messagePayload")) return null
        val event = try {
            eventAdapter.fromJson(text)
        } catch (e: JsonDataException) {
            null
        } catch (e: IOException) {
            null
        }
        if (event == null) return null
        // Both fields must be non-empty, so an event carrying only statusCode or body is dropped.
        if (event.messageType.isNullOrEmpty() || event.messagePayload.isNullOrEmpty()) return null
        return event
    }

    /**
     * KVS の lifecycle-level 通知（GO_AWAY / RECONNECT_ICE_SERVER）を検出する。
     *
     * KVS Signaling は受信メッセージが SDP/ICE event と unrelated な lifecycle 通知で、
     * messagePayload を持たない JSON（{"messageType": "..."}）を返すケースを持つ。
     * 通常の [parseEvent] は messagePayload 必須のため、二段構えで分類する。
     */
    fun parseLifecycleMessage(text: String): String? {
        // Parsed as a generic map so that messages without messagePayload can still be classified.
        // Malformed or non-object JSON gives null.
        val map = try {
            anyMapAdapter.fromJson(text)
        } catch (e: JsonDataException) {
            null
        } catch (e: IOException) {
            null
        }
        if (map == null) return null
        // Only the two known notice types are returned. Any other messageType, or a non-string
        // one, gives null.
        return when (map["messageType"]) {
            KvsSignalingContract.MESSAGE_TYPE_GO_AWAY -> KvsSignalingContract.MESSAGE_TYPE_GO_AWAY
            KvsSignalingContract.MESSAGE_TYPE_RECONNECT_ICE_SERVER ->
                KvsSignalingContract.MESSAGE_TYPE_RECONNECT_ICE_SERVER
            else -> null
        }
    }

    /**
     * messagePayload から raw SDP を抽出
     *
     * Base64 デコード → JSON パース。
     * JSON object でない場合や `sdp` field が欠落している場合は null を返す。
     */
    fun parseSdp(messagePayload: String): String? {
        val decoded = decodeBase64(messagePayload) ?: return null
        val map = try {
            anyMapAdapter.fromJson(decoded)
        } catch (e: JsonDataException) {
            null
        } catch (e: IOException) {
            null
        }
        // A non-string sdp value is treated the same as a missing one.
        return map?.get(KvsSignalingContract.PAYLOAD_SDP) as? String
    }

    /**
     * messagePayload から ICE Candidate を抽出
     *
     * sdpMid / sdpMLineIndex の optional field は null 許容だが、
     * 両方欠落の場合は valid ICE candidate と見なさず null を返す。
     */
    fun parseIceCandidate(messagePayload: String): KvsIceCandidatePayload? {
        val decoded = decodeBase64(messagePayload) ?: return null
        // JSON リテラル "null" は valid candidate とみなさない
        if (decoded.trim() == "null") return null
        val map = try {
            anyMapAdapter.fromJson(decoded)
        } catch (e: JsonDataException) {
            null
        } catch (e: IOException) {
            null
        }
        if (map == null) return null
        // A missing or non-string candidate rejects the whole payload.
        val candidate = map[KvsSignalingContract.PAYLOAD_CANDIDATE] as? String ?: return null
        val sdpMid = map[KvsSignalingContract.PAYLOAD_SDP_MID] as? String
        // sdpMLineIndex は Moshi の Map<String, Any?> では Double で渡される（Int でない）
        val index = (map[KvsSignalingContract.PAYLOAD_SDP_MLINE_INDEX] as? Number)?.toInt()
        // sdpMid と sdpMLineIndex 両方が欠落なら候補として扱わない
        if (sdpMid == null && index == null) return null
        // For example, {"candidate":"c","sdpMid":"0"} gets sdpMLineIndex 0 from the default, and a
        // parsed 1.0 becomes 1.
        return KvsIceCandidatePayload(
            candidate = candidate,
            sdpMid = sdpMid,
            sdpMLineIndex = index ?: DEFAULT_SDP_MLINE_INDEX,
        )
    }

    /**
     * 文字列を標準 Base64 にエンコード
     */
    fun encodeBase64(plain: String): String =
        Base64.getEncoder().encodeToString(plain.toByteArray(Charsets.UTF_8))

    /**
     * messagePayload を標準 Base64 で decode。
     *
     * 先にそのまま試し、失敗時のみ `(4 - len % 4) % 4` の padding を補って再試行する。
     */
    fun decodeBase64(encoded: String): String? {
        // Well-formed input decodes on the first try, and padding is added only after a failure.
        decodeStrict(encoded)?.let { return it }
        // A 22-character input gets (4 - 2) % 4 = 2 '=' added, and a length divisible by 4 gets
        // none. A remainder of 1 is still invalid after padding, so it returns null.
        val pad = (4 - encoded.length % 4) % 4
        val padded = encoded + "=".repeat(pad)
        return decodeStrict(padded)
    }

    /**
     * 標準 decoder で decode する。IllegalArgumentException になる場合は null。
     */
    private fun decodeStrict(value: String): String? {
        return try {
            // The basic decoder rejects URL-safe characters and line breaks with
            // IllegalArgumentException.
            val bytes = Base64.getDecoder().decode(value)
            // Malformed UTF-8 becomes replacement characters rather than an error.
            String(bytes, Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}

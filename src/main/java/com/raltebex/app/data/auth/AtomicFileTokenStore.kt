/*
 * Stores AuthTokens as JSON encrypted by TokenCrypto in one file. write encodes and then encrypts,
 * read decrypts and then decodes, and clear deletes the file so later reads return null.
 */
package com.raltebex.app.data.auth

import androidx.core.util.AtomicFile
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.io.File
import kotlin.text.Charsets

/**
 * `AtomicFile` 로 부분 쓰기를 방지해 토큰을 암호문으로 단일 파일에 저장.
 * 동시 read/write 는 [synchronized] 로 직렬화.
 */
class AtomicFileTokenStore(
    file: File,
    private val crypto: TokenCrypto,
    moshi: Moshi,
) : TokenStore {

    private val atomicFile = AtomicFile(file)
    private val adapter: JsonAdapter<AuthTokens> = moshi.adapter(AuthTokens::class.java)

    @Synchronized
    override fun read(): AuthTokens? {
        return try {
            val raw = atomicFile.readFully()
            // A missing file makes readFully throw, which the catch turns into null; an empty file
            // also means no tokens, so decrypt is never given zero bytes.
            if (raw.isEmpty()) null else adapter.fromJson(String(crypto.decrypt(raw), Charsets.UTF_8))
        } catch (ex: Exception) {
            // 읽기·복호화·파싱 실패 시 빈 상태로 처리.
            null
        }
    }

    @Synchronized
    override fun write(tokens: AuthTokens) {
        val out = atomicFile.startWrite()
        try {
            val json = adapter.toJson(tokens)
            out.write(crypto.encrypt(json.toByteArray(Charsets.UTF_8)))
            atomicFile.finishWrite(out)
        } catch (ex: Throwable) {
            // failWrite drops the unfinished new file so the previous tokens stay readable; the
            // error is then rethrown to the caller.
            atomicFile.failWrite(out)
            throw ex
        }
    }

    @Synchronized
    override fun clear() {
        atomicFile.delete()
    }
}

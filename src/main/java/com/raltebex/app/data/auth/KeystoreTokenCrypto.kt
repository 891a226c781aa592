/*
 * Encrypts and decrypts stored session bytes with one AES-256 key from the Android keystore. Both
 * directions call key(), which looks the key up by alias and creates it if it is missing, so
 * neither needs a setup call. Data stays readable only while the alias and its stored key stay the
 * same. Decryption reads back the IV length byte and IV that encryption put in front of the
 * ciphertext.
 */
package com.raltebex.app.data.auth

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * [TokenCrypto] with an AES/GCM key kept in the Android keystore under [alias]; the key is created on
 * first use. Output: IV length byte, IV, ciphertext with tag.
 */
class KeystoreTokenCrypto(
    private val alias: String = "raltebex_app_session_key",
) : TokenCrypto {

    private fun key(): SecretKey {
        // The keystore has to be loaded before getKey can be queried; the AndroidKeyStore provider
        // takes no input stream.
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        (keyStore.getKey(alias, null) as? SecretKey)?.let { return it }
        // This runs only when no secret key is stored under the alias. generateKey saves the new
        // key there, so later calls find it.
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
        generator.init(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build(),
        )
        return generator.generateKey()
    }

    override fun encrypt(plaintext: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key())
        // The cipher picks a fresh IV on each init. For example, a 12-byte IV and 10 bytes of
        // plaintext give 1 + 12 + 10 + 16 tag bytes, 39 in all.
        val iv = cipher.iv
        return byteArrayOf(iv.size.toByte()) + iv + cipher.doFinal(plaintext)
    }

    override fun decrypt(ciphertext: ByteArray): ByteArray {
        // Reads the length byte that encrypt wrote first; an empty array throws here.
        val ivLength = ciphertext[0].toInt()
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(TAG_BITS, ciphertext, 1, ivLength))
        // Only the bytes after the IV are decrypted; doFinal throws if the GCM tag does not match.
        return cipher.doFinal(ciphertext, 1 + ivLength, ciphertext.size - 1 - ivLength)
    }

    private companion object {
        const val ANDROID_KEYSTORE = "AndroidKeyStore"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val TAG_BITS = 128
    }
}

/*
 * Defines a pair of byte-array encrypt and decrypt operations behind an interface, so the
 * implementation can be injected and replaced. Both operations declare the same keystore, cipher
 * and I/O checked exceptions. TokenStore.write declares this same list, so a store built on this
 * interface can let these failures pass through unchanged.
 */
package com.raltebex.app.data.auth

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/** トークン保存用の暗号化プリミティブ。実装を注入して差し替え可能にする。 */
interface TokenCrypto {
    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableEntryException::class,
        CertificateException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
    )
    fun encrypt(plaintext: ByteArray): ByteArray

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableEntryException::class,
        CertificateException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
    )
    /**
     * Declares the same exception list as encrypt, where BadPaddingException is the javax.crypto
     * failure for input the cipher cannot undo.
     */
    fun decrypt(ciphertext: ByteArray): ByteArray
}

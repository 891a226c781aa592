/*
 * Synchronous contract for keeping one AuthTokens value: read gives null when nothing is stored,
 * write saves, and clear removes. Only write declares checked exceptions, and they match
 * TokenCrypto's list, so a store can report a crypto or keystore failure on write without wrapping
 * it.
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

/** トークン保存の契約（同期）。 */
interface TokenStore {
    /** 未保存時は null。 */
    fun read(): AuthTokens?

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
     * A failure here reaches the caller as one of the listed exceptions, not as a return value.
     */
    fun write(tokens: AuthTokens)
    /**
     * Unlike write, this declares no checked exceptions.
     */
    fun clear()
}

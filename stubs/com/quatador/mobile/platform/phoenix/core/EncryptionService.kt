/*
 * Stand-in for the account SDK's encryption service, which keeps its keys in the device's
 * hardware key store (not available here). Strings are sealed with AES/GCM under a key made for
 * the life of the process and kept in memory only: what one run encrypts, the next cannot read,
 * and reading it answers an empty string, as for nothing stored.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.util.Base64
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

internal object EncryptionService {

    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val IV_LENGTH = 12
    private const val TAG_LENGTH_BITS = 128

    private val key: SecretKey by lazy { KeyGenerator.getInstance("AES").apply { init(256) }.generateKey() }

    @JvmStatic
    fun encryptString(plainText: String, transformation: String): String {
        val iv = ByteArray(IV_LENGTH).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_LENGTH_BITS, iv))
        return Base64.encodeToString(iv + cipher.doFinal(plainText.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    @JvmStatic
    fun decryptString(cipherText: String?, transformation: String): String {
        if (cipherText.isNullOrEmpty()) {
            return ""
        }
        return try {
            val bytes = Base64.decode(cipherText, Base64.NO_WRAP)
            val cipher = Cipher.getInstance(transformation)
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_LENGTH_BITS, bytes, 0, IV_LENGTH))
            String(cipher.doFinal(bytes, IV_LENGTH, bytes.size - IV_LENGTH), Charsets.UTF_8)
        } catch (e: GeneralSecurityException) {
            ""
        } catch (e: IllegalArgumentException) {
            ""
        }
    }

    fun encryptStringWithDCRKey(context: Context, plainText: String): String = encryptString(plainText, TRANSFORMATION)

    fun decryptStringWithDCRKey(context: Context, cipherText: String?): String = decryptString(cipherText, TRANSFORMATION)
}

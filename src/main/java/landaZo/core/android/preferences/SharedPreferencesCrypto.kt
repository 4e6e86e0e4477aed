/*
 * Encrypts strings to raw AES-CBC bytes and decrypts Base64 text back into strings. Each public
 * call builds a new Cipher through createCipher, which always uses the key from createSecretKey
 * and one fixed IV. Output from encryptText can therefore be read by decryptData, but only after
 * it has been Base64-encoded, because encryptText returns unencoded bytes.
 */
package landaZo.core.android.preferences

import android.util.Base64
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object SharedPreferencesCrypto {

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class
    )
    private fun createCipher(mode: Int): Cipher {
        val cipher = Cipher.getInstance("AES_256/CBC/PKCS7Padding")
        val key = createSecretKey()
        // CBC needs the IV to be one 16-byte AES block, so this string must encode to exactly 16
        // UTF-8 bytes or init throws InvalidAlgorithmParameterException.
        cipher.init(
            mode,
            key,
            IvParameterSpec("nfCY8u49qOn1SaXm".toByteArray(Charsets.UTF_8))
        )
        return cipher
    }

    private fun createSecretKey(): SecretKey {
        // The transformation asks for AES_256, so this string must encode to 32 bytes; any other
        // length makes cipher init fail.
        val key = SecretKeySpec(
            "REPLACE_WITH_32_BYTE_AES_KEY_000".toByteArray(Charsets.UTF_8),
            "AES"
        )
        return key
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    private fun decrypt(encryptedData: ByteArray): String {
        val cipher = createCipher(Cipher.DECRYPT_MODE)
        val decrypted: ByteArray

        // A wrong key or altered ciphertext usually surfaces here as BadPaddingException. Both
        // catches rethrow a new exception of the same type with no message or cause.
        try {
            decrypted = cipher.doFinal(encryptedData)
        } catch (e: IllegalBlockSizeException) {
            throw IllegalBlockSizeException()
        } catch (e: BadPaddingException) {
            throw BadPaddingException()
        }

        // The bytes are read back as UTF-8, matching how encryptText encodes the plaintext.
        return String(decrypted, charset(Charsets.UTF_8.name()))
    }

    /**
     * decrypt encrypted String
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decryptData(encryptedString: String): String {
        // Base64.DEFAULT must match how the stored bytes were encoded. Malformed input makes
        // decode throw IllegalArgumentException, which is not in the declared list.
        val encryptedData = Base64.decode(encryptedString, Base64.DEFAULT)
        return decrypt(encryptedData)
    }

    /**
     * encrypt data String
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encryptText(textToEncrypt: String): ByteArray {
        try {
            val cipher = createCipher(Cipher.ENCRYPT_MODE)
            // PKCS7 padding always adds 1 to 16 bytes, so the output is the next multiple of 16
            // above the input length. For example, "hello" (5 bytes) gives 16 bytes, and a 16-byte
            // input gives 32.
            return cipher.doFinal(
                textToEncrypt.toByteArray(Charsets.UTF_8)
            )
        } catch (e: IllegalBlockSizeException) {
            throw IllegalBlockSizeException()
        } catch (e: BadPaddingException) {
            throw BadPaddingException()
        }
    }
}

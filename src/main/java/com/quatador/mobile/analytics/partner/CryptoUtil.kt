package com.quatador.mobile.analytics.partner

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.yahoo.mobile.client.share.logging.Log
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Helper class for dealing with encryption and decryption of data
 */
@SuppressLint("HardwareIds")
class CryptoUtil(context: Context) {
    /** The cipher for encryption.  */
    private var encryptCipher: Cipher? = null
    /** The cipher for decryption.  */
    private var decryptCipher: Cipher? = null

    companion object {
        private val logTag = CryptoUtil::class.simpleName
        private val hexDigits = charArrayOf(
            '0',
            '1',
            '2',
            '3',
            '4',
            '5',
            '6',
            '7',
            '8',
            '9',
            'a',
            'b',
            'c',
            'd',
            'e',
            'f'
        )
    }

    /**
     * Create encryptor from context and any/all keys and data sources
     * @param context the context of the package
     */
    init {
        // The key is derived from the Android ID.
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // The Android ID is 16 hex digits, so doubling it gives 32 digits, which decode to a
        // 16-byte AES key.
        val keyString = androidId + androidId
        val ivKey =
            SecretKeySpec(hexStringToBytes(keyString), "AES")
        // On any failure the ciphers stay null, and encrypt and decrypt then return their input
        // unchanged.
        try {
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            encryptCipher?.init(Cipher.ENCRYPT_MODE, ivKey, encryptCipher!!.parameters)
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            decryptCipher?.init(Cipher.DECRYPT_MODE, ivKey)
        } catch (e: Exception) {
            Log.w(logTag, "Can not create the encryption objects")
        }
    }

    /**
     * Converts the HEX string to array of bytes
     * @param s HEX String
     * @return Array of bytes
     */
    private fun hexStringToBytes(s: String): ByteArray {
        val len = s.length
        // Two hex digits make one byte, and a trailing odd digit is ignored. For example, "0a1f"
        // gives 0x0A and 0x1F.
        val bytes = ByteArray(len shr 1)
        var i = 0
        var j = 0
        while (i < bytes.size) {
            bytes[i] = ((hexCharToInt(s[j].code) shl 4) or hexCharToInt(s[j + 1].code)).toByte()
            i++
            j += 2
        }
        return bytes
    }

    /**
     * Converts a hex digit character to its integer value
     * @param c Character digit
     * @return Integer, or -1 if the character is not a hex digit
     */
    private fun hexCharToInt(c: Int): Int {
        // Accepts both cases, so "AB" and "ab" decode alike.
        return if (c >= '0'.code && c <= '9'.code) {
            c - '0'.code
        } else if (c >= 'a'.code && c <= 'f'.code) {
            c - 'a'.code + 10
        } else if (c >= 'A'.code && c <= 'F'.code) {
            c - 'A'.code + 10
        } else -1
    }

    /**
     * Buffer to hex conversion
     * @param buf bytes being converted
     * @param offset Offset byte array
     * @param len Length of the byte array
     * @return Hex String
     */
    private fun bytesToHex(buf: ByteArray, offset: Int, len: Int): String {
        val hexChars = CharArray(2 * len)
        var j = 0

        var i = offset
        while (i < offset + len) {
            val v = buf[i].toInt()
            // Masking with 0xFF undoes the sign extension of the byte. For example, byte -1 gives
            // v = -1 and high-nibble index 15, so it prints "ff".
            hexChars[j++] = hexDigits[(v and 0xFF) ushr 4 and 0x0F]
            hexChars[j++] = hexDigits[v and 0x0F]
            i++
        }
        return String(hexChars)
    }

    /**
     * Decrypts the data being passed
     * @param inputData Data to be decrypted
     * @return Decrypted String
     */
    fun decrypt(inputData: String?): String? {
        // Null input gives null. If decryption fails, the input hex is returned unchanged.
        return if (inputData != null) {
            var returnedString = inputData
            try {
                returnedString = String(decryptCipher!!.doFinal(hexStringToBytes(inputData)), Charset.forName("UTF-8"))
            } catch (e: Exception) {
                Log.w(logTag, "Can not decrypt the data")
            }
            returnedString
        } else {
            Log.w(logTag, "Can not decrypt the data")
            null
        }
    }

    /**
     * Encrypts the data being passed
     * @param inputData Data to be encrypted
     * @return Encrypted String
     */
    fun encrypt(inputData: String?): String? {
        var returnedString = inputData
        try {
            // Output is lowercase hex of the cipher bytes. On any failure the input is returned
            // unchanged.
            val buf = encryptCipher!!.doFinal(inputData?.toByteArray(Charset.forName("UTF-8")))
            returnedString = bytesToHex(buf, 0, buf.size)
        } catch (e: Exception) {
            Log.w(logTag, "Can not encrypt the data")
        }
        return returnedString
    }
}

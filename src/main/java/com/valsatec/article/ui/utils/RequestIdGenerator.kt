/*
 * Builds short request ids. makeRequestId hashes a random UUID string with SHA-1 into 40 hex
 * characters, and toBase32 turns the first 16 of them into 13 base32 characters. If either step
 * gives an empty string, a fallback id is built from the current time and a random number,
 * Base64-encoded and cut to 13 characters. The fallback's random source is created on first use
 * and kept in a shared field.
 */
package com.valsatec.article.ui.utils

import android.util.Base64
import android.util.Log

import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Locale
import java.util.UUID

internal object RequestIdGenerator {
    private val base32Alphabet = charArrayOf(
        '0', // 00000 - 0
        '1', // 00001 - 1
        '2', // 00010 - 2
        '3', // 00011 - 3
        '4', // 00100 - 4
        '5', // 00101 - 5
        '6', // 00110 - 6
        '7', // 00111 - 7
        '8', // 01000 - 8
        '9', // 01001 - 9
        'a', // 01010 - 10
        'b', // 01011 - 11
        'c', // 01100 - 12
        'd', // 01101 - 13
        'e', // 01110 - 14
        'f', // 01111 - 15
        'g', // 10000 - 16
        'h', // 10001 - 17
        'i', // 10010 - 18
        'j', // 10011 - 19
        'k', // 10100 - 20
        'l', // 10101 - 21
        'm', // 10110 - 22
        'n', // 10111 - 23
        'o', // 11000 - 24
        'p', // 11001 - 25
        'q', // 11010 - 26
        'r', // 11011 - 27
        's', // 11100 - 28
        't', // 11101 - 29
        'u', // 11110 - 30
        'v', // 11111 - 31
    )

    /**
     * Indexed by a 4-bit value, so hashSha1 maps each half of a byte straight to its character.
     */
    private val hexDigits = charArrayOf(
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    )

    /**
     * Reads two 32-bit halves from the first 16 hex characters and pads them to 33 and 32 bits,
     * which gives 65 bits or 13 groups of 5. For example, an identifier starting with "f" gives a
     * first group of 0 followed by 1111, which is 15 and maps to 'f'.
     */
    private fun toBase32(identifier: String): String {
        if (identifier.isEmpty()) return ""

        val sb = StringBuilder()

        try {
            val left = java.lang.Long.parseLong(identifier.substring(0, 8), 16)
            val right = java.lang.Long.parseLong(identifier.substring(8, 16), 16)

            val bin = padLeft(left.toString(2), 33) + padLeft(right.toString(2), 32)
            for (i in 1..13) {
                val value = bin.substring((i - 1) * 5, i * 5).toInt(2)
                sb.append(base32Alphabet[value])
            }
        } catch (e: NumberFormatException) {
            // Non-hex text returns an empty string, which sends makeRequestId to its fallback.
            return ""
        }

        return sb.toString().lowercase(Locale.ROOT)
    }

    fun makeRequestId(): String {
        val sha1Hash = hashSha1(UUID.randomUUID().toString())
        val base32HashedUUID = toBase32(sha1Hash)
        // An empty result means hashing or conversion failed, so the time-based id is used and
        // logged instead.
        val requestId = if (base32HashedUUID.isEmpty()) {
            val randomId = generateTimeRandomId()
            Log.e("+++", "+++ makeRequestId(), but called getRandomRid(), $randomId")
            randomId
        }  else {
            base32HashedUUID
        }
        return requestId
    }

    private fun generateTimeRandomId(): String {
        if (secureRandom == null) {
            // The seed is the bytes of the current time written as decimal digits.
            secureRandom = SecureRandom(System.currentTimeMillis().toString().toByteArray())
        }
        val time = System.currentTimeMillis()
        // The UUID bits are used only if the field reads null at this point.
        val rand = secureRandom?.nextLong() ?: UUID.randomUUID().mostSignificantBits
        // A negative random value puts a minus sign in its base-36 text.
        val timeRand = time.toString(36) + rand.toString(36)

        val tid = Base64.encode(timeRand.toByteArray(), Base64.URL_SAFE)
        val baseLength = 13
        var encoded = String(tid)
        // Longer encodings are cut to 13 characters, the length that toBase32 yields, and shorter
        // ones are kept as they are.
        if (encoded.length > baseLength) {
            encoded = encoded.substring(0, baseLength)
        }
        return encoded.lowercase()
    }

    /**
     * Input of numOfTotalChars or more comes back unchanged, and empty input becomes all zeros;
     * for example, "101" with 5 gives "00101".
     */
    private fun padLeft(input: String, numOfTotalChars: Int): String {
        val sb = StringBuilder()
        val inputLength = input.length
        if (inputLength == 0) {
            for (i in 0 until numOfTotalChars) {
                sb.append("0")
            }
            return sb.toString()
        }

        if (input.length < numOfTotalChars) {
            val prependCount = numOfTotalChars - input.length
            for (i in 0 until prependCount) {
                sb.append("0")
            }
            sb.append(input)
            return sb.toString()
        }

        return input
    }

    private fun hashSha1(input: String): String {
        // Any exception gives an empty string, which makeRequestId treats as a failure.
        return try {
            val md = MessageDigest.getInstance("SHA-1")
            // The byte count passed is the character count, which equals the UTF-8 length only
            // when each character is one byte, as with UUID text.
            md.update(input.toByteArray(Charset.forName("UTF-8")), 0, input.length)
            val digest = md.digest()
            val sb = StringBuilder(digest.size * 2)
            for (byte in digest) {
                // The high nibble comes first, and masking with 0x0f drops the sign bits that shr
                // carries in, so byte 0xA5 gives "a5".
                sb.append(hexDigits[byte.toInt() shr 4 and 0x0f])
                sb.append(hexDigits[byte.toInt() and 0x0f])
            }
            return sb.toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Stays null until the fallback first runs; being volatile, a value written by one thread is
     * seen by the others.
     */
    @Volatile
    private var secureRandom: SecureRandom? = null
}

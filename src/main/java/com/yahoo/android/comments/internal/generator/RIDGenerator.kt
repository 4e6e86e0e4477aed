/*
 * Builds short lowercase request ids by hashing a random UUID with SHA-1 and regrouping the first
 * 64 bits of the hex digest into 13 base32 characters. The hashing and base32 steps report failure
 * by returning an empty string instead of throwing. createRequestId checks for that empty string
 * and then switches to a time-and-random id. The SecureRandom field is read only on that fallback
 * path.
 */
package com.yahoo.android.comments.internal.generator

import android.util.Base64
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Locale
import java.util.UUID

internal class RIDGenerator {

    companion object {
        private var base32Alphabet = charArrayOf(
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
            'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
            'q', 'r', 's', 't', 'u', 'v'
        )
        private var hexDigits = charArrayOf(
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        )
    }

    @Volatile
    private var random: SecureRandom = SecureRandom(System.currentTimeMillis().toString().toByteArray())

    /**
     * Convert the first 16 chars of a hex identifier into a 13 chars base32 string.
     *
     * @see .padLeft
     * @see .createRequestId
     */
    private fun toBase32(identifier: String): String {
        val base32_id_len = 14
        val chunk_bit_length = 5
        // The first 8 hex digits give 32 bits, padded here to 33, so full_bits is 65 characters
        // long. The 13 chunks of 5 bits (i runs from 1 to 13 because the bound of 14 is exclusive)
        // consume exactly 65 bits.
        val high_bits_size = 33
        val low_bits_size = 32
        if (identifier.length == 0) {
            return ""
        }
        try {
            // Each 8-digit half is at most 0xFFFFFFFF, so it fits in a Long and stays
            // non-negative, which keeps toBinaryString free of sign bits.
            val h = identifier.substring(0, 8).toLong(16)
            val l = identifier.substring(8, 16).toLong(16)
            val full_bits = (
                padLeft(
                    java.lang.Long.toBinaryString(h), high_bits_size
                )
                    + padLeft(
                    java.lang.Long.toBinaryString(l),
                    low_bits_size
                )
                )
            val builder = StringBuilder()
            var i = 1
            while (i < base32_id_len) {
                val binary =
                    full_bits.substring((i - 1) * chunk_bit_length, i * chunk_bit_length)
                // A 5-bit chunk is always in 0..31, so it is a valid index into base32Alphabet.
                val base32 = binary.toInt(2)
                builder.append(base32Alphabet[base32])
                i++
            }
            return builder.toString().lowercase(Locale.ROOT)
        } catch (e: NumberFormatException) {
            return ""
        }
    }

    /**
     * Generate a time random identifier.
     */
    private fun timeRandomId(): String {
        val timeStamp: Long = System.currentTimeMillis()
        val randomValue: Long = random.nextLong()
        // A negative random value keeps its '-' sign in the base-36 text.
        val current = timeStamp.toString(36) + randomValue.toString(36)
        // The Base64 output is cut to its first 13 characters.
        return Base64.encode(current.toByteArray(), Base64.URL_SAFE).toString(Charsets.UTF_8)
            .let { if (it.length > 13) it.substring(0, 13) else it }
            .lowercase(Locale.ROOT)

    }

    /**
     * Prepends zeros up to numOfTotalChars; an input that is already at least that long is
     * returned unchanged.
     */
    private fun padLeft(input: String, numOfTotalChars: Int): String {
        val builder = StringBuilder()
        var str = input
        if (str.length == 0) {
            for (j in 0 until numOfTotalChars) {
                builder.append("0")
            }
            str = builder.toString()
        } else if (str.length < numOfTotalChars) {
            val numOfZerosChars = numOfTotalChars - str.length
            for (j in 0 until numOfZerosChars) {
                builder.append("0")
            }
            builder.append(str)
            str = builder.toString()
        }
        return str

    }

    /**
     * Get SHA-1 hex string of a string.
     */
    private fun sha1Hex(s: String): String {
        var digester: MessageDigest?
        try {
            digester = MessageDigest.getInstance("SHA-1")
            val charset: Charset = Charset.forName("UTF-8")
            digester!!.update(s.toByteArray(charset), 0, s.length)
        } catch (e: Exception) {
            return ""
        }

        var bytes = digester!!.digest() ?: ByteArray(0)

        var builder = StringBuilder()
        for (b in bytes) {
            // The high nibble is written first, so the byte 0xFF (-1) becomes "ff"; the mask
            // removes the sign extension from toInt.
            builder.append(hexDigits[b.toInt() shr 4 and 0xF])
            builder.append(hexDigits[b.toInt() and 0xF])
        }
        return builder.toString()
    }

    /**
     * Generate a request id, falling back to a time random id.
     */
    fun createRequestId(): String = UUID.randomUUID().toString()
        .let { uuid ->
            toBase32(sha1Hex(uuid))
        }
        .let { base32Id ->
            base32Id.ifEmpty {
                // Used only when hashing or base32 conversion produced an empty string.
                timeRandomId()
            }
        }


}

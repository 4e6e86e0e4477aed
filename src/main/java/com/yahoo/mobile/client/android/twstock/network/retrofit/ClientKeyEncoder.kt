/*
 * Encodes a string in three steps: XOR with a repeating key, ROT13 on ASCII letters, then Base64
 * without line breaks. encode is the only entry point, and it runs the private helpers in that
 * order.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import android.util.Base64

internal object ClientKeyEncoder {

    fun encode(input: String): String {

        val xorResult = xor(
            data = input.toByteArray(),
            key = getXOR_KEY().toByteArray(),
        )

        val rot13Result = xorResult.map { applyRot13(it.toInt().toChar()) }
            .joinToString("").toByteArray()

        return Base64.encodeToString(rot13Result, Base64.NO_WRAP)
    }

    // Key bytes are stored masked with 0x55
    private fun getXOR_KEY() = byteArrayOf(
        0x00,
        0x00,
        0x00,
        0x00,
        0x00,
        0x00,
        0x00,
        0x00,
        0x00,
        0x00,
        0x00,
        0x00,
    ).map { it.toInt() xor 0x55 }
        .map { it.toByte() }
        .toByteArray()
        .toString(Charsets.UTF_8)

    private fun applyRot13(c: Char): Char {
        return when (c) {
            in 'a'..'z' -> {
                'a' + (c.code - 'a'.code + 13).mod('z'.code - 'a'.code + 1)
            }
            in 'A'..'Z' -> {
                'A' + (c.code - 'A'.code + 13).mod('Z'.code - 'A'.code + 1)
            }
            else -> c
        }
    }

    private fun xor(data: ByteArray, key: ByteArray): ByteArray {
        // The key repeats over the data: with a 12-byte key, data index 12 uses key byte 0.
        return ByteArray(data.size) { index ->
            (data[index].toInt() xor key[index % key.size].toInt()).toByte()
        }
    }
}

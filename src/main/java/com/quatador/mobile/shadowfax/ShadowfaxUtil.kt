package com.quatador.mobile.shadowfax

import java.security.MessageDigest

/**
 * Hashing helper of the push SDK's device identifiers.
 */
internal object ShadowfaxUtil {

    /** The SHA-1 digest of the text's UTF-8 bytes, as lowercase hex. */
    fun computeSHA1(text: String): String =
        MessageDigest.getInstance("SHA-1").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}

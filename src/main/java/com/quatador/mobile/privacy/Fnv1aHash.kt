package com.quatador.mobile.privacy

/** 64-bit Fowler/Noll/Vo FNV-1a hash. */
internal object Fnv1aHash {
    private const val OFFSET_BASIS = -0x340d631b7bdddcdbL
    private const val PRIME = 0x100000001b3L

    /** The hash of the UTF-8 bytes of input, as 16 hex digits. */
    @JvmStatic
    fun hash64(input: String): String {
        var hash = OFFSET_BASIS
        for (byte in input.toByteArray(Charsets.UTF_8)) {
            hash = (hash xor (byte.toLong() and 0xff)) * PRIME
        }
        return String.format("%016x", hash)
    }
}

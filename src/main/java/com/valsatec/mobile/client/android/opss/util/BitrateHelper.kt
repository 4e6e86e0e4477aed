package com.valsatec.mobile.client.android.opss.util

import java.util.Locale

/**
 * Formats a bitrate or byte count for the stats overlay.
 */
object BitrateHelper {
    /**
     * [si] counts in steps of 1000 (k, M, G ...) instead of 1024 (Ki, Mi, Gi ...); [bits] names the
     * unit b instead of B.
     */
    @JvmStatic
    fun humanReadableByteCount(count: Long, si: Boolean, bits: Boolean): String {
        val unit = if (si) 1000 else 1024
        val symbol = if (bits) "b" else "B"
        if (count < unit) {
            return "$count $symbol"
        }
        val exponent = (Math.log(count.toDouble()) / Math.log(unit.toDouble())).toInt()
        val prefix = (if (si) "kMGTPE" else "KMGTPE")[exponent - 1] + if (si) "" else "i"
        return String.format(Locale.US, "%.1f %s%s", count / Math.pow(unit.toDouble(), exponent.toDouble()), prefix, symbol)
    }
}

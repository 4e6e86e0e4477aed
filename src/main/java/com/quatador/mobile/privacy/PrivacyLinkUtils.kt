/*
 * Extension helpers that store and read header maps in Intent and Bundle extras as HashMap, which
 * is serializable. The writers do nothing for a null map and otherwise copy its entries into a
 * fresh HashMap. The readers accept any stored map but keep only String-to-String pairs, so
 * entries of the wrong type are dropped instead of causing a failure.
 */
package com.quatador.mobile.privacy

import android.content.Intent
import android.os.Bundle

fun Intent.putHeaders(key: String, headers: MutableMap<String, String>?) {
    headers?.let {
        putExtra(key, it.copyNonNullHeaders())
    }
}

fun Bundle.putHeaders(key: String, headers: MutableMap<String, String>?) {
    headers?.let {
        putSerializable(key, it.copyNonNullHeaders())
    }
}

/**
 * Returns an empty map, never null, when the key is absent or holds something that is not a map.
 */
fun Bundle.getHeaders(key: String): HashMap<String, String> {
    val result  = HashMap<String, String>()

    val maybeHeaders = getSerializable(key)

    if (maybeHeaders != null && maybeHeaders is MutableMap<*, *>) {
        maybeHeaders.forEach {
            val k = it.key
            val v = it.value
            if (k is String && v is String) {
                result[k] = v
            }
        }
    }
    return result
}

/**
 * Returns null only when the Intent has no extras at all; otherwise it behaves like the Bundle
 * version above.
 */
fun Intent.getHeaders(key: String): HashMap<String, String>? = extras?.getHeaders(key)

private fun MutableMap<String, String>.copyNonNullHeaders(): HashMap<String, String> {
    val result = HashMap<String, String>(size)

    forEach {
        if (it.key != null &&  it.value != null) {
            result[it.key] = it.value
        }
    }

    return result
}

internal fun shouldOverrideStatusBarColor(): Boolean {
    return false
}

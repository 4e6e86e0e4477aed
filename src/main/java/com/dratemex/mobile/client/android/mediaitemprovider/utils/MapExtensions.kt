/*
 * Copies the receiver into a new mutable map and puts each given map into it in order, so later
 * maps win on duplicate keys.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.utils

import com.dratemex.mobile.client.android.InternalApi

@InternalApi
fun <K, V> Map<K, V>.combineWith(vararg otherMaps: Map<K, V>): Map<K, V> {
    return toMutableMap().apply { otherMaps.forEach { putAll(it) } }
}

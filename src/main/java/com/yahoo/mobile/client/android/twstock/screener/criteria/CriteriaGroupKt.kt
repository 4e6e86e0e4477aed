@file:JvmName("CriteriaGroupKt")

package com.yahoo.mobile.client.android.twstock.screener.criteria

/**
 * Replaces each `${matrix.N.name}` placeholder in order with the given matrix names.
 */
fun String.getCriteriaTitleWithMatrix(matrices: List<String>): String {
    var result = this
    // Each name fills the leftmost remaining placeholder, whatever its number, and surplus names
    // change nothing.
    matrices.forEach { matrix ->
        result = result.replaceFirst(Regex("\\$\\{matrix\\.\\d+\\.name\\}"), matrix)
    }
    return result
}

/*
 * Unwraps a parsed GQL response whose value sits under data.result.
 */
package com.yahoo.mobile.client.android.twstock.network.model

data class GqlResult<T>(
    val data: Data<T>?
) {

    /**
     * Throws if data or result is null, so callers always get a non-null T.
     */
    val result: T
        get() = data?.run { result } ?: throw IllegalStateException("GQL result parse error")

    data class Data<T>(
        val result: T?
    )

}

/*
 * Holds the persisted-query reference sent with a request; toString yields JSON such as
 * {"persistedQuery":{"version":1,"sha256Hash":...}}.
 */
package com.yahoo.mobile.client.android.twstock.network.model

import com.google.gson.Gson

data class Extensions(
    val persistedQuery: PersistedQuery
) {
    data class PersistedQuery(
        val version: Int,
        val sha256Hash: String
    )

    override fun toString(): String = Gson().toJson(this)
}

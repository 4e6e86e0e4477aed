/*
 * Wraps a nullable list of Screener entries, so callers must handle both null and empty.
 */
package com.yahoo.mobile.client.android.twstock.model

data class Filters(
        val filters: List<Screener>?
)

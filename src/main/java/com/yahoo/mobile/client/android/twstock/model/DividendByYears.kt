/*
 * Wraps a nullable list of DividendByYear entries, so callers must handle null.
 */
package com.yahoo.mobile.client.android.twstock.model

data class DividendByYears(
        val dividendByYear: List<DividendByYear>?
)

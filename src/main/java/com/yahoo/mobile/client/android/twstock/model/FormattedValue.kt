/*
 * Pairs an optional raw value of type T with its formatted string.
 */
package com.yahoo.mobile.client.android.twstock.model

data class FormattedValue<T : Any>(
        val raw: T? = null,
        val fmt: String? = null
)

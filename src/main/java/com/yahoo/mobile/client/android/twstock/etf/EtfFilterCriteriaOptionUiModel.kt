/*
 * Bundles a value of any type with two strings; data-class equality compares all three fields.
 */
package com.yahoo.mobile.client.android.twstock.etf

data class EtfFilterCriteriaOptionUiModel<T>(
    val name: String,
    val value: T,
    val tagName: String
)

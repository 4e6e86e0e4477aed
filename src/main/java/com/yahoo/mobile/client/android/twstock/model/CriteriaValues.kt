/*
 * Pairs a criterion id with a list of string values.
 */
package com.yahoo.mobile.client.android.twstock.model

data class CriteriaValues(
    val id: String,
    val values: List<String>
)

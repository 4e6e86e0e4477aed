package com.yahoo.mobile.client.android.twstock.portfolio

/**
 * CustomFieldGroup wraps a list of CustomField under a group name.
 */
data class CustomFieldGroup(
    val name: String,
    val fields: List<CustomField>
)

/*
 * Wraps a list of criteria values under the JSON key criteria.
 */
package com.yahoo.mobile.client.android.twstock.model

data class CriteriaPayload(
    val criteria: List<CriteriaValues>
)

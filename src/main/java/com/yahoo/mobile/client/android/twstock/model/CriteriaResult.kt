/*
 * Top-level result carrying the list of criteria groups under criteriaGroup.
 */
package com.yahoo.mobile.client.android.twstock.model

data class CriteriaResult(
    val criteriaGroup: List<CriteriaGroup>
)

/*
 * Paging info: a total count and the next offset, both possibly null.
 */
package com.yahoo.mobile.client.android.twstock.network.model

data class GqlPagination(
    val resultsTotal: Int?,
    val nextOffset: String?
)

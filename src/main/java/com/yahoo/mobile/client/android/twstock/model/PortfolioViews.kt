/*
 * Holds one page of portfolio views together with the pagination data that came with it.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.network.model.GqlPagination

data class PortfolioViews(

    val views: List<PortfolioView>?,
    val pagination: GqlPagination?
) {
    data class PortfolioView(
        val viewId: String?,
        val name: String?,
        val customFields: String?,
        val order: Int?,
        val createdTs: String?,
        val updatedTs: String?,
    )
}

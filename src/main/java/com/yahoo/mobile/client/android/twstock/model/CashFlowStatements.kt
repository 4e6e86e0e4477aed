/*
 * Wraps a nullable list of cash flow statements with nullable pagination.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.network.model.GqlPagination

data class CashFlowStatements(
    val cashFlowStatements: List<CashFlowStatement>?,
    val pagination: GqlPagination?
)

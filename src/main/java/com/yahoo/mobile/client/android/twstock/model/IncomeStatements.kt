/*
 * Pairs a nullable list of IncomeStatement records with a nullable GqlPagination, so either may be
 * absent.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.network.model.GqlPagination

data class IncomeStatements(
    val incomeStatements: List<IncomeStatement>?,
    val pagination: GqlPagination?
)

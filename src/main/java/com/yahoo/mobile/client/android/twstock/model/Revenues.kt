/*
 * Pairs a nullable list of Revenue entries with nullable pagination data.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.network.model.GqlPagination

data class Revenues(
    val revenues: List<Revenue>?,
    val pagination: GqlPagination?
)

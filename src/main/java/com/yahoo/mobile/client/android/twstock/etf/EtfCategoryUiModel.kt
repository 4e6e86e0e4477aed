/*
 * Groups ETF categories into separate region and ranking lists.
 */
package com.yahoo.mobile.client.android.twstock.etf

data class EtfCategoryUiModel(
    val regionCategories: List<EtfCategory>,
    val rankingCategories: List<EtfCategory>,
)

package com.yahoo.mobile.client.android.twstock.compose.ui

/**
 * @param title filter button title
 */
sealed class BaseStockSegment(open val title: String, open val weight: Int = 1)

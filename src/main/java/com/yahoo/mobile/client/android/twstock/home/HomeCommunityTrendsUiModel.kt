/*
 * Holds four symbol names, one each for the most-viewed, viewHeap, portfolio and search slots.
 */
package com.yahoo.mobile.client.android.twstock.home

data class HomeCommunityTrendsUiModel(
    val viewMostSymbolName: String,
    val viewHeapSymbolName: String,
    val portfolioSymbolName: String,
    val searchSymbolName: String
)

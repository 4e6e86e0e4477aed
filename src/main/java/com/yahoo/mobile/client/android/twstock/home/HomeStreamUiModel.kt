/*
 * Kinds of row in the home stream: a news item, an ad slot, and a load-more marker.
 */
package com.yahoo.mobile.client.android.twstock.home

import com.yahoo.mobile.client.android.twstock.model.NcpContentData

sealed class HomeStreamUiModel {
    data class News(val news: NcpContentData, val newsIndex: Int) : HomeStreamUiModel()
    data class TaboolaAd(val position: Int) : HomeStreamUiModel()
    data object LoadMore : HomeStreamUiModel()
}

package com.yahoo.mobile.client.android.twstock.qsp.overview

import com.yahoo.mobile.client.android.twstock.model.NcpContentData

/**
 * Rows of the overview's news stream: a header, the news, Taboola ads between them and a
 * trailing load-more row.
 */
sealed class QspOverviewListItem {
    data class Header(val title: String) : QspOverviewListItem()
    data class News(val news: NcpContentData) : QspOverviewListItem()
    data class TabooLaAd(val position: Int) : QspOverviewListItem()
    data object LoadMore : QspOverviewListItem()
}

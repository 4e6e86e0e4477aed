/*
 * Ties each community trend ranking to the GraphQL trend type used to query it and to the string
 * resources for its name and description, so one constant serves both the request and the
 * on-screen label.
 */
package com.yahoo.mobile.client.android.twstock.community

import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst

enum class TrendType(
    val type: StockGqlConst.TrendType,
    @StringRes val displayName: Int,
    @StringRes val description: Int
) {
    PageView(StockGqlConst.TrendType.PageView, R.string.community_trends_pv_rank, R.string.community_trends_pv_rank_desc),
    /**
     * PageViewWow uses the page-view change ranking strings, not the plain page-view ranking
     * strings that PageView uses.
     */
    PageViewWow(StockGqlConst.TrendType.PageViewWow, R.string.community_trends_pv_change_rank, R.string.community_trends_pv_change_rank_desc),
    HotFollow(StockGqlConst.TrendType.HotFollow, R.string.community_trends_hot_follow_rank, R.string.community_trends_hot_follow_rank_desc),
    HotSearch(StockGqlConst.TrendType.HotSearch, R.string.community_trends_hot_search_rank, R.string.community_trends_hot_search_rank_desc)
}

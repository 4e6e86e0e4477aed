package com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel

import com.yahoo.mobile.client.android.twstock.community.TrendType

/**
 * 社群討論熱度徽章資料
 */
data class CommunityTrendBadge(
    val title: String,
    val rank: Int,
    val trendType: TrendType
)

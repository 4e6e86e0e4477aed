package com.yahoo.mobile.client.android.twstock.ads

import com.yahoo.mobile.client.android.twstock.article.StockArticleAdConfigProvider

/**
 * The Taboola ad units outside the article pages: the placement names the SMAdManager unit, and
 * pageType and mode go into its SMAdUnitConfig.
 */
object TaboolaConfig {
    enum class TaboolaAdsConfig(val placement: String, val pageType: String, val mode: String) {
        CATEGORY_PENCIL(
            StockArticleAdConfigProvider.TABOOLA_PENCIL_PLACEMENT,
            "category",
            StockArticleAdConfigProvider.TABOOLA_PENCIL_MODE
        )
    }
}

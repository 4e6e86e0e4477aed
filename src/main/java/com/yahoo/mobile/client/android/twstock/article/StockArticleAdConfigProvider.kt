/*
 * Answers the article SDK's ad questions for this app. Ads are shown only while the ads-free
 * subscription is off, and every other ad switch returns true. Ad unit names come from SMAdFetcher
 * or from the placement constants kept here, and the companion also holds mode strings and
 * per-page counts for the pencil and related-stories placements.
 */
package com.yahoo.mobile.client.android.twstock.article

import com.yahoo.mobile.client.android.twstock.ads.SMAdFetcher
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager

class StockArticleAdConfigProvider: ArticleSDKHelper.ArticleAdConfigProvider {

    override fun isAdEnabled(): Boolean {
        // Read on every call, so a change in subscription state takes effect the next time the SDK
        // asks.
        return !SubscriptionManager.isAdsFreeEnabled()
    }

    override fun isRubixEnabled(): Boolean {
        return true
    }

    override fun isSMAdEnabled(): Boolean {
        return true
    }

    override fun getSMAdUnit(): String {
        // Uses the Article unit, which is different from the ArticleSlotAd unit that EnableRubix
        // assigns to in-article slots.
        return SMAdFetcher.Type.Article.adUnitString
    }

    override fun isTaboolaAdEnabled(): Boolean {
        return true
    }

    override fun isPencilAdEnabled(): Boolean {
        return true
    }

    override fun getPencilAdUnit(): String {
        return TABOOLA_PENCIL_PLACEMENT
    }

    override fun getRelatedStoriesAdUnit(): String {
        return TABOOLA_STREAM_PLACEMENT
    }

    override fun isRelatedStoriesAdEnabled(): Boolean {
        return true
    }

    companion object {
        const val TABOOLA_PENCIL_PLACEMENT = "taboola-pencil"

        const val TABOOLA_STREAM_PLACEMENT = "taboola-stream"

        const val TABOOLA_PENCIL_MODE = "pencil-twhk-stock-app-android-b-dark"

        const val TABOOLA_STREAM_MODE = "stream-twhk-stock-app-android-c"

        /**
         * The pencil placement allows one ad per page and the related-stories placement allows
         * five.
         */
        const val PENCIL_AD_COUNT_PER_PAGE = 1

        const val RELATED_STORIES_AD_COUNT_PER_PAGE = 5
    }
}

/*
 * Models the rows of a news article list as one sealed hierarchy and converts each row class to
 * and from an integer view type. Both directions read the same private map, so they stay
 * consistent while each subclass has a unique number there.
 */
package com.yahoo.mobile.client.android.twstock.newscontent

import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.qsp.overview.QspCoViewTickersListAdapter

sealed class NewsContentListItem {
    /**
     * The model for News Content
     */
    data class Header(
            val title: String,
            val provider: String,
            val publishTime: String
    ) : NewsContentListItem()

    data class Body(
            val bodyHtml: String,
            val fontScale: Float
    ) : NewsContentListItem()

    data class Ad(
            val adItem: YahooNativeAdUnit
    ) : NewsContentListItem()

    data class Tickers(
            val tickers: List<QspCoViewTickersListAdapter.Ticker>
    ) : NewsContentListItem()

    data class SectionTitle(
            val title: String,
            val showAction: Boolean
    ) : NewsContentListItem()

    data class RelatedNews(
        val news: NcpContentData
    ) : NewsContentListItem()

    /**
     * Wraps the same ad type as Ad but maps to view type 6 instead of 2, so the two ad placements
     * can be told apart by view type.
     */
    data class StreamAd(
            val adItem: YahooNativeAdUnit
    ) : NewsContentListItem()

    /**
     * View type mapping
     */
    fun getViewType(): Int = mapping[this.javaClass]
            ?: UNDEFINED

    /**
     * Abstract overrides make every subclass supply equality; data classes generate these
     * automatically.
     */
    abstract override fun equals(other: Any?): Boolean

    abstract override fun hashCode(): Int

    companion object {
        /**
         * Returned by getViewType for any runtime class absent from the mapping.
         */
        const val UNDEFINED = -1

        /**
         * View type for view holders
         */
        fun getClazzFromViewType(viewType: Int): Class<out NewsContentListItem> {
            // first throws NoSuchElementException when no entry matches, for example UNDEFINED
            // (-1) or 7.
            return mapping.entries.first { (_, type) -> type == viewType }.key
        }

        /**
         * Maps each item class to its view type
         */
        private val mapping = mapOf(
                Header::class.java to 0,
                Body::class.java to 1,
                Ad::class.java to 2,
                Tickers::class.java to 3,
                SectionTitle::class.java to 4,
                RelatedNews::class.java to 5,
                StreamAd::class.java to 6
        )
    }
}

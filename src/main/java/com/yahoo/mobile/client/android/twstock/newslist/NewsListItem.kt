/*
 * Models each row the news list can show as one sealed type. typeId gives each row kind its own
 * number, from 0 to 5. Each kind pairs isSameItem, which decides whether two rows are the same
 * row, with isSameContent, which decides whether that row's shown data changed.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import com.flurry.android.internal.YahooNativeAdUnit
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.yahoo.mobile.client.android.twstock.model.NcpContentData

sealed class NewsListItem(val typeId: Int) {

    /**
     * Identity is the news id, so an article whose other fields changed is the same row with new
     * content.
     */
    data class NewsItem(val news: NcpContentData) : NewsListItem(0) {
        override fun isSameItem(item: NewsListItem): Boolean =
            this.news.id == (item as? NewsItem)?.news?.id

        override fun isSameContent(item: NewsListItem): Boolean =
            this.news == (item as? NewsItem)?.news

    }

    data class AdItem(val ad: YahooNativeAdUnit) : NewsListItem(1) {
        override fun isSameItem(item: NewsListItem): Boolean =
            this.ad.id == (item as? AdItem)?.ad?.id

        override fun isSameContent(item: NewsListItem): Boolean =
            this.ad == (item as? AdItem)?.ad
    }

    /**
     * There is at most one NTK row by identity. A change in the list or in isLoading alone counts
     * as new content.
     */
    data class NtkItem(
        val ntkNewsList: List<NewsListItem>,
        val isLoading: Boolean = false
    ) : NewsListItem(2) {
        override fun isSameItem(item: NewsListItem): Boolean = item is NtkItem

        override fun isSameContent(item: NewsListItem): Boolean =
            item is NtkItem && this.ntkNewsList == item.ntkNewsList &&
                this.isLoading == item.isLoading
    }

    /**
     * Carries no data, so identity and content coincide.
     */
    class MangoLoadMoreItem : NewsListItem(3) {
        // all MangoLoadMoreItems are the same item, the same content
        override fun isSameItem(item: NewsListItem): Boolean = item is MangoLoadMoreItem

        override fun isSameContent(item: NewsListItem): Boolean = item is MangoLoadMoreItem
    }

    class StreamLoadingItem : NewsListItem(4) {
        override fun isSameItem(item: NewsListItem): Boolean = item is StreamLoadingItem

        override fun isSameContent(item: NewsListItem): Boolean = this.isSameItem(item)
    }

    /**
     * Any two SMAd rows are the same row; only a different placement counts as changed content.
     */
    data class SMAd(val placement: SMAdPlacement) : NewsListItem(5) {
        override fun isSameItem(item: NewsListItem): Boolean = item is SMAd

        override fun isSameContent(item: NewsListItem): Boolean =
            this.placement == (item as? SMAd)?.placement
    }

    abstract fun isSameItem(item: NewsListItem): Boolean

    abstract fun isSameContent(item: NewsListItem): Boolean
}

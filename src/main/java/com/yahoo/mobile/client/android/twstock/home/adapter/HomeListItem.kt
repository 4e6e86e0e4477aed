/*
 * Defines the kinds of row the home list can hold and gives some kinds an integer view type
 * through a class-to-number map, with a reverse lookup from number to class.
 */
package com.yahoo.mobile.client.android.twstock.home.adapter

import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.twstock.home.QuotePageData
import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.model.Quote

sealed class HomeListItem {
    /**
     * Declaring these abstract makes every subclass supply its own equality, which data classes
     * and data objects generate, and the adapter's content diff depends on it.
     */
    abstract override fun equals(other: Any?): Boolean
    abstract override fun hashCode(): Int

    data class Header(val title: String) : HomeListItem()

    data class News(val news: NcpContentData) : HomeListItem()

    data class Ad(val ad: YahooNativeAdUnit): HomeListItem()

    data class Indices(val quotes: Map<String, Quote?>) : HomeListItem()

    data class Ranking(val quotePageDataList: List<QuotePageData>) : HomeListItem()

    data object Screeners : HomeListItem()

    data class Intl(val quotePageDataList: List<QuotePageData>) : HomeListItem()

    data object LoadMore : HomeListItem()

    /**
     * Looks up the runtime class, so kinds with no entry, such as Indices, get UNDEFINED.
     */
    val viewType get() = mapping[this.javaClass] ?: UNDEFINED

    companion object {
        /** Homepage 畫面排盤順序 */
        val mapping: Map<Class<out HomeListItem>, Int> = mapOf(
            Header::class.java to 900,
            News::class.java to 901,
            Ad::class.java to 902,
            LoadMore::class.java to 999
        )

        const val UNDEFINED = -1

        /**
         * Scans for the entry whose value equals viewType; first throws NoSuchElementException
         * when none matches, for example with UNDEFINED.
         */
        fun getClazzFromViewType(viewType: Int): Class<out HomeListItem>? =
            mapping.entries.first { viewType == it.value }.key
    }
}

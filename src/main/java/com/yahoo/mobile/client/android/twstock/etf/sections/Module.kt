/*
 * Sealed base for ETF sections modules, pairing a typed DataProvider with a Tag naming the
 * section; preload and selfHandleDivider default to false.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

sealed class Module<T> {
    abstract val dataProvider: DataProvider<T>
    abstract val tag: Tag
    open val preload: Boolean = false
    open val selfHandleDivider: Boolean = false

    enum class Tag {
        PopularRanking,
        Theme,
        NewlyLaunched,
        InvestRegion,
        News,
        CommunityTrends,
        Beginner
    }
}

/*
 * Describes the context a search runs in: a global search, a search inside one cloud portfolio
 * given by id and type, or a search limited to chosen Taiwan and international symbol types. It is
 * a Parcelable sealed type so it can be passed in Android bundles.
 */
package com.yahoo.mobile.client.android.twstock.search

import android.os.Parcelable

import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.model.SymbolType

import kotlinx.parcelize.Parcelize

@Parcelize
sealed class SearchScenario : Parcelable {
    @Parcelize
    data object Global : SearchScenario()

    /**
     * This is a plain class rather than a data class, so two instances compare equal only by
     * reference.
     */
    @Parcelize
    class InCloudPortfolio(
        val portfolioId: Int,
        val portfolioType: Portfolio.PortfolioType,
    ) : SearchScenario()

    /**
     * Search results are limited to symbols of the given Taiwan and international types.
     */
    @Parcelize
    data class SymbolTypes(
        val twTypes: List<SymbolType>,
        val intlTypes: List<SymbolType>,
    ) : SearchScenario()
}

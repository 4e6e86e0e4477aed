/*
 * Parcelable pair of a market category and its symbols, so the whole group can be passed through
 * Android Bundles.
 */
package com.yahoo.mobile.client.android.twstock.intlmarket

import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@Parcelize
@StabilityInferred(parameters = 0)
data class IntlMarket(
    val category: IntlMarketCategory,
    val symbols: List<IntlMarketSymbol>
) : Parcelable

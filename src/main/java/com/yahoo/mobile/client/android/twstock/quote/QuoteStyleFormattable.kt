/*
 * Contract for styling a quote: the composable methods turn a nullable change into a text color, a
 * background color and an arrow icon composable, and the plain methods turn nullable numbers into
 * display strings.
 */
package com.yahoo.mobile.client.android.twstock.quote

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

interface QuoteStyleFormattable {

    @Composable
    fun getPriceColor(change: Double?): Color

    @Composable
    fun getPriceBackgroundColor(change: Double?): Color

    @Composable
    fun getFluctuationArrowIcon(change: Double?): @Composable () -> Unit

    fun formatFluctuation(fluctuation: Double?, lastPrice: Double?): String

    fun formatPrice(price: Double?): String

    fun formatChangePercentage(changePercentage: Double?): String
}

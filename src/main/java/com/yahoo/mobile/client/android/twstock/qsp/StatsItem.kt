/*
 * Models the rows of a stats list as a closed set of item kinds, each holding a StatsType, title
 * or action plus a nullable value, and formats or binds that value for display. Price and
 * international items style a TextView using the quote's change direction. Percentage and amount
 * items return text and fall back to the data_empty string when the value is null.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.widget.TextView

import androidx.core.util.ObjectsCompat

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.FormatType
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.setIntlPriceWithStyle
import com.yahoo.mobile.client.android.twstock.util.setPriceWithStyle

sealed class StatsItem {

    /**
     * Declaring these abstract makes every subclass supply equality. Data classes get it
     * generated, and the object below writes its own.
     */
    abstract override fun equals(other: Any?): Boolean

    abstract override fun hashCode(): Int

    data class PriceItem(val type: StatsType, val value: Double?, val change: Quote.Change = Quote.Change.Even, val formatType: FormatType? = FormatType.TwoDecimal) : StatsItem() {

        fun bindTextViewWithStyle(valueView: TextView) {
            // Pre-format the price with the item's format type when both are available
            val formattedPrice = value?.let { formatType?.getFormat?.invoke(it) }
            // formatPattern is null when value, formatType or its getFormat is null.
            valueView.setPriceWithStyle(value, change, formatPattern = formattedPrice)
        }
    }

    data class PercentageItem(val type: StatsType, val value: Double?, val change: Quote.Change = Quote.Change.Even, val formatType: FormatType? = FormatType.TwoDecimal) : StatsItem() {

        fun formattedPercentage(): String {
            // The "%" is appended in both branches, so a null value shows the data_empty string
            // followed by "%".
            return (value?.let { StringUtils.roundTwoDecimalAbsolute(it) } ?: string(R.string.data_empty)) + "%"
        }
    }

    data class AmountItem(val type: StatsType, val value: Double?) : StatsItem() {

        fun formattedAmount(): String {
            return value?.let { StringUtils.roundTwoDecimalAbsolute(it) } ?: string(R.string.data_empty)
        }
    }

    data class IntItem(val type: StatsType, val value: Int?) : StatsItem() {

        fun formattedCount(): String {
            // The nullable value is passed through unchanged, so StringUtils.toCountStyle decides
            // how null is shown.
            return StringUtils.toCountStyle(value)
        }
    }

    data class IntlStatsItem(val type: StatsType, val value: String?, val change: Quote.Change? = null) : StatsItem() {

        fun bindTextViewWithStyle(valueView: TextView) {
            // A null change is treated as Even, matching the default of the other price-like
            // items.
            valueView.setIntlPriceWithStyle(value, change = change ?: Quote.Change.Even)
        }
    }

    data class ConsignStatsItem(val type: StatsType, val consignStats: Quote.ConsignStats?) : StatsItem()
    data class TitleItem(val title: String?) : StatsItem()
    data class ActionItem(val type: ActionType) : StatsItem()
    object MultiTitleItem : StatsItem() {

        /**
         * There is only one instance, so equality reduces to a type check.
         */
        override fun equals(other: Any?) = (other is MultiTitleItem)

        override fun hashCode(): Int {
            // Hashing the class object gives the same value on every call, consistent with equals.
            return ObjectsCompat.hash(MultiTitleItem::class.java)
        }
    }
}

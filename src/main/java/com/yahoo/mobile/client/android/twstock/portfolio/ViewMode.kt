/*
 * Describes the column sets a portfolio list can show: a fixed Taiwan default, a fixed
 * international default, and user-defined views with their own id and fields, which are always
 * marked VIP-only. Each view exposes its fields and whether it holds any quote column; the two
 * defaults fix that flag as constants, while custom views compute it against the Taiwan default's
 * fields.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

sealed class ViewMode(
    open val name: String,
    open val customFields: List<CustomField>,
    val isVipOnly: Boolean
) {
    /**
     * True when this view shares at least one field with DefaultTwView's ten fields, by
     * CustomField equality; a custom view whose fields all lie outside that list yields false.
     */
    open val containQuoteField: Boolean
        get() = DefaultTwView.customFields.intersect(customFields.toSet()).isNotEmpty()

    data class CustomView(override val name: String, val viewId: String, override val customFields: List<CustomField>) : ViewMode(name, customFields, true)

    /**
     * Nine shared default fields plus a Taiwan volume column keyed volumeK.
     */
    data object DefaultTwView : ViewMode(
        string(R.string.portfolio_custom_view_default),
        defaultFields + listOf(CustomField("volumeK", string(R.string.portfolio_list_symbols_quote_column_title_volume), true)),
        false
    ) {
        override val containQuoteField = true
    }

    object DefaultIntlView : ViewMode(
        string(R.string.portfolio_custom_view_default),
        defaultFields + listOf(CustomField("volume", string(R.string.portfolio_list_symbols_quote_column_title_volume_intl), true)),
        false
    ) {
        /**
         * Fixed to false even though these fields overlap DefaultTwView's, so the shared getter
         * never applies here.
         */
        override val containQuoteField = false
    }

    companion object {
        val defaultFields: List<CustomField> = listOf(
            CustomField("price", string(R.string.portfolio_list_symbols_quote_column_title_price), true),
            CustomField("change", string(R.string.portfolio_list_symbols_quote_column_title_change), true),
            CustomField("changePercent", string(R.string.portfolio_list_symbols_quote_column_title_fluctuation), true),
            CustomField("bid", string(R.string.portfolio_list_symbols_quote_column_title_bid), true),
            CustomField("ask", string(R.string.portfolio_list_symbols_quote_column_title_ask), true),
            CustomField("regularMarketOpen", string(R.string.portfolio_list_symbols_quote_column_title_open), true),
            CustomField("regularMarketPreviousClose", string(R.string.portfolio_list_symbols_quote_column_title_close), true),
            CustomField("regularMarketDayHigh", string(R.string.portfolio_list_symbols_quote_column_title_high), true),
            CustomField("regularMarketDayLow", string(R.string.portfolio_list_symbols_quote_column_title_low), true)
        )

        /**
         * Keeps price, change and changePercent in defaultFields order, giving three fields.
         */
        val defaultSelectFields: List<CustomField> = defaultFields.filter { it.name == "price" || it.name == "change" || it.name == "changePercent" }
    }
}

/*
 * Rows for the ETF info list: each has a title plus either a text value or an integer rating, with
 * an optional date.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.basicinfo

sealed class EtfInfoListItem {
    abstract val title: String

    data class TextItem(
        override val title: String,
        val value: String,
        val date: String? = null
    ) : EtfInfoListItem()

    data class RatingItem(
        override val title: String,
        val value: Int,
        val date: String?
    ) : EtfInfoListItem()
}

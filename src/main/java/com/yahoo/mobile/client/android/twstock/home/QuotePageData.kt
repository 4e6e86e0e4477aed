/*
 * One titled page of basic quotes, bound per position by QuotePagerAdapter.
 */
package com.yahoo.mobile.client.android.twstock.home

import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic

data class QuotePageData(
    val pageTitle: String,
    val quoteDataList: List<QuoteBasic>
)

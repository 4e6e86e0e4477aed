/*
 * Sealed, Parcelable article sources: either a list identifier pair or the single PortfolioSymbols
 * object.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

sealed class NewsDataSource : Parcelable {
    @Parcelize
    data class ListId(val listId: String, val ntkListId: String? = null) : NewsDataSource()

    @Parcelize
    object PortfolioSymbols : NewsDataSource()
}

/*
 * Gives the search items as a non-null list, empty when any level is absent.
 */
@file:JvmName("IntlSearchResultKt")

package com.yahoo.mobile.client.android.twstock.model

val IntlSearchResult.itemList: List<IntlSearchResult.Result.Item>
    get() = result?.itemList.orEmpty()

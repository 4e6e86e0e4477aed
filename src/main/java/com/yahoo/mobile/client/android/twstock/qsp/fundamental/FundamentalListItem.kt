/*
 * Holds one row's title and display text for the fundamentals list.
 */
package com.yahoo.mobile.client.android.twstock.qsp.fundamental

data class FundamentalListItem(val title: String, val value: String)

package com.yahoo.mobile.client.android.twstock.compose.ui

/**
 * One button of StockListingButtons; a locked button shows a lock icon.
 */
data class ListingButton(
    val title: String,
    val locked: Boolean,
)

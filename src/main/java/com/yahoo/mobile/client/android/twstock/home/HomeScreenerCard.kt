package com.yahoo.mobile.client.android.twstock.home

/**
 * property for rendering item of RecyclerView
 *
 * @param hasSubscribedCriteria should display solid or stroke icon. true if the data inside the
 * card is all fulfilling the criteria the user subscribed. false if the items inside the card are
 * all from criteria the user hasn't subscribed
 * @param hasNotification whether to display red dot
 */
data class HomeScreenerCard(
    val title: String,
    val desc: String?,
    val screenerId: String,
    val hasNotification: Boolean,
    val hasSubscribedCriteria: Boolean,
    val quoteSymbolProviders: List<QuoteSymbolProvider>
)

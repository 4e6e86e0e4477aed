/*
 * Two home screener tab titles, each computed through string with a resource id once, when the
 * enum class is initialized.
 */
package com.yahoo.mobile.client.android.twstock.home

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

internal enum class HomeScreenerTab(val title: String) {
    Predefined(
        title = string(R.string.screener_predefined)
    ),
    Saved(
        title = string(R.string.screener_saved)
    )
}

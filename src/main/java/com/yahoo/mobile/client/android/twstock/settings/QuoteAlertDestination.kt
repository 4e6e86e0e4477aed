/*
 * Defines the navigation routes for the two quote alert screens.
 */
package com.yahoo.mobile.client.android.twstock.settings

import com.yahoo.mobile.client.android.twstock.model.YSSymbol

sealed class QuoteAlertDestination private constructor(val route: String) {
    companion object {
        const val ROUTE_PATH_SYMBOL = "symbol"
    }

    data object List : QuoteAlertDestination(route = "list")

    data object Symbol : QuoteAlertDestination(route = "$ROUTE_PATH_SYMBOL/{symbol}") {
        /**
         * For an originalId X this gives "symbol/X"; it gives null when originalId is null.
         */
        fun createRoute(symbol: YSSymbol) = symbol.originalId?.let { "$ROUTE_PATH_SYMBOL/$it" }
    }
}

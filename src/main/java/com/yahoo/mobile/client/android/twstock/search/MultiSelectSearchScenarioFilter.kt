/*
 * Acts as a plain function-typed predicate that accepts a symbol only when its service type and
 * its symbol type both match.
 */
package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.TwSymbolType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

/**
 *  - Supporting object: TWSE, type: Basic
 */
internal object MultiSelectSearchScenarioFilter : (YSSymbol) -> Boolean {

    override fun invoke(ysSymbol: YSSymbol): Boolean {
        // Both checks must hold, so a symbol with the right service type but a different symbol
        // type is rejected.
        return ysSymbol.serviceType == ServiceType.Twse && ysSymbol.twSymbolType == TwSymbolType.Basic
    }
}

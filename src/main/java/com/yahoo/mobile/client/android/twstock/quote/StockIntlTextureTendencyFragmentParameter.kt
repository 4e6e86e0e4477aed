/*
 * Supplies a finance tendency fragment's parameters from one YSSymbol: the current symbol id is
 * its yahooId, and zoom is off.
 */
package com.yahoo.mobile.client.android.twstock.quote

import com.yahoo.mobile.client.android.twstock.model.YSSymbol

import jalnorel.activity.FinanceTendency.FinanceTendencyFragment

interface StockIntlTextureTendencyFragmentParameter : FinanceTendencyFragment.OnFinanceTendencyFragmentParameter {

    val ysSymbol: YSSymbol

    override fun GetCurrentSymbolId(): String? {
        return ysSymbol.yahooId
    }

    /**
     * Implementers must override this to enable zoom.
     */
    override fun bSupportZoom(): Boolean {
        return false
    }
}

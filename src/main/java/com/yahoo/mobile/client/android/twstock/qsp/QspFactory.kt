/*
 * Gives callers one entry point for opening the quote page, either as an embeddable fragment or as
 * an activity intent, each defaulting the symbol list to just the given symbol. It also converts
 * SymbolObj entries into the YSSymbol lists these entry points take.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.content.Intent
import com.midero.aBkManager.dataobj.SymbolObj
import com.yahoo.mobile.client.android.twstock.StockBaseFragment
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.toServiceType

object QspFactory {
    @JvmOverloads
    fun createFragment(
            ysSymbol: YSSymbol,
            ysSymbolList: List<YSSymbol> = listOf(ysSymbol)
    ): StockBaseFragment {
        return QspMainFragment.newInstance(ysSymbol, ysSymbolList)
    }

    fun createIntent(
            ysSymbol: YSSymbol,
            ysSymbolList: List<YSSymbol> = listOf(ysSymbol),
            landing: QspFragment.Landing? = null
    ): Intent {
        return QspActivity.createIntent(ysSymbol, ysSymbolList, landing)
    }

    /**
     * Keeps input order and duplicates, and an empty input gives an empty list; each symbol comes
     * from its symbolId and its serviceId mapped through toServiceType.
     */
    fun symbolObjToYsSymbolList(symbolObjList: List<SymbolObj>): List<YSSymbol> {
        val ysSymbolList = mutableListOf<YSSymbol>()
        for (symbolObj in symbolObjList) {
            val ysSymbol = YSSymbol.createFromSystex(symbolObj.symbolId, symbolObj.serviceId.toServiceType())
            ysSymbolList.add(ysSymbol)
        }
        return ysSymbolList
    }
}

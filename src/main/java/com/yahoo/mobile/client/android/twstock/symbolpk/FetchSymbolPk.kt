/*
 * Fetches basic pk data for one symbol straight from the view model's repository, with no error
 * handling.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import com.yahoo.mobile.client.android.twstock.model.SymbolPk
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

internal suspend fun fetchSymbolPk(viewModel: SymbolPkViewModel, ysSymbol: YSSymbol): SymbolPk {
    return viewModel.repository.getSymbolPk(ysSymbol)
}

/*
 * This object implements (YSSymbol) -> DialogFragment by delegating to a lambda. Calling it
 * returns MarginTradingDetailMainDialogFragment.newInstance for the given symbol.
 */
package com.yahoo.mobile.client.android.twstock.util

import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.margin.MarginTradingDetailMainDialogFragment

internal object MarginTradingTabFactory :
    (YSSymbol) -> DialogFragment by { symbol ->
        MarginTradingDetailMainDialogFragment.newInstance(symbol)
    }

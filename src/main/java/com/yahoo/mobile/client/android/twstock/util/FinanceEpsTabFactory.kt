/*
 * This object is a (YSSymbol) -> DialogFragment delegating to a lambda. Calling it returns the
 * finance detail dialog for the symbol, set to the Eps tab.
 */
package com.yahoo.mobile.client.android.twstock.util

import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.finance.FinanceDetailDialogFragment

internal object FinanceEpsTabFactory :
    (YSSymbol) -> DialogFragment by { symbol ->
        FinanceDetailDialogFragment.newInstance(symbol, FinanceDetailDialogFragment.FinanceTab.Eps)
    }

/*
 * This object implements (YSSymbol) -> DialogFragment by delegating to a lambda. Calling it
 * returns InstitutionalInvestorsDetailDialogFragment.newInstance for the given symbol.
 */
package com.yahoo.mobile.client.android.twstock.util

import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.InstitutionalInvestorsDetailDialogFragment

internal object InstitutionalInvestorsTabFactory :
    (YSSymbol) -> DialogFragment by { symbol ->
        InstitutionalInvestorsDetailDialogFragment.newInstance(symbol)
    }

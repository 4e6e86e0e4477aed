/*
 * This object implements (YSSymbol) -> DialogFragment by delegating to a lambda. Invoking it with
 * a symbol returns BrokerTradingDetailDialogFragment.newInstance for that symbol.
 */
package com.yahoo.mobile.client.android.twstock.util

import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.broker.BrokerTradingDetailDialogFragment

internal object BrokerTradingTabFactory :
    (YSSymbol) -> DialogFragment by { symbol ->
        BrokerTradingDetailDialogFragment.newInstance(symbol)
    }

/*
 * Loads advanced pk data for one symbol through the view model's repository, but only while the
 * user is flagged as subscribed; otherwise it returns null.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import com.yahoo.mobile.client.android.twstock.model.AdvancedSymbolPk
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.NonSubscribedException
import com.yahoo.mobile.client.android.twstock.network.UnauthorizedException

internal suspend fun fetchAdvancedSymbolPk(viewModel: SymbolPkViewModel, ysSymbol: YSSymbol): AdvancedSymbolPk? {
    return try {
        if (viewModel._isUserSubscribed.value) {
            viewModel.repository.getAdvancedSymbolPk(ysSymbol)
        } else {
            null
        }
    } catch (e: Exception) {
        // An unauthorized failure sets the relogin dialog flag and a non-subscribed failure is
        // ignored, and both then yield null; any other exception goes on to the caller.
        when (e) {
            is UnauthorizedException -> {
                viewModel._showReloginAlertDialog.value = true
            }
            is NonSubscribedException -> {
                // Do nothing. The user is not subscribed
            }
            else -> throw e
        }
        null
    }
}

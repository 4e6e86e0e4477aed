/*
 * Reads the fragment argument under key on each call and keeps it only if it is a YSSymbol,
 * otherwise using default; a null result throws IllegalArgumentException carrying the key.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet

import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.twstock.model.YSSymbol

class BalanceSheetSymbolArgument(
    private val fragment: Fragment,
    private val key: String,
    private val default: Any?
) : () -> Any {
    override fun invoke(): Any {
        val value = fragment.arguments?.get(key)
        val result = value as? YSSymbol ?: default
        if (result == null) {
            throw IllegalArgumentException(key)
        } else {
            return result
        }
    }
}

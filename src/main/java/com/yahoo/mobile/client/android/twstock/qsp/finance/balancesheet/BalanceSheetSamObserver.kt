package com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet

import androidx.lifecycle.Observer

/**
 * Wraps a Kotlin function as an Observer (SAM)
 */
internal class BalanceSheetSamObserver<T>(
    private val function: (T) -> Unit
) : Observer<T> {
    /**
     * Forwards every value, including null when T is nullable.
     */
    override fun onChanged(value: T) {
        function(value)
    }
}

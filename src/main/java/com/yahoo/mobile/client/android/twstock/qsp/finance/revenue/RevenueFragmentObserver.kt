/*
 * Adapts a lambda into a LiveData observer whose identity comes from the wrapped function, not
 * from the wrapper.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.revenue

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/** An [Observer] based on a lambda or other callable. */
internal class RevenueFragmentObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Two wrappers around the same function compare equal, so a new wrapper can match an observer
     * that is already registered.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    /**
     * Hashes the delegate so that it stays consistent with equals.
     */
    override fun hashCode(): Int = functionDelegate.hashCode()
}

/*
 * Wraps a Kotlin function as a lifecycle Observer whose equality and hash follow the wrapped
 * function.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class ObserverFunctionAdapter<T>(private val function: Function1<T, Unit>)
    : Observer<T>, FunctionAdapter {
    override final fun onChanged(value: T) {
        function.invoke(value)
    }

    override final fun equals(other: Any?): Boolean {
        // Two adapters around the same function compare equal, and hashCode agrees because it
        // hashes that same function.
        return other is Observer<*> && other is FunctionAdapter && this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    override final fun hashCode(): Int {
        return this.getFunctionDelegate().hashCode()
    }

    override final fun getFunctionDelegate(): Function<*> {
        return this.function
    }
}

/*
 * Observes a LiveData until a value passes the predicate. Values before it are dropped, and only
 * the first passing value reaches the given observer.
 */
@file:JvmName("LiveDataUtilsKt")

package com.yahoo.mobile.client.android.twstock.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.observeUntil(
    lifecycleOwner: LifecycleOwner,
    predicate: (T) -> Boolean,
    observer: Observer<T>
) {
    observe(
        lifecycleOwner,
        object : Observer<T> {
            override fun onChanged(value: T) {
                if (predicate.invoke(value)) {
                    observer.onChanged(value)
                    // Removes the wrapper, because that is the registered observer. The caller's
                    // observer was never registered.
                    removeObserver(this)
                }
            }
        }
    )
}

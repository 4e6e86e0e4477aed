/*
 * Supplies a ViewModelProvider.Factory on demand as a no-argument function, choosing between a
 * lazily resolved store owner's default factory and the fragment's own.
 */
package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

interface QspPriceValuateViewModelFactory: Function0<ViewModelProvider.Factory>{
    class Factory(
        private val fragment: Fragment,
        private val ownerDelegate: Lazy<ViewModelStoreOwner>,
    ) : QspPriceValuateViewModelFactory {
        // Prefer the owner's default factory, otherwise fall back to the fragment's.
        override operator fun invoke(): ViewModelProvider.Factory {
            // Reading the lazy value resolves the owner only when a factory is requested, not when
            // this object is built.
            val host = ownerDelegate.value
            if (host is HasDefaultViewModelProviderFactory) {
                // A null default factory also falls through to the fragment.
                host.defaultViewModelProviderFactory?.let { return it }
            }
            return fragment.defaultViewModelProviderFactory
        }
    }
}

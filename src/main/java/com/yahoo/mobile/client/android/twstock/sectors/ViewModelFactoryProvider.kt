/*
 * Picks the ViewModel factory: the owner's default factory when the owner supplies one, otherwise
 * the fragment's own default factory.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    constructor(fragment: Fragment, ownerDelegate: Lazy<ViewModelStoreOwner>) : super() {
        this.fragment = fragment
        this.ownerDelegate = ownerDelegate
    }

    override fun invoke(): ViewModelProvider.Factory {
        // Reading ownerDelegate.value creates the lazy owner if nothing has done so yet, and later
        // reads reuse it.
        var factory = (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
        return factory?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }

    private val fragment: Fragment
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
}

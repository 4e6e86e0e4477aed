/*
 * Returns the ViewModelStore of the lazily resolved owner, so the store is looked up when it is
 * needed rather than when this provider is built.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider : () -> ViewModelStore {
    constructor(ownerDelegate: Lazy<ViewModelStoreOwner>) : super() {
        this.ownerDelegate = ownerDelegate
    }

    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }

    private val ownerDelegate: Lazy<ViewModelStoreOwner>
}

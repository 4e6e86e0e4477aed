/*
 * Returns the ViewModelStore of the lazily resolved owner; the first call reads the Lazy value and
 * so creates the owner.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.revenue

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class RevenueFragmentViewModelStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}

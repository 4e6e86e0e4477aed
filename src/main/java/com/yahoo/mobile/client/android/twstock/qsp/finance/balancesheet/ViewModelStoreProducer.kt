/*
 * Returns the owner's ViewModelStore; reading ownerDelegate.value initializes the lazy owner on
 * the first call.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreProducer(val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}

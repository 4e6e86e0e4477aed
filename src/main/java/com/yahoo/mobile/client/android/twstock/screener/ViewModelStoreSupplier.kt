/*
 * Returns the view model store of the lazily resolved owner; the owner is resolved on the first
 * call and reused after that.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreSupplier(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}

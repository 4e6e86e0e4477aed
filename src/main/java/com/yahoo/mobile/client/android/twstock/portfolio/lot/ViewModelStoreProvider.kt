/*
 * Returns the view model store of the lazily resolved owner, so the owner is first resolved on the
 * first call.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : (() -> ViewModelStore) {

    override fun invoke() = ownerDelegate.value.viewModelStore
}

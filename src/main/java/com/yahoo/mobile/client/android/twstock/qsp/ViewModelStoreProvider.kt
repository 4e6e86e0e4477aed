/*
 * Returns the view model store of the lazily resolved owner, so the first call triggers the
 * owner's initialization.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}

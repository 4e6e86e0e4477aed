/*
 * Returns the ViewModelStore of the lazily resolved owner, so asking for the store resolves the
 * owner Lazy if it is not resolved yet.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

private class ScreenerFragmentViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}

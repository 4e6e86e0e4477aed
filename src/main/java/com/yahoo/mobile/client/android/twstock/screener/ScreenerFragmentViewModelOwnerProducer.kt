/*
 * Casts whatever ownerProducer returns to ViewModelStoreOwner; any other type throws
 * ClassCastException when invoked.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.lifecycle.ViewModelStoreOwner

private class ScreenerFragmentViewModelOwnerProducer(
    private val ownerProducer: () -> Any,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}

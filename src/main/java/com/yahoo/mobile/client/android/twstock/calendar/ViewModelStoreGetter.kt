/*
 * Returns the ViewModelStore of the lazily resolved owner; the first call initializes the
 * delegate, and later calls reuse that owner.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreGetter(
        private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}

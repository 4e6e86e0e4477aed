/*
 * Supplies the ViewModelStore of a lazily resolved owner, reading owner.value only when invoked.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreProducer(private val owner: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}

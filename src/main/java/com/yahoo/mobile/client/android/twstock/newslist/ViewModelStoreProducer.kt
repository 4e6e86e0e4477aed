/*
 * Returns the view model store of the lazily resolved owner; the first read of the lazy creates
 * the owner.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}

/*
 * Wraps an owner producer and calls it again on every invocation, with no caching of the owner.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}

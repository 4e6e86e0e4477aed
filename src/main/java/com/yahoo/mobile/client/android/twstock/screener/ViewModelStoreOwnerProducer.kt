/*
 * Wraps an owner producer and calls it again on every invocation, with no caching of the owner it
 * returns.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}

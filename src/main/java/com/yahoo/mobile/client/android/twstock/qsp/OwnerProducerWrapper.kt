/*
 * Delegates each call to the wrapped owner producer without caching the result it returns.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProducerWrapper(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}

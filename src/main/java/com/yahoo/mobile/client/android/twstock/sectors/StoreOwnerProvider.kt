/*
 * Calls the stored producer and casts its result to ViewModelStoreOwner; a result of any other
 * type throws ClassCastException when invoked.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import androidx.lifecycle.ViewModelStoreOwner

class StoreOwnerProvider : () -> ViewModelStoreOwner {
    constructor(ownerProducer: () -> Any) : super() {
        this.ownerProducer = ownerProducer
    }

    override fun invoke(): ViewModelStoreOwner {
        return this.ownerProducer() as ViewModelStoreOwner
    }

    private val ownerProducer: () -> Any
}

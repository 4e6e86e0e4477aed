/*
 * Forwards every call to the wrapped producer and returns the view model store owner it gives.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    (() -> ViewModelStoreOwner) {

    override fun invoke() = ownerProducer()
}

/*
 * Adapts an owner-producing function; each call invokes the producer again, with no caching here.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.lifecycle.ViewModelStoreOwner

private class StoreOwnerGetter(
        private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer()
}
